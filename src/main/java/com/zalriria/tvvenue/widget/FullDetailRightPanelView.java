/*
 * A right-hand side panel on an item detail screen offering two focusable buttons: one opens the
 * shop's coupon screen, the other toggles the item's favorite state. setShopId queries the shop's
 * coupons and stores only their count, which is shown as a hint while the coupon button has focus.
 * setItemId asks the server whether the item is already collected. The collect button then calls
 * add or cancel depending on the `collected` flag. A click made while logged out records a pending
 * action and opens the login screen; handlePendingAction later replays it.
 */
package com.zalriria.tvvenue.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ali.auth.third.core.util.StringUtil;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.alibaba.fastjson.JSON;
import com.zalriria.common.login.activity.FullLoginActivity;
import com.zalriria.common.request.RequestCancelCollect;
import com.zalriria.common.request.RequestCheckCollect;
import com.zalriria.common.request.RequestManageFav;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UserManager;
import com.zalriria.tvvenue.R;
import com.zalriria.tvvenue.activity.FullApplyCouponActivity;
import com.yunos.tv.app.widget.RelativeLayout;
import com.yunos.tvbuyview.model.ShopCoupon;
import com.yunos.tvbuyview.request.RequestQueryCoupon;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FullDetailRightPanelView extends RelativeLayout {

    private TextView applyCouponView;
    private TextView couponsTipsView;
    private TextView collectView;
    private TextView collectTipsView;
    private String itemId;
    private String shopId;
    // Action to resume after login: 666 = apply coupon, 777 = add to favorites
    private int pendingAction= 0;
    /**
     * Mirrors the server's favorite state for itemId. It decides whether a collect click cancels
     * or adds, and which label and hint texts the collect button shows on focus.
     */
    private boolean collected = false;
    /**
     * A single guard shared by addToFavorite and cancelFavorite. While either request is in
     * flight, both methods return at once, so rapid clicks cannot send overlapping favorite
     * requests.
     */
    private boolean favoriteRequestPending = false;
    /**
     * Filled only by queryCoupons and read only when the coupon button gains focus. It starts at
     * 0, so focusing before the response arrives shows the no-coupon hint.
     */
    private int couponCount;

    public FullDetailRightPanelView(Context context) {
        this(context, null);
    }

    public FullDetailRightPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so the layout is inflated and listeners attached
     * whichever constructor the framework uses.
     */
    public FullDetailRightPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        // Inflating with attachToRoot true adds the layout's children directly under this view.
        // The findViewById lookups below depend on that, and setupListeners needs the fields they
        // fill.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tvtao_layout_detail_right_panel_view, this, true);
        applyCouponView = (TextView) view.findViewById(R.id.txt_apply_coupon);
        collectView = (TextView) view.findViewById(R.id.txt_collect);

        couponsTipsView = (TextView) view.findViewById(R.id.txt_coupons_tips);
        collectTipsView = (TextView) view.findViewById(R.id.txt_collect_tips);
        setupListeners();
    }

    /**
     * The favorite check runs only for a logged-in user. Otherwise the collect label keeps
     * whatever the layout defines until a login flow and a click change it.
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
        if (UserManager.isLogin()) {
            checkFavorite(itemId);
        }
    }

    /**
     * The coupon query starts on every call, even with the same shopId, and its result overwrites
     * couponCount.
     */
    public void setShopId(String shopId) {
        this.shopId = shopId;
        queryCoupons(shopId);
    }

    public void setupListeners() {
        getResources().getDimensionPixelOffset(R.dimen.dp_13);
        final int paddingNormal = getResources().getDimensionPixelOffset(R.dimen.dp_14);
        final int paddingFocusLeft = getResources().getDimensionPixelOffset(R.dimen.dp_16);
        final int paddingFocusRight = getResources().getDimensionPixelOffset(R.dimen.dp_24);
        final int paddingFocus = getResources().getDimensionPixelOffset(R.dimen.dp_56);
        final int paddingNormalLeftAndRight = getResources().getDimensionPixelOffset(R.dimen.dp_44);
        // Each LayoutParams object is fetched once and captured by the focus listeners below.
        // Those listeners mutate the same instance, switching it between the resting values set
        // here and the focused values.
        final android.widget.RelativeLayout.LayoutParams applyCouponLayoutParams = (android.widget.RelativeLayout.LayoutParams) applyCouponView.getLayoutParams();
        // Resting state: transparent background, width from dp_44 and symmetric dp_14 padding. The
        // focus-lost branch restores exactly these values.
        applyCouponView.setBackgroundColor(Color.parseColor("#00000000"));
        applyCouponLayoutParams.width = paddingNormalLeftAndRight;
        applyCouponView.setPadding(paddingNormal, 0, paddingNormal, 0);

        final android.widget.RelativeLayout.LayoutParams collectLayoutParams = (android.widget.RelativeLayout.LayoutParams) collectView.getLayoutParams();
        collectView.setBackgroundColor(Color.parseColor("#00000000"));
        collectLayoutParams.width = paddingNormalLeftAndRight;
        collectView.setPadding(paddingNormal, 0, paddingNormal, 0);

        applyCouponView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When logged in, this opens the coupon screen for the current shopId directly.
                // Otherwise it records 666 so handlePendingAction can open that screen after
                // login.
                if (UserManager.isLogin()) {
                    FullApplyCouponActivity.startActivity(getContext(), shopId);
                } else {
                    pendingAction = 666;
                    getContext().startActivity(new Intent(getContext(), FullLoginActivity.class));
                }
            }
        });

        applyCouponView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    applyCouponView.setBackgroundResource(R.drawable.tvtao_full_detail_right_panel_button_focus_bg);
                    // On focus the button widens to dp_56, grows to dp_80 high and uses uneven
                    // dp_16/dp_24 padding. The focus-lost branch shrinks it back to dp_44 width
                    // and dp_79 height.
                    applyCouponLayoutParams.width = paddingFocus;
                    applyCouponLayoutParams.height = (int) getResources().getDimension(R.dimen.dp_80);
                    applyCouponView.setPadding(paddingFocusLeft, 0, paddingFocusRight, 0);
                    if (couponCount > 0) {
                        String couponsTips = "店铺优惠券 " + couponCount;
                        SpannableString ss = new SpannableString(couponsTips);
                        // The prefix "店铺优惠券 " is six characters, so the span from index 6 to the
                        // end colors only the count. With couponCount 3, the text has length 7 and
                        // only "3" (index 6 to 7) is tinted.
                        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorff4400)),6, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
                        couponsTipsView.setText(ss);
                    } else {
                        couponsTipsView.setText("店铺暂无优惠券");
                    }
                    couponsTipsView.setVisibility(VISIBLE);
                } else {
                    applyCouponView.setBackgroundColor(Color.parseColor("#00000000"));
                    applyCouponLayoutParams.width = paddingNormalLeftAndRight;
                    applyCouponLayoutParams.height = (int) getResources().getDimension(R.dimen.dp_79);
                    applyCouponView.setPadding(paddingNormal, 0, paddingNormal, 0);
                    // The hint is visible only while the coupon button has focus.
                    couponsTipsView.setVisibility(GONE);

                }
            }
        });

        collectView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.isLogin()) {
                    // The branch depends on the cached flag, not a fresh server check, so the flag
                    // must be set correctly by checkFavorite or an earlier add or cancel.
                    if (collected) {
                        cancelFavorite(itemId);
                    } else {
                        addToFavorite(itemId);
                    }
                } else {
                    pendingAction = 777;
                    getContext().startActivity(new Intent(getContext(), FullLoginActivity.class));
                }

            }
        });

        collectView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    collectView.setBackgroundResource(R.drawable.tvtao_full_detail_right_panel_button_focus_bg);
                    collectLayoutParams.width = paddingFocus;
                    collectLayoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.dp_f1);
                    collectView.setPadding(paddingFocusLeft, 0, paddingFocusRight, 0);
                    // For a logged-out user the focus still enlarges the button, but the hint and
                    // label are left untouched and the hint stays hidden.
                    if (UserManager.isLogin()) {
                        if (collected) {
                            collectTipsView.setText("宝贝已在收藏夹");
                            collectView.setText("已收藏");
                        } else {
                            collectTipsView.setText("收藏宝贝");
                            collectView.setText("收藏");
                        }
                        collectTipsView.setVisibility(VISIBLE);
                    }
                } else {
                    collectView.setBackgroundColor(Color.parseColor("#00000000"));
                    collectLayoutParams.width = paddingNormalLeftAndRight;
                    collectLayoutParams.bottomMargin = 0;
                    collectView.setPadding(paddingNormal, 0, paddingNormal, 0);
                    collectTipsView.setVisibility(GONE);
                }
            }
        });

    }

    public void focusApplyCoupon() {
        // Posting defers requestFocus to the view's message queue instead of running it inside the
        // caller. The focus request then happens after work already queued, such as a pending
        // layout.
        applyCouponView.post(new Runnable() {
            @Override
            public void run() {
                applyCouponView.requestFocus();
            }
        });
    }


    public void checkFavorite(String itemId) {
        RequestCheckCollect request = new RequestCheckCollect(itemId);
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                // The log tag is shared by every request in this class, so one filter shows all of
                // the panel's network traffic.
                TvBuyLog.i("FullDetailRightPanelVie", "checkFavorite is success" + networkResponse.jsonData);
                collected = true;
                try {
                    JSONObject jsonRoot = new JSONObject(networkResponse.jsonData);
                    String isCollect = jsonRoot.optString("isCollect");
                    // optString returns an empty string when "isCollect" is missing, and
                    // TextUtils.equals then fails. So any answer other than the literal string
                    // "true" marks the item as not collected.
                    if (TextUtils.equals(isCollect, "true")) {
                        collected = true;
                        collectView.setText("已收藏");
                    } else {
                        collected = false;
                        collectView.setText("收藏");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, NetworkResponse networkResponse) {
                TvBuyLog.i("FullDetailRightPanelVie", "checkFavorite is error errorCode:" + networkResponse.errorCode + ",errorMsg:" + networkResponse.errorMsg);
                collected = false;
            }
        }, request);
    }

    public void addToFavorite(String itemId) {
        // Returns without a request while a previous add or cancel is still pending. The flag is
        // cleared in both callbacks below.
        if (favoriteRequestPending) {
            TvBuyLog.i("FullDetailRightPanelVie", "重复发送收藏请求");
            return;
        }
        favoriteRequestPending = true;
        RequestManageFav request = new RequestManageFav(itemId);
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                TvBuyLog.i("FullDetailRightPanelVie", "addToFavorite is success");
                collected = true;
                collectTipsView.setText("宝贝已在收藏夹");
                collectView.setText("已收藏");
                collectTipsView.setVisibility(VISIBLE);
                favoriteRequestPending = false;
            }

            @Override
            public void onError(int errorCode, NetworkResponse networkResponse) {
                TvBuyLog.i("FullDetailRightPanelVie", "addToFavorite is error errorCode:" + networkResponse.errorCode + ",errorMsg:" + networkResponse.errorMsg);
                collected = true;
                collectTipsView.setText("宝贝已在收藏夹");
                collectView.setText("已收藏");
                collectTipsView.setVisibility(VISIBLE);
                favoriteRequestPending = false;
            }
        }, request);
    }

    /**
     * Mirrors addToFavorite but clears the favorite. It sets `collected` to false only when the
     * server reports success.
     */
    public void cancelFavorite(String itemId) {
        if (favoriteRequestPending) {
            TvBuyLog.i("FullDetailRightPanelVie", "重复发送取消收藏请求");
            return;
        }
        favoriteRequestPending = true;
        RequestCancelCollect request = new RequestCancelCollect(itemId);
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                TvBuyLog.i("FullDetailRightPanelVie", "canelFavorite is success");
                collected = false;
                collectTipsView.setText("收藏宝贝");
                collectView.setText("收藏");
                collectTipsView.setVisibility(VISIBLE);
                favoriteRequestPending = false;
            }

            @Override
            public void onError(int errorCode, NetworkResponse networkResponse) {
                TvBuyLog.i("FullDetailRightPanelVie", "canelFavorite is error errorCode:" + networkResponse.errorCode + ",errorMsg:" + networkResponse.errorMsg);
                // On failure the panel is put back into the collected state, which is the state it
                // was in when the cancel click was accepted.
                collected = true;
                collectTipsView.setText("宝贝已在收藏夹");
                collectView.setText("已收藏");
                collectTipsView.setVisibility(VISIBLE);
                favoriteRequestPending = false;
            }
        }, request);
    }

    /**
     * Replays the action recorded by a logged-out click, using the itemId and shopId current at
     * replay time. 777 always adds to favorites rather than toggling.
     */
    public void handlePendingAction() {
        switch (pendingAction) {
            case 777:
                addToFavorite(itemId);
                break;
            case 666:
                FullApplyCouponActivity.startActivity(getContext(), shopId);
                break;
        }
        // The action is cleared after any value, including 0 or an unknown code. A second call
        // therefore does nothing until another logged-out click records a new action.
        pendingAction = 0;
    }

    /**
     * Loads the shop's coupons only to count them. The list itself is not kept.
     */
    public void queryCoupons(String shopId) {
        AlibcMtop mtop = AlibcMtop.getInstance();
        RequestQueryCoupon request = new RequestQueryCoupon(shopId);
        mtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                String result = networkResponse.jsonData;
                TvBuyLog.i("FullDetailRightPanelVie", "queryCoupons = " + result);

                JSONObject jsonRoot = null;
                try {
                    // If jsonData is not valid JSON, the exception is logged and jsonRoot stays
                    // null. couponCount then keeps its previous value.
                    jsonRoot = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jsonRoot != null) {
                    // The "result" field holds the coupon array as a JSON string. When the field
                    // is missing or empty, optString gives "" and parsing is skipped, leaving
                    // couponCount unchanged.
                    String couponsStr = jsonRoot.optString("result");
                    if (!StringUtil.isEmpty(couponsStr)) {
                        // fastjson maps each array element to a ShopCoupon. Only the size is kept:
                        // for example, an array of two coupons makes the focus hint show 2.
                        List<ShopCoupon> coupons = JSON.parseArray(couponsStr, ShopCoupon.class);
                        couponCount = coupons.size();
                    }
                }

            }

            @Override
            public void onError(int errorCode, NetworkResponse networkResponse) {
                TvBuyLog.i("FullDetailRightPanelVie", "queryCoupons = " + networkResponse.errorMsg);
                String errorMsg = networkResponse.errorMsg;
                // A failed query resets the count to 0, so the focus hint shows the no-coupon text
                // instead of a count left from an earlier shop.
                couponCount = 0;
            }
        }, request);
    }

}
