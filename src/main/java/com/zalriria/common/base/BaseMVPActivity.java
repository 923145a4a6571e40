package com.zalriria.common.base;

import android.os.Bundle;

/**
 * An activity with a presenter: sets the content view, creates the presenter, then initView.
 */
public abstract class BaseMVPActivity extends BaseActivity {
    protected IPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(provideContentViewId());
        mPresenter = createPresenter();
        initView();
    }

    protected abstract IPresenter createPresenter();

    protected abstract int provideContentViewId();

    public abstract void initView();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
}
