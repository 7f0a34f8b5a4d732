package com.sun.rave.designtime.faces;

import javax.faces.el.ValueBinding;

import com.sun.rave.designtime.DesignProperty;

/**
 * Stand-in for the page designer's API (the host, not to be had here): only what the design-time
 * classes call.
 */
public interface FacesDesignProperty extends DesignProperty {

    public boolean isBound();

    public ValueBinding getValueBinding();
}
