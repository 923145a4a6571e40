/*
 * Two callbacks: onGetDataSuccess hands over the parsed model, and onGetDataFailed the Throwable
 * that stopped the load.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.cs.model.ChildrenBrandAreaModel;

/**
 * The children's brand area (ActivityBrandArea) as ChildrenBrandAreaPresenter fills it.
 */
public interface IBrandAreaView extends MvpView {

    void onGetDataSuccess(ChildrenBrandAreaModel model);

    void onGetDataFailed(Throwable e);
}
