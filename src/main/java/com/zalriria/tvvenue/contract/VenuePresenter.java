/*
 * Drives a venue screen from model callbacks and a view SDK loaded by reflection. requestData and
 * onItemClick hand work to the model and turn its ResultCallback results into view calls: a
 * benefit list or a message, and a success title or an error after a save. showBanner creates one
 * SDK instance on first use, configures it for certain URLs, registers a status listener and asks
 * it to show the URL. onDestroy releases that same instance, and reflective failures are caught
 * rather than thrown.
 */
package com.zalriria.tvvenue.contract;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.zalriria.common.base.BasePresenter;
import com.zalriria.common.listener.TvTaoUIListener;
import com.zalriria.common.util.TvTaoReflectionUtil;
import com.zalriria.common.util.UTAnalyUtils;
import com.zalriria.tvvenue.R;
import com.zalriria.tvvenue.bean.BenefitBean;
import com.zalriria.tvvenue.contract.VenueContract;
import com.zalriria.tvvenue.util.VenueJsonResolver;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VenuePresenter extends BasePresenter<VenueContract.VenueModel, VenueContract.VenueView> implements VenueContract.VenuePresenter {

    /**
     * Created on the first showBanner call and reused on every later call, even if a different
     * context is passed; stays null until then.
     */
    private Object zalriRiaImp = null;

    public VenuePresenter(VenueContract.VenueModel venueModel, VenueContract.VenueView view) {
        super(venueModel, view);
    }

    @Override
    public void requestData(String mUrl) {
        // With no model the request is dropped and the view is never told.
        if (mModel != null) {
            mModel.loadData(mUrl, new VenueContract.ResultCallback() {
                @Override
                public void onSuccess(String json) {
                    List<BenefitBean> benefitBeans = VenueJsonResolver.resolveBenefitList(json);
                    // A null or empty resolved list is treated like a failure and reports an empty
                    // message instead of benefits.
                    if (benefitBeans != null && !benefitBeans.isEmpty()) {
                        mRootView.showBenefits(benefitBeans);
                    } else {
                        mRootView.showMessage("");
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    mRootView.showMessage(errorMsg);
                }
            });
        }
    }

    @Override
    public void onItemClick(String json) {
        if (mModel != null) {
            mModel.saveData(json, new VenueContract.ResultCallback() {
                @Override
                public void onSuccess(String json) {
                    String drawSuccess = null;
                    String message = null;
                    // A malformed response leaves drawSuccess null, so it goes to showError with a
                    // null message; a missing key gives an empty string from optString.
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        drawSuccess = jsonObject.optString("drawSuccess");
                        message = jsonObject.optString("resultMsg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only the exact text true counts as success, so a value such as TRUE or 1 is
                    // shown as an error.
                    if (drawSuccess != null && drawSuccess.equals("true")) {//成功
                        mRootView.showTitle(message);
                    } else {//失败
                        mRootView.showError(message);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    mRootView.showError(errorMsg);
                }
            });
        }
    }

    @Override
    public void showBanner(Context melonContext, String url, ViewGroup viewGroup) {
        if(TextUtils.isEmpty(url)){
            return;
        }
        try {
            if (zalriRiaImp == null) {
                zalriRiaImp = TvTaoReflectionUtil.invoke("com.yunos.tvbuyview.ZalriRiaImp", "getDefault", new String[]{Context.class.getName()}, null, new Object[]{melonContext});
            }
            // Only URLs containing one of these substrings get the margin and background settings
            // and the view attachment; any other URL is shown with whatever settings the instance
            // already has.
            if (url.contains("Detail") || url.contains("goodsSku") || url.contains("authTaoBao") || url.contains("reDirect")) {
                zalriRiaImp.getClass().getMethod("setHoriBottomMargin", int.class).invoke(zalriRiaImp, 0);
                zalriRiaImp.getClass().getMethod("setFloatLayerBackground", int.class).invoke(zalriRiaImp, R.drawable.tvtao_h_bg_list);
                zalriRiaImp.getClass().getMethod("setHorizontalBackgroundColor", int.class).invoke(zalriRiaImp, 0xcc000000);

                if (viewGroup != null) {
                    zalriRiaImp.getClass().getMethod("attachToView", ViewGroup.class).invoke(zalriRiaImp, viewGroup);
                }
            }

            // A fresh listener is registered on each call; holding the context weakly means the
            // SDK's reference to the listener does not keep that context alive.
            TvTaoUIListener listener = new UiStatusListener(new WeakReference<>(melonContext));
            zalriRiaImp.getClass().getMethod("setOnUIStatusLister", TvTaoUIListener.class).invoke(zalriRiaImp, listener);
            // getDeclaredMethod finds only a method declared on the instance's own class, not an
            // inherited one, and setAccessible allows the call even if it is not public.
            Method method = zalriRiaImp.getClass().getDeclaredMethod("showTvTaoViewForUri", String.class);
            method.setAccessible(true);
            method.invoke(zalriRiaImp, url);
        } catch (Exception e) {

            // Any failure, including a missing class, a missing method or a null instance, is only
            // logged, so the banner does not appear.
            Log.e(TAG, "sdk zalriRiaImp showViewForUri fail : " + e.toString());
        }


    }

    /**
     * 释放 SDK 实例
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (zalriRiaImp != null) {
            try {
                // Errors are printed and swallowed so the presenter's teardown is not interrupted.
                zalriRiaImp.getClass().getMethod("onDestroy").invoke(zalriRiaImp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //判断sdk 状态回调
    private static class UiStatusListener implements TvTaoUIListener {

        private WeakReference<Context> contextRef;

        public UiStatusListener(WeakReference<Context> context) {
            this.contextRef = context;
        }

        @Override
        public void onShow() {

        }

        @Override
        public void onDismiss(boolean hasDoOrder) {
            // The page update is reported only while the context is still reachable; hasDoOrder is
            // not used.
            if (contextRef.get() != null) {
                UTAnalyUtils.utUpdatePage(contextRef.get(), "biankanbianmai", "hfgame",null,null );
            }
        }


    }
}
