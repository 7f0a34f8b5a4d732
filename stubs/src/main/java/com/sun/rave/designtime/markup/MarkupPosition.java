package com.sun.rave.designtime.markup;

import org.w3c.dom.Node;

/**
 * Stand-in for the page designer's API (the host, not to be had here): only what the design-time
 * classes call.
 */
public class MarkupPosition {

    private Node underParent;

    private Node beforeSibling;

    /** A place under a parent node, before a sibling, or at the end when that is null. */
    public MarkupPosition(Node underParent, Node beforeSibling) {
        this.underParent = underParent;
        this.beforeSibling = beforeSibling;
    }

    public Node getUnderParent() {
        return underParent;
    }

    public Node getBeforeSibling() {
        return beforeSibling;
    }
}
