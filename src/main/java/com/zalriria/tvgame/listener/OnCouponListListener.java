/*
 * Coupon list callback: the parsed game detail, or empty.
 */
package com.zalriria.tvgame.listener;

import com.zalriria.common.bean.GameDetail;

public interface OnCouponListListener {

    void onLoaded(GameDetail data);

    void onEmpty();
}
