/*
 * Single callback reporting a message together with a success flag.
 */
package com.yunos.tvbuyview.interfaces;

/**
 * 领券信息返回回调接口
 */

public interface OnApplyCouponListener {
    void onResult(String msg, boolean result);
}
