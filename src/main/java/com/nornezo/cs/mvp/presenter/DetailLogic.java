package com.nornezo.cs.mvp.presenter;

import com.nornezo.cs.mvp.IView.DetailView;

/**
 * The detail screens' presenter as ActivityDetail and ActivityChildrenDetail hold it: DetailPresenter
 * attached to its view from the start.
 */
public class DetailLogic extends DetailPresenter {

    public DetailLogic(DetailView view) {
        attachView(view);
    }
}
