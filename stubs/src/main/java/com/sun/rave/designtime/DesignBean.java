package com.sun.rave.designtime;

/**
 * Stand-in for the page designer's API (the host, not to be had here): only what the design-time
 * classes call.
 */
public interface DesignBean {

    public Object getInstance();

    public String getInstanceName();

    public void setInstanceName(String name);

    public DesignBean getBeanParent();

    public DesignContext getDesignContext();

    public DesignProperty getProperty(String name);
}
