package com.sun.rave.designtime;

/**
 * Stand-in for the page designer's API (the host, not to be had here): only what the design-time
 * classes call.
 */
public interface DesignInfo {

    public Class getBeanClass();

    public Result beanCreatedSetup(DesignBean bean);

    public Result beanPastedSetup(DesignBean bean);

    public Result beanDeletedCleanup(DesignBean bean);

    public void propertyChanged(DesignProperty property, Object oldValue);
}
