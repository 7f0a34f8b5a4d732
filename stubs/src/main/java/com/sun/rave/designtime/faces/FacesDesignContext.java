package com.sun.rave.designtime.faces;

import com.sun.rave.designtime.DesignBean;
import com.sun.rave.designtime.markup.MarkupDesignContext;

/**
 * Stand-in for the page designer's API (the host, not to be had here): only what the design-time
 * classes call.
 */
public interface FacesDesignContext extends MarkupDesignContext {

    public String getBindingExpr(DesignBean bean);

    public ResolveResult resolveBindingExprToBean(String expression);
}
