/*
 * Holds at most one view for a presenter, with no check on the order of attach and detach.
 */
package com.nornezo.tv.page.detail.presenter;

/**
 * A presenter that keeps its view between attachView and detachView; getMvpView is null outside of that.
 */
public class BasePresenter<V> implements Presenter<V> {

    private V mMvpView;

    @Override
    public void attachView(V view) {
        // A second attach replaces the earlier view without detaching it.
        mMvpView = view;
    }

    @Override
    public void detachView() {
        mMvpView = null;
    }

    public V getMvpView() {
        return mMvpView;
    }
}
