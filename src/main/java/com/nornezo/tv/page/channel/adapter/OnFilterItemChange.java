/*
 * Callbacks that report which row and column of a filter gained focus, and which entry was
 * clicked, with its name, tag and value.
 */
package com.nornezo.tv.page.channel.adapter;

public interface OnFilterItemChange {

    // 筛选左侧Item获取焦点的下标
    void onFilterItemTextFocus(int rowPosition, int colPosition);

    // 筛选子项被点击的处理
    void onFilterItemTextClick(String titleName, String titleTag, String titleValue);

}
