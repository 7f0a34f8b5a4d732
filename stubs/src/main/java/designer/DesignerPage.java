/*
 * Keeps an in-memory XHTML page, in which an html element holds a body bean whose element holds a
 * form bean, with a list of every bean on the page, and acts as its design context. Creating or
 * pasting a bean names it with the descriptor's instanceName or the decapitalised class name, plus
 * the lowest unused number from 1. If the bean has a parent, its element is placed under the
 * parent's element. The bean class's DesignInfo is then called, found by adding DesignInfo to the
 * class name and cached per class. Deleting runs its cleanup before removing the element and the
 * bean. Bindings read #{name}.
 */
package designer;

import java.beans.Introspector;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.sun.rave.designtime.DesignBean;
import com.sun.rave.designtime.DesignInfo;
import com.sun.rave.designtime.faces.FacesDesignContext;
import com.sun.rave.designtime.faces.ResolveResult;
import com.sun.rave.designtime.markup.MarkupPosition;

/**
 * Stand-in for the visual page designer (the host, not to be had here): an in-memory page, html
 * with a body and a form inside it, and its design context. It creates, moves, renames, pastes
 * and deletes beans, and calls each bean class's DesignInfo as the designer does.
 */
public class DesignerPage implements FacesDesignContext {

    private static final String XHTML = "http://www.w3.org/1999/xhtml";

    private Document document;

    private List beans = new ArrayList();

    private Hashtable designInfos = new Hashtable();

    private PageBean body;

    private PageBean form;

    public DesignerPage() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        document = factory.newDocumentBuilder().newDocument();
        Element html = document.createElementNS(XHTML, "html");
        document.appendChild(html);
        body = addBean(new Object(), "body", document.createElementNS(XHTML, "body"), null);
        html.appendChild(body.getElement());
        form = addBean(new Object(), "form1", document.createElementNS(XHTML, "form"), body);
        body.getElement().appendChild(form.getElement());
    }

    public Document getDocument() {
        return document;
    }

    public DesignBean getBody() {
        return body;
    }

    public DesignBean getForm() {
        return form;
    }

    public List getBeans() {
        return beans;
    }

    private PageBean addBean(Object instance, String name, Element element, DesignBean parent) throws Exception {
        PageBean bean = new PageBean(this, instance, name, element, parent);
        beans.add(bean);
        return bean;
    }

    /** The bean class's DesignInfo, found by name as the designer does, or null. */
    DesignInfo getDesignInfo(Class beanClass) {
        Object info = designInfos.get(beanClass);
        if (info == null) {
            try {
                info = Class.forName(beanClass.getName() + "DesignInfo", true, beanClass.getClassLoader())
                    .getDeclaredConstructor().newInstance();
            } catch (Exception ex) {
                info = Boolean.FALSE;
            }
            designInfos.put(beanClass, info);
        }
        return info instanceof DesignInfo ? (DesignInfo) info : null;
    }

    /** The bean descriptor's instanceName, else the decapitalised class name, plus a free number. */
    private String newInstanceName(Class beanClass) throws Exception {
        Object base = Introspector.getBeanInfo(beanClass).getBeanDescriptor().getValue("instanceName");
        String name = base != null ? (String) base : Introspector.decapitalize(beanClass.getSimpleName());
        int n = 1;
        while (findBean(name + n) != null) {
            n++;
        }
        return name + n;
    }

    PageBean findBean(String name) {
        for (int i = 0; i < beans.size(); i++) {
            PageBean bean = (PageBean) beans.get(i);
            if (bean.getInstanceName().equals(name)) {
                return bean;
            }
        }
        return null;
    }

    /** A markup bean with an element under its parent's, or a non-visual bean when parent is null. */
    private PageBean makeBean(Class beanClass, DesignBean parent, MarkupPosition position) throws Exception {
        String name = newInstanceName(beanClass);
        Element element = null;
        if (parent != null) {
            element = document.createElementNS(XHTML, Introspector.decapitalize(beanClass.getSimpleName()));
            if (position == null) {
                position = new MarkupPosition(((PageBean) parent).getElement(), null);
            }
            position.getUnderParent().insertBefore(element, position.getBeforeSibling());
        }
        PageBean bean = addBean(beanClass.getDeclaredConstructor().newInstance(), name, element, parent);
        bean.syncId();
        return bean;
    }

    public boolean canCreateBean(String className, DesignBean parent, MarkupPosition position) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }

    public DesignBean createBean(String className, DesignBean parent, MarkupPosition position) {
        try {
            PageBean bean = makeBean(Class.forName(className), parent, position);
            DesignInfo info = getDesignInfo(bean.getInstance().getClass());
            if (info != null) {
                info.beanCreatedSetup(bean);
            }
            return bean;
        } catch (Exception ex) {
            throw new IllegalStateException("Cannot create " + className, ex);
        }
    }

    /** Pastes a copy of the bean, with the property values and bindings set on it, under parent. */
    public DesignBean pasteBean(DesignBean original, DesignBean parent) {
        try {
            PageBean copy = makeBean(original.getInstance().getClass(), parent, null);
            ((PageBean) original).copyPropertiesTo(copy);
            DesignInfo info = getDesignInfo(copy.getInstance().getClass());
            if (info != null) {
                info.beanPastedSetup(copy);
            }
            return copy;
        } catch (Exception ex) {
            throw new IllegalStateException("Cannot paste " + original.getInstanceName(), ex);
        }
    }

    public DesignBean[] getBeansOfType(Class type) {
        List found = new ArrayList();
        for (int i = 0; i < beans.size(); i++) {
            DesignBean bean = (DesignBean) beans.get(i);
            if (type.isInstance(bean.getInstance())) {
                found.add(bean);
            }
        }
        return (DesignBean[]) found.toArray(new DesignBean[found.size()]);
    }

    public boolean deleteBean(DesignBean bean) {
        DesignInfo info = getDesignInfo(bean.getInstance().getClass());
        if (info != null) {
            info.beanDeletedCleanup(bean);
        }
        Element element = ((PageBean) bean).getElement();
        if (element != null && element.getParentNode() != null) {
            element.getParentNode().removeChild(element);
        }
        return beans.remove(bean);
    }

    public boolean canMoveBean(DesignBean bean, DesignBean newParent, MarkupPosition position) {
        return ((PageBean) bean).getElement() != null && position.getUnderParent() == ((PageBean) newParent).getElement();
    }

    public boolean moveBean(DesignBean bean, DesignBean newParent, MarkupPosition position) {
        if (!canMoveBean(bean, newParent, position)) {
            return false;
        }
        position.getUnderParent().insertBefore(((PageBean) bean).getElement(), position.getBeforeSibling());
        ((PageBean) bean).setBeanParent(newParent);
        return true;
    }

    public String getBindingExpr(DesignBean bean) {
        return "#{" + bean.getInstanceName() + "}";
    }

    public ResolveResult resolveBindingExprToBean(String expression) {
        if (expression == null || !expression.startsWith("#{") || !expression.endsWith("}")) {
            return null;
        }
        PageBean bean = findBean(expression.substring(2, expression.length() - 1));
        return bean == null ? null : new ResolveResult(bean);
    }

    /** Points the bindings that name the old instance name at the new one. */
    void rewriteBindings(String oldName, String newName) {
        for (int i = 0; i < beans.size(); i++) {
            ((PageBean) beans.get(i)).rewriteBindings("#{" + oldName + "}", "#{" + newName + "}");
        }
    }
}
