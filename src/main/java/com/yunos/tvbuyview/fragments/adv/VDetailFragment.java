/*
 * Renders a product detail screen in a vertical layout and routes its buy, add-to-bag, coupon and
 * login actions to the BuyActionCallback given at creation. onCreateView binds the views and sizes
 * the login bar, content padding, banner and float area from the callback's display pixel width,
 * then installs the focus and click listeners. The show and set overrides fill in text, images,
 * pre-sale and flash-sale button states. The focus listeners share two divider views and the
 * button row background, so the latest focus change decides which dividers show. Countdown timers,
 * image loads, the extends view and the bitmaps are released in onDestroyView.
 */
package com.yunos.tvbuyview.fragments.adv;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UTAnalyUtils;
import com.zalriria.common.util.UserManager;
import com.zalriria.common.util.ZTCUtils;
import com.zalriria.common.widget.RecycleBitmapImageView;
import com.zalriria.common.widget.autofit.AutoFitTextView;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.util.DetailModleType;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.ZalriRiaImp;
import com.yunos.tvbuyview.fragments.BuyActionCallback;
import com.yunos.tvbuyview.fragments.DetailFragment;
import com.yunos.tvbuyview.widget.BannerSwitch;
import com.yunos.tvbuyview.widget.DetailExtendsView;
import com.yunos.tvbuyview.widget.LoginOutButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 
 * 类说明：   竖屏商品详情
 */
public class VDetailFragment extends DetailFragment {
    
	/**
	 * Holds the postage, tax, weight, delivery, promotion, coupon and guarantee rows filled by the
	 * forwarding setters. It is handed to bannerSwitch in showExtendsView and follows the
	 * fragment's resume, stop and destroy calls.
	 */
	private DetailExtendsView extendsView;
	private TextView titleText, priceText;
	private TextView originalPriceText;
	private TextView buyText, addBagText, couponText;
	private TextView shopNameText;
	/**
	 * Five image slots bound in onCreateView. setImage fills them in order and removes the unused
	 * ones from bannerSwitch, but never slot 0.
	 */
	private RecycleBitmapImageView[] pictureViews;
	private AutoFitTextView soldCountText;
	private AutoFitTextView lastPriceTipText;
	private LinearLayout buttonLayout;
	private BannerSwitch bannerSwitch;
	private Button preSaleButton;
	private View rootView;
	private ImageView saleOutImage;//sell_out 
	private RelativeLayout loginLayout;
	private View saleOutView;
	private View taobaoIconView;
	private View firstDividerView;
	private View secondDividerView;
	private View floatView;
	/**
	 * Created by setJuAndQianggou when status "1" starts a countdown, and cancelled and cleared in
	 * onDestroyView.
	 */
	private DetailCountdownTimer juCountDown,qiangouCountDown;
	/**
	 * Seller id stored by showCoupon for the coupon click handler, which passes it on directly or
	 * puts it in the auth-page bundle.
	 */
	private String sellerId;
	/**
	 * Maximum number of images setImage keeps when reduced experience is on; for example, 4 urls
	 * become the first 2.
	 */
	private final int reduceLimit = 2;
	
	/**
	 * Fields are set directly before attachment; onCreateView depends on both mContext and mAction
	 * being non-null.
	 */
	public static VDetailFragment newInstance(Context context,BuyActionCallback action) {
		VDetailFragment fragment = new VDetailFragment();
		fragment.mAction = action;
		fragment.mContext = context;
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.layout_vertical_detail, container, false);
		
