package com.nornezo.tv.page.search.widget;

/**
 * Implementers highlight occurrences of the keyword in their displayed text.
 */
public interface ISearchResultKeyWord {
    /**
     * 关键字高亮显示
     * @param keyWord 关键字
     */
    void keyWordHighLight(String keyWord);
}
