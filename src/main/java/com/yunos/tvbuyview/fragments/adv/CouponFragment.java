/*
 * Shows the coupon panel stretched to the display width and starts loading coupons for the seller
 * whose id the caller stored in the arguments bundle under "mSellerId". onCreateView reads that
 * bundle, so the fragment needs arguments set before it is shown.
 */
package com.yunos.tvbuyview.fragments.adv;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.FragmentAction;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.widget.ApplyCouponView;

/**
 * 下单页面中优惠信息选择
 */
public class CouponFragment extends ContentFragment {

    /**
     * 创建CouponFragment
     *
     * @param context 上下文
     * @param action  回调
     * @return
     */
    public static CouponFragment newInstance(Context context, FragmentAction action) {
        CouponFragment instance = new CouponFragment();
        instance.mAction = action;
        instance.mContext = context;
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View couponFragmentView = inflater.inflate(R.layout.layout_apply_coupon_fragment_v, container, false);
        ApplyCouponView couponView = (ApplyCouponView) couponFragmentView.findViewById(R.id.apply_coupon_view);
        ViewGroup.LayoutParams couponLP = couponView.getLayoutParams();
        couponLP.width = mAction.getDisplayPixel();
        // The seller id comes from the arguments, while the context and callback come from fields
        // that newInstance sets.
        String sellerId = getArguments().getString("mSellerId");
        couponView.setDisplayWidth(couponLP.width);
        // The display width is handed to the view before the coupon request starts.
        couponView.requestCoupons(sellerId);

        return loadViewWithAnimation(couponFragmentView);
    }

    @Override
    public void destroyView() {
    }
}
