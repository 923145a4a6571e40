/*
 * Empty model class with no fields or methods.
 */
package com.nornezo.cs.model;

public class ChildrenHomeDataModel {
}
