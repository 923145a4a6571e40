/*
 * Wraps DetailPresenter so it is attached to its view when constructed, and adds an ad load that
 * takes no listener.
 */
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

    /** The detail page's picture ad; these pages follow none of its play events. */
    public void loadAdData() {
        loadAdData(null);
    }
}
