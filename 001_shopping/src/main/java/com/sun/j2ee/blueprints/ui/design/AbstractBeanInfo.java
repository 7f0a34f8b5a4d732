package com.sun.j2ee.blueprints.ui.design;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Base class for bean infos: the texts come from the ResourceBundle "Bundle" in the bean class's
 * package, and the descriptors are built on their first request.
 */
public abstract class AbstractBeanInfo extends SimpleBeanInfo {
    
    protected Class beanClass;
    protected BeanDescriptor beanDescriptor;
    protected ResourceBundle bundle;
    /**
     * Subclasses add their property descriptors here in initPropertyDescriptors.
     */
    protected List propDescriptorsList = new ArrayList();
    
    private PropertyDescriptor[] propDescriptors;
    
    public AbstractBeanInfo(Class beanClass) {
        this.beanClass = beanClass;
        bundle = ResourceBundle.getBundle(beanClass.getPackage().getName() + ".Bundle", java.util.Locale.getDefault(), beanClass.getClassLoader());
    }
    
    protected void initBeanDescriptor() throws Exception {
        beanDescriptor = new BeanDescriptor(beanClass);
    }
    
    protected void initPropertyDescriptors() throws Exception {
    }
    
    /**
     * Returns null when the class is not there, so that a missing editor leaves the default one.
     */
    protected Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException exception) {
            return null;
        }
    }
    
    public BeanDescriptor getBeanDescriptor() {
        if (beanDescriptor == null) {
            try {
                initBeanDescriptor();
            }
            catch(Exception exception) {
                throw new IllegalStateException("Cannot describe " + beanClass.getName(), exception);
            }
        }
        return beanDescriptor;
    }
    
    public PropertyDescriptor[] getPropertyDescriptors() {
        if (propDescriptors == null) {
            try {
                initPropertyDescriptors();
            }
            catch(Exception exception) {
                throw new IllegalStateException("Cannot describe the properties of " + beanClass.getName(), exception);
            }
            propDescriptors = (PropertyDescriptor[])propDescriptorsList.toArray(new PropertyDescriptor[propDescriptorsList.size()]);
        }
        return propDescriptors;
    }
}
