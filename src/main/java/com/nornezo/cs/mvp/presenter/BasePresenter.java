/*
 * Holds at most one view reference, which each attachView replaces and detachView clears.
 */
package com.nornezo.cs.mvp.presenter;

import com.nornezo.cs.mvp.IView.MvpView;

/**
 * The older screens' presenters: the view is attached while the screen lives; answers that arrive
 * after detachView find getMvpView() null.
 */
public class BasePresenter<V extends MvpView> {

    private V mvpView;

    public void attachView(V mvpView) {
        this.mvpView = mvpView;
    }

    public void detachView() {
        mvpView = null;
    }

    /**
     * Callers must check the result for null, since a detached or never-attached presenter returns
     * null.
     */
    public V getMvpView() {
        return mvpView;
    }
}
