/*
 * Holds the home tab items and tracks which one is selected. A tab that gains focus restyles every
 * child and is reported to the MainTabBar listener. A focus loss with key code 0 restyles only
 * that one tab. A loss carrying a key code (focus leaving up or down) changes nothing, so the
 * leaving tab keeps its selected look.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 首页标签栏的标签容器：标签获得焦点时成为选中的栏目；焦点上下离开标签栏时，离开的标签保持选中样式
 */
public class TabLinearLayout extends LinearLayout {

    private MainTabBar.OnItemSelectedListener onItemSelectedListener;

    public TabLinearLayout(Context context) {
        super(context);
    }

    public TabLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setOnItemSelectedListener(MainTabBar.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * @param focused 获得焦点的标签，失去焦点时为null
     * @param index   标签位置
     * @param keyCode 焦点上下离开时的按键，否则为0
     */
    public void setFocusedItemIndex(MainTabItem focused, int index, int keyCode) {
        // A null tab means focus was lost; an index outside the children is ignored.
        if (focused != null) {
            setSelectedChildStyle(index);
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(focused, index);
            }
        } else if (keyCode == 0 && index >= 0 && index < getChildCount()) {
            ((MainTabItem) getChildAt(index)).setSelectedStyle(false, false);
        }
    }

    public void setSelectedChildStyle(int index) {
        // Each MainTabItem gets two flags: whether it holds focus now and whether it sits at the
        // given index. Children that are not tabs are skipped but still count toward the index.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MainTabItem) {
                ((MainTabItem) child).setSelectedStyle(child.hasFocus(), i == index);
            }
        }
    }
}
