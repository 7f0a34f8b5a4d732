/*
 * Prints the property sheet that java.beans introspection builds for BuyNowPostData, then drives a
 * DesignerPage through dropping a Buy Now component, renaming it, pasting a copy and deleting
 * both. The bean list is printed after each step. Every change goes through the page's createBean,
 * setInstanceName, pasteBean and deleteBean, so any setup or cleanup those calls trigger shows up
 * in the printed lists. printPage adds the serialized page DOM once, right after the drop, and
 * printBeans lists each bean with the properties that carry a value source.
 */
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.StringWriter;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import com.sun.j2ee.blueprints.ui.shopping.BuyNowPostData;
import com.sun.rave.designtime.DesignBean;
import com.sun.rave.designtime.DesignProperty;

import designer.DesignerPage;
import designer.PageBean;

/**
 * Does the page designer's part: shows BuyNowPostData's property sheet, then drops, renames,
 * pastes and deletes a Buy Now component on the stand-in designer's page.
 */
public class DesignerExample {
    
    public static void main(String[] args) throws Exception {
        // Stopping introspection at Object.class leaves out the properties inherited from Object,
        // so only BuyNowPostData's own properties are listed.
        BeanInfo info = Introspector.getBeanInfo(BuyNowPostData.class, Object.class);
        System.out.println("Property sheet of " + info.getBeanDescriptor().getName() + ":");
        PropertyDescriptor[] pds = info.getPropertyDescriptors();
        for (int i = 0; i < pds.length; i++) {
            // The category is read with getValue, as a named attribute stored on the descriptor
            // rather than a standard descriptor field.
            System.out.println("  " + pds[i].getName() + " | " + pds[i].getDisplayName() + " | "
                + pds[i].getValue("category") + " | " + pds[i].getPropertyEditorClass().getName());
        }
        
        DesignerPage page = new DesignerPage();
        DesignBean buyNow = page.createBean("com.sun.j2ee.blueprints.ui.shopping.BuyNowComponent", page.getForm(), null);
        // invokeAndWait on an empty task returns only after the events queued before it have run
        // on the Swing event thread, so work the drop posted there is done before the page is
        // printed.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        System.out.println("After the drop:");
        printPage(page);
        
        buyNow.setInstanceName("shop");
        System.out.println("After renaming " + buyNow.getInstanceName() + ":");
        printBeans(page);
        
        // The page chooses the pasted bean's instance name, so it is read back from the copy
        // rather than assumed.
        DesignBean copy = page.pasteBean(buyNow, page.getForm());
        System.out.println("After pasting " + copy.getInstanceName() + ":");
        printBeans(page);
        
        page.deleteBean(buyNow);
        System.out.println("After deleting shop:");
        printBeans(page);
        page.deleteBean(copy);
        System.out.println("After deleting " + copy.getInstanceName() + ":");
        printBeans(page);
    }
    
    /**
     * Serializes the page's whole DOM document to one string with the XML declaration left out,
     * then lists the beans.
     */
    private static void printPage(DesignerPage page) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter out = new StringWriter();
        transformer.transform(new DOMSource(page.getDocument()), new StreamResult(out));
        System.out.println("  " + out);
        printBeans(page);
    }
    
    private static void printBeans(DesignerPage page) {
        List beans = page.getBeans();
        for (int i = 0; i < beans.size(); i++) {
            PageBean bean = (PageBean)beans.get(i);
            StringBuffer line = new StringBuffer("  " + bean.getInstanceName() + " (" + bean.getInstance().getClass().getSimpleName() + ")");
            DesignProperty[] props = bean.getProperties();
            for (int j = 0; j < props.length; j++) {
                // Only properties with a value source are shown, so a bound property such as
                // postData appears while unset ones stay hidden.
                if (props[j].getValueSource() != null) {
                    line.append(" " + props[j].getPropertyDescriptor().getName() + "=" + props[j].getValueSource());
                }
            }
            System.out.println(line);
        }
    }
}
