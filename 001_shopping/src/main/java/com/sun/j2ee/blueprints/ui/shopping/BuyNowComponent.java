package com.sun.j2ee.blueprints.ui.shopping;

import javax.faces.component.UIComponentBase;

/**
 * A "Buy Now" button for a page, which posts its BuyNowPostData to a payment service.
 */
public class BuyNowComponent extends UIComponentBase {
    
    public static final String COMPONENT_FAMILY = "com.sun.j2ee.blueprints.ui.shopping.BuyNow";
    
    private String type;
    private BuyNowPostData postData;
    
    public String getFamily() {
        return COMPONENT_FAMILY;
    }
    
    public String getType() {
        return type;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    public BuyNowPostData getPostData() {
        return postData;
    }
    
    public void setPostData(BuyNowPostData postData) {
        this.postData = postData;
    }
}