		loginLayout = (RelativeLayout) rootView.findViewById(R.id.rl_detail_login);
		shopNameText = (TextView) rootView.findViewById(R.id.txt_shop_name);
		titleText = (TextView) rootView.findViewById(R.id.tv_detail_item_title);
		saleOutImage = (ImageView) rootView.findViewById(R.id.iv_detail_sell_out);
		priceText = (TextView) rootView.findViewById(R.id.tv_detail_item_price);
		buttonLayout = (LinearLayout) rootView.findViewById(R.id.ll_normal_detail_button);
		saleOutView =  rootView.findViewById(R.id.view_detail_button_saleout);
		originalPriceText = (TextView) rootView.findViewById(R.id.tv_detail_item_origin_price);
		soldCountText = (AutoFitTextView) rootView.findViewById(R.id.tv_detail_item_sell);
		buyText = (TextView) rootView.findViewById(R.id.tv_buy);
		addBagText = (TextView) rootView.findViewById(R.id.tv_addbag);
		couponText = (TextView) rootView.findViewById(R.id.tv_appy_coupon);
		extendsView = (DetailExtendsView) rootView.findViewById(R.id.ll_v_extend);
		preSaleButton = (Button) rootView.findViewById(R.id.btn_buy_pre_sale);
		lastPriceTipText = (AutoFitTextView) rootView.findViewById(R.id.tv_last_price_tip);
		taobaoIconView = rootView.findViewById(R.id.tv_taobao_resize_icon);
		firstDividerView = rootView.findViewById(R.id.line1);
		secondDividerView = rootView.findViewById(R.id.line2);
		floatView = rootView.findViewById(R.id.view_detail_float);
		bannerSwitch = (BannerSwitch) rootView.findViewById(R.id.tv_taobao_good_detail_banner);
		pictureViews = new RecycleBitmapImageView[5];
		pictureViews[0] = (RecycleBitmapImageView) rootView.findViewById(R.id.iv_detail_item_pic);
		pictureViews[1] = (RecycleBitmapImageView) rootView.findViewById(R.id.iv_detail_item_pic1);
		pictureViews[2] = (RecycleBitmapImageView) rootView.findViewById(R.id.iv_detail_item_pic2);
		pictureViews[3] = (RecycleBitmapImageView) rootView.findViewById(R.id.iv_detail_item_pic3);
		pictureViews[4] = (RecycleBitmapImageView) rootView.findViewById(R.id.iv_detail_item_pic4);
		
		// The logo URL depends on the analytics Type. For any Type other than the two checked, the
		// URL stays null and loadLogoImage receives null.
		String taobaoIconUrl = null;
		if(UTAnalyUtils.Type.equals("zalriria")){
			taobaoIconUrl = CommonConstans.buyVLogo;
		}else if(UTAnalyUtils.Type.equals("tvsearch")){
			taobaoIconUrl = CommonConstans.searchVLogo;
		}
		loadLogoImage(taobaoIconView,taobaoIconUrl);
		
