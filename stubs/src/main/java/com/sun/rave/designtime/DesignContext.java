package com.sun.rave.designtime;

import com.sun.rave.designtime.markup.MarkupPosition;

/**
 * Stand-in for the page designer's API (the host, not to be had here): only what the design-time
 * classes call.
 */
public interface DesignContext {

    public boolean canCreateBean(String className, DesignBean parent, MarkupPosition position);

    public DesignBean createBean(String className, DesignBean parent, MarkupPosition position);

    public DesignBean[] getBeansOfType(Class type);

    public boolean deleteBean(DesignBean bean);
}
