/*
 * Declares an empty class with no fields or methods, so an instance carries nothing beyond its
 * type.
 */
package com.nornezo.tv.page.home.lvideo;

public class ScrollTopEvent {
}
