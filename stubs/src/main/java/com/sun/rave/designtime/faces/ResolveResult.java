package com.sun.rave.designtime.faces;

import com.sun.rave.designtime.DesignBean;

/**
 * Stand-in for the page designer's API (the host, not to be had here): only what the design-time
 * classes call.
 */
public class ResolveResult {

    private DesignBean bean;

    public ResolveResult(DesignBean bean) {
        this.bean = bean;
    }

    public DesignBean getDesignBean() {
        return bean;
    }
}
