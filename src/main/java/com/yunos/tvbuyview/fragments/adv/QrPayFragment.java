/*
 * Builds the scan-to-pay screen. It sizes the QR image as a square, centres the small pay icon
 * vertically on it, pads the image, colours the bracketed app name in the first tip, shows the
 * support phone number and reports an exposure event. getQrImageView returns the QR image view,
 * which is null before onCreateView runs and again after onDetach.
 */
package com.yunos.tvbuyview.fragments.adv;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.AlipayQrFragment;
import com.yunos.tvbuyview.fragments.FragmentAction;
import com.yunos.tvbuyview.util.TvBuyUT;

/**
 * 扫码支付页面显示fragment
 */
public class QrPayFragment extends AlipayQrFragment {

    private static final String LOG_TAG = "com.yunos.tvbuyview.fragments.c.d";

    private View rootView;

    private ImageView qrCodeImage;

    private ImageView smallPayImage;

    private TextView tipFirstText, tipSecondText, telephoneText;

    private ImageView payIcon;

    private RelativeLayout qrPayLayout;//二维码页面主布局

    public QrPayFragment(){

    }

    /**
     * 创建QrpayFragment
     *
     * @param context 上下文
     * @param action  回调
     * @return
     */
    public static QrPayFragment newInstance(Context context, FragmentAction action) {

        QrPayFragment instance = new QrPayFragment();
        instance.mContext = context;
        instance.mAction = action;
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TvBuyLog.i(LOG_TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.layout_vertical_qrpay, container, false);
        // The root view is made focusable and takes focus, so key events land on this screen.
        rootView.setFocusable(true);
        rootView.requestFocus();

        qrCodeImage = (ImageView) rootView.findViewById(R.id.iv_codepay);
        smallPayImage = (ImageView) rootView.findViewById(R.id.iv_small_pay);

        tipSecondText = (TextView) rootView.findViewById(R.id.tv_tip_second);
        tipFirstText = (TextView) rootView.findViewById(R.id.tv_tip_first);
        payIcon = (ImageView) rootView.findViewById(R.id.iv_pay);
        payIcon.setVisibility(View.GONE);
        qrPayLayout = (RelativeLayout) rootView.findViewById(R.id.rl_qrpay_view);
        telephoneText = (TextView) rootView.findViewById(R.id.tv_telephone);
        telephoneText.setText(CommonConstans.getCustomerTelephone(mContext));

        ViewGroup.LayoutParams qrPayLP = qrPayLayout.getLayoutParams();
        qrPayLP.width = mAction.getDisplayPixel();
        // The QR side is the smaller of dp_368 and 92% of the display width. For example, a 360 px
        // display gives (int) 331.2 = 331, which is used when dp_368 resolves to more than 331 px.
        int width = (int) Math.min(mContext.getResources().getDimension(R.dimen.dp_368),
                                   (int) (mAction.getDisplayPixel() * 0.92));

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) qrCodeImage.getLayoutParams();
        lp.width = width;
        lp.height = width;

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) smallPayImage.getLayoutParams();
        // The top margin centres the small icon on the square. For example, a 331 px side and a 60
        // px icon give (331 - 60) / 2 = 135.
        mlp.topMargin = (width - mlp.height) / 2;

        // Padding is 2% of the display width on every side, for example 7 px on a 360 px display.
        int padding = (int) (mAction.getDisplayPixel() * 0.02);
        qrCodeImage.setPadding(padding, padding, padding, padding);

        String text = "打开【支付宝】扫码付款";
        // Both brackets are in the literal, so both indexes are found. The span starts at the
        // opening bracket and stops before the closing one, and SPAN_EXCLUSIVE_INCLUSIVE sets how
        // the span grows if text is later inserted at its edges.
        int start = text.indexOf("【");
        int end = text.indexOf("】");
        int color = mContext.getResources().getColor(R.color.color59c2f7);
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        tipFirstText.setText(s);

        smallPayImage.setVisibility(View.VISIBLE);
        payIcon.setVisibility(View.VISIBLE);

        TvBuyUT.utZhifubaoViewExpose();

        return loadViewWithAnimation(rootView);
    }

    @Override
    public void destroyView() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the view references on detach, so getQrImageView returns null afterwards.
        if (qrCodeImage != null) {
            qrCodeImage = null;
        }
        if (smallPayImage != null) {
            smallPayImage = null;
        }
        if (tipSecondText != null) {
            tipSecondText = null;
        }
    }

    @Override
    public ImageView getQrImageView() {
        return qrCodeImage;
    }

}
