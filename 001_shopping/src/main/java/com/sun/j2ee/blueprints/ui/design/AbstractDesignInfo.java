/*
 * Gives DesignInfo's design-time hooks default bodies: creating, pasting and deleting a bean each
 * return Result.SUCCESS with no side effect, and propertyChanged ignores the change. A subclass
 * passes its bean class to the constructor, and getBeanClass returns it. The subclass then
 * overrides only the hooks it needs.
 */
package com.sun.j2ee.blueprints.ui.design;

import com.sun.rave.designtime.DesignBean;
import com.sun.rave.designtime.DesignInfo;
import com.sun.rave.designtime.DesignProperty;
import com.sun.rave.designtime.Result;

/**
 * Base class for design-time behaviour: every hook succeeds and does nothing until a subclass
 * overrides it.
 */
public abstract class AbstractDesignInfo implements DesignInfo {
    
    private Class beanClass;
    
    public AbstractDesignInfo(Class beanClass) {
        this.beanClass = beanClass;
    }
    
    public Class getBeanClass() {
        return beanClass;
    }
    
    public Result beanCreatedSetup(DesignBean bean) {
        return Result.SUCCESS;
    }
    
    public Result beanPastedSetup(DesignBean bean) {
        return Result.SUCCESS;
    }
    
    public Result beanDeletedCleanup(DesignBean bean) {
        return Result.SUCCESS;
    }
    
    public void propertyChanged(DesignProperty property, Object oldValue) {
    }
}
