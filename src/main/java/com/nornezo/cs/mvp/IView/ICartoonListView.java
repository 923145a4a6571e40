/*
 * onGetDataSucceed delivers the tab list, onGetCatData one tab's column tagged with its position,
 * and onGetDataFailed covers a failure in either step.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.cs.model.CartoonListModel;
import com.nornezo.cs.model.CatData;

/**
 * The cartoon page (ActivityCartoon) as CartoonListPresenter fills it: its tabs, then each tab's
 * column.
 */
public interface ICartoonListView extends MvpView {

    void onGetDataSucceed(CartoonListModel data);

    void onGetCatData(CatData data, int position);

    void onGetDataFailed(Throwable t);
}
