/*
 * Adds nothing to ActivityRequestResultBean; it is a separate type only, with its own
 * serialVersionUID.
 */
package com.nornezo.cs.model;

/**
 * The children's brand area (ActivityBrandArea, read with Gson from its dataUri): the brands, each
 * opening its layout with its jsonUrl; the same shape as the home's activity list.
 */
public class ChildrenBrandAreaModel extends ActivityRequestResultBean {
    private static final long serialVersionUID = 1L;
}
