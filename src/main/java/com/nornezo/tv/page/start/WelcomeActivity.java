/*
 * Shows a splash screen while two asynchronous steps run: an ad-content request and device
 * authentication, both started from onCreate without waiting on each other. Each callback records
 * its outcome in a flag and calls openNextActivity, which proceeds only once the ad request has
 * finished (either way) and authentication has succeeded, so whichever finishes second triggers
 * navigation. The home screen is picked from a stored user mode, and the ad model and version text
 * travel in the launch intent. Back is swallowed while waiting and exits the process after an
 * authentication failure.
 */
package com.nornezo.tv.page.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.w.router.compat.IntentMap;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.adcontent.IAdContentRequestListen;
import com.nornezo.ad.vast.model.VASTModel;
import com.nornezo.authsdk.AuthListener;
import com.nornezo.module.log.LogManager;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.tv.R;
import com.nornezo.tv.oem.OEMInvoke;
import com.nornezo.tv.page.home.subscribe.SubscribeService;

import app.config.AppConfig;
import sta.util.PreferenceHelper;

public class WelcomeActivity extends Activity {

    private final String TAG = "WelcomeActivity";
    private TextView mVersionView;
    /**
     * Set only when authentication returns code 0; openNextActivity and both ad callbacks check it
     * before navigating.
     */
    private boolean isAuthed = false;
    /**
     * Read only by dispatchKeyEvent to decide whether Back exits the process.
     */
    private boolean isAuthFailed = false;

    /**
     * Holds the ad model only when the ad request returned a non-null URL; otherwise it stays null
     * and the next screen receives a null extra.
     */
    private VASTModel vastModel = null;
    /**
     * Marks that the ad request has finished, whether or not an ad exists, so navigation is not
     * held up by a failed ad.
     */
    private boolean isGetNetAd = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initView();
        WasuStatistics.getInstance().wasu_load();
        startService(new Intent(this , SubscribeService.class));
        WasuAdEngine.getInstance().requestAdContent(AppConfig.adPosition, new IAdContentRequestListen() {
            @Override
            public void onComplete(VASTModel vastModel, String adUrl, int duration, boolean canSkip) {
                LogManager.info("tag", "onAdPlay url=" + adUrl);
                LogManager.info("tag", "onAdPlay duration=" + duration);
                LogManager.info("tag", "onAdPlay vastModelData=" + vastModel);
                // A missing ad URL discards the model, so the next screen never gets a model it
                // cannot play.
                WelcomeActivity.this.vastModel = adUrl == null ? null : vastModel;
                isGetNetAd = true;
                // If authentication has not finished yet, the authentication callback performs the
                // navigation instead.
                if(isAuthed){
                    openNextActivity();
                }
            }

            @Override
            public void onFail() {
                isGetNetAd = true;
                if(isAuthed){
                    openNextActivity();
                }
                LogManager.info("tag", "onAdPlayfail");
            }
        });
        // Any code other than 0 leaves isAuthed false, so openNextActivity keeps returning early
        // and the splash stays up with a toast.
        OEMInvoke.getInstance().doAuth(new AuthListener() {
            @Override
            public void result(int code, String message, Object extInfo) {
                if (code == 0) {
                    isAuthed = true;
                    // Must run before openNextActivity, which copies the version view's text into
                    // the intent; otherwise the next screen gets whatever the view held before.
                    showVersion();
                    openNextActivity();
                } else {
                    isAuthFailed = true;
                    // A non-empty message is shown together with the code; otherwise the fixed
                    // fallback text shows only the code.
                    if (!TextUtils.isEmpty(message)) {
                        LogManager.debug(TAG, message + "(" + code + "," + message + ")");
                        Toast.makeText(WelcomeActivity.this, message + "(" + code + "," + message + ")", Toast.LENGTH_SHORT).show();
                    } else {
                        LogManager.debug(TAG, "设备认证失败(" + code + ")");
                        Toast.makeText(WelcomeActivity.this, "设备认证失败(" + code + ")", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void initView() {
        mVersionView = findViewById(R.id.tvVersion);
    }
    /**
     * Reads this package's versionName; if the lookup throws NameNotFoundException, the view keeps
     * its previous text.
     */
    private void showVersion(){
        try
        {
            PackageInfo info = WelcomeActivity.this.getPackageManager().getPackageInfo(WelcomeActivity.this.getPackageName(), 0);
            // 当前应用的版本名称
            String versionName = info.versionName;
            mVersionView.setText("version:" + versionName);

        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Both guards make this a no-op until both conditions hold, so either callback can call it
     * unconditionally.
     */
    private void openNextActivity() {
        if(!isAuthed){
            return;
        }
        if(!isGetNetAd){
            return;
        }
        long start = System.currentTimeMillis();
        Intent intent = new Intent();
        intent.putExtra("vastModelData", vastModel);
        intent.putExtra("version", mVersionView.getText());
        // A user_mode of 1 opens the kids home, 2 the elder home, and any other value the default
        // home; the child-mode flag is set before each start so the next screen sees it.
        int user_mode = PreferenceHelper.getInt(this , null , "user_mode");
        if( user_mode == 1 ){
            sta.config.FeatureFlags.setFlag("UI.Mode.Child" , true);
            IntentMap.startIntent(this, intent, "HomeKids", null);
        }else if (user_mode == 2) {
            sta.config.FeatureFlags.setFlag("UI.Mode.Child" , false);
            IntentMap.startIntent(this, intent, "HomeElder", null);
        } else {
            sta.config.FeatureFlags.setFlag("UI.Mode.Child" , false);
            IntentMap.startIntent(this, intent, "Home", null);
        }
        LogManager.info("tag", "openNextActivity cost= " + (System.currentTimeMillis() - start));
        // Finishing removes the splash from the back stack, so Back from the home screen does not
        // return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        mVersionView = null;
        super.onDestroy();
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only Back on key-down is intercepted; after a failed authentication it ends the process,
        // otherwise it is consumed so the splash cannot be left while waiting.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                if(isAuthFailed){
                    System.exit(0);
                }else{
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
