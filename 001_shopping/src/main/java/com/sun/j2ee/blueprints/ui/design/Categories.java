package com.sun.j2ee.blueprints.ui.design;

/**
 * The categories of the property sheet.
 */
public class Categories {
    
    public static final String DATA = "Data";
    
    public static final String[] CATEGORIES = { "Appearance", DATA, "Behavior" };
}
