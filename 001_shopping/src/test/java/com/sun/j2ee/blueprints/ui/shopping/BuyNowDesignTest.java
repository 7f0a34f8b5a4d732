/*
 * Checks, on a fresh DesignerPage per test, what the Buy Now component's design-time setup does on
 * drop, rename, paste and delete. It also checks the property sheet that introspection yields for
 * BuyNowPostData. Each drop goes through createBean into the form and then waits on the Swing
 * event thread, so later assertions see the work that the drop queued there. The tests tie the
 * component's postData binding to a companion BuyNowPostData bean named after the component. That
 * binding and bean must follow renames, be duplicated on paste and be removed with the last
 * component that binds them.
 */
package com.sun.j2ee.blueprints.ui.shopping;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

import com.sun.j2ee.blueprints.ui.design.Categories;
import com.sun.rave.designtime.DesignBean;
import com.sun.rave.designtime.DesignProperty;
import com.sun.rave.designtime.faces.FacesDesignProperty;

import designer.DesignerPage;
import designer.PageBean;

import static org.junit.Assert.*;

/**
 * The Buy Now component's design-time behaviour on the stand-in designer's page, and the post
 * data bean's property sheet.
 */
public class BuyNowDesignTest {

    private DesignerPage page;

    /**
     * A new page per test keeps bean numbering predictable, so the first drop in each test is
     * named buyNowComponent1.
     */
    @Before
    public void newPage() throws Exception {
        page = new DesignerPage();
    }

    private DesignBean drop() throws Exception {
        DesignBean bean = page.createBean(BuyNowComponent.class.getName(), page.getForm(), null);
        // The move to the top of the body is checked only after this wait, while the no-body test
        // sees the type and binding right after createBean.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        return bean;
    }

    /**
     * Relies on the beans' toString giving their instance names in page order, as the expected
     * lists show.
     */
    private String names() {
        return page.getBeans().toString();
    }

    @Test
    public void propertySheet() throws Exception {
        BeanInfo info = Introspector.getBeanInfo(BuyNowPostData.class, Object.class);
        PropertyDescriptor[] pds = info.getPropertyDescriptors();
        // One descriptor per BuyNowPostData field, 23 in all.
        assertEquals(23, pds.length);
        for (int i = 0; i < pds.length; i++) {
            assertEquals(Categories.DATA, pds[i].getValue("category"));
            assertEquals("com.sun.jsfcl.std.ValueBindingPropertyEditor", pds[i].getPropertyEditorClass().getName());
            // Display names and short descriptions must differ from the property name and from
            // each other; the property name is the failure message.
            assertFalse(pds[i].getName(), pds[i].getDisplayName().equals(pds[i].getName()));
            assertFalse(pds[i].getName(), pds[i].getShortDescription().equals(pds[i].getDisplayName()));
        }
        assertEquals("First Option Value", find(pds, "firstOptionFieldValue").getDisplayName());
        BeanDescriptor bd = info.getBeanDescriptor();
        // These bean descriptor attributes are keyed values read with getValue, here the default
        // instance name, the container flag and the tray flag.
        assertEquals("buyNowPostData", bd.getValue("instanceName"));
        assertEquals(Boolean.FALSE, bd.getValue("isContainer"));
        assertEquals(Boolean.TRUE, bd.getValue("trayComponent"));
        assertTrue(Arrays.asList((Object[]) bd.getValue("propertyCategories")).contains(Categories.DATA));
    }

    private static PropertyDescriptor find(PropertyDescriptor[] pds, String name) {
        for (int i = 0; i < pds.length; i++) {
            if (pds[i].getName().equals(name)) {
                return pds[i];
            }
        }
        // Returns null for an unknown name, so a misspelled name fails at getDisplayName with a
        // NullPointerException rather than an assertion.
        return null;
    }

    @Test
    public void dropBindsPostDataAndMovesToTheTopOfBody() throws Exception {
        DesignBean buyNow = drop();
        BuyNowComponent component = (BuyNowComponent) buyNow.getInstance();
        assertEquals("BuyNow", component.getType());
        // The binding names a bean built from the component's instance name plus _postData, e.g.
        // buyNowComponent1 gives #{buyNowComponent1_postData}.
        assertEquals("#{buyNowComponent1_postData}", buyNow.getProperty("postData").getValueSource());
        DesignBean postData = page.getBeansOfType(BuyNowPostData.class)[0];
        assertEquals("buyNowComponent1_postData", postData.getInstanceName());
        // The component holds the very instance of the companion bean, not an equal copy.
        assertSame(postData.getInstance(), component.getPostData());
        Element body = ((PageBean) page.getBody()).getElement();
        // After the wait, the component's element is the body's first child and its bean parent is
        // the body, not the form passed to createBean.
        assertSame(((PageBean) buyNow).getElement(), body.getFirstChild());
        assertSame(page.getBody(), buyNow.getBeanParent());
    }

