/*
 * Supplies ADBanner with a new page holder each time a page is created.
 */
package com.nornezo.widgets.adbanner;

/** Makes a new Holder for each page of an ADBanner. */
public interface ADViewHolderCreator {

    Object createHolder();
}
