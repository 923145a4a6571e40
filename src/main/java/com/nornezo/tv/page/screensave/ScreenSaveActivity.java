/*
 * Shows a full-screen screensaver advertisement and closes it on any key press, when the ad stops,
 * or when it fails. onCreate marks the shared ScreenSaverModule as running, asks the ad engine for
 * a view at the configured screensaver position, and places it in adLayout. The listener changes
 * the hint text once playback starts. Teardown happens in onDestroy through recycleAd, which frees
 * the ad, clears the running flag and restarts the idle clock, so the periodic check cannot
 * relaunch the screen until a fresh idle period has passed.
 */
package com.nornezo.tv.page.screensave;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.w.router.annotation.Route;
import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.module.log.LogManager;
import com.nornezo.tv.R;
import com.nornezo.tv.page.HomeKeyInjectActivity;

import app.config.AppConfig;

@Route("ScreenSave")
public class ScreenSaveActivity extends HomeKeyInjectActivity {
    private AdView adView;
    private FrameLayout adLayout;
    private TextView mtextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_screen_saver);
        // Set before the ad loads so the module's periodic task does not start a second
        // screensaver while this one is up.
        ScreenSaverModule.getInstance().inScreenSaver();
        LogManager.info(ScreenSaverModule.TAG, "onCreate");
        adLayout = findViewById(R.id.adLayout);
        mtextView=findViewById(R.id.show_back);

        if (adView == null) {
            // Clears custom parameters on the shared engine instance so values set elsewhere are
            // not sent with this request.
            WasuAdEngine.getInstance().clearCustomParams();
            adView = WasuAdEngine.getInstance().createAdView(AppConfig.screenSaverPosition, 0, true, null, new AdViewListener() {

                @Override
                public void AdLoaded(AdView.AdProperty ad) {
                    LogManager.info(ScreenSaverModule.TAG, "AdLoaded");
                }

                @Override
                public void AdStarted(AdExtension adExt) {
                    if(mtextView!=null){
                        // The exit hint appears only once the ad actually starts; until then the
                        // layout's own text stays.
                        mtextView.setText("按任意键退出屏保");
                    }
                }

                @Override
                public void AdClickThru(AdExtension adExt) {
                }

                @SuppressLint("NewApi")
                @Override
                public void AdError() {
                    LogManager.info(ScreenSaverModule.TAG, "AdError");
                    // Finishing on error leads to onDestroy and recycleAd, so a failed load still
                    // resets the module state.
                    finish();
                }

                @Override
                public void AdPause() {
                }

                @Override
                public void AdResume() {
                }

                @Override
                public void AdUserClose() {
                }

                @Override
                public void AdBufferStart() {
                }

                @Override
                public void AdBufferEnd() {
                }

                @Override
                public void AdStopped() {
                    finish();
                    LogManager.info(ScreenSaverModule.TAG, "AdStopped()");
                }

                @Override
                public void AdSkipped() {

                }
            });
        } else {
            LogManager.info(ScreenSaverModule.TAG, "not null");
        }
        adLayout.addView(adView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, navigation keys included, closes the screensaver; the event is still passed on
        // to the superclass.
        finish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleAd();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Clears the running flag and resets the idle time together, so the module treats the user as
     * active from this moment. Example: with the 900 s limit checked every 2 minutes, the next
     * screensaver comes 15 to 17 minutes after this exit, unless updateUserActionTime is called
     * again in between.
     */
    private void recycleAd() {
        if (adView != null) {
            adView.destroyAd();
        }
        if (adLayout != null && adLayout.getChildCount() > 0) {
            adLayout.removeAllViews();
        }
        ScreenSaverModule.getInstance().outScreenSaver();
        ScreenSaverModule.getInstance().updateUserActionTime();
        adView = null;
        adLayout = null;
    }

}
