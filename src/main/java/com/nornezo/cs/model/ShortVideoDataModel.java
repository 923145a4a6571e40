/*
 * Adds nothing to RecommendDataModel beyond being its own type with its own serialization version.
 */
package com.nornezo.cs.model;

/**
 * A CMS page of the short-video tab: its banner and the rows of its body, in the same form as the home's.
 */
public class ShortVideoDataModel extends RecommendDataModel {
    private static final long serialVersionUID = 1L;
}
