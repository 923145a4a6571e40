/*
 * Custom layout that shows one GoodItem as a clickable advertisement tile, in a vertical or
 * horizontal layout picked once at construction. setData chooses between a pre-draw prize mode and
 * a plain picture mode, starts asynchronous image loads whose callbacks set the image or the view
 * background, and installs a click listener. The prizeState field, written by setData and read at
 * click time, decides which tracking event is sent before the item's uri is opened.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.auth.third.core.util.StringUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.UserManager;
import com.yunos.tv.app.widget.RelativeLayout;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.ZalriRiaImp;
import com.yunos.tvbuyview.util.TvBuyUT;
import com.yunos.tvbuyview.util.TvTaoSDKUri;

public class ADVPreGameView extends RelativeLayout {

	private boolean isVertical = true;
	private TextView titleView;
	private TextView contentView;
	private ImageView imageView;
	private int prizeState = 0;// 0：非预抽奖，1：有奖，2：无奖

	public ADVPreGameView(Context context) {
		this(context, null);
	}

	public ADVPreGameView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ADVPreGameView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.ADVPreGameView, defStyleAttr, 0);
		// Every constructor ends up here, so the attribute always replaces the field's initial
		// true. When the attribute is absent the result is false, which means the horizontal
		// layout.
		isVertical = ta.getBoolean(R.styleable.ADVPreGameView_isVertical, false);
		ta.recycle();
		initViews();
	}

	private void initViews() {
		int layoutRes = R.layout.tvtao_layout_adv_pre_gameview_h;
		if (isVertical) {
			layoutRes = R.layout.tvtao_layout_adv_pre_gameview_v;
		}
		// Both layouts must define txt_title, txt_content and img_content, because the lookups
		// below run against whichever layout was inflated.
		LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
		titleView = (TextView) findViewById(R.id.txt_title);
		contentView = (TextView) findViewById(R.id.txt_content);
		imageView = (ImageView) findViewById(R.id.img_content);
	}

	/**
	 * A null item returns at once and leaves both the old content and the old click listener in
	 * place.
	 */
	public void setData(final GoodItem goodItem) {
		if (goodItem == null) {
			return;
		}
		String preDraw = goodItem.getPreDraw();
		// Only the exact string "true" selects prize mode. Null or any other value falls through
		// to the plain picture branch.
		if ("true".equals(preDraw)) {
			String drawType = goodItem.getDrawType();
			// In these two draw types the title and content texts are left as they were. Only the
			// state changes, so clicks report a no-prize event.
			if ("unlucky".equals(drawType) || "ztcItem".equals(drawType)) {
				prizeState = 2;
			} else {
				prizeState = 1;
				if (UserManager.isLogin()) {
					titleView.setText("中奖啦！");
					contentView.setText("获得" + goodItem.getAwardName());
				} else {
					titleView.setText("前方高能！");
					contentView.setText("发现" + goodItem.getAwardName());
				}
			}
			// The prize picture and the background below load separately. On failure, each one
			// sets the whole view's background, so the callback that finishes last decides what
			// the background shows.
			ImageLoaderManager
					.getImageLoaderManager(getContext())
					.loadImage(goodItem.getAwardPic(),
							new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view,
											loadedImage);
									imageView.setImageBitmap(loadedImage);
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									super.onLoadingFailed(imageUri, view,
											failReason);
									if (isVertical) {
										setBackgroundResource(R.drawable.tvtao_default_prize_vadv_pre_game);
									} else {
										setBackgroundResource(R.drawable.tvtao_default_prize_adv_pre_game);
									}
								}

							});
			ImageLoaderManager
					.getImageLoaderManager(getContext())
					.loadImage(goodItem.getPreDrawGifBackground(),
							new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view,
											loadedImage);
									BitmapDrawable bgDrawable = new BitmapDrawable(
											loadedImage);
									// setBackground exists only from API 16. Older devices use the
									// deprecated setBackgroundDrawable instead.
									if (Build.VERSION.SDK_INT >= 16) {
										setBackground(bgDrawable);
									} else {
										setBackgroundDrawable(bgDrawable);
									}
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									super.onLoadingFailed(imageUri, view,
											failReason);
									if (isVertical) {
										setBackgroundResource(R.drawable.tvtao_default_vadv_pre_game_bg);
									} else {
										setBackgroundResource(R.drawable.tvtao_default_adv_pre_game_bg);
									}
								}

							});
		} else {
			// In plain mode the item's picture becomes the full background, with a layout-specific
			// drawable as the fallback.
			prizeState = 0;
			ImageLoaderManager.getImageLoaderManager(getContext()).loadImage(
					goodItem.getPicUrl(),
					new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							BitmapDrawable bgDrawable = new BitmapDrawable(loadedImage);
							if (Build.VERSION.SDK_INT >= 16) {
								setBackground(bgDrawable);
							} else {
								setBackgroundDrawable(bgDrawable);
							}
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
							if (isVertical) {
								setBackgroundResource(R.drawable.tvtao_default_vadv_game_bg);
							} else {
								setBackgroundResource(R.drawable.tvtao_default_adv_game_bg);
							}
						}

					});
		}
		// Each setData call replaces the previous listener. prizeState is read when the click
		// happens, so a later setData changes what an older tile reports. For example, state 1
		// sends utADVGameClick(true).
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (goodItem == null) {
					return;
				}
				String url = goodItem.getUri();
				if (prizeState == 0) {
					TvBuyUT.utADVGameClick();
				} else if (prizeState == 1) {
					TvBuyUT.utADVGameClick(true);
				} else if (prizeState == 2) {
					TvBuyUT.utADVGameClick(false);
				}
				// An empty uri still sends the tracking event but opens nothing.
				if (!StringUtil.isEmpty(url)) {
					TvTaoSDKUri.parse(
							(ZalriRiaImp) ZalriRiaImp.getDefault(getContext()),
							url);
				}
			}
		});
	}
}
