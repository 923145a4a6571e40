package com.nornezo.cs.mvp.IView;

/**
 * A screen that a presenter of com.nornezo.cs.mvp.presenter drives (BasePresenter.attachView).
 */
public interface MvpView {
}
