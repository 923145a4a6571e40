/*
 * Sets what each list entry must supply: its view type, the grid span it occupies and a
 * focus-direction hint.
 */
package com.nornezo.tv.page.home.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public interface BaseMultiItemEntity extends MultiItemEntity {
    @Override
    int getItemType();

    int getSpanSize();

    enum Type {
        LEFT, RIGHT, NORMAL, BOTH
    }

    Type getNextFocusType();

}
