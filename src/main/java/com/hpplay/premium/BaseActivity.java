/*
 * Initializes the I2WAPI ad SDK, reports lifecycle changes to it and manages the lifetime of one
 * interstitial ad for subclasses. onStart/onResume feed resumeApp, and onPause/onStop feed
 * pauseApp. Paired flags in these two methods make sure each transition is reported once. Whether
 * an ad object was held survives recreation through the saved-state bundle. The ad is destroyed
 * only after a subclass signals that it finished. checkSetting reads targeting tags and a
 * URL-loading switch from private preferences and passes them to the SDK.
 */
package com.hpplay.premium;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.intowow.sdk.I2WAPI;
import com.intowow.sdk.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseActivity extends Activity {
    private static final String KEY_HAS_INTERSTITIAL_AD = "KEY_HAS_INTERSTITIAL_AD";

    protected boolean mHasResume = false;
    protected boolean mHasPause = false;
    protected InterstitialAd mInterstitialAd = null;
    protected boolean mHasInterstitialAd = false;
    private boolean mIsFinishInterstitialAd = false;
    protected SharedPreferences mPreferences = null;
    private AdUrlLoadingHandler mAdUrlLoadingHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("release".equals("debuge")) {
            I2WAPI.init(this, true);
        } else {
            I2WAPI.init(this,false);
        }
        getApplicationContext();
        // Restores the flag written by onSaveInstanceState, then removes the key from the bundle.
        if ((null != savedInstanceState) && savedInstanceState.containsKey(KEY_HAS_INTERSTITIAL_AD)) {
            mHasInterstitialAd = savedInstanceState.getBoolean(KEY_HAS_INTERSTITIAL_AD);
            savedInstanceState.remove(KEY_HAS_INTERSTITIAL_AD);
        }
        mPreferences = this.getSharedPreferences("appdemo_preferences", Context.MODE_PRIVATE);
    }


    @Override
    protected void onStart() {
        super.onStart();
        resumeApp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeApp();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseApp();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pauseApp();
    }

    @Override
    protected void onDestroy() {
        releaseInterstitialAd();
        super.onDestroy();
    }


    /**
     * Called from both onStart and onResume. For example, onStart sets mHasResume and notifies the
     * SDK, then onResume sees the flag and skips. Clearing mHasPause lets the next onPause report
     * again.
     */
    private void resumeApp() {
        if (!mHasResume) {
            mHasResume = true;
            I2WAPI.onActivityResume(this);
        }
        mHasPause = false;
    }

    /**
     * Mirrors resumeApp: onPause reports, onStop is skipped, and clearing mHasResume re-arms the
     * next resume.
     */
    private void pauseApp() {
        if (!mHasPause) {
            mHasPause = true;
            I2WAPI.onActivityPause(this);
        }
        mHasResume = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Records whether an ad object is currently held; onCreate reads it back into
        // mHasInterstitialAd.
        outState.putBoolean(KEY_HAS_INTERSTITIAL_AD, mInterstitialAd != null);
        super.onSaveInstanceState(outState);
    }

    protected boolean hasRequestedInterstitialAd() {
        return mHasInterstitialAd;
    }

    protected void onInterstitialAdFinish() {
        mIsFinishInterstitialAd = true;
        releaseInterstitialAd();
    }

    /**
     * Does nothing unless onInterstitialAdFinish has set mIsFinishInterstitialAd first, so the
     * call from onDestroy leaves an unfinished ad in place.
     */
    protected void releaseInterstitialAd() {


        if (mIsFinishInterstitialAd) {
            if (mInterstitialAd != null) {
                mInterstitialAd.destroy();
                mInterstitialAd = null;
            }
            mIsFinishInterstitialAd = false;
            mHasInterstitialAd = false;

        }
    }

    protected void checkSetting() {
        // set audience targeting tags.
        List<String> iTags = new ArrayList<String>();
        boolean isHandleAdUrlLoading = false;
        if (mPreferences != null) {
            // A missing or empty preference still yields one empty-string tag, because
            // "".split(",") returns a one-element array; "a,b" gives [a, b].
            String[] tags = mPreferences.getString("audience_targeting_tags", "").split(",");
            iTags.addAll(Arrays.asList(tags));
            isHandleAdUrlLoading = mPreferences.getBoolean("IS_HANDLE_AD_URL_LOADING", false);
        }
        I2WAPI.setAudienceTargetingTags(this, iTags);

        // check whether need to set ad url loading listener.
        if (isHandleAdUrlLoading) {
            mAdUrlLoadingHandler = new AdUrlLoadingHandler(this.getApplicationContext());
            I2WAPI.setAdUrlLoadingListener(
                    this.getApplicationContext(), mAdUrlLoadingHandler);
        } else {
            I2WAPI.setAdUrlLoadingListener(
                    this.getApplicationContext(), null);
        }
    }

}
