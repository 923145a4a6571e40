/*
 * Resolves the host's SKU detail into detailData when the view is created, then starts the payment
 * on the first onResume only. The price and the Alipay account are read from the arguments before
 * the call. They are handed back unchanged with the result, so subclasses can show them on success
 * or failure.
 */
package com.yunos.tvbuyview.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.tvbuyview.alipay.AlipayManager;
import com.yunos.tvbuyview.alipay.task.AlipayTask;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.resolve.TaoBaoDetailV6Resolve;
import com.zalriria.tvdetail.util.Source;

/**
 * The overlay's final pay step: once shown it pays the order of its arguments (mKeyPayOrderId,
 * mKeyPayParams) with the bound Alipay account (mKeyPayAlipayId) and shows the result through
 * {@link #onPayResult}.
 */
public abstract class BasePayFragment extends ContentFragment {
    protected DetailDataCenter detailData;
    /**
     * Set on the first onResume and never cleared, so coming back to this fragment never pays a
     * second time.
     */
    private boolean paying;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        detailData = TaoBaoDetailV6Resolve.resolve(mAction.getSkuDetail(),
                mAction.isHorizontalLayout() ? Source.ZALRIRIA_SDK_TVBUY_H : Source.ZALRIRIA_SDK_TVBUY_V);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paying) {
            return;
        }
        paying = true;
        // Missing arguments give an empty bundle. The order id and params are then null, but pay
        // still runs and reports its result.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        final String price = args.getString(mKeyPayPrice);
        final String account = args.getString(mKeyPayAlipayId);
        AlipayManager.pay(args.getString(mKeyPayOrderId), args.getString(mKeyPayParams), new AlipayTask.AlipayTaskListener() {
            @Override
            public void onPaySuccess() {
                // Success reports error code 0 with no message; failure reports -1 with the task's
                // message.
                onPayResult(true, price, account, 0, null);
            }

            @Override
            public void onPayFailure(String message) {
                onPayResult(false, price, account, -1, message);
            }
        });
    }

    /** The payment's result: what was paid and with which account, or why it failed. */
    protected abstract void onPayResult(boolean isSuccess, String payFee, String pPayName, int payErr, String payErrMsg);
}
