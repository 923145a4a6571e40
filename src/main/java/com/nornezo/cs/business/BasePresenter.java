package com.nornezo.cs.business;

/**
 * Presenter 基接口
 */

public interface BasePresenter {

    /**
     * interface start
     */
    void start();
}
