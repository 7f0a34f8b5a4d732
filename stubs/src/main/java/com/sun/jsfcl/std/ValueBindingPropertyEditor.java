package com.sun.jsfcl.std;

import java.beans.PropertyEditorSupport;

/**
 * Stand-in for the page designer's value binding property editor (the host, not to be had here),
 * so that the bean info finds the editor class it names.
 */
public class ValueBindingPropertyEditor extends PropertyEditorSupport {
}
