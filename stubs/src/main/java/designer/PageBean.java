/*
 * Wraps a live object as a page bean whose properties come from JavaBean introspection, leaving
 * out the class property, each a PageProperty that points back to this bean. Renaming hands the
 * old and new names to the DesignerPage's rewriteBindings and then sets the id property to the new
 * name, while syncId writes the name into id without any DesignInfo notice.
 */
package designer;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import com.sun.rave.designtime.DesignBean;
import com.sun.rave.designtime.DesignContext;
import com.sun.rave.designtime.DesignProperty;
import com.sun.rave.designtime.markup.MarkupDesignBean;

/**
 * Stand-in for a bean on the designer's page (the host, not to be had here): its instance, name,
 * element (null for a non-visual bean), bean parent and JavaBean properties.
 */
public class PageBean implements MarkupDesignBean {

    private DesignerPage page;

    private Object instance;

    private String name;

    private Element element;

    private DesignBean parent;

    private List properties = new ArrayList();

    PageBean(DesignerPage page, Object instance, String name, Element element, DesignBean parent) throws Exception {
        this.page = page;
        this.instance = instance;
        this.name = name;
        this.element = element;
        this.parent = parent;
        PropertyDescriptor[] pds = Introspector.getBeanInfo(instance.getClass()).getPropertyDescriptors();
        for (int i = 0; i < pds.length; i++) {
            if (!pds[i].getName().equals("class")) {
                properties.add(new PageProperty(this, pds[i]));
            }
        }
    }

    public Object getInstance() {
        return instance;
    }

    public String getInstanceName() {
        return name;
    }

    /** Renames the bean, rewrites the bindings that name it, and keeps its id equal to the name. */
    public void setInstanceName(String newName) {
        String oldName = name;
        name = newName;
        page.rewriteBindings(oldName, newName);
        DesignProperty id = getProperty("id");
        if (id != null) {
            id.setValue(newName);
        }
    }

    /** Sets the id property to the instance name without telling the DesignInfo, as at creation. */
    void syncId() {
        PageProperty id = (PageProperty) getProperty("id");
        if (id != null) {
            id.write(name);
        }
    }

    public DesignBean getBeanParent() {
        return parent;
    }

    void setBeanParent(DesignBean parent) {
        this.parent = parent;
    }

    public DesignContext getDesignContext() {
        return page;
    }

    DesignerPage getPage() {
        return page;
    }

    public Element getElement() {
        return element;
    }

    public DesignProperty getProperty(String propertyName) {
        for (int i = 0; i < properties.size(); i++) {
            DesignProperty property = (DesignProperty) properties.get(i);
            if (property.getPropertyDescriptor().getName().equals(propertyName)) {
                return property;
            }
        }
        return null;
    }

    public DesignProperty[] getProperties() {
        return (DesignProperty[]) properties.toArray(new DesignProperty[properties.size()]);
    }

    void copyPropertiesTo(PageBean copy) {
        for (int i = 0; i < properties.size(); i++) {
            PageProperty property = (PageProperty) properties.get(i);
            property.copyTo((PageProperty) copy.getProperty(property.getPropertyDescriptor().getName()));
        }
    }

    void rewriteBindings(String oldSource, String newSource) {
        for (int i = 0; i < properties.size(); i++) {
            PageProperty property = (PageProperty) properties.get(i);
            if (oldSource.equals(property.getValueSource())) {
                property.setValueSource(newSource);
            }
        }
    }

    public String toString() {
        return name;
    }
}
