/*
 * Describes BuyNowPostData to the visual designer. initBeanDescriptor marks it as a tray component
 * that cannot contain others, with the default instance name "buyNowPostData" and the shared
 * property categories. initPropertyDescriptors builds twenty-three PropertyDescriptors through one
 * repeated pattern. Each descriptor is shown as a plain property (not expert, not hidden, not
 * preferred) in the DATA category and gets the same property editor class, loaded by name. Display
 * names and short descriptions come from the inherited bundle, and each descriptor is appended to
 * the inherited propDescriptorsList.
 */
package com.sun.j2ee.blueprints.ui.shopping;

import com.sun.j2ee.blueprints.ui.design.AbstractBeanInfo;
import com.sun.j2ee.blueprints.ui.design.Categories;

import java.beans.PropertyDescriptor;

/**
 * Design-time for BuyNowPostData
 */
public class BuyNowPostDataBeanInfo extends AbstractBeanInfo {
    
    public BuyNowPostDataBeanInfo() {
        super(BuyNowPostData.class);
    }
    
    protected void initBeanDescriptor() throws Exception {
        // The superclass descriptor is built first; the values below are added to that
        // beanDescriptor object.
        super.initBeanDescriptor();
        // Only a default name: createPostData in BuyNowComponentDesignInfo renames each new
        // companion at once to "<component name>_postData".
        beanDescriptor.setValue("instanceName", "buyNowPostData");
        beanDescriptor.setValue("isContainer", Boolean.FALSE);
        beanDescriptor.setValue("propertyCategories", Categories.CATEGORIES);
        beanDescriptor.setValue("trayComponent", Boolean.TRUE);
    }
    
