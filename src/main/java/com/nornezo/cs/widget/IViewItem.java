/*
 * Lets an adapter bind a category element to any item view through one call.
 */
package com.nornezo.cs.widget;

import com.nornezo.cs.model.CatData;

/** A view of a list that shows one element of a category's data. */
public interface IViewItem {
    void setData(CatData.BaseElement data);
}
