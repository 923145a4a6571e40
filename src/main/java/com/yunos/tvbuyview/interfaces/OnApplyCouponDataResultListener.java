/*
 * Single callback that receives the resulting ShopCoupon list in one onResult call.
 */
package com.yunos.tvbuyview.interfaces;

import com.yunos.tvbuyview.model.ShopCoupon;

import java.util.List;

/**
 * 领券信息返回回调接口
 */

public interface OnApplyCouponDataResultListener {
    void onResult(List<ShopCoupon> shopCouponList);
}
