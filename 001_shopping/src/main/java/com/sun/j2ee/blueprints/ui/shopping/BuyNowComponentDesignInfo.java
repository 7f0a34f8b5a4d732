/*
 * Supplies design-time behaviour for BuyNowComponent by keeping each placed component paired with
 * a BuyNowPostData companion bean. When a component is created, it is scheduled to move to the
 * front of its enclosing body element, its type is set to "BuyNow", and a companion named after it
 * is created and bound to its postData property. On paste, a new companion is created only for
 * copies whose postData binding names a suffixed companion. An id change renames the companion to
 * match. On delete, the companion is removed only if no other component still binds to it. Both
 * the rename and the delete find the companion through findPostData, which resolves the binding
 * expression back to a bean.
 */
package com.sun.j2ee.blueprints.ui.shopping;

import com.sun.j2ee.blueprints.ui.design.AbstractDesignInfo;
import com.sun.rave.designtime.DesignBean;
import com.sun.rave.designtime.DesignProperty;
import com.sun.rave.designtime.Result;
import com.sun.rave.designtime.faces.FacesDesignContext;
import com.sun.rave.designtime.faces.FacesDesignProperty;
import com.sun.rave.designtime.faces.ResolveResult;
import com.sun.rave.designtime.markup.MarkupDesignBean;
import com.sun.rave.designtime.markup.MarkupDesignContext;
import com.sun.rave.designtime.markup.MarkupPosition;

import java.beans.PropertyDescriptor;

import javax.faces.el.ValueBinding;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Design-time behaviour for BuyNowComponent.
 */
public class BuyNowComponentDesignInfo extends AbstractDesignInfo {
    
    /**
     * Name of the component property whose value binding points at the companion BuyNowPostData
     * bean.
     */
    private static final String BUYNOW_PROPERTY = "postData";
    /**
     * Appended to the component's instance name to form the companion's name, for example
     * "buyNow1" becomes "buyNow1_postData"; beanPastedSetup also searches for it in binding
     * sources.
     */
    private static final String BUYNOW_SUFFIX = "_postData";
    private static final String ID_PROPERTY = "id";
    
    public BuyNowComponentDesignInfo() {
        super(BuyNowComponent.class);
    }
    
