/*
 * Adds no fields or behaviour to RecommendDataModel; it is a distinct type with its own
 * serialization version.
 */
package com.nornezo.cs.model;

/**
 * A CMS page of the long-video tab: its banner and the rows of its body, in the same form as the home's (its rows
 * carry a picture).
 */
public class LongVideoDataModel extends RecommendDataModel {
    private static final long serialVersionUID = 1L;
}
