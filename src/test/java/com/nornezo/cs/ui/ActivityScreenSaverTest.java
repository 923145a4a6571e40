/*
 * Starts the app and waits on the signed-in home, then backdates ScreenSaverModule's last-key time
 * so the idle timer's next check opens the screen saver. The started intents are drained until the
 * saver's action is found, and that intent must resolve to ActivityScreenSaver. The saver is built
 * from it, the ad's hint and the stub server's tracking requests are awaited, and a centre key
 * press must start the detail screen for the ad's program and finish the saver.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import basic.BuilderTypeManager.BuildType;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.OldAppStartTest;
import cn.com.nornezo.main.OldStart;
import cn.com.nornezo.main.R;

import com.nornezo.ad.WasuAdEngineTest;
import com.nornezo.cs.module.ScreenSaverModule;

import java.time.Duration;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubServer;

/**
 * The screen saver that the older app's idle timer (ScreenSaverModule, started by TvAppLike) opens over the signed-in
 * home (action com.nornezo.screensaver) shows the ad stand-in's screen-saver ad (position 82), whose tracking calls
 * reach the stand-in; OK on an ad that takes clicks opens the program the ad names.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppStartTest.class)
public class ActivityScreenSaverTest {

    @BeforeClass
    public static void startServers() throws Exception {
        OldStart.startServers();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void theIdleTimersSaverShowsItsAdAndOpensItsProgramOnOk() throws Exception {
        List<Activity> screens = OldStart.run();
        // The idle timer only runs over the signed-in home, so the start sequence must have ended
        // there.
        assertEquals(ActivityMain.class, screens.get(screens.size() - 1).getClass());
        Application app = RuntimeEnvironment.getApplication();

        // the last key 6 minutes ago (over the 5 of the timer, which compares the wall clock): its next check, every
        // 2 minutes of the main looper, opens the saver
        ReflectionHelpers.setField(ScreenSaverModule.getInstance(), "lastActionTime",
                System.currentTimeMillis() - Duration.ofMinutes(6).toMillis());
        // Two minutes of main-looper time lets exactly one check run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Other activities may have been started during the start sequence, so intents are drained
        // until the saver's action appears; if none does, intent ends up null.
        while (intent != null && !"com.nornezo.screensaver".equals(intent.getAction())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the idle timer opened no saver", intent);
        // Resolving through the package manager proves the manifest maps the action to
        // ActivityScreenSaver.
        assertEquals(ActivityScreenSaver.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        ActivityScreenSaver saver = Robolectric.buildActivity(ActivityScreenSaver.class, intent).setup().get();
        View hint = saver.findViewById(R.id.ll_Hint);
        // The hint becomes visible once the ad is shown; the start track confirms the ad's
        // tracking reached the server.
        WasuAdEngineTest.await(() -> hint.getVisibility() == View.VISIBLE && tracked("/d/track/start"));
        assertTrue(tracked("/d/track/impression"));

        // Only the key-down is dispatched; the saver reacts to it alone.
        saver.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        Intent next = shadowOf(saver).getNextStartedActivity();
        assertEquals(ActivityNewDetail.class.getName(), next.getComponent().getClassName());
        // The expected URL is built from the BuildType constants, so it follows the configured
        // domain and site id.
        assertEquals(BuildType.HTTP_DOMAIN + "/?s=" + BuildType.SITE_ID + "&p=sntAssetDetail&k=1&v=3&catId=11&assetId=1001",
                next.getStringExtra(IntentConstant.DATAURI.value()));
        assertTrue(saver.isFinishing());
    }

    private static boolean tracked(String path) {
        // A request counts only with this exact path and the exact query naming the screen-saver
        // ad.
        return StubServer.requests().stream().anyMatch(r -> r.path.equals(path) && "ad=screensaver-82".equals(r.query));
    }
}
