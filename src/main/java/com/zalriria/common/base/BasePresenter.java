/*
 * Holds a model and a view; onDestroy destroys the model, then clears both fields, so any later
 * use finds them null.
 */
package com.zalriria.common.base;

/**
 * Holds the model and the view; onDestroy destroys the model and lets both go.
 */
public class BasePresenter<M extends IModel, V extends IView> implements IPresenter {
    protected final String TAG = getClass().getSimpleName();
    protected M mModel;
    protected V mRootView;

    public BasePresenter(M model, V rootView) {
        this.mModel = model;
        this.mRootView = rootView;
    }

    /** A presenter without a model of its own. */
    public BasePresenter(V rootView) {
        this(null, rootView);
    }

    @Override
    public void onDestroy() {
        // The model is null with the view-only constructor.
        if (mModel != null) {
            mModel.onDestroy();
        }
        mModel = null;
        mRootView = null;
    }
}
