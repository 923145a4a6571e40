/*
 * Checks the OpenApp layout code: IntentMap must hand its JSON, unchanged, to ActivityOpenApp,
 * which starts another package's activity and finishes. A JSON with an actionName gives an intent
 * with that action restricted to the package, while one with only packageName gives the package's
 * launcher component. A package the shadow package manager does not know starts nothing and shows
 * a toast.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.OldAppTest;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * An entry of layout OpenApp names another app: installed, IntentMap hands it to ActivityOpenApp, which starts it by
 * its action in that package (or its launcher) and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class ActivityOpenAppTest {

    /**
     * The package exists only in the shadow package manager registrations below.
     */
    private static final String OTHER = "com.example.otherapp";

    @Test
    public void anInstalledAppIsOpenedByItsActionOrItsLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName launcher = new ComponentName(OTHER, OTHER + ".Main");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER filter is what lets a lookup by package find this component as the
        // app's launcher.
        packages.addIntentFilterForActivity(launcher, filter);

        Intent byAction = open("{\"actionName\":\"com.example.otherapp.PLAY\",\"packageName\":\"" + OTHER + "\"}");
        assertEquals("com.example.otherapp.PLAY", byAction.getAction());
        // The action intent is limited to OTHER by its package rather than by a component.
        assertEquals(OTHER, byAction.getPackage());

        Intent byLauncher = open("{\"packageName\":\"" + OTHER + "\"}");
        // Without an actionName the launcher component registered above is used.
        assertEquals(launcher, byLauncher.getComponent());
    }

    @Test
    public void anAppThatIsNotInstalledAndHasNoDownloadOpensNothing() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // com.example.missing is never registered, and the JSON carries no download details.
        IntentMap.startIntent(caller, null, "OpenApp", "{\"packageName\":\"com.example.missing\"}", null);
        // Nothing is started at all, not even ActivityOpenApp.
        assertNull(shadowOf(caller).getNextStartedActivity());
        assertEquals("无下载信息", ShadowToast.getTextOfLatestToast());
    }

    private static Intent open(String json) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        IntentMap.startIntent(caller, null, "OpenApp", json, null);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(ActivityOpenApp.class.getName(), started.getComponent().getClassName());
        // The JSON reaches ActivityOpenApp unchanged in the DATAURI extra.
        assertEquals(json, started.getStringExtra(IntentConstant.DATAURI.value()));
        // Only create() runs, since ActivityOpenApp starts the other app and finishes within
        // onCreate.
        ActivityOpenApp openApp = Robolectric.buildActivity(ActivityOpenApp.class, started).create().get();
        assertTrue(openApp.isFinishing());
        // This is the intent ActivityOpenApp itself started, not IntentMap's hand-off.
        return shadowOf(openApp).getNextStartedActivity();
    }
}
