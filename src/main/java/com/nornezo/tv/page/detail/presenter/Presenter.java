package com.nornezo.tv.page.detail.presenter;

/**
 * Contract for a presenter holding one view between attachView and detachView.
 */
public interface Presenter <V> {

    /**
     * Set or attach the view to this presenter
     * 绑定到view层
     */
    void attachView(V view);

    /**
     * Detach the view from this presenter
     * 销毁view层
     */
    void detachView();
}
