/*
 * Coupon list view that loads shop coupons for a label over the network and shows them in a
 * vertical or horizontal focus list. The layout and list kind come from the screenType attribute.
 * One shared coupons list backs the adapter, so requestCoupons and clear change it in place and
 * then notify. An internal listener, handed to the adapter, shows a short toast with the apply
 * result. Detaching clears that listener from both the view and the adapter.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.auth.third.core.util.StringUtil;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.alibaba.fastjson.JSON;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tv.app.widget.Interpolator.AccelerateDecelerateFrameInterpolator;
import com.yunos.tv.app.widget.focus.StaticFocusDrawable;
import com.yunos.tv.app.widget.focus.listener.ItemSelectedListener;
import com.yunos.tv.app.widget.focus.params.Params;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.adapter.CouponAdapter;
import com.yunos.tvbuyview.interfaces.OnApplyCouponDataResultListener;
import com.yunos.tvbuyview.interfaces.OnApplyCouponListener;
import com.yunos.tvbuyview.model.ShopCoupon;
import com.yunos.tvbuyview.request.RequestQueryCoupon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyCouponView extends RelativeLayout {

	/**
	 * 1 means vertical list, 2 horizontal, 3 full-screen vertical, and any other value the
	 * vertical default. Without attrs the field stays 0 and takes the default branch.
	 */
	private int screenType;
	private InnerFocusListView listVertical;
	private InnerFocusHListView listHorizontal;
	public ShopFocusPositionManager focusPositionManager;
	private RelativeLayout toastLayout;
	private ImageView toastIcon;
	private TextView toastText, emptyTip;
	private List<ShopCoupon> coupons;
	private CouponAdapter adapter;
	private int displayWidth;
	private OnApplyCouponListener resultListener;

	public ApplyCouponView(Context context) {
		this(context, null);

	}

	public ApplyCouponView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ApplyCouponView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.ApplyCouponView);
			screenType = typedArray.getInteger(R.styleable.ApplyCouponView_screenType, 1);
		}
		initViews();
	}

	private void initViews() {
		int layoutRes = R.layout.tvtao_layout_apply_coupons_list_v;
		View view = null;
		// Only case 2 fills listHorizontal. Every other case fills listVertical, and the branch at
		// the adapter setup depends on exactly one of them being non-null.
		switch (screenType) {
		case 1:
			layoutRes = R.layout.tvtao_layout_apply_coupons_list_v;
			view = LayoutInflater.from(getContext())
					.inflate(layoutRes, this, true);
			listVertical = (InnerFocusListView) view
					.findViewById(R.id.list_apply_coupon);
			break;
		case 2:
			layoutRes = R.layout.tvtao_layout_apply_coupons_list;
			view = LayoutInflater.from(getContext())
					.inflate(layoutRes, this, true);
			listHorizontal = (InnerFocusHListView) view
					.findViewById(R.id.list_apply_coupon);
			break;
		case 3:
			layoutRes = R.layout.tvtao_layout_apply_coupons_list_full;
			view = LayoutInflater.from(getContext())
					.inflate(layoutRes, this, true);
			listVertical = (InnerFocusListView) view
					.findViewById(R.id.list_apply_coupon);
			break;

		default:
			layoutRes = R.layout.tvtao_layout_apply_coupons_list_v;
			view = LayoutInflater.from(getContext())
					.inflate(layoutRes, this, true);
			listVertical = (InnerFocusListView) view
					.findViewById(R.id.list_apply_coupon);
			break;
		}
		// Every one of these layouts must contain focusmanage_hl, or the selector call below
		// fails.
		focusPositionManager = (ShopFocusPositionManager) view
				.findViewById(R.id.focusmanage_hl);
		toastLayout = (RelativeLayout) findViewById(R.id.layout_toast);
		toastIcon = (ImageView) findViewById(R.id.img_tosat_icon);
		toastText = (TextView) findViewById(R.id.txt_toast_txt);
		emptyTip = (TextView) findViewById(R.id.txt_coupon_empty_tip);
		focusPositionManager.setSelector(new StaticFocusDrawable(
				new ColorDrawable(Color.TRANSPARENT)));
		focusPositionManager.requestFocus();
		// The adapter keeps this same list instance, which is why later updates clear or fill it
		// rather than replace it.
		coupons = new ArrayList<ShopCoupon>();
		adapter = new CouponAdapter(coupons, screenType);
		if (listHorizontal != null) {
			listHorizontal.setAdapter(adapter);
			listHorizontal.setDeepMode(true);
			// The dimension is in pixels and is rounded to the nearest int by adding 0.5. For
			// example, 392.6 becomes 393.
			int distance = (int) (getContext().getResources().getDimension(
					R.dimen.dp_392) + .5f);
			listHorizontal.setFocusLeftAmount(distance);
			listHorizontal.setFlipScrollFrameCount(3);
			listHorizontal.initList();
			// The reduced-experience branch passes 1 where the normal branch passes 10 and 20 to
			// Params, and uses larger scroll steps.
			if (CommonConstans.getReduceExperience()) {
				listHorizontal.setParams(new Params(1.08f, 1.08f, 1, null,
						true, 1, new AccelerateDecelerateFrameInterpolator()));
				listHorizontal.setFlingSlowDownRatio(10);
				listHorizontal.setDefatultScrollStep(50);
				listHorizontal.setFlingScrollMaxStep(150);
			} else {
				listHorizontal.setParams(new Params(1.08f, 1.08f, 10, null, true, 20,
						new AccelerateDecelerateFrameInterpolator()));
				listHorizontal.setFlingSlowDownRatio(5);
				listHorizontal.setDefatultScrollStep(20);
				listHorizontal.setFlingScrollMaxStep(100);
			}
			// Selecting an item hands focus back to the list through the focus manager.
			listHorizontal.setOnItemSelectedListener(new ItemSelectedListener() {

				@Override
				public void onItemSelected(View parent, int position,
						boolean selected, View selectedView) {
					if (selected) {
						focusPositionManager.requestFocus(listHorizontal,
								View.FOCUS_DOWN);
					}
				}
			});

		} else {
			listVertical.setAdapter(adapter);
			listVertical.setDeepMode(true);
			listVertical.initList();
			if (CommonConstans.getReduceExperience()) {
				listVertical.setParams(new Params(1.05f, 1.05f, 1, null, true,
						1, new AccelerateDecelerateFrameInterpolator()));
				listVertical.setFlipScrollFrameCount(3);
				listVertical.setFlipScrollSlowDownRatio(10);
				listVertical.setDefatultScrollStep(50);
				listVertical.setFlipScrollMaxStep(150);
			} else {
				listVertical.setParams(new Params(1.05f, 1.05f, 10, null, true, 20, new AccelerateDecelerateFrameInterpolator()));
				listVertical.setFlipScrollFrameCount(4);
				listVertical.setFlipScrollSlowDownRatio(4);
				listVertical.setDefatultScrollStep(5);
				listVertical.setFlipScrollMaxStep(30);
			}
			listVertical.setOnItemSelectedListener(new ItemSelectedListener() {

				@Override
				public void onItemSelected(View parent, int position,
						boolean selected, View selectedView) {
					if (selected) {
						focusPositionManager.requestFocus(listVertical,
								View.FOCUS_DOWN);
					}
				}
			});
		}
		// The toast hides itself after 2000 ms. The runnable is posted through the view, which
		// holds it until the view is attached again when an answer comes after detach.
		resultListener = new OnApplyCouponListener() {

			@Override
			public void onResult(String text, boolean isSuccess) {
				toastLayout.setVisibility(View.VISIBLE);
				toastIcon.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
				toastText.setText(text);
				postDelayed(new Runnable() {

					@Override
					public void run() {
						toastLayout.setVisibility(View.GONE);

					}
				}, 2000);

			}
		};
	}

	/**
	 * The JSON root's "result" string is parsed as a ShopCoupon array. If the JSON is malformed or
	 * "result" is empty, nothing changes and the listener is not called. The listener receives the
	 * parsed list, even when it is null or empty, before the view updates its own data.
	 */
	public void requestCoupons(final String label,
			OnApplyCouponDataResultListener listener) {
		AlibcMtop.getInstance().sendRequest(
				new NetworkClient.NetworkRequestListener() {

					@Override
					public void onSuccess(int code, NetworkResponse response) {
						String result = response.jsonData;
						TvBuyLog.i("ApplyCouponView", "queryCoupons = " + result);
						JSONObject jsonRoot = null;
						try {
							jsonRoot = new JSONObject(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (jsonRoot != null) {
							String coupon = jsonRoot.optString("result");
							if (!StringUtil.isEmpty(coupon)) {
								List<ShopCoupon> resultCoupons = JSON
										.parseArray(coupon, ShopCoupon.class);
								if (listener != null) {
									listener.onResult(resultCoupons);
								}
								// For a null or empty result the old coupons are removed, the
								// adapter is refreshed, and the empty tip is shown.
								coupons.clear();
								if (resultCoupons == null
										|| resultCoupons.size() == 0) {
									adapter.notifyDataSetChanged();
									if(emptyTip != null){
										emptyTip.setVisibility(View.VISIBLE);
									}
									return;
								}

								coupons.addAll(resultCoupons);
								adapter.setLabel(label);
								// The width is read when the response arrives, so setDisplayWidth
								// only affects requests answered after it is called.
								adapter.setWidth(displayWidth);
								adapter.setApplyListener(resultListener);
								adapter.notifyDataSetChanged();
							}
						}
					}

					// A request error shows the error message in the toast without the success
					// icon, hides it after 2000 ms, and leaves the current list untouched.
					@Override
					public void onError(int code, NetworkResponse response) {
						String errorMsg = response.errorMsg;
						TvBuyLog.i("ApplyCouponView", "queryCoupons = " + errorMsg);
						toastLayout.setVisibility(View.VISIBLE);
						toastIcon.setVisibility(View.GONE);
						toastText.setText(errorMsg);
						postDelayed(new Runnable() {

							@Override
							public void run() {
								toastLayout.setVisibility(View.GONE);

							}
						}, 2000);
					}
				}, new RequestQueryCoupon(label));

	}

	public void requestCoupons(String label) {
		requestCoupons(label, null);
	}

	public void setDisplayWidth(int width) {
		this.displayWidth = width;
	}

	/**
	 * When FocusFinder finds no next focusable inside this view, the current view keeps focus, so
	 * D-pad moves cannot leave the coupon panel from its edge.
	 */
	@Override
	public View focusSearch(View focused, int direction) {
		View nextFocus = FocusFinder.getInstance().findNextFocus(this, focused,
				direction);
		TvBuyLog.i("ApplyCouponView", "nextFocus = " + nextFocus);
		if (nextFocus == null) {
			return focused;
		}
		return super.focusSearch(focused, direction);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Listeners are released, so no result reaches the view after detach. A pending toast-hide
		// still runs; the window's handler is shared with other views and is left alone.
		resultListener = null;
		if (adapter != null) {
			adapter.clearListener();
		}
	}

	  /**
	   * Empties the shared list and refreshes the adapter. The empty tip's visibility is not
	   * touched.
	   */
	  public void clear(){
		  if(coupons != null){
			  coupons.clear();
			  adapter.notifyDataSetChanged();
		  }
	  }
}
