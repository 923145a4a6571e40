/*
 * Supplies the half-screen vertical variant of the login fragment. The factory stores the context
 * and callback, and the three overrides give the base class its quick-login view, scan-login view
 * and screen type, all HALF_VERTICAL.
 */
package com.yunos.tvbuyview.fragments.adv;

import android.content.Context;

import com.zalriria.common.login.ScreenType;
import com.zalriria.common.login.view.HalfQuickLoginView;
import com.zalriria.common.login.view.HalfScanLoginView;
import com.yunos.tvbuyview.fragments.BaseLoginFragment;
import com.yunos.tvbuyview.fragments.BuyActionCallback;

/**
 * 半屏登陆
 */
public class HalfLoginFragment extends BaseLoginFragment {

	/**
	 * Sets mContext and mAction directly. Both view factories read mContext, so instances should
	 * come from here and not from the bare constructor.
	 */
	public static HalfLoginFragment newInstance(Context context,
			BuyActionCallback action) {
		HalfLoginFragment fragment = new HalfLoginFragment();
		fragment.mContext = context;
		fragment.mAction = action;
		return fragment;
	}

	@Override
	public HalfQuickLoginView createQuickLoginView() {
		return new HalfQuickLoginView(mContext, ScreenType.HALF_VERTICAL);
	}
	
	@Override
	public HalfScanLoginView createScanLoginView() {
		return new HalfScanLoginView(mContext, ScreenType.HALF_VERTICAL);
	}
	
	@Override
	public ScreenType getScreenType() {
		return ScreenType.HALF_VERTICAL;
	}

}
