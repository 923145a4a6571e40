package com.nornezo.cs.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.com.nornezo.main.IntentMap;

import com.nornezo.authsdk.AuthConfig;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.http.HttpRequestModule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.UpmStub;

/** The older screens' tests: the modules the app starts, a screen opened through IntentMap, the main looper run until a condition holds. */
final class OldScreens {

    static final String CMS = "http://127.0.0.1:18080/cms/";

    /** The modules the app starts, and the device signed in as its start does it (the screens wait for it). */
    static Application init() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpRequestModule.getInstance().init(app);
        DataFetchModule.getInstance().init(app);
        AuthSDK.getInstance().init(app, new AuthConfig("1000", "OLDP", UpmStub.host("user"), UpmStub.host("pay"),
                UpmStub.host("end"), UpmStub.host("config"), false));
        AuthSDK.getInstance().saveValue("userKey", "");   // no user signed in
        for (int i = 0; i < 2 && !AuthSDK.getInstance().isDeviceLogin(); i++) {   // registers first, then logs in
            final AtomicBoolean done = new AtomicBoolean();
            AuthSDK.getInstance().deviceLogin((code, message, data) -> done.set(true));
            until(done::get);
        }
        return app;
    }

    /** The screen that IntentMap starts for a layout code and data address (else the default class). */
    static Intent started(String layoutCode, String url) {
        return started(layoutCode, url, null);
    }

    static Intent started(String layoutCode, String url, Class<?> def) {
        Application app = RuntimeEnvironment.getApplication();
        IntentMap.startIntent(app, null, layoutCode, url, def);
        return shadowOf(app).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
    }

    /** Runs the main looper (and the answers that reach it from other threads) until the condition holds, 5 s at most. */
    static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }
}
