/*
 * One hook, onDestroy, which BasePresenter calls when it is destroyed.
 */
package com.zalriria.common.base;

/**
 * The model side of an MVP screen.
 */
public interface IModel {
    void onDestroy();
}
