/*
 * Starts ActivityWatchTV1 with an empty intent, so there is no dataUri extra, drains the main
 * looper, and checks that the tab adapter was still created and that the latest dialog is a
 * CustomAlertDialog.
 */
package com.nornezo.tv.page.detail;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.page.dialog.CustomAlertDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class ActivityWatchTV1NoDataTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    /** Without dataUri the page still sets up its views and shows the "no data source" error. */
    @Test
    public void missingDataUriShowsTheErrorInsteadOfCrashing() {
        ActivityWatchTV1 screen = Robolectric.buildActivity(ActivityWatchTV1.class, new Intent()).setup().get();
        // The dialog is checked only after the looper drains, so a dialog that is posted rather
        // than shown during setup is still caught.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.mTabAdapter);
        // getLatestDialog returns null when no dialog was shown, and null fails the instanceof
        // check.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
    }
}
