/*
 * A rounded banner that fetches an activity's welfare data and shows it either as a pre-draw prize
 * card or as a plain picture. Callers set the activity code and image URL, then call init, which
 * sends the request through AlibcMtop and records page and exposure events. The response is parsed
 * into a model that drives the title, the image loads and the click target, and the banner
 * listener is told whether an activity exists. Image and network failures fall back to bundled
 * background drawables.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UTAnalyUtils;
import com.zalriria.common.widget.RoundRelativeLayout;
import com.ut.mini.UTPageHitHelper;
import com.yunos.tvbuyview.OperationImageSearch;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.ZalriRiaImp;
import com.yunos.tvbuyview.model.PreGameModel;
import com.yunos.tvbuyview.request.WelfareByActivityRequest;
import com.yunos.tvbuyview.util.JsonResolver;
import com.yunos.tvbuyview.util.TvBuyUT;
import com.yunos.tvbuyview.util.TvTaoSDKUri;

public class PreGameView extends RoundRelativeLayout {

	
	private TextView titleView;
	private ImageView contentView;
	private String activityCode;
	private PreGameModel model;
	/**
	 * This listener is told through hasActivity whether the last response produced a model. It is
	 * optional and checked for null before each call.
	 */
	private OperationImageSearch.OnGetBannerListener bannerListener;
	private String imgUrl;
	
	public PreGameView(Context context) {
		this(context, null);
	}

	public PreGameView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PreGameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initView();
	}
	
	public void setOnGetBannerListener(OperationImageSearch.OnGetBannerListener listener ){
		this.bannerListener = listener;
	}
	
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.tvtao_game_enter_view, this, true);
		titleView = (TextView)findViewById(R.id.txt_title);
		contentView = (ImageView)findViewById(R.id.img_content);
		// A click before a model has arrived, or after a failed parse, does nothing. Otherwise the
		// click is logged and the model's uri is handed to TvTaoSDKUri.parse with the shared
		// ZalriRiaImp instance, after setDisappear(false).
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (model != null) {
					TvBuyUT.utADVBannerClick(model.getTitle(), activityCode, "");
					String uri = model.getUri();
					ZalriRiaImp zalriRia = (ZalriRiaImp)ZalriRiaImp.getDefault(getContext());
	                zalriRia.setDisappear(false);
					TvTaoSDKUri.parse(zalriRia, uri);
				}
			}
		});
		setCornerRadius(getResources().getDimensionPixelOffset(com.zalriria.com.R.dimen.dp_13));
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	public void setActivityCode(String activityCode) {
		this.activityCode = activityCode;
	}

	public void setImgUrl(String imgUrl){
		this.imgUrl = imgUrl;
	}

	/**
	 * activityCode and imgUrl must be set before this, since loadPreGame reads both at once. The
	 * page-name update runs only when the UT helper has no current page, so an existing page name
	 * is left alone.
	 */
	public void init() {
		loadPreGame(activityCode);
		if (TextUtils.isEmpty(UTPageHitHelper.getInstance().getCurrentPageName())) {
			UTAnalyUtils.utUpdatePage(getContext(),"biankanbianmai", "halfgame", null, null);
		}
		// The exposure event is recorded as soon as init runs, before the request answers.
		TvBuyUT.utADVBannerExpose("");
	}
	
	private void loadPreGame(String activityCode) {
		// Each call sends a new request, and its callback overwrites model, so a later response
		// replaces an earlier one.
		WelfareByActivityRequest request = new WelfareByActivityRequest(activityCode, imgUrl);
		AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
			
			@Override
			public void onSuccess(int statusCode, NetworkResponse response) {
				TvBuyLog.i("PreGameView", "getWelfareByActivityCode = " + response.jsonData);
				// A null result is treated as having no activity and leaves the view without
				// content. A non-null model reports an activity before any image is loaded.
				model = JsonResolver.resolvePreGame(response.jsonData);
				if (model != null) {
					if (bannerListener != null) {
						bannerListener.hasActivity(true);
					}
					// These string comparisons are null-safe: a missing preDraw flag takes the
					// plain-picture branch, and a missing preDrawGif skips the animation.
					if("true".equals(model.getPreDraw())){
						String type=model.getType();
						// For types unlucky and ztcItem, titleView keeps whatever text the layout
						// gives it. Any other type, including null, shows the award name.
						if(!("unlucky".equals(type)) && !("ztcItem".equals(type))) {
							titleView.setText(model.getAwardName());
						}
						// The award picture goes into contentView, but its failure path sets the
						// background of the whole banner, the same target as the background load
						// below. Both loads are started here without waiting on each other, so
						// whichever callback completes last decides the background.
						ImageLoaderManager.getImageLoaderManager(getContext()).loadImage(model.getAwardPic(), new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								contentView.setImageBitmap(loadedImage);
							};
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								super.onLoadingFailed(imageUri, view, failReason);
								setBackgroundResource(R.drawable.tvtao_pre_game_view_default_prize);
							}
						});
						ImageLoaderManager.getImageLoaderManager(getContext()).loadImage(model.getPreDrawGifBackground(), new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								BitmapDrawable bitmapDrawable = new BitmapDrawable(loadedImage);
								// setBackground exists from API 16; older platforms use
								// setBackgroundDrawable.
								if (Build.VERSION.SDK_INT >= 16) {
									setBackground(bitmapDrawable);
								} else {
									setBackgroundDrawable(bitmapDrawable);
								}
							};
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								super.onLoadingFailed(imageUri, view, failReason);
								setBackgroundResource(R.drawable.tvtao_pre_game_view_default_bg);
							}
						});
						// The repeating animation is attached to contentView right away, whether
						// or not the award picture has loaded yet.
						if("true".equals(model.getPreDrawGif())){
							Animation animation = AnimationUtils.loadAnimation(getContext(),
									R.anim.tvtao_pre_game_view_repeat);
							contentView.setAnimation(animation);
							animation.start();
						}
					}else{
						// Without pre-draw, the banner shows only the picUrl image as its
						// background, and the title and contentView are left untouched.
						ImageLoaderManager.getImageLoaderManager(getContext()).loadImage(model.getPicUrl(), new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								BitmapDrawable bitmapDrawable = new BitmapDrawable(loadedImage);
								if (Build.VERSION.SDK_INT >= 16) {
									setBackground(bitmapDrawable);
								} else {
									setBackgroundDrawable(bitmapDrawable);
								}
							};
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								super.onLoadingFailed(imageUri, view, failReason);
								setBackgroundResource(R.drawable.tvtao_pre_game_view_default);
							}
						});
					}
				}else {
					if (bannerListener != null) {
						bannerListener.hasActivity(false);
					}
				}
			}
			
			@Override
			public void onError(int statusCode, NetworkResponse response) {
				// Any network error shows the error drawable and reports no activity. model keeps
				// its previous value, so a click still follows an earlier successful response.
				TvBuyLog.e("PreGameView", "getWelfareByActivityCode = " + response.errorMsg);
				setBackgroundResource(R.drawable.tvtao_pre_game_view_error);
				if (bannerListener != null) {
					bannerListener.hasActivity(false);
				}
			}
		}, request);
	}

}
