/*
 * Drives the checkout's submit button from CheckoutController messages. Success messages render
 * the hub's submit-order component, and a pre-sell protocol change renders again the copy cached
 * in the hub's extras. showOrder chooses between an invalid, unfocusable button and a normal or
 * focused one, while a FocusAssist listener keeps style and text state in step with focus. A focus
 * rule is held from construction until the first loadingDismiss, which then hands focus to the
 * button.
 */
package com.zalriria.tradelink.buildorder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.taobao.wireless.trade.mbuy.sdk.co.biz.SubmitOrderComponent;
import com.zalriria.android.buildorderwares.styled_a.LGBFrameLayout;
import com.zalriria.android.buildorderwares.styled_a.LGSLinearLayout;
import com.zalriria.android.buildorderwares.styled_a.NFITextView;
import com.zalriria.android.focus3.FocusAssist;
import com.zalriria.android.focus3.RequestFocusRuleA;
import com.zalriria.android.ui3.UI3Util;
import com.zalriria.tvvenue.R;
import com.zalriria.tvvenue.activity.FullAddressActivity;

public class OrderSubmitArea implements CheckoutController.ResultListener{
    ViewGroup container;
    CheckoutController hub;
    Context context;
    private LGSLinearLayout linearLayout;
    private LGBFrameLayout submitButtonFrame;
    private ConstraintLayout rootLayout;
    private NFITextView buttonText;

    /**
     * Returns true for every request. It is registered in initViews and removed on the first
     * loadingDismiss.
     */
    private FocusAssist.RequestFocusRule focusRule = new RequestFocusRuleA() {
        @Override
        public boolean requestFocus(int direction, Rect previewRect) {
            return true;
        }
    };

    public OrderSubmitArea(FullAddressActivity context, ViewGroup container, final CheckoutController hub) {
        this.context = context;
        this.container = container;
        this.hub = hub;
        this.hub.addListener(getClass().getSimpleName(), this);
        this.container.removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.tvtao_new_order_submit_area_layout, this.container);
        initViews();
    }

    private void initViews(){
        linearLayout = container.findViewById(R.id.lgs_linearlayout);
        submitButtonFrame = container.findViewById(R.id.lgb_framelayout);
        rootLayout = container.findViewById(R.id.constraint_layout);
        buttonText = container.findViewById(R.id.btn_txt);
        buttonText.setFocusable(false);
        // The frame takes focus, not the text, and blocking descendants keeps focus from moving
        // into the text view.
        submitButtonFrame.setFocusable(true);
        submitButtonFrame.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Focus handling is set up only when the context is an Activity, since FocusAssist is
        // obtained per window.
        if(context instanceof Activity) {
            FocusAssist manager = FocusAssist.obtain(((Activity)context).getWindow());
            manager.register(submitButtonFrame, new FocusAssist.FocusListener() {
                // Every focus-in sets the focused (single) style. Focus-out always switches to
                // blank.
                @Override
                public void onFocusIn(View currentFocusedView, View previousFocusedView, View sourceFocusView) {
                    submitButtonFrame.setStyle(LGBFrameLayout.Style.single);
                    buttonText.setState(NFITextView.State.focus);
                }

                @Override
                public void onFocusOut(View previousFocusedView, View currentFocusedView, View destFocusedView) {
                    submitButtonFrame.setStyle(LGBFrameLayout.Style.blank);
                    buttonText.setState(NFITextView.State.normal);
                }
            });
            manager.registerRequestFocusRule(focusRule);
            manager.register(linearLayout, null, context.getResources().getDrawable(R.drawable.buildorderwares_focus_style_b), null);
        }
        hub.addListener("listenPreSellProtocolStateChange", new CheckoutController.ResultListener() {
            @Override
            public void onResult(CheckoutController.ResultMsg msg) {
                if(msg.getWhat() == CheckoutController.MsgType.preSellProtocolStateChange){
                    restoreCachedOrder();
                }
            }
        });
    }

    @Override
    public void onResult(CheckoutController.ResultMsg msg) {
        // Address list success also renders again, as well as confirm and adjust success. A null
        // component list does nothing.
        if(msg.what == CheckoutController.MsgType.reqConfirmOrderSuccess || msg.what == CheckoutController.MsgType.reqAdjustBuildOrderSuccess ||
                msg.what == CheckoutController.MsgType.qryAddressListSuccess ) {
            if(hub.getComponents() != null) {
                showOrder(TradeComponentUtils.getSubmitOrderComponent(hub.getComponents()));
            }
        }else if(msg.what == CheckoutController.MsgType.loadingDismiss) {
            // The flag sits in the hub extras under a key built from UI3Util.getString(this), so
            // the rule is dropped and the button focused only on the first loadingDismiss seen
            // here.
            if (hub.getExtras().get(UI3Util.getString(this) + "_doOnce") == null) {
                hub.getExtras().put(UI3Util.getString(this) + "_doOnce", "Yes");
                if (context instanceof Activity) {
                    FocusAssist.obtain(((Activity) context).getWindow()).unregisterRequestFocusRule(focusRule);
                }
                // Posted, so the request runs after the current message handling ends on the UI
                // thread.
                submitButtonFrame.post(new Runnable() {
                    @Override
                    public void run() {
                        submitButtonFrame.requestFocus();
                    }
                });
            }
        }
    }


    private void restoreCachedOrder(){
        Object object = hub.getExtras().get(UI3Util.getString(this) + "_cacheData");
        // Does nothing until showOrder has cached a component.
        if(object instanceof SubmitOrderComponent){
            showOrder(((SubmitOrderComponent)object));
        }
    }

    private void showOrder(SubmitOrderComponent component) {
        // A null component leaves the button and the cache as they were.
        if(component == null){
            return;
        }
        hub.getExtras().put(UI3Util.getString(this) + "_cacheData", component);
        buttonText.setText("下单并付款");
        // Unagreed terms are checked before the goods check. Both invalid cases make the frame
        // unfocusable.
        if (hub.hasTermsComponent() && !hub.isTermsAgreed()) {
            buttonText.setState(NFITextView.State.invalid);
            submitButtonFrame.setFocusable(false);
            submitButtonFrame.setStyle(LGBFrameLayout.Style.invalid);
        } else if (!TradeComponentUtils.hasValidGoods(hub.getComponents())) {
            buttonText.setState(NFITextView.State.invalid);
            submitButtonFrame.setFocusable(false);
            submitButtonFrame.setStyle(LGBFrameLayout.Style.invalid);
        } else {
            submitButtonFrame.setFocusable(true);
            // Sets the style from the current focus directly, since this path can run while the
            // frame already holds focus.
            if (submitButtonFrame.hasFocus()) {
                submitButtonFrame.setStyle(LGBFrameLayout.Style.single);
                buttonText.setState(NFITextView.State.focus);
            } else {
                submitButtonFrame.setStyle(LGBFrameLayout.Style.blank);
                buttonText.setState(NFITextView.State.normal);
            }
        }
        // Each call sets a fresh click listener, replacing the old one, and every click asks the
        // hub to submit.
        submitButtonFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hub.submitBuildOrder();
            }
        });
    }
}
