/*
 * Besides receiving the data, the view answers whether it is finishing and shows an exit dialog on
 * error.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.cs.model.ChildrenAllLikeData;

/**
 * The children's "all like" page (ActivityChildrenAllLike) as ChildrenAllLikePresenter fills it.
 */
public interface IChildrenAllLikeView extends MvpView {

    void onDataLoaded(ChildrenAllLikeData data);

    boolean uiIsFinishing();

    void showErrorExitDlg();
}
