/*
 * Drives the cast settings fragment inside a bare FragmentActivity under Robolectric, with
 * AirPlayService created before the page is added. The test clicks the list entry whose text is
 * the wanted name and drains the main looper. It then checks the three places the name must reach:
 * the service's mDeviceName, the preference under FragmentMultiScreen.KEY_DEVICE_NAME, and the
 * page's first label.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.main.OldAppTest;

import com.hpplay.happyplay.playbackService;
import com.nornezo.cs.lebo.AirPlayService;
import com.nornezo.cs.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class FragmentMultiScreenTest {

    /**
     * Kept in a field rather than a local so tearDown can destroy the service even after a failing
     * assertion; it stays null in a test that never builds it.
     */
    private ServiceController<AirPlayService> airPlay;

    @After
    public void tearDown() {
        if (airPlay != null) {
            airPlay.destroy();
        }
    }

    /** The cast settings page: the chosen name is kept for the next start and the running cast service takes it at once. */
    @Test
    public void choosingANameRenamesTheRunningCastService() {
        airPlay = Robolectric.buildService(AirPlayService.class).create();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentMultiScreen page = new FragmentMultiScreen();
        // commitNow attaches the fragment synchronously, so page.getView() is already non-null
        // when the click is made.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        item((ViewGroup) page.getView(), "卧室的电视投屏").performClick();
        // Runs whatever the click posted to the main looper before the assertions read the name.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("卧室的电视投屏", playbackService.getInstance().mDeviceName);
        assertEquals("卧室的电视投屏", SharedPreferencesUtils.newInstance().getString(FragmentMultiScreen.KEY_DEVICE_NAME));
        assertEquals("投屏名称：卧室的电视投屏", ((TextView) ((ViewGroup) page.getView()).getChildAt(0)).getText().toString());
    }

    /**
     * Only the direct children of root are scanned, with an exact contentEquals match. A missing
     * entry fails the test with its name instead of returning null.
     */
    private static View item(ViewGroup root, String name) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && name.contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        throw new AssertionError("no item " + name);
    }
}
