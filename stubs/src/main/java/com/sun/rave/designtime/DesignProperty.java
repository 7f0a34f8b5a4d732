package com.sun.rave.designtime;

import java.beans.PropertyDescriptor;

/**
 * Stand-in for the page designer's API (the host, not to be had here): only what the design-time
 * classes call.
 */
public interface DesignProperty {

    public PropertyDescriptor getPropertyDescriptor();

    public DesignBean getDesignBean();

    public boolean setValue(Object value);

    public String getValueSource();

    public boolean setValueSource(String source);

    public boolean unset();
}
