/*
 * An activity base that, in onCreate, sets the content view from provideContentViewId, creates the
 * presenter, then calls initView, initListener and initData in that order. It destroys the
 * presenter in onDestroy. The three init hooks do nothing unless overridden.
 */
package com.zalriria.common.base;

import android.os.Bundle;

/**
 * An activity with a presenter: sets the content view, creates the presenter, then initView,
 * initListener and initData in turn.
 */
public abstract class BaseMVPActivity extends BaseActivity {
    protected final String TAG = getClass().getSimpleName();
    protected IPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(provideContentViewId());
        // Made after setContentView, so views exist by then, and before the hooks, so they can use
        // mPresenter.
        mPresenter = createPresenter();
        initView();
        initListener();
        initData();
    }

    protected abstract IPresenter createPresenter();

    protected abstract int provideContentViewId();

    public void initView() {
    }

    public void initListener() {
    }

    public void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // createPresenter may return null, so this is checked.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
}