		// The login bar is full width and dp_40 tall, with side margins of 4% of the display pixel
		// width; a width of 600 gives (int)24.0 = 24 px on each side.
		int height = (int) mContext.getResources().getDimension(R.dimen.dp_40);
		RelativeLayout.LayoutParams loginlayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,height);
		loginlayoutParams.rightMargin = loginlayoutParams.leftMargin = (int)(mAction.getDisplayPixel() * 0.04);
		loginlayoutParams.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.dp_4);
		loginLayout.setLayoutParams(loginlayoutParams);
		
		((ViewGroup)rootView).getChildAt(0).getLayoutParams().width = mAction.getDisplayPixel();
		
		View contentView = rootView.findViewById(R.id.tv_detail_content_layout);
		// Each side gets 3.5% of the display pixel width as padding; 600 gives (int)21.0 = 21 px.
		int padding = (int) (mAction.getDisplayPixel() * 0.035);
		contentView.setPadding(padding, 0, padding, 0);
		
		
		// The picture is planned at 90% of the display width; for example, 600 gives 540.
		int picWidth = (int)(mAction.getDisplayPixel() * 0.9);
		
		RelativeLayout.LayoutParams params  = null;
		ViewGroup.LayoutParams floatlayoutParams = floatView.getLayoutParams();
		int mHeight = mAction.getContext().getResources().getDimensionPixelOffset(com.zalriria.com.R.dimen.dp_310);
		// When 90% of the width is below the dp_310 height, the banner becomes picWidth tall and
		// the float view takes the rest of the width at the same height. For example, width 600
		// and mHeight 620 give a 540 px banner and a 60 x 540 float view.
		if(picWidth < mHeight){
			params = (RelativeLayout.LayoutParams) bannerSwitch.getLayoutParams();
			params.height = picWidth;
			floatlayoutParams.width = mAction.getDisplayPixel() - picWidth;
			floatlayoutParams.height = picWidth;
		}else{
			params = (RelativeLayout.LayoutParams) bannerSwitch.getLayoutParams();
			params.height = mHeight;
			int halfScreen = 2*mHeight;
			if(mAction.getDisplayPixel() < halfScreen){
				floatlayoutParams.width = mAction.getDisplayPixel() - mHeight;
			}else{
				floatlayoutParams.width = mAction.getDisplayPixel() - halfScreen;
			}
		}
		TvBuyLog.d("VDetailFragment", "picWidth : "+mAction.getDisplayPixel());
		
		bannerSwitch.setLayoutParams(params);
		bannerSwitch.cancelBanner();
		// Only the add-bag, buy and login clicks are wired here. The coupon click is attached in
		// showCoupon and the pre-sale click in setPreSaleData.
		addBagText.setOnClickListener(addBagClickListener);
		addBagText.setOnFocusChangeListener(addBagFocusListener);
		buyText.setOnClickListener(buyClickListener);
		couponText.setOnFocusChangeListener(couponFocusListener);
		buyText.setOnFocusChangeListener(buyFocusListener);
		
		// Fills the inherited actionButton and loginNameView fields, which setPreSaleData,
		// showSellOutState and loginSuccess use later.
		actionButton = (LoginOutButton) rootView.findViewById(R.id.btn_detail_login);
		actionButton.setOnFocusChangeListener(loginFocusListener);
		loginNameView = (TextView) rootView.findViewById(R.id.tv_detail_nick);
		actionButton.setOnClickListener(loginClickListener);
		
		// Ticks with a null or empty span keep the previous label. On finish only the size is
		// reset, to sp_26. The unit is pixels, which matches the pixel value from getDimension.
		countdownListener = new CountdownListener() {
			
			@Override
			public void onTick(SpannableString spanString) {
				if(spanString != null && spanString.length()>0){
					buyText.setText(spanString);
				}
			}
			
			@Override
			public void onFinish() {
				buyText.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimension(R.dimen.sp_26));
				
			}
		};
		
		// Posted so it runs after layout, when addBagText has a measured width. Narrower than
		// dp_104, the label is split onto two lines.
		contentView.post(new Runnable() {
			
			@Override
			public void run() {
				if(addBagText != null){
					if(addBagText.getWidth() < mContext.getResources().getDimension(R.dimen.dp_104)){
						addBagText.setText("一键\n加购");
					}else{
						addBagText.setText("一键加购");
					}
				}
			}
		});
		
		// Called only after every view and countdownListener are set, so the base class sees them.
		// Its return value is ignored in favour of the animated rootView.
		super.onCreateView(inflater, container, savedInstanceState);
		return loadViewWithAnimation(rootView);
	}
	
	
	@Override
	public void onLogout() {
		// Focus returns to the buy text if the normal row is showing and focusable, otherwise to a
		// focusable pre-sale button. If neither qualifies, focus is left where it is.
		if(buttonLayout.getVisibility()==View.VISIBLE && buyText.isFocusable()){
			buyText.requestFocus();
		}else if(preSaleButton.getVisibility() == View.VISIBLE && preSaleButton.isFocusable()){
			preSaleButton.requestFocus();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Unless the callback reports add-to-bag mode, focus goes to buy or pre-sale. The focus
		// listeners are also called by hand, so the highlight styles are applied even if
		// requestFocus fires no focus change.
		if(mAction.getTypeAddBagOrBuy() != ZalriRiaImp.TYPE_ADD_BAG){
			if(buttonLayout.getVisibility()==View.VISIBLE && buyText.isFocusable()){
				buyText.requestFocus();
				addBagFocusListener.onFocusChange(addBagText, false);
				buyFocusListener.onFocusChange(buyText, true);
			}else if(preSaleButton.getVisibility() == View.VISIBLE && preSaleButton.isFocusable()){
				preSaleButton.requestFocus();
			}
		}else{
			addBagText.requestFocus();
			addBagFocusListener.onFocusChange(addBagText, true);
			buyFocusListener.onFocusChange(buyText, false);
		}
		
		// A visible sold-out image means the item was sold out before, so the disabled,
		// unfocusable button state and login focus are applied again after the focus requests
		// above.
		if(saleOutImage.getVisibility() == View.VISIBLE){
			showSellOutState();
		}
		if(extendsView != null){
			extendsView.resume();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if(extendsView != null){
			extendsView.stop();
		}
	}
	
	@Override
	public void setImage(List<String> images){
		// With reduced experience on, only the first reduceLimit urls are kept.
		if(CommonConstans.getReduceExperience() && images.size() > reduceLimit){
			images = images.subList(0, reduceLimit);
		}
		int index =0;
		// Walks urls and slots together and stops at the shorter list. index counts consumed urls,
		// including empty ones that load nothing.
		while(images != null && index < images.size() && index < pictureViews.length){
			final String imageUrl = images.get(index);
			TvBuyLog.v("VDetailFragment", "image = " + imageUrl);
			final ImageView target = pictureViews[index];
			index++;
			if(!TextUtils.isEmpty(imageUrl)){
				if(mContext != null){
					ImageLoaderManager imageLoaderManager = ImageLoaderManager.getImageLoaderManager(mContext);
					// Asks for the 640x640 variant by appending a size suffix to the url. The
					// placeholder drawable shows while loading and after a cancel.
					imageLoaderManager.loadImage(imageUrl + "_640x640.jpg", target, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUrl, View view) {
							if(target != null){
								target.setImageResource(R.drawable.tvtao_icon_detail_item_pic);
							}
						}
						
						@Override
						public void onLoadingFailed(String loadingUrl, View view, FailReason failReason) {
							TvBuyLog.i("VDetailFragment", "onLoadingFailed reason:"+failReason);
							if(target != null){
								// retry with the smaller picture size
								ImageLoaderManager.getImageLoaderManager(mContext).displayImage(imageUrl + "_560x560.jpg", target);
							}
						}
						
						@Override
						public void onLoadingComplete(String imageUrl, View view, Bitmap bitmap) {
							TvBuyLog.d("VDetailFragment", "loadingComplete ");
							// Only a non-null bitmap replaces the placeholder and makes the slot
							// visible.
							if(bitmap != null){
							    if(target != null){
								    target.setImageBitmap(bitmap);
								    target.setVisibility(View.VISIBLE);
							    }
							}
						}
						
						@Override
						public void onLoadingCancelled(String imageUrl, View view) {
							TvBuyLog.i("VDetailFragment", "cacelled");
							if(target != null){
								target.setImageResource(R.drawable.tvtao_icon_detail_item_pic);
							}
						}
					});
				}
			}
		}
		
		
		// Slots from index onward are removed from bannerSwitch, and slot 0 always stays. For
		// example, 3 urls remove slots 3 and 4, while 0 urls remove slots 1 to 4.
		if(index <= 0){
			index = 1 ;
		}
		for(int i = index ; i < pictureViews.length ; i ++){
			bannerSwitch.removeView(pictureViews[i]);
		}
	}

	@Override
	public void showCoupon(boolean show,final String mSellerId) {
		sellerId = mSellerId;
		couponText.setVisibility(show ? View.VISIBLE : View.GONE);
		secondDividerView.setVisibility(show ? View.VISIBLE :View.GONE);
		couponText.setOnClickListener(couponClickListener);
	}
	
	/**
	 * Focus turns the buy text white with one of two backgrounds, chosen by whether the coupon
	 * button is visible, and hides both dividers. Blur restores the dimmed colour and clears the
	 * background but leaves the dividers as they are.
	 */
	private View.OnFocusChangeListener buyFocusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				buyText.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
				if(couponText.getVisibility() == View.VISIBLE){
					buyText.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tvtao_detail_v_buy_bg));
				}else{
					buyText.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tvtao_detail_apply_coupon_focus));
				}
				secondDividerView.setVisibility(View.GONE);
				firstDividerView.setVisibility(View.GONE);
			} else {
				buyText.setTextColor(mContext.getResources().getColor(R.color.color99bbdd));
				buyText.setBackgroundDrawable(null);
			}
		}
	};
	
	/**
	 * Focus hides the first divider and shows the second only when the coupon button is visible.
	 * Blur only restores the colour and background.
	 */
	private View.OnFocusChangeListener addBagFocusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				addBagText.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
				addBagText.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tvtao_icon_detail_addbag_focus));
				firstDividerView.setVisibility(View.GONE);
				if(couponText.getVisibility() == View.VISIBLE){
					secondDividerView.setVisibility(View.VISIBLE);
				}
			} else {
				addBagText.setTextColor(mContext.getResources().getColor(R.color.color99bbdd));
				addBagText.setBackgroundDrawable(null);
			}
		}
	};
	
	/**
	 * Focus shows the first divider and hides the second; blur only restores the styling.
	 */
	private View.OnFocusChangeListener couponFocusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				couponText.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
				couponText.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tvtao_detail_apply_coupon_focus));
				firstDividerView.setVisibility(View.VISIBLE);
				secondDividerView.setVisibility(View.GONE);
			} else {
				couponText.setTextColor(mContext.getResources().getColor(R.color.color99bbdd));
				couponText.setBackgroundDrawable(null);
			}
		}
	};
	
	/**
	 * Logged-in users go straight to the coupon list for the stored seller. Others are sent to the
	 * auth page with the seller id under key mSellerId and request type TYPE_COUPON.
	 */
	private View.OnClickListener couponClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(UserManager.isLogin()){
				mAction.showCoupons(sellerId, true);
			}else{
				Bundle args = new Bundle();
				args.putString("mSellerId", sellerId);
				mAction.showAuthTaoBaoPage(args, ZalriRiaImp.TYPE_COUPON);
			}
		}
	};
	
	/**
	 * Focus on the login button shows the first divider, shows the second only beside a visible
	 * coupon button, and sets one row background. Blur swaps buttonLayout to the other drawable.
	 */
	private View.OnFocusChangeListener loginFocusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				firstDividerView.setVisibility(View.VISIBLE);
				if(couponText.getVisibility() == View.VISIBLE){
					secondDividerView.setVisibility(View.VISIBLE);
				}else{
					secondDividerView.setVisibility(View.GONE);
				}
				buttonLayout.setBackgroundResource(R.drawable.tvtao_v_bg_detail_button);
			} else {
				buttonLayout.setBackgroundResource(R.drawable.tvtao_v_bg_detail_button_focus);
			}
		}
	};

	/**
	 * This and the following setters only forward to extendsView, which onCreateView must have
	 * bound.
	 */
	@Override
	public void showPostage(String isFree){
		extendsView.setDelivery(isFree);
	}

	@Override
	public void showTax(String tax) {
		extendsView.setTax(tax);
	}

	@Override
	public void showWeight(String weight) {
		extendsView.setWeight(weight);
	}

	@Override
	public void showDeliverTime(String deliverTime) {
		extendsView.setDeliverTime(deliverTime);
	}

	@Override
	public void showSalesPromotionContents(String isStartSalePromotion, String salesPromotionContents) {
		extendsView.setSalesPromotion(isStartSalePromotion, salesPromotionContents);
	}

	@Override
	public void showGoodsCoupons(String hasCents, String isCanUseCents) {
		extendsView.setGoodsCoupons(hasCents, isCanUseCents);
	}

	@Override
	public void showGuarantees(List<String> guarantees) {
		extendsView.setGuarantees(guarantees);
	}

	@Override
	public void showExtendsView() {
		bannerSwitch.setDetailExtendsView(extendsView);
	}
	
	/**
	 * The two pre-sale layouts differ only in which of the normal button row and the pre-sale
	 * button is visible. Both show the last-price tip.
	 */
	@Override
	public void showAllPayPreSaleView() {
		buttonLayout.setVisibility(View.VISIBLE);
		preSaleButton.setVisibility(View.GONE);
		lastPriceTipText.setVisibility(View.VISIBLE);
	}

	@Override
	public void showPreSaleView() {
		buttonLayout.setVisibility(View.GONE);
		preSaleButton.setVisibility(View.VISIBLE);
		lastPriceTipText.setVisibility(View.VISIBLE);
	}
	
	
	@Override
	public void setPreSaleData(DetailDataCenter dataCenter) {
		// The tip shows only when non-empty, overriding the visibility set by the show*PreSaleView
		// calls.
		String lastText = dataCenter.getLastPriceTip();
		if(!TextUtils.isEmpty(lastText)){
			lastPriceTipText.setVisibility(View.VISIBLE);
			lastPriceTipText.setText(lastText);
		}else{
			lastPriceTipText.setVisibility(View.GONE);
		}
		// When buying is not supported, the pre-sale button shows the type time as a disabled,
		// unfocusable label. Focus is posted to a visible login button, so the request runs after
		// the current message.
		if(!dataCenter.isSupportBuy()){
			buttonLayout.setVisibility(View.GONE);
			preSaleButton.setVisibility(View.VISIBLE);
			preSaleButton.setEnabled(false);
			preSaleButton.setFocusable(false);
			preSaleButton.setText(dataCenter.getTypeTime());
			if(actionButton.getVisibility() == View.VISIBLE){
				actionButton.post(new Runnable() {
					@Override
					public void run() {
						actionButton.requestFocus();
					}
				});
			}
		}else{
			preSaleButton.setFocusable(true);
			preSaleButton.setEnabled(true);
			preSaleButton.requestFocus();
			// The label has two lines: the deposit line at sp_22 and the time line at sp_16. The
			// newline at price.length() lies outside both spans; with a price of length 8, the
			// spans are [0,8) and [9,end).
			final String price = "立即付定金"+dataCenter.getDepositText();
			final String fullString = price+'\n' + dataCenter.getTypeTime();
			SpannableString spanText = new SpannableString(fullString);
			spanText.setSpan(new AbsoluteSizeSpan(mAction.getContext().getResources().getDimensionPixelSize(R.dimen.sp_22)),
					0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanText.setSpan(new AbsoluteSizeSpan(mAction.getContext().getResources().getDimensionPixelSize(R.dimen.sp_16)),
					price.length()+1, fullString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			preSaleButton.setText(spanText);
			preSaleButton.setOnClickListener(buyClickListener);
		}
	}
	
	/**
	 * Only changes the existing layout params of the three buttons in place. The widths take
	 * effect when the views are next laid out.
	 */
	@Override
	public void setVFragemntButton(int addWidth, int buyWidth, int couponWidth) {
		LinearLayout.LayoutParams buylayoutParams = (LinearLayout.LayoutParams) buyText.getLayoutParams();
		buylayoutParams.width = buyWidth;
		LinearLayout.LayoutParams addlayoutParams = (LinearLayout.LayoutParams) addBagText.getLayoutParams();
		addlayoutParams.width = addWidth;
		LinearLayout.LayoutParams couponlayoutParams = (LinearLayout.LayoutParams) couponText.getLayoutParams();
		couponlayoutParams.width = couponWidth;
	}
	
	/**
	 * This and the following overrides forward to the callback with the same arguments.
	 */
	@Override
	public void showReDirectDialog() {
		mAction.showReDirectDialog();
	}
	
	@Override
	public void businessAddBag(String itemid, int quantity, String sellerId,String price) {
		mAction.businessAddBag(itemid, quantity, sellerId,price);
	}
	
	@Override
	public void showAuthTaoBaoPage(String itemId, int quantity, String sellerId,String price, int requestCode) {
		mAction.showAuthTaoBaoPage(itemId, quantity, sellerId,price, requestCode);
	}
	
	@Override
	public void showSkuDialog(int requestCode) {
		mAction.showSkuDialog(requestCode);
	}
	
	@Override
	public void showDetailErrorPage(){
		mAction.showDetailErrorPage();
	}
	
	/**
	 * For both model types, status "0" shows the start time and status "1" enables the buttons and
	 * counts down to typeTime, read as epoch milliseconds. Only JUHUASUAN handles other statuses,
	 * by disabling the buttons and showing the sold-out image; QIANGOU then does nothing.
	 */
	@Override
	public void setJuAndQianggou(DetailDataCenter dataCenter) {
		String status = dataCenter.getStatus();
		String typeTime = dataCenter.getTypeTime();
		if(DetailModleType.QIANGOU == dataCenter.getDetailModleType()){
			if("0".equals(status)) {
				showQianggouStartTime(typeTime);
			} else if("1".equals(status)) {
				changeButtonState(true);
				// For example, a typeTime 90000 ms ahead of now gives a 90-second countdown with
				// 1000 ms ticks.
				qiangouCountDown = new DetailCountdownTimer(Long.parseLong(typeTime) - System.currentTimeMillis(), 1000);
				qiangouCountDown.start();
			}
		}else if(DetailModleType.JUHUASUAN == dataCenter.getDetailModleType()){
			if("0".equals(status)) {
				showQianggouStartTime(typeTime);
			} else if("1".equals(status)) {
				changeButtonState(true);
				// A negative top padding of dp_3 shifts the buy label upward.
				buyText.setPadding(0, 0-mContext.getResources().getDimensionPixelOffset(R.dimen.dp_3), 0, 0);
				juCountDown = new DetailCountdownTimer(Long.parseLong(typeTime) - System.currentTimeMillis(), 1000);
				juCountDown.start();
			}else{
				changeButtonState(false);
				buyText.setBackgroundDrawable(null);
				saleOutImage.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Enabled and focusable change together, for buy and add-bag only; the coupon and pre-sale
	 * buttons are untouched.
	 */
	@Override
	public void changeButtonState(boolean state) {
		buyText.setEnabled(state);
		addBagText.setEnabled(state);
		buyText.setFocusable(state);
		addBagText.setFocusable(state);
	}
	
	/**
	 * Formats typeTime (epoch ms) at a fixed GMT+08:00 offset as month, day, hour and minute. The
	 * label reads month 月 day 日 hour:minute followed by 开抢. Splitting on ':' works because the
	 * pattern puts ':' between every field.
	 */
	private void showQianggouStartTime(String typeTime) {
		changeButtonState(true);
		Date start = new Date(Long.parseLong(typeTime));
		SimpleDateFormat format = new SimpleDateFormat("MM:dd:HH:mm");
		TimeZone timeZoneBj = TimeZone.getTimeZone("GMT+08:00");
		format.setTimeZone(timeZoneBj);
		String [] pintimes = format.format(start).split(":");
		buyText.setText(pintimes[0]+"月"+pintimes[1]+"日"+pintimes[2]+":"+pintimes[3]+" 开抢");
		buyText.setTextColor(mContext.getResources().getColor(R.color.color99bbdd));
		// The unit is pixels, matching getDimension.
		buyText.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimension(R.dimen.sp_16));
	}
	
	@Override
	public void destroyView() {
	}
	
	/**
	 * Cancels both countdowns and releases extendsView. Pending image loads are cancelled before
	 * the slots' bitmaps are recycled, so callbacks already queued do not put new bitmaps on them.
	 * ZTCUtils.destroy and the superclass run last.
	 */
	@Override
	public void onDestroyView() {
		if(juCountDown != null){
			juCountDown.cancel();
			juCountDown = null;
		}
		
		if(qiangouCountDown != null){
			qiangouCountDown.cancel();
			qiangouCountDown = null;
		}
		
		if(extendsView != null){
			extendsView.release();
		}
		ImageLoaderManager.getImageLoaderManager(mContext).cancelLoadAllTaskFor();
		if (pictureViews != null) {
			for (RecycleBitmapImageView imageView : pictureViews) {
				if (imageView != null) {
					imageView.recycleDrawableBitmap();
				}
			}
		}
		ZTCUtils.destroy();
		super.onDestroyView();
	}
	
	/**
	 * Left empty, since this fragment shows no mileage content.
	 */
	@Override
	public void showFeizhuMileage(String url, String mileageText,String mileageTip) {
	};
	
	/**
	 * Left empty, since this fragment shows no guess-like content.
	 */
	@Override
	public void showGuessLike() {
	}
	
	/**
	 * Disables all three row buttons and removes their focus, but keeps the row visible beside the
	 * sold-out image. Because nothing in the row can take focus, focus is posted to a visible
	 * login button.
	 */
	@Override
	public void showSellOutState() {
		couponText.setFocusable(false);
		addBagText.setFocusable(false);
		buyText.setFocusable(false);
		addBagText.setEnabled(false);
		buyText.setEnabled(false);
		couponText.setEnabled(false);
		saleOutImage.setVisibility(View.VISIBLE);
		buttonLayout.setVisibility(View.VISIBLE);
		if(actionButton.getVisibility() == View.VISIBLE){
			actionButton.post(new Runnable() {
					@Override
					public void run() {
						actionButton.requestFocus();
					}
			});
		}
	};

	/**
	 * Null or empty inputs clear the old text instead of keeping it; the price, original price and
	 * sold count setters below follow the same rule.
	 */
	@Override
	public void showDetailTitle(SpannableString shopName,SpannableString title) {
		if(TextUtils.isEmpty(shopName)){
			shopNameText.setText("");
		}else{
			shopNameText.setText(shopName);
		}
		if(TextUtils.isEmpty(title)){
			titleText.setText("");
		}else{
			titleText.setText(title);
		}
	}

	/**
	 * The parameter shadows the field, hence this.priceText.
	 */
	@Override
	public void showNowPriceText(String priceText) {
		if(TextUtils.isEmpty(priceText)){
			priceText = "";
		}
		this.priceText.setText(priceText);
	}

	@Override
	public void showOriginalPriceTextView(SpannableString originPriceText) {
		if(originPriceText != null){
			originalPriceText.setText(originPriceText);
		}else{
			originalPriceText.setText("");
		}
	}

	@Override
	public void showSoldCount(String isSoldCountLetter) {
		if(TextUtils.isEmpty(isSoldCountLetter)){
			soldCountText.setText("");
		}else{
			soldCountText.setText(isSoldCountLetter);
		}
	}

	/**
	 * The base class handles the nick; here the name view is only made visible.
	 */
	@Override
	public void loginSuccess(String nick) {
		super.loginSuccess(nick);
		loginNameView.setVisibility(View.VISIBLE);
	}
}
