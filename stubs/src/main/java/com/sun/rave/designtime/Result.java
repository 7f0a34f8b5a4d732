package com.sun.rave.designtime;

/**
 * Stand-in for the page designer's API (the host, not to be had here): only what the design-time
 * classes call.
 */
public class Result {

    public static final Result SUCCESS = new Result();
}
