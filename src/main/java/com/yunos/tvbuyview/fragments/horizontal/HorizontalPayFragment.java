/*
 * Shows the outcome of a payment in a horizontal overlay: a loading layout until onPayResult
 * arrives, then a result layout with a single focused button. On success the paid amount is shown,
 * and a 10-second countdown labels the button and clicks it itself when time runs out. A press
 * cancels the countdown and returns to the list page, or to the detail page if the list page is
 * refused or the payment failed. Pre-sale items get a balance-payment tip in place of the account
 * line, and both teardown paths cancel the countdown.
 */
package com.yunos.tvbuyview.fragments.horizontal;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.tvdetail.util.DetailModleType;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.BasePayFragment;
import com.yunos.tvbuyview.fragments.FragmentAction;
import com.yunos.tvbuyview.util.TvBuyUT;

public class HorizontalPayFragment extends BasePayFragment {

    private LinearLayout loadingLayout;
    private LinearLayout payResultLayout;
    private TextView txtPayPrice;
    private TextView txtPayName;
    private TextView txtPayTip;
    private Button btnPay;
    private boolean paySuccess;
    /**
     * Runs 10000 ms and ticks every 500 ms. It is only started from onPayResult, after
     * onCreateView has bound btnPay. Adding 200 before dividing absorbs tick jitter: 8990 ms left
     * shows 9 rather than 8.
     */
    private CountDownTimer countDown = new CountDownTimer(10000, 500) {
        @Override
        public void onTick(long millisUntilFinished) {
            btnPay.setText("知道了(" + ((millisUntilFinished + 200) / 1000) + ")");
        }

        @Override
        public void onFinish() {
            // Expiry takes the same path as a user pressing the button.
            btnPay.performClick();
        }
    };

    /**
     * Action and context are set as fields on the new instance and not passed through arguments.
     */
    public static HorizontalPayFragment newInstance(Context context, FragmentAction fragmentAction){
        HorizontalPayFragment payFragment = new HorizontalPayFragment();
        payFragment.mAction = fragmentAction;
        payFragment.mContext = context;
        return payFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Here the base setup runs before this layout is inflated.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.layout_horizontal_pay, container, false);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
        payResultLayout = (LinearLayout) rootView.findViewById(R.id.tv_taobao_pay_result);
        btnPay = (Button) rootView.findViewById(R.id.btn_pay);
        txtPayPrice = (TextView) rootView.findViewById(R.id.tv_pay_price);
        txtPayName = (TextView) rootView.findViewById(R.id.tv_pay_name);
        txtPayTip = (TextView) rootView.findViewById(R.id.tv_pay_tip);
        // A custom float-layer background is applied to the result background view, and the two
        // default background views are hidden when they are present.
        if (mAction != null && mAction.getFloatLayerBackground() != 0) {
            rootView.findViewById(R.id.view_pay_result_bg).setBackgroundResource(mAction.getFloatLayerBackground());
            View allBg1 = rootView.findViewById(R.id.v_bg_one);
            if (allBg1 != null) {
                allBg1.setVisibility(View.GONE);
            }
            View allBg2 = rootView.findViewById(R.id.v_bg_two);
            if (allBg2 != null) {
                allBg2.setVisibility(View.GONE);
            }
        }
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is cancelled first so that a manual press is not followed by a
                // second, automatic click from onFinish.
                countDown.cancel();
                if (paySuccess) {
                    TvBuyUT.utPaySuccessClick();
                    // A false result means no list page was taken, so the detail page is used
                    // instead.
                    if (!mAction.backToGoodListPage()) {
                        mAction.backToGoodDetailPage();
                    }
                } else {
                    mAction.backToGoodDetailPage();
                }
            }
        });

        return loadViewWithAnimation(rootView);
    }

    /**
     * Colors both bracketed names in the fixed tip, brackets included. These are ranges [5,11) and
     * [12,18), and the offsets only fit this exact string.
     */
    private void doPay(){
        int pricecolor = mAction.getContext().getResources().getColor(R.color.colorff5500);
        String payTip = "尾款可前往【电视淘宝】或【手机淘宝】购物车内支付";
        SpannableString spannableString = new SpannableString(payTip);
        ForegroundColorSpan syellow = new ForegroundColorSpan(pricecolor);
        ForegroundColorSpan syellow2 = new ForegroundColorSpan(pricecolor);
        spannableString.setSpan(syellow, 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(syellow2, 12, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        txtPayTip.setText(spannableString);
    }

    @Override
    protected void onPayResult(boolean isSuccess, String payFee, String pPayName, int payErr, String payErrMsg) {
        // A result that arrives once isDestroy reports true is dropped before any view is touched.
        if(isDestroy()){
            return;
        }

        loadingLayout.setVisibility(View.GONE);
        payResultLayout.setVisibility(View.VISIBLE);
        btnPay.requestFocus();
        paySuccess = isSuccess;
        if(paySuccess){
            TvBuyUT.utQRPaySuccess();
            // Only the amount is colored, from the currency sign to the end. Example: a fee of
            // "12.50" gives an 11-character text with the sign at index 5, so the span is [5,11).
            String pricetest = "成功支付:" + "¥" + payFee;
            int pricecolor = mContext.getResources().getColor(R.color.colorff5500);
            SpannableString spannableString = new SpannableString(pricetest);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(pricecolor);
            spannableString.setSpan(redSpan, pricetest.indexOf("¥"), pricetest.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtPayPrice.setText(spannableString);
            // detailData comes from the base class. Pre-sale payments show the balance tip, and
            // all other payments show the account name in white.
            if(detailData.getDetailModleType()== DetailModleType.PRESALE){
                txtPayName.setVisibility(View.GONE);
                txtPayTip.setVisibility(View.VISIBLE);
                doPay();
            }else {
                txtPayName.setVisibility(View.VISIBLE);
                txtPayTip.setVisibility(View.GONE);
                int whiteColor = mContext.getResources().getColor(R.color.colorWhite);
                String payName = "使用账号(" + pPayName + ")";
                txtPayName.setText(payName);
                txtPayName.setTextColor(whiteColor);
            }
            // Only success starts the auto-dismiss countdown; after a failure the screen waits for
            // a press.
            countDown.start();
        }else{
            TvBuyUT.utQRPayViewFail();
            // A null or empty error message falls back to a fixed default text.
            if (TextUtils.isEmpty(payErrMsg)) {
                payErrMsg = "网络好像有点不通畅";
            }
            txtPayPrice.setText(payErrMsg);
            txtPayPrice.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            // The highlight runs from the bracket just before the first character looked up to the
            // character that follows the closing bracket. That gives [3,9), the bracketed name
            // including both brackets.
            int yellow_begin = "请打开【手机淘宝】完成付款".indexOf("手") - 1;
            int yellow_end = "请打开【手机淘宝】完成付款".indexOf("完");
            int color = mContext.getResources().getColor(R.color.colorff4400);
            SpannableString spannableString = new SpannableString("请打开【手机淘宝】完成付款");
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            spannableString.setSpan(span, yellow_begin, yellow_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtPayName.setText(spannableString);
            btnPay.setText("知道了");
        }
    }

    /**
     * Cancelling the countdown here and in destroyView stops onFinish from clicking a button that
     * has been torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        countDown.cancel();
    }

    @Override
    public void destroyView() {
        countDown.cancel();
    }
}
