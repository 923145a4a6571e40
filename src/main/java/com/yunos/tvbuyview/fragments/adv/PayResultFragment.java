/*
 * Shows the result of a payment: the view first shows only a progress layout, and onPayResult then
 * swaps in a dialog with a coloured message. On success a 10-second countdown runs on the confirm
 * button; on failure the button gets a fixed label and nothing closes the page by itself. A
 * confirm click, by the user or by the timer finishing, goes back through mAction and cancels the
 * timer. The timer is also cancelled in onDestroyView and destroyView. Create the fragment through
 * newInstance so that mContext and mAction are set before onCreateView uses them.
 */
package com.yunos.tvbuyview.fragments.adv;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalriria.tvdetail.util.DetailModleType;
import com.yunos.tv.app.widget.focus.FocusPositionManager;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.BasePayFragment;
import com.yunos.tvbuyview.fragments.FragmentAction;
import com.yunos.tvbuyview.util.TvBuyUT;
import com.yunos.tvbuyview.widget.FocusButton;
import com.yunos.tvbuyview.widget.RoundRectDrawListener;

/**
 * 支付结果界面
 */
public class PayResultFragment extends BasePayFragment {
    private TextView msgContainer;
    private TextView msgTips;
    private TextView msgName;
    private FocusButton confirmButton;
    private FocusPositionManager focusManager;
    private LinearLayout dialogLayout;
    private LinearLayout progressLayout;
    /**
     * Result of the last onPayResult call, read by the confirm click. It stays false until a
     * result arrives, so a click before that goes to the detail page.
     */
    private boolean paid;

    public PayResultFragment() {

    }

    /**
     * The no-argument constructor leaves mContext and mAction unset, and onCreateView dereferences
     * both, so the fragment has to be built here.
     */
    public static PayResultFragment newInstance(Context context, FragmentAction action) {
        PayResultFragment fragment = new PayResultFragment();
        fragment.mAction = action;
        fragment.mContext = context;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.layout_vertical_pay, container, false);
        confirmButton = (FocusButton) view.findViewById(R.id.confirm_button);
        focusManager = (FocusPositionManager) view.findViewById(R.id.popup);
        // Focus selector is a white rounded rectangle sized from the dp_2 and dp_5 dimensions.
        RoundRectDrawListener mfDrawListener = new RoundRectDrawListener(
                Color.WHITE, mContext.getResources().getDimensionPixelSize(R.dimen.dp_2),
                mContext.getResources().getDimensionPixelSize(R.dimen.dp_5), 0);
        focusManager.setSelector(mfDrawListener);
        progressLayout = (LinearLayout) view.findViewById(R.id.progresslayout);
        dialogLayout = (LinearLayout) view.findViewById(R.id.dialog_layout);
        msgContainer = (TextView) view.findViewById(R.id.msgContainer);
        msgTips = (TextView) view.findViewById(R.id.msgTips);
        msgName = view.findViewById(R.id.msgName);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a successful payment the list page is tried first, and the detail page is
                // the fallback when backToGoodListPage returns false.
                if (paid) {
                    TvBuyUT.utPaySuccessClick();
                    if (!mAction.backToGoodListPage()) {
                        mAction.backToGoodDetailPage();
                    }
                } else
                    mAction.backToGoodDetailPage();
                // Cancelling here keeps onFinish from firing a second click after the user has
                // already pressed the button.
                countDownTimer.cancel();
            }
        });
        ((FrameLayout.LayoutParams) focusManager.getLayoutParams()).width = mAction.getDisplayPixel();
        focusManager.setVisibility(View.VISIBLE);
        // Start state: only the progress layout is visible until onPayResult switches to the
        // dialog.
        dialogLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        focusManager.requestFocus();
        return loadViewWithAnimation(view);
    }

    /**
     * Counts down 10 000 ms with a tick every 500 ms. The label shows (millisUntilFinished + 200)
     * / 1000, so a first tick at 9 990 ms reads 10 instead of 9 (10 190 / 1000), and 9 300 ms
     * reads 9.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(10 * 1000, 500) {
        @Override
        public void onTick(long millisUntilFinished) {
            confirmButton.setText("知道了(" + (millisUntilFinished + 200) / 1000 + ")");
        }

        @Override
        public void onFinish() {
            // Timeout does the same navigation as a user click, including the cancel.
            confirmButton.performClick();
        }
    };

    @Override
    protected void onPayResult(boolean isSuccess, String price, String buyer, int code, String msg) {
        // A result that arrives after teardown is dropped so that released views are not touched.
        if (isDestroy()) {
            return;
        }
        dialogLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        focusManager.requestFocus(confirmButton, View.FOCUS_DOWN);
        paid = isSuccess;
        if (paid) {
            TvBuyUT.utQRPaySuccess();
            String firstPriceWord = "¥";
            String stri = "成功支付:" + firstPriceWord + price;
            int color = mContext.getResources().getColor(R.color.colorff5500);
            SpannableString spannableString = new SpannableString(stri);
            // The span starts at the currency sign and runs to the end. For "成功支付:¥12.00" that is
            // index 5 to the end, so the sign and the price are coloured.
            spannableString.setSpan(new ForegroundColorSpan(color), stri.indexOf(firstPriceWord), stri.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msgContainer.setText(spannableString);
            // For presale items the account line is hidden and doPay fills the tips line instead.
            if (detailData.getDetailModleType() == DetailModleType.PRESALE) {
                msgName.setVisibility(View.GONE);
                msgTips.setVisibility(View.VISIBLE);
                doPay();
            } else {
                msgName.setVisibility(View.VISIBLE);
                msgTips.setVisibility(View.GONE);
                color = mContext.getResources().getColor(R.color.colorWhite);
                stri = "使用账号(" + buyer + ")";
                msgName.setText(stri);
                msgName.setTextColor(color);
            }
            // Only the success path starts the countdown; on failure the page stays open until the
            // button is pressed.
            countDownTimer.start();
        } else {
            TvBuyUT.utQRPayViewFail();
            String firstStr = "【";
            String secondStr = "】";
            String failText = "网络不通畅哦";
            // A null or empty msg keeps the default text.
            if (!TextUtils.isEmpty(msg)) {
                failText = msg;
            }
            failText += "\n 请打开" + firstStr + "手机淘宝" + secondStr + "完成付款";
            int firstIndex = failText.indexOf(firstStr);
            int secondIndex = failText.indexOf(secondStr);
            SpannableString spannableString = new SpannableString(failText);
            // Range runs from the opening bracket up to, but not including, the closing bracket,
            // because setSpan's end index is exclusive.
            spannableString.setSpan(new ForegroundColorSpan(0xFFFF5500), firstIndex, secondIndex,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            msgContainer.setText(spannableString);
            confirmButton.setText("知道了");
        }
    }

    /**
     * Colours two parts of a fixed tip string by hard-coded character offsets 5–11 and 12–18, so
     * editing the text means recounting them. Two span objects are used because setting the same
     * span object again only moves it to the new range.
     */
    private void doPay() {
        int color = mAction.getContext().getResources().getColor(R.color.colorff5500);
        String payTip = "尾款可前往【电视淘宝】或【手机淘宝】购物车内支付";
        SpannableString spannableString = new SpannableString(payTip);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(colorSpan, 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpan, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msgTips.setText(spannableString);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops pending ticks so they don't touch the button after the view is gone.
        countDownTimer.cancel();
    }

    @Override
    public void destroyView() {
        countDownTimer.cancel();

    }


}
