/*
 * Shows coupons for one seller. startActivity packs the seller id into the intent, and onCreate
 * reads it back and asks the ApplyCouponView to request that seller's coupons.
 */
package com.zalriria.tvvenue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalriria.common.base.BaseActivity;
import com.zalriria.tvvenue.R;
import com.yunos.tvbuyview.widget.ApplyCouponView;

public class FullApplyCouponActivity extends BaseActivity {
    ApplyCouponView couponView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_apply_coupon);
        couponView = findViewById(R.id.apply_coupon_view);
        // A missing extra yields null, and that null is passed to requestCoupons unchanged.
        String sellerId = getIntent().getStringExtra("sellerId");
        couponView.requestCoupons(sellerId);
    }

    public static void startActivity(Context context, String sellerId) {
        Intent intent = new Intent(context,FullApplyCouponActivity.class);
        intent.putExtra("sellerId", sellerId);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "Page_applyCoupon";
    }
}
