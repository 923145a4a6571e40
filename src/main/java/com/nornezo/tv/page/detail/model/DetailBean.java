/*
 * Declares an empty class with no fields or methods.
 */
package com.nornezo.tv.page.detail.model;

public class DetailBean {
}
