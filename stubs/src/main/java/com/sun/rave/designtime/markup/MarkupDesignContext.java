package com.sun.rave.designtime.markup;

import com.sun.rave.designtime.DesignBean;
import com.sun.rave.designtime.DesignContext;

/**
 * Stand-in for the page designer's API (the host, not to be had here): only what the design-time
 * classes call.
 */
public interface MarkupDesignContext extends DesignContext {

    public boolean canMoveBean(DesignBean bean, DesignBean newParent, MarkupPosition position);

    public boolean moveBean(DesignBean bean, DesignBean newParent, MarkupPosition position);
}
