/*
 * Shows the horizontal Alipay scan-to-pay screen: a QR image, two tip lines, a small-payment
 * authorization image, the pay icon and a customer service phone number. onCreateView builds and
 * styles these views, applies the callback's float-layer background when it is set, and records an
 * exposure event. getQrImageView hands out the QR image view, which is null before onCreateView
 * and again after onDetach clears it.
 */
package com.yunos.tvbuyview.fragments.horizontal;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.AlipayQrFragment;
import com.yunos.tvbuyview.fragments.BuyActionCallback;
import com.yunos.tvbuyview.util.TvBuyUT;

/**
 * 横版支付宝扫码容器
 */
public class QrPayFragment extends AlipayQrFragment {
	private static final String TAG = "com.yunos.tvbuyview.fragments.a.d";

	private View rootView;

	private ImageView qrCodeView;
	private ImageView smallPayView;
	private TextView secondTipView;
	private TextView firstTipView;
	private ImageView payIconView;
	private TextView telephoneView;
	private View payBackgroundView;
	
	public static QrPayFragment newInstance(Context context,
			BuyActionCallback buyAction) {
		QrPayFragment defaultFragment = new QrPayFragment();
		defaultFragment.mAction = buyAction;
		defaultFragment.mContext = context;
		return defaultFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TvBuyLog.i(TAG,"onCreateView");
		rootView = inflater.inflate(R.layout.layout_horizontal_qrpay,
				container, false);
		rootView.setFocusable(true);
		rootView.requestFocus();
		qrCodeView = (ImageView) rootView.findViewById(R.id.iv_codepay);
		smallPayView = (ImageView) rootView.findViewById(R.id.iv_small_pay);
		secondTipView = (TextView) rootView.findViewById(R.id.tv_tip_second);
		firstTipView = (TextView) rootView.findViewById(R.id.tv_tip_first);
		payIconView = (ImageView) rootView.findViewById(R.id.iv_pay);
		telephoneView = (TextView) rootView.findViewById(R.id.tv_telephone);
		
		// The phone number comes from CommonConstans for the current context.
		telephoneView.setText(CommonConstans.getCustomerTelephone(mContext));
		
		if ((mAction != null) && (mAction.getFloatLayerBackground() != 0)){
			payBackgroundView = rootView.findViewById(R.id.view_pay_bg);
			payBackgroundView.setBackgroundResource(mAction.getFloatLayerBackground());
			
			View bgOne = rootView.findViewById(R.id.v_bg_one);
			if (bgOne != null){
				bgOne.setVisibility(View.GONE);
			}
			View bgTwo = rootView.findViewById(R.id.v_bg_two);
			if (bgTwo != null){
				bgTwo.setVisibility(View.GONE);
			}
		}
		
		payIconView.setVisibility(View.GONE);
		
        String payTip = "打开【支付宝】扫一扫完成付款";
        // Only the bracketed name is colored. In 打开【支付宝】扫一扫完成付款 the opening bracket is at index 2
        // and the closing one at 6; because the span end is exclusive, characters 2 to 5 (【支付宝)
        // get the color and 】 keeps the default.
        int startIndex = payTip.indexOf("【");
        int lastIndex = payTip.indexOf("】");
        int tipColor = mContext.getResources().getColor(R.color.color59c2f7);
        SpannableString spannbleStr = new SpannableString(payTip);
        spannbleStr.setSpan(new ForegroundColorSpan(tipColor), startIndex, lastIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        firstTipView.setText(spannbleStr);
        // Sizes are given in raw pixels from dimension resources that are already converted, so
        // setTextSize does not scale them again.
        firstTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp_28));
        
        secondTipView.setText("获取小额免密支付授权");
        int secondTipColor = mContext.getResources().getColor(R.color.color8899bb);
        secondTipView.setTextColor(secondTipColor);
        secondTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp_24));
		smallPayView.setVisibility(View.VISIBLE);
		payIconView.setVisibility(View.VISIBLE);
		TvBuyUT.utZhifubaoViewExpose();
		return loadViewWithAnimation(rootView);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public ImageView getQrImageView() {
		return qrCodeView;
	}

	/**
	 * 清除资源数据
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		// Only the QR, small-pay and second-tip references are cleared; the other view fields keep
		// theirs.
		if (qrCodeView!=null) {
			qrCodeView = null;
		}
		if(smallPayView!=null){
			smallPayView = null;
		}
		if (secondTipView!=null) {
			secondTipView = null;
		}
	}
	@Override
	public void destroyView() {
	}
}