    @Test
    public void dropWithNoBodyStillSetsTypeAndBindsPostData() throws Exception {
        // With a null parent the setup still sets the type and binds postData, and no wait on the
        // event thread is needed for these checks.
        DesignBean buyNow = page.createBean(BuyNowComponent.class.getName(), null, null);
        assertEquals("BuyNow", ((BuyNowComponent) buyNow.getInstance()).getType());
        assertEquals("#{buyNowComponent1_postData}", buyNow.getProperty("postData").getValueSource());
        assertEquals("buyNowComponent1_postData", page.getBeansOfType(BuyNowPostData.class)[0].getInstanceName());

        // a page whose outermost bean is no body: the walk reaches the root
        Element body = ((PageBean) page.getBody()).getElement();
        // Renaming the body element to div leaves the page without a body, so the next drop stays
        // in the form, named buyNowComponent2 beside the first.
        page.getDocument().renameNode(body, body.getNamespaceURI(), "div");
        buyNow = drop();
        assertEquals("#{buyNowComponent2_postData}", buyNow.getProperty("postData").getValueSource());
        assertSame(page.getForm(), buyNow.getBeanParent());
    }

    @Test
    public void renameRenamesPostData() throws Exception {
        DesignBean buyNow = drop();
        buyNow.setInstanceName("shop");
        // The rename carries over to the postData bean, now shop_postData, and to the binding, and
        // the component's id follows the instance name.
        assertEquals("[body, form1, shop, shop_postData]", names());
        assertEquals("#{shop_postData}", buyNow.getProperty("postData").getValueSource());
        assertEquals("shop", ((BuyNowComponent) buyNow.getInstance()).getId());
        // a change to another property renames nothing
        buyNow.getProperty("type").setValue("Other");
        assertEquals("[body, form1, shop, shop_postData]", names());
    }

    @Test
    public void pasteGivesABoundCopyItsOwnPostData() throws Exception {
        DesignBean buyNow = drop();
        buyNow.setInstanceName("shop");
        DesignBean copy = page.pasteBean(buyNow, page.getForm());
        // The copy's binding names a fresh post data bean rather than shop_postData, and the page
        // then holds two BuyNowPostData beans.
        assertEquals("#{buyNowComponent1_postData}", copy.getProperty("postData").getValueSource());
        assertNotSame(((BuyNowComponent) copy.getInstance()).getPostData(), ((BuyNowComponent) buyNow.getInstance()).getPostData());
        assertEquals(2, page.getBeansOfType(BuyNowPostData.class).length);
    }

    @Test
    public void pasteLeavesACopyAloneUnlessItsBindingNamesAPostDataBean() throws Exception {
        DesignBean buyNow = drop();
        // An unbound original gives a copy with no value source.
        buyNow.getProperty("postData").unset();
        DesignBean copy = page.pasteBean(buyNow, page.getForm());
        assertNull(copy.getProperty("postData").getValueSource());

        DesignBean other = page.createBean(BuyNowPostData.class.getName(), null, null);
        other.setInstanceName("orderData");
        // A binding to a post data bean not named after the component is copied as is and adds no
        // bean, so the two counted are the first drop's and orderData.
        buyNow.getProperty("postData").setValueSource("#{orderData}");
        copy = page.pasteBean(buyNow, page.getForm());
        assertEquals("#{orderData}", copy.getProperty("postData").getValueSource());
        assertEquals(2, page.getBeansOfType(BuyNowPostData.class).length);
    }

    @Test
    public void deleteKeepsPostDataWhileAnotherComponentBindsIt() throws Exception {
        DesignBean first = drop();
        DesignBean second = drop();
        // Each drop adds the component and its postData bean, and deleting the second drop removes
        // both.
        assertEquals("[body, form1, buyNowComponent1, buyNowComponent1_postData, buyNowComponent2, buyNowComponent2_postData]", names());
        page.deleteBean(second);
        assertEquals("[body, form1, buyNowComponent1, buyNowComponent1_postData]", names());

        DesignBean third = drop();
        DesignProperty shared = third.getProperty("postData");
        // Index 1 is third's own post data bean; deleting it and rebinding third to
        // buyNowComponent1_postData makes two components share one bean.
        page.deleteBean(page.getBeansOfType(BuyNowPostData.class)[1]);
        shared.setValueSource("#{buyNowComponent1_postData}");
        page.deleteBean(first);
        // Deleting first keeps buyNowComponent1_postData because third, listed as
        // buyNowComponent2, still binds it.
        assertEquals("[body, form1, buyNowComponent1_postData, buyNowComponent2]", names());
        assertTrue(((FacesDesignProperty) shared).isBound());
        page.deleteBean(third);
        // Deleting the last component bound to the shared bean removes that bean too, leaving only
        // body and form1.
        assertEquals("[body, form1]", names());
    }
}
