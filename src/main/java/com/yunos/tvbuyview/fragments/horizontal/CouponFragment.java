/*
 * Shows a coupon panel and asks it to load coupons for the seller id passed in the fragment
 * arguments; the panel's width comes from the callback's display pixel value.
 */
package com.yunos.tvbuyview.fragments.horizontal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.BuyActionCallback;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.widget.ApplyCouponView;

/**
 * 抵用券 fragment
 */
public class CouponFragment extends ContentFragment {

	public static CouponFragment newInstance(Context context,
			BuyActionCallback buyAction) {
		CouponFragment defaultFragment = new CouponFragment();
		defaultFragment.mAction = buyAction;
		defaultFragment.mContext = context;
		return defaultFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.layout_apply_coupon_fragment, container, false);
		ApplyCouponView applyCoupon = (ApplyCouponView) rootView
				.findViewById(R.id.apply_coupon_view);
		ViewGroup.LayoutParams layoutParams = applyCoupon.getLayoutParams();
		layoutParams.width = mAction.getDisplayPixel();
		// Arguments with an mSellerId entry must be set before the view is created, because the
		// bundle is read without a null check. The same width goes both to the layout params and
		// to the view's own display width.
		Bundle bundle = getArguments();
		String sellerId = bundle.getString("mSellerId");
		applyCoupon.setDisplayWidth(layoutParams.width);

		applyCoupon.requestCoupons(sellerId);

		return loadViewWithAnimation(rootView);
	}

	@Override
	public void destroyView() {
	}
}
