package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import basic.BuilderTypeManager.BuildType;
import basic.ad.model.WasuAdManager;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.OldAppStartTest;
import cn.com.nornezo.main.R;

import com.nornezo.ad.WasuAdEngineTest;
import com.nornezo.authsdk.AuthConfig;
import com.nornezo.authsdk.AuthSDK;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AdServerStub;
import stubs.StubServer;

/**
 * The screen saver (action com.nornezo.screensaver, as ScreenSaverModule starts it after the idle time) shows the ad
 * stand-in's screen-saver ad (position 82); OK on an ad that takes clicks opens the program the ad names.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppStartTest.class)
public class ActivityScreenSaverTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AdServerStub.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void theScreenSaversAdOpensItsProgramOnOk() throws Exception {
        AuthSDK.getInstance().init(RuntimeEnvironment.getApplication(), new AuthConfig(BuildType.SITE_ID, BuildType.TVID,
                BuildType.ManageUrl, BuildType.PayUrl, BuildType.PlayUrl, null, false));
        WasuAdManager.getsInstance();
        Intent intent = new Intent("com.nornezo.screensaver");
        assertEquals(ActivityScreenSaver.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);

        ActivityScreenSaver saver = Robolectric.buildActivity(ActivityScreenSaver.class, intent).setup().get();
        View hint = saver.findViewById(R.id.ll_Hint);
        WasuAdEngineTest.await(() -> hint.getVisibility() == View.VISIBLE);

        saver.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        Intent next = shadowOf(saver).getNextStartedActivity();
        assertEquals(ActivityNewDetail.class.getName(), next.getComponent().getClassName());
        assertEquals(BuildType.HTTP_DOMAIN + "/?s=" + BuildType.SITE_ID + "&p=sntAssetDetail&k=1&v=3&catId=11&assetId=1001",
                next.getStringExtra(IntentConstant.DATAURI.value()));
        assertTrue(saver.isFinishing());
    }
}
