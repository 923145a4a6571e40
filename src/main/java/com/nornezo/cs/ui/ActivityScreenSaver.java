/*
 * Screen saver that shows a full-screen ad from the ad engine and closes on back, on an ad error,
 * or when a FinishScreenSaverEvent is posted. When the started ad supports clicks, a hint appears,
 * and Enter or D-pad center opens the ad's target. That target is either an asset detail page
 * built from the ad's category and asset ids or the ad's link URL. finish tears down the ad, tells
 * ScreenSaverModule the saver has ended and records the user action time, pairing with the
 * inScreenSaver call in onCreate.
 */
package com.nornezo.cs.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.cs.evenbus.FinishScreenSaverEvent;
import com.nornezo.cs.module.ScreenSaverModule;
import com.nornezo.module.log.WLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers on the EventBus in onCreate and unregisters in onDestroy, so it receives
 * FinishScreenSaverEvent only in between.
 */
public class ActivityScreenSaver extends Activity {

    private final String tag = "ActivityScreenSaver";

    private FrameLayout adLayout;
    private AdView adView;
    private LinearLayout hintLayout;
    private LinearLayout screenBackLayout;
    /**
     * False until the ad starts, so OK keys do nothing before then.
     */
    private boolean supportsClick;
    /**
     * Model from AdStarted; openAdTarget reads the layout code, ids and link URL from it.
     */
    private AdExtension adExtension;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WLog.i(tag, "onCreate()");
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_screen_saver);
        
        // Marks the screen saver as active; finish reverses this.
        ScreenSaverModule.getInstance().inScreenSaver();

        adLayout = (FrameLayout) findViewById(R.id.adLayout);
        hintLayout = (LinearLayout) findViewById(R.id.ll_Hint);
        screenBackLayout = (LinearLayout) findViewById(R.id.ll_screen_back);

        if (adView == null) {
            // Custom parameters are cleared before the ad view is created; of the listener
            // callbacks, only start and error do anything.
            WasuAdEngine.getInstance().clearCustomParams();
            adView = WasuAdEngine.getInstance().createAdView(
                    82,
                    0,
                    true, null, new AdViewListener() {

                        @Override
                        public void AdStopped() {
                        }

                        @Override
                        public void AdStarted(AdExtension adModel) {
                            // Click support controls both the hint's visibility and whether OK
                            // keys open the target.
                            supportsClick = adModel.isSupportClick();
                            adExtension = adModel;
                            hintLayout.setVisibility(supportsClick ? View.VISIBLE : View.GONE);
                        }

                        @SuppressLint("NewApi")
                        @Override
                        public void AdError() {
                            // An ad error closes the screen saver through the overridden finish.
                            finish();
                        }

                        @Override
                        public void AdUserClose() {
                        }

                        @Override
                        public void AdSkipped() {
                        }

                        @Override
                        public void AdResume() {
                        }

                        @Override
                        public void AdPause() {
                        }

                        @Override
                        public void AdLoaded(AdView.AdProperty property) {
                        }

                        @Override
                        public void AdClickThru(AdExtension adModel) {
                        }

                        @Override
                        public void AdBufferStart() {
                        }

                        @Override
                        public void AdBufferEnd() {
                        }
                    });
        }
        adLayout.addView(adView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i(tag, "dispatchKeyEvent: " + supportsClick);
        Log.i(tag, "dispatchKeyEvent: " + event.getKeyCode());
        // OK opens the target only for clickable ads, and back always finishes; both keys still
        // pass on to the default dispatch.
        if (supportsClick
                && event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
            openAdTarget();
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    private void openAdTarget() {
        Log.i(tag, "showOkButton: " + adExtension.getLayoutCode());
        if (adExtension == null || adExtension.getLayoutCode() == null) {
            return;
        } else if (adExtension.getLayoutCode().toLowerCase().contains("detail")) {
            String dataurl = BuilderTypeManager.getInstance().getiBuilderTypeInterface().getHTTP_DOMAIN()
                    + "/?s="
                    + BuilderTypeManager.getInstance().getiBuilderTypeInterface().getSiteId()
                    + "&p=sntAssetDetail&k=1&v=3&catId="
                    + adExtension.getCatid() + "&assetId=" + adExtension.getAssetid();
            IntentMap.startIntent(this, null, adExtension.getLayoutCode(), dataurl, null);
            finish();
        } else {
            IntentMap.startIntent(this, null, adExtension.getLayoutCode(), adExtension.getLinkurl(), null);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FinishScreenSaverEvent event) {
        finish();
    }

    @Override
    public void finish() {
        // The overlays are hidden first; then the ad is destroyed and its container emptied.
        hintLayout.setVisibility(View.GONE);
        screenBackLayout.setVisibility(View.GONE);
        super.finish();
        if (adView != null) {
            adView.destroyAd();
        }

        if (adLayout != null && adLayout.getChildCount() > 0) {
            adLayout.removeAllViews();
        }
        
        // Each call to finish marks the saver as ended and refreshes the user action time before
        // the references are dropped.
        ScreenSaverModule.getInstance().outScreenSaver();
        ScreenSaverModule.getInstance().updateUserActionTime();
        adView = null;
        adLayout = null;
    }
}