    /**
     * Runs once when a component is dropped: it queues the move to the top of the body, sets the
     * type and creates the companion, all within one call.
     */
    public Result beanCreatedSetup(DesignBean bean) {
        if (bean.getDesignContext() instanceof MarkupDesignContext) {
            // Move ourselves to be the first child of the root <body> element,
            // later on the event thread.
            MarkupDesignBean parentBean = (MarkupDesignBean)bean.getBeanParent();
            // Climbs parent by parent until one whose element's local name is "body"; if no
            // ancestor matches, parentBean ends as null and no move is scheduled.
            Element parentElem = parentBean != null ? parentBean.getElement() : null;
            while (parentBean != null && !parentElem.getLocalName().equals("body")) {
                parentBean = (MarkupDesignBean)parentBean.getBeanParent();
                parentElem = parentBean != null ? parentBean.getElement() : null;
            }
            if (parentBean != null) {
                final MarkupDesignContext designContext = (MarkupDesignContext)bean.getDesignContext();
                final Element finalParentElem = parentElem;
                final DesignBean finalParentBean = parentBean;
                final DesignBean thisBean = bean;
                // The move is not done inside this method but queued to run later on the Swing
                // event thread, so it reads the body's children as they stand when it runs.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        NodeList children = finalParentElem.getChildNodes();
                        Element firstChildElem = null;
                        // Stops at the first element node and skips text and comment nodes; if the
                        // body holds no element, firstChildElem stays null and nothing is moved.
                        for (int i = 0; i < children.getLength() && firstChildElem == null; i++) {
                            if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
                                firstChildElem = (Element)children.item(i);
                        }
                        if (firstChildElem != null) {
                            MarkupPosition position = new MarkupPosition(finalParentElem, firstChildElem);
                            // The move happens only if the design context accepts it at that
                            // position, so a refused move leaves the bean where it was dropped.
                            if (designContext.canMoveBean(thisBean, finalParentBean, position))
                                designContext.moveBean(thisBean, finalParentBean, position);
                        }
                    }
                });
            }
        }

        // Only beans that expose a "type" property get it set.
        DesignProperty prop = bean.getProperty("type");
        if (prop != null)
            prop.setValue("BuyNow");

        createPostData(bean);
        
        return Result.SUCCESS;
    }
    
    /**
     * Removes the companion along with the component, subject to the reference check in
     * deletePostData.
     */
    public Result beanDeletedCleanup(DesignBean bean) {
        deletePostData(bean);
        return Result.SUCCESS;
    }
    
    public Result beanPastedSetup(DesignBean bean) {
        // A pasted copy keeps the original's binding source; only when that source contains
        // "_postData" does createPostData build a new companion and rebind the copy to it.
        DesignProperty postData = bean.getProperty(BUYNOW_PROPERTY);
        if (postData != null && postData.getValueSource() != null
                && postData.getValueSource().indexOf(BUYNOW_SUFFIX) >= 0)
            createPostData(bean);
        return Result.SUCCESS;
    }
    
    public void propertyChanged(DesignProperty property, Object oldValue) {
        PropertyDescriptor pd = property.getPropertyDescriptor();
        // Reacts only to changes of "id"; other property changes are ignored.
        if (pd.getName().equals(ID_PROPERTY)) {
            // Attempt to sync the ID of the component with the ID of the
            // bound BuyNowPostData property
            DesignBean buynow = property.getDesignBean();
            DesignBean postData = findPostData(buynow);
            if (postData != null) {
                // Uses the bean's current instance name; if it becomes "cart", the companion is
                // renamed to "cart_postData".
                postData.setInstanceName(buynow.getInstanceName() + BUYNOW_SUFFIX);
            }
        }
    }
    
    private DesignBean createPostData(DesignBean bean) {
        FacesDesignContext context = (FacesDesignContext)bean.getDesignContext();
        // If the context refuses to create the bean, null is returned and the postData property is
        // left as it was.
        if (context.canCreateBean(BuyNowPostData.class.getName(), null, null)) {
            DesignBean postData = context.createBean(BuyNowPostData.class.getName(), null, null);
            postData.setInstanceName(bean.getInstanceName() + BUYNOW_SUFFIX);
            // Binds postData to the new companion via the context's binding expression for it,
            // which is what findPostData later resolves.
            bean.getProperty(BUYNOW_PROPERTY).setValueSource(context.getBindingExpr(postData));
            return postData;
        } else {
            return null;
        }
    }
    
    private void deletePostData(DesignBean bean) {
        DesignBean postData = findPostData(bean);
        if (postData == null)
            return;
        
        // Before removal, check to make sure there are no references from
        // other buyNow components
        FacesDesignProperty buyNowProperty = (FacesDesignProperty)bean.getProperty(BUYNOW_PROPERTY);
        // The expression is read before unset() clears the binding, so this component is not
        // counted among the references below.
        String expression = buyNowProperty.getValueBinding().getExpressionString();
        buyNowProperty.unset();
        DesignBean[] beans = bean.getDesignContext().getBeansOfType(BuyNowComponent.class);
        int references = 0;
        for (int i = 0; i < beans.length; i++) {
            FacesDesignProperty prop = (FacesDesignProperty)beans[i].getProperty(BUYNOW_PROPERTY);
            ValueBinding vb = prop.getValueBinding();
            if (vb != null) {
                String test = vb.getExpressionString();
                if (expression.equals(test))
                    references++;
            }
        }
        // The companion is deleted only when no remaining BuyNowComponent's postData binding has
        // the same expression string.
        if (references == 0)
            bean.getDesignContext().deleteBean(postData);
    }
    
    private DesignBean findPostData(DesignBean bean) {
        FacesDesignContext context = (FacesDesignContext)bean.getDesignContext();
        FacesDesignProperty buyNowProperty = (FacesDesignProperty)bean.getProperty(BUYNOW_PROPERTY);
        // A missing or unbound postData property yields null, so rename and delete do nothing.
        if (buyNowProperty != null && buyNowProperty.isBound()) {
            String expression = buyNowProperty.getValueBinding().getExpressionString();
            return findPostData(context, expression);
        } else {
            return null;
        }
    }
    
    private DesignBean findPostData(FacesDesignContext context, String expression) {
        ResolveResult result = context.resolveBindingExprToBean(expression);
        if (result != null && result.getDesignBean() != null) {
            DesignBean buyNowBean = result.getDesignBean();
            // A resolved bean counts only if its instance is a BuyNowPostData or a subclass; any
            // other bean gives null and is never renamed or deleted.
            if (BuyNowPostData.class.isAssignableFrom(buyNowBean.getInstance().getClass())) {
                return buyNowBean;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
