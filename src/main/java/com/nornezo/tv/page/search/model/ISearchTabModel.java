/*
 * A search model that also supplies a tab name through getTabName.
 */
package com.nornezo.tv.page.search.model;

public interface ISearchTabModel extends ISearchModel {
    public String getTabName();
}