    protected void initPropertyDescriptors() throws Exception {
        // One variable is reused for every descriptor; each block assigns a new instance before
        // configuring and adding it.
        PropertyDescriptor pd = null;

        // The constructor finds the read and write methods for "itemNumber" on beanClass by bean
        // introspection; a missing accessor throws and ends this method through its throws clause.
        pd = new PropertyDescriptor("itemNumber", beanClass); //NOI18N
        // The display name and description keys are spelled separately from the property name, so
        // renaming a property does not change which bundle entries it reads.
        pd.setDisplayName(bundle.getString("BuyNowPostData.item_number.displayName")); //NOI18N
        pd.setShortDescription(bundle.getString("BuyNowPostData.item_number.shortDescription")); // NOI18N
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        pd.setValue("category", Categories.DATA); //NOI18N
        // The editor class is looked up by its fully qualified name through loadClass, and every
        // descriptor in this method uses this same editor.
        pd.setPropertyEditorClass(loadClass("com.sun.jsfcl.std.ValueBindingPropertyEditor")); // NOI18N
        // The descriptor is appended to propDescriptorsList, and later blocks follow it in the
        // order they are written.
        propDescriptorsList.add(pd);

        // Same settings as itemNumber; only the property name and its bundle keys change.
        pd = new PropertyDescriptor("undefinedQuantity", beanClass); //NOI18N
        pd.setDisplayName(bundle.getString("BuyNowPostData.undefined_quantity.displayName")); //NOI18N
        pd.setShortDescription(bundle.getString("BuyNowPostData.undefined_quantity.shortDescription")); //NOI18N
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        pd.setValue("category", Categories.DATA); //NOI18N
        pd.setPropertyEditorClass(loadClass("com.sun.jsfcl.std.ValueBindingPropertyEditor"));// NOI18N
        propDescriptorsList.add(pd);

        // The first of two option-field pairs. The name properties read the "on0" and "on1" keys,
        // and the value properties read "os0" and "os1".
        pd = new PropertyDescriptor("firstOptionFieldName", beanClass); //NOI18N
        pd.setDisplayName(bundle.getString("BuyNowPostData.on0.displayName")); //NOI18N
        pd.setShortDescription(bundle.getString("BuyNowPostData.on0.shortDescription")); //NOI18N
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        pd.setValue("category", Categories.DATA); //NOI18N
        pd.setPropertyEditorClass(loadClass("com.sun.jsfcl.std.ValueBindingPropertyEditor"));// NOI18N
        propDescriptorsList.add(pd);

        // Second option name; its keys end in "on1", pairing it with the "os1" value descriptor
        // below.
        pd = new PropertyDescriptor("secondOptionFieldName", beanClass); //NOI18N
        pd.setDisplayName(bundle.getString("BuyNowPostData.on1.displayName")); //NOI18N
        pd.setShortDescription(bundle.getString("BuyNowPostData.on1.shortDescription")); //NOI18N
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        pd.setValue("category", Categories.DATA); //NOI18N
        pd.setPropertyEditorClass(loadClass("com.sun.jsfcl.std.ValueBindingPropertyEditor"));// NOI18N
        propDescriptorsList.add(pd);

        // Value counterpart of firstOptionFieldName, keyed by "os0".
        pd = new PropertyDescriptor("firstOptionFieldValue", beanClass); //NOI18N
        pd.setDisplayName(bundle.getString("BuyNowPostData.os0.displayName")); //NOI18N
        pd.setShortDescription(bundle.getString("BuyNowPostData.os0.shortDescription")); //NOI18N
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        pd.setValue("category", Categories.DATA); //NOI18N
        pd.setPropertyEditorClass(loadClass("com.sun.jsfcl.std.ValueBindingPropertyEditor"));// NOI18N
        propDescriptorsList.add(pd);

        pd = new PropertyDescriptor("secondOptionFieldValue", beanClass); //NOI18N
        pd.setDisplayName(bundle.getString("BuyNowPostData.os1.displayName")); //NOI18N
        pd.setShortDescription(bundle.getString("BuyNowPostData.os1.shortDescription")); //NOI18N
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        pd.setValue("category", Categories.DATA); //NOI18N
        pd.setPropertyEditorClass(loadClass("com.sun.jsfcl.std.ValueBindingPropertyEditor"));// NOI18N
        propDescriptorsList.add(pd);

        // The continueLabel and noteFieldLabel descriptors read the "cbt" and "cn" keys, so their
        // key suffixes share nothing with the property names.
        pd = new PropertyDescriptor("continueLabel", beanClass); //NOI18N
        pd.setDisplayName(bundle.getString("BuyNowPostData.cbt.displayName")); //NOI18N
        pd.setShortDescription(bundle.getString("BuyNowPostData.cbt.shortDescription")); //NOI18N
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        pd.setValue("category", Categories.DATA); //NOI18N
        pd.setPropertyEditorClass(loadClass("com.sun.jsfcl.std.ValueBindingPropertyEditor"));// NOI18N
        propDescriptorsList.add(pd);

        pd = new PropertyDescriptor("noteFieldLabel", beanClass); //NOI18N
        pd.setDisplayName(bundle.getString("BuyNowPostData.cn.displayName")); //NOI18N
        pd.setShortDescription(bundle.getString("BuyNowPostData.cn.shortDescription")); //NOI18N
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        pd.setValue("category", Categories.DATA); //NOI18N
        pd.setPropertyEditorClass(loadClass("com.sun.jsfcl.std.ValueBindingPropertyEditor"));// NOI18N
        propDescriptorsList.add(pd);

        // The next four descriptors read keys that start with "cpp_", while the property names do
        // not carry that prefix.
        pd = new PropertyDescriptor("paymentPageHeaderImage", beanClass); //NOI18N
        pd.setDisplayName(bundle.getString("BuyNowPostData.cpp_header_image.displayName")); //NOI18N
        pd.setShortDescription(bundle.getString("BuyNowPostData.cpp_header_image.shortDescription")); //NOI18N
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        pd.setValue("category", Categories.DATA); //NOI18N
        pd.setPropertyEditorClass(loadClass("com.sun.jsfcl.std.ValueBindingPropertyEditor"));// NOI18N
        propDescriptorsList.add(pd);

        pd = new PropertyDescriptor("headerBgColor", beanClass); //NOI18N
        pd.setDisplayName(bundle.getString("BuyNowPostData.cpp_headerback_color.displayName")); //NOI18N
        pd.setShortDescription(bundle.getString("BuyNowPostData.cpp_headerback_color.shortDescription")); //NOI18N
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        pd.setValue("category", Categories.DATA); //NOI18N
        pd.setPropertyEditorClass(loadClass("com.sun.jsfcl.std.ValueBindingPropertyEditor"));// NOI18N
        propDescriptorsList.add(pd);

        pd = new PropertyDescriptor("headerBorderColor", beanClass); //NOI18N
        pd.setDisplayName(bundle.getString("BuyNowPostData.cpp_headerborder_color.displayName")); //NOI18N
        pd.setShortDescription(bundle.getString("BuyNowPostData.cpp_headerborder_color.shortDescription")); //NOI18N
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        pd.setValue("category", Categories.DATA); //NOI18N
        pd.setPropertyEditorClass(loadClass("com.sun.jsfcl.std.ValueBindingPropertyEditor"));// NOI18N
        propDescriptorsList.add(pd);

        // Same pattern again. Like every block here, it sets expert, hidden and preferred to
        // false, so the property appears in the ordinary sheet under DATA.
        pd = new PropertyDescriptor("headerPayFlowColor", beanClass); //NOI18N
        pd.setDisplayName(bundle.getString("BuyNowPostData.cpp_payflow_color.displayName")); //NOI18N
        pd.setShortDescription(bundle.getString("BuyNowPostData.cpp_payflow_color.shortDescription")); //NOI18N
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        pd.setValue("category", Categories.DATA); //NOI18N
        pd.setPropertyEditorClass(loadClass("com.sun.jsfcl.std.ValueBindingPropertyEditor"));// NOI18N
        propDescriptorsList.add(pd);
        
        // paymentPageBgColor reads the "cs" keys, which is not the "cpp_" prefix used by the other
        // colour descriptors above.
        pd = new PropertyDescriptor("paymentPageBgColor", beanClass); //NOI18N
        pd.setDisplayName(bundle.getString("BuyNowPostData.cs.displayName")); //NOI18N
        pd.setShortDescription(bundle.getString("BuyNowPostData.cs.shortDescription")); //NOI18N
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        pd.setValue("category", Categories.DATA); //NOI18N
        pd.setPropertyEditorClass(loadClass("com.sun.jsfcl.std.ValueBindingPropertyEditor"));// NOI18N
        propDescriptorsList.add(pd);

        // The two prompt properties read the "no_note" and "no_shipping" keys.
        pd = new PropertyDescriptor("promptPaymentNote", beanClass); //NOI18N
        pd.setDisplayName(bundle.getString("BuyNowPostData.no_note.displayName")); //NOI18N
        pd.setShortDescription(bundle.getString("BuyNowPostData.no_note.shortDescription")); //NOI18N
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        pd.setValue("category", Categories.DATA); //NOI18N
        pd.setPropertyEditorClass(loadClass("com.sun.jsfcl.std.ValueBindingPropertyEditor"));// NOI18N
        propDescriptorsList.add(pd);

        pd = new PropertyDescriptor("promptShippingAddress", beanClass); //NOI18N
        pd.setDisplayName(bundle.getString("BuyNowPostData.no_shipping.displayName")); //NOI18N
        pd.setShortDescription(bundle.getString("BuyNowPostData.no_shipping.shortDescription")); //NOI18N
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        pd.setValue("category", Categories.DATA); //NOI18N
        pd.setPropertyEditorClass(loadClass("com.sun.jsfcl.std.ValueBindingPropertyEditor"));// NOI18N
        propDescriptorsList.add(pd);

        pd = new PropertyDescriptor("pageStyle", beanClass); //NOI18N
        pd.setDisplayName(bundle.getString("BuyNowPostData.page_style.displayName")); //NOI18N
        pd.setShortDescription(bundle.getString("BuyNowPostData.page_style.shortDescription")); //NOI18N
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        pd.setValue("category", Categories.DATA); //NOI18N
        pd.setPropertyEditorClass(loadClass("com.sun.jsfcl.std.ValueBindingPropertyEditor"));// NOI18N
        propDescriptorsList.add(pd);

        // submissionMethod reads the "rm" keys.
        pd = new PropertyDescriptor("submissionMethod", beanClass); //NOI18N
        pd.setDisplayName(bundle.getString("BuyNowPostData.rm.displayName")); //NOI18N
        pd.setShortDescription(bundle.getString("BuyNowPostData.rm.shortDescription")); //NOI18N
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        pd.setValue("category", Categories.DATA); //NOI18N
        pd.setPropertyEditorClass(loadClass("com.sun.jsfcl.std.ValueBindingPropertyEditor"));// NOI18N
        propDescriptorsList.add(pd);

        // The remaining descriptors are currency and charge values, configured exactly like the
        // ones above and bound through the same editor.
        pd = new PropertyDescriptor("currencyCode", beanClass); //NOI18N
        pd.setDisplayName(bundle.getString("BuyNowPostData.currency_code.displayName")); //NOI18N
        pd.setShortDescription(bundle.getString("BuyNowPostData.currency_code.shortDescription")); //NOI18N
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        pd.setValue("category", Categories.DATA); //NOI18N
        pd.setPropertyEditorClass(loadClass("com.sun.jsfcl.std.ValueBindingPropertyEditor"));// NOI18N
        propDescriptorsList.add(pd);
        
        pd = new PropertyDescriptor("handlingCost", beanClass); //NOI18N
        pd.setDisplayName(bundle.getString("BuyNowPostData.handling.displayName")); //NOI18N
        pd.setShortDescription(bundle.getString("BuyNowPostData.handling.shortDescription")); //NOI18N
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        pd.setValue("category", Categories.DATA); //NOI18N
        pd.setPropertyEditorClass(loadClass("com.sun.jsfcl.std.ValueBindingPropertyEditor"));// NOI18N
        propDescriptorsList.add(pd);

        pd = new PropertyDescriptor("invoiceNumber", beanClass); //NOI18N
        pd.setDisplayName(bundle.getString("BuyNowPostData.invoice.displayName")); //NOI18N
        pd.setShortDescription(bundle.getString("BuyNowPostData.invoice.shortDescription")); //NOI18N
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        pd.setValue("category", Categories.DATA); //NOI18N
        pd.setPropertyEditorClass(loadClass("com.sun.jsfcl.std.ValueBindingPropertyEditor"));// NOI18N
        propDescriptorsList.add(pd);
        
        // shippingCost and additionalItemShippingCost read the "shipping" and "shipping2" keys.
        pd = new PropertyDescriptor("shippingCost", beanClass); //NOI18N
        pd.setDisplayName(bundle.getString("BuyNowPostData.shipping.displayName")); //NOI18N
        pd.setShortDescription(bundle.getString("BuyNowPostData.shipping.shortDescription")); //NOI18N
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        pd.setValue("category", Categories.DATA); //NOI18N
        pd.setPropertyEditorClass(loadClass("com.sun.jsfcl.std.ValueBindingPropertyEditor"));// NOI18N
        propDescriptorsList.add(pd);

        pd = new PropertyDescriptor("additionalItemShippingCost", beanClass); //NOI18N
        pd.setDisplayName(bundle.getString("BuyNowPostData.shipping2.displayName")); //NOI18N
        pd.setShortDescription(bundle.getString("BuyNowPostData.shipping2.shortDescription")); //NOI18N
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        pd.setValue("category", Categories.DATA); //NOI18N
        pd.setPropertyEditorClass(loadClass("com.sun.jsfcl.std.ValueBindingPropertyEditor"));// NOI18N
        propDescriptorsList.add(pd);

        // The last descriptor added; a new property needs its own block like this one, and bundle
        // entries for its display name and short description.
        pd = new PropertyDescriptor("tax", beanClass); //NOI18N
        pd.setDisplayName(bundle.getString("BuyNowPostData.tax.displayName")); //NOI18N
        pd.setShortDescription(bundle.getString("BuyNowPostData.tax.shortDescription")); //NOI18N
        pd.setExpert(false);
        pd.setHidden(false);
        pd.setPreferred(false);
        pd.setValue("category", Categories.DATA); //NOI18N
        pd.setPropertyEditorClass(loadClass("com.sun.jsfcl.std.ValueBindingPropertyEditor"));// NOI18N
        propDescriptorsList.add(pd);
    }
}
