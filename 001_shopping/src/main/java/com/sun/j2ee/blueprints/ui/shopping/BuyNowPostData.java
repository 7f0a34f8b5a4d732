/*
 * Holds twenty-three text fields as a JavaBean, each exposed by a getter and setter pair that
 * introspection can read as one read/write property. No method validates, converts or links
 * values: each setter stores its argument as given, null included, and each getter returns it
 * unchanged. A new instance starts with every field null. BuyNowComponent keeps one instance as
 * its postData, and the design-time test expects exactly 23 properties on this class's property
 * sheet.
 */
package com.sun.j2ee.blueprints.ui.shopping;

/**
 * The fields that a "Buy Now" button posts to the payment service.
 */
public class BuyNowPostData {
    
    /**
     * Each field backs the property whose accessor pair carries the matching name, so renaming a
     * get or set method changes or breaks that property.
     */
    private String itemNumber;
    /**
     * Held as text like every other field; nothing in this class reads it as a number or a flag.
     */
    private String undefinedQuantity;
    /**
     * The option fields come as two name and value pairs, and each of the four is its own
     * property, so a name can be set without its value.
     */
    private String firstOptionFieldName;
    private String secondOptionFieldName;
    private String firstOptionFieldValue;
    private String secondOptionFieldValue;
    private String continueLabel;
    private String noteFieldLabel;
    /**
     * Image and colour settings are plain strings too, and no format is checked when they are set.
     */
    private String paymentPageHeaderImage;
    private String headerBgColor;
    private String headerBorderColor;
    private String headerPayFlowColor;
    private String paymentPageBgColor;
    private String promptPaymentNote;
    private String promptShippingAddress;
    private String pageStyle;
    private String submissionMethod;
    /**
     * The currency and cost fields are kept as strings, so no parsing or rounding happens in this
     * class.
     */
    private String currencyCode;
    private String handlingCost;
    private String invoiceNumber;
    private String shippingCost;
    private String additionalItemShippingCost;
    private String tax;
    
    /**
     * Getters return the stored reference, which stays null until the matching setter is called.
     */
    public String getItemNumber() {
        return itemNumber;
    }
    
    /**
     * Setters overwrite the field without firing property change events, so listeners learn of a
     * change only from the code that called the setter.
     */
    public void setItemNumber(String itemNumber) {
        this.itemNumber = itemNumber;
    }
    
    public String getUndefinedQuantity() {
        return undefinedQuantity;
    }
    
    public void setUndefinedQuantity(String undefinedQuantity) {
        this.undefinedQuantity = undefinedQuantity;
    }
    
    public String getFirstOptionFieldName() {
        return firstOptionFieldName;
    }
    
    public void setFirstOptionFieldName(String firstOptionFieldName) {
        this.firstOptionFieldName = firstOptionFieldName;
    }
    
    public String getSecondOptionFieldName() {
        return secondOptionFieldName;
    }
    
    public void setSecondOptionFieldName(String secondOptionFieldName) {
        this.secondOptionFieldName = secondOptionFieldName;
    }
    
    public String getFirstOptionFieldValue() {
        return firstOptionFieldValue;
    }
    
    public void setFirstOptionFieldValue(String firstOptionFieldValue) {
        this.firstOptionFieldValue = firstOptionFieldValue;
    }
    
    public String getSecondOptionFieldValue() {
        return secondOptionFieldValue;
    }
    
    public void setSecondOptionFieldValue(String secondOptionFieldValue) {
        this.secondOptionFieldValue = secondOptionFieldValue;
    }
    
    public String getContinueLabel() {
        return continueLabel;
    }
    
    public void setContinueLabel(String continueLabel) {
        this.continueLabel = continueLabel;
    }
    
    public String getNoteFieldLabel() {
        return noteFieldLabel;
    }
    
    public void setNoteFieldLabel(String noteFieldLabel) {
        this.noteFieldLabel = noteFieldLabel;
    }
    
    public String getPaymentPageHeaderImage() {
        return paymentPageHeaderImage;
    }
    
    public void setPaymentPageHeaderImage(String paymentPageHeaderImage) {
        this.paymentPageHeaderImage = paymentPageHeaderImage;
    }
    
    public String getHeaderBgColor() {
        return headerBgColor;
    }
    
    public void setHeaderBgColor(String headerBgColor) {
        this.headerBgColor = headerBgColor;
    }
    
    public String getHeaderBorderColor() {
        return headerBorderColor;
    }
    
    public void setHeaderBorderColor(String headerBorderColor) {
        this.headerBorderColor = headerBorderColor;
    }
    
    public String getHeaderPayFlowColor() {
        return headerPayFlowColor;
    }
    
    public void setHeaderPayFlowColor(String headerPayFlowColor) {
        this.headerPayFlowColor = headerPayFlowColor;
    }
    
    public String getPaymentPageBgColor() {
        return paymentPageBgColor;
    }
    
    public void setPaymentPageBgColor(String paymentPageBgColor) {
        this.paymentPageBgColor = paymentPageBgColor;
    }
    
    public String getPromptPaymentNote() {
        return promptPaymentNote;
    }
    
    public void setPromptPaymentNote(String promptPaymentNote) {
        this.promptPaymentNote = promptPaymentNote;
    }
    
    public String getPromptShippingAddress() {
        return promptShippingAddress;
    }
    
    public void setPromptShippingAddress(String promptShippingAddress) {
        this.promptShippingAddress = promptShippingAddress;
    }
    
    public String getPageStyle() {
        return pageStyle;
    }
    
    public void setPageStyle(String pageStyle) {
        this.pageStyle = pageStyle;
    }
    
    public String getSubmissionMethod() {
        return submissionMethod;
    }
    
    public void setSubmissionMethod(String submissionMethod) {
        this.submissionMethod = submissionMethod;
    }
    
    public String getCurrencyCode() {
        return currencyCode;
    }
    
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }
    
    public String getHandlingCost() {
        return handlingCost;
    }
    
    public void setHandlingCost(String handlingCost) {
        this.handlingCost = handlingCost;
    }
    
    public String getInvoiceNumber() {
        return invoiceNumber;
    }
    
    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }
    
    public String getShippingCost() {
        return shippingCost;
    }
    
    public void setShippingCost(String shippingCost) {
        this.shippingCost = shippingCost;
    }
    
    public String getAdditionalItemShippingCost() {
        return additionalItemShippingCost;
    }
    
    public void setAdditionalItemShippingCost(String additionalItemShippingCost) {
        this.additionalItemShippingCost = additionalItemShippingCost;
    }
    
    public String getTax() {
        return tax;
    }
    
    /**
     * Last of the pairs; a property added after it needs both a getter and a setter to be
     * read/write like the others.
     */
    public void setTax(String tax) {
        this.tax = tax;
    }
}
