/*
 * Reads and writes a property of the bean's instance through the descriptor's accessor methods. A
 * change through setValue, setValueSource or unset writes the value, records the source and the
 * set flag, then passes the old value to the DesignInfo the page has for the instance's class;
 * without a write method it returns false and changes nothing. A #{...} source counts as bound,
 * and copyTo carries only set values, never id, into a pasted copy.
 */
package designer;

import java.beans.PropertyDescriptor;

import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

import com.sun.rave.designtime.DesignBean;
import com.sun.rave.designtime.DesignInfo;
import com.sun.rave.designtime.faces.FacesDesignProperty;
import com.sun.rave.designtime.faces.ResolveResult;

/**
 * Stand-in for a bean property on the designer's page (the host, not to be had here): a JavaBean
 * property that holds a value or a #{name} binding to another bean on the page.
 */
public class PageProperty implements FacesDesignProperty {

    private PageBean bean;

    private PropertyDescriptor descriptor;

    private String valueSource;

    /** Whether a value or a binding was set through the designer, so that a paste copies it. */
    private boolean set;

    PageProperty(PageBean bean, PropertyDescriptor descriptor) {
        this.bean = bean;
        this.descriptor = descriptor;
    }

    public PropertyDescriptor getPropertyDescriptor() {
        return descriptor;
    }

    public DesignBean getDesignBean() {
        return bean;
    }

    public Object getValue() {
        try {
            return descriptor.getReadMethod() == null ? null : descriptor.getReadMethod().invoke(bean.getInstance());
        } catch (Exception ex) {
            throw new IllegalStateException("Cannot read " + descriptor.getName(), ex);
        }
    }

    void write(Object value) {
        try {
            descriptor.getWriteMethod().invoke(bean.getInstance(), new Object[] {value});
        } catch (Exception ex) {
            throw new IllegalStateException("Cannot write " + descriptor.getName(), ex);
        }
    }

    /** Writes the value, then tells the bean class's DesignInfo. */
    private boolean change(Object value, String source) {
        if (descriptor.getWriteMethod() == null) {
            return false;
        }
        Object old = getValue();
        write(value);
        valueSource = source;
        set = value != null || source != null;
        DesignInfo info = bean.getPage().getDesignInfo(bean.getInstance().getClass());
        if (info != null) {
            info.propertyChanged(this, old);
        }
        return true;
    }

    public boolean setValue(Object value) {
        return change(value, null);
    }

    public String getValueSource() {
        return valueSource;
    }

    /** A #{name} binding writes the named bean's instance into the property. */
    public boolean setValueSource(String source) {
        ResolveResult result = bean.getPage().resolveBindingExprToBean(source);
        return change(result == null ? null : result.getDesignBean().getInstance(), source);
    }

    public boolean unset() {
        return change(null, null);
    }

    public boolean isBound() {
        return valueSource != null && valueSource.startsWith("#{");
    }

    public ValueBinding getValueBinding() {
        if (!isBound()) {
            return null;
        }
        final String expression = valueSource;
        return new ValueBinding() {
            public String getExpressionString() {
                return expression;
            }

            public Object getValue(FacesContext context) {
                ResolveResult result = bean.getPage().resolveBindingExprToBean(expression);
                return result == null ? null : result.getDesignBean().getInstance();
            }

            public void setValue(FacesContext context, Object value) {
                throw new UnsupportedOperationException("A design-time binding is read-only");
            }

            public boolean isReadOnly(FacesContext context) {
                return true;
            }

            public Class getType(FacesContext context) {
                return descriptor.getPropertyType();
            }
        };
    }

    void copyTo(PageProperty copy) {
        if (!set || descriptor.getName().equals("id")) {
            return;
        }
        copy.write(getValue());
        copy.valueSource = valueSource;
        copy.set = true;
    }
}
