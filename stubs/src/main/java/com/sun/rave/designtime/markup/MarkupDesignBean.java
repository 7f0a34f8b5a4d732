package com.sun.rave.designtime.markup;

import org.w3c.dom.Element;

import com.sun.rave.designtime.DesignBean;

/**
 * Stand-in for the page designer's API (the host, not to be had here): only what the design-time
 * classes call.
 */
public interface MarkupDesignBean extends DesignBean {

    public Element getElement();
}
