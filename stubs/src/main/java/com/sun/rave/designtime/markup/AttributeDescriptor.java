package com.sun.rave.designtime.markup;

/**
 * Stand-in for the page designer's API (the host, not to be had here): only what the design-time
 * classes call.
 */
public class AttributeDescriptor {
}
