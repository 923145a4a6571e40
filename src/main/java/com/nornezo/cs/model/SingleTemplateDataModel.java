/*
 * Reuses the RecommendDataModel tree unchanged; only the type and its serialization version
 * differ.
 */
package com.nornezo.cs.model;

/**
 * A CMS page drawn by the single template (special, shop...): its banner and the rows of its body, in the same
 * form as the home's.
 */
public class SingleTemplateDataModel extends RecommendDataModel {
    private static final long serialVersionUID = 1L;
}
