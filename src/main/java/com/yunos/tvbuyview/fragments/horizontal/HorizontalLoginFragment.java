/*
 * Fixes the base login fragment's screen type and both of its login views to the half-screen
 * horizontal variant.
 */
package com.yunos.tvbuyview.fragments.horizontal;

import android.content.Context;

import com.zalriria.common.login.ScreenType;
import com.zalriria.common.login.view.HalfQuickLoginView;
import com.zalriria.common.login.view.HalfScanLoginView;
import com.yunos.tvbuyview.fragments.BaseLoginFragment;
import com.yunos.tvbuyview.fragments.FragmentAction;

/**
 * 扫码界面
 */
public class HorizontalLoginFragment extends BaseLoginFragment {
    /**
     * Context and action are assigned as fields. The view factories below read mContext, so it
     * must be set before they are called.
     */
    public static HorizontalLoginFragment newInstance(Context context, final FragmentAction action) {
        HorizontalLoginFragment loginFragment = new HorizontalLoginFragment();
        loginFragment.mContext = context;
        loginFragment.mAction = action;
        return loginFragment;
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.HALF_HORIZONTAL;
    }

    /**
     * Both factories pass the same HALF_HORIZONTAL type that getScreenType reports.
     */
    @Override
    public HalfQuickLoginView createQuickLoginView() {
        return new HalfQuickLoginView(mContext, ScreenType.HALF_HORIZONTAL);
    }

    @Override
    public HalfScanLoginView createScanLoginView() {
        return new HalfScanLoginView(mContext, ScreenType.HALF_HORIZONTAL);
    }

}
