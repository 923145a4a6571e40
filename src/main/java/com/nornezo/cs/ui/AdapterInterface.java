/*
 * Contract for a component that takes an index and supplies a title.
 */
package com.nornezo.cs.ui;

public interface AdapterInterface {

    public void setIndex(int index);

    public String getTitle();
}
