/*
 * Uses a bare Activity as the caller, routes the Fei_Hu layout code through IntentMap, and builds
 * the screen from the intent that call started. It then waits for the video view's play address
 * and for the "more" button to appear once the summary is cut. Last, it checks the dialog that
 * button opens by gathering every TextView's text with collect.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.OldAppTest;


import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.AdServerStub;
import stubs.StubServer;
import stubs.UpmStub;

/**
 * The short-video zone Fei_Hu opens its column (the CMS stand-in's column 32) and plays its latest issue; a summary too
 * long for the page is cut, and the "more" button shows it whole (DialogMoreIntroduce).
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class ActivityFeiHuCsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        UpmStub.start();
        AdServerStub.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void theZonePlaysItsColumnAndMoreShowsTheWholeDescription() throws Exception {
        // A plain Activity is enough to act as the caller whose started intents are inspected.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentMap.startIntent(home, null, "Fei_Hu", "http://127.0.0.1:18080/cms/column/32", null);
        // The router's intent is taken from the caller's started list and fed straight into the
        // screen's own build.
        ActivityFeiHuCs screen = (ActivityFeiHuCs) Robolectric.buildActivity(ActivityFeiHuCs.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // ActivityShortVideoTest's waitFor polls until the video view exists and has a play
        // address, since both arrive asynchronously.
        ActivityShortVideoTest.waitFor(() -> screen.mVideoView != null && screen.mVideoView.getCurPlayUrl() != null);
        assertEquals("http://127.0.0.1:18080/video/32-1.mp4", screen.mVideoView.getCurPlayUrl());

        // the column has no description of its own: its first issue's summary (a request of its own after the
        // column's), too long to show whole, is cut, and only then does the "more" button show
        View moreButton = screen.findViewById(cn.com.nornezo.main.R.id.more);
        ActivityShortVideoTest.waitFor(() -> moreButton.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, moreButton.getVisibility());
        String synopsis = ((TextView) screen.findViewById(cn.com.nornezo.main.R.id.synopsis)).getText().toString();
        // 143 characters are 140 of the summary plus the three dots.
        assertTrue(synopsis, synopsis.length() == 143 && synopsis.endsWith("..."));
        moreButton.performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        // The dialog must be a DialogMoreIntroduce and already showing right after the click.
        assertTrue(more instanceof DialogMoreIntroduce && more.isShowing());
        List<String> texts = new ArrayList<>();
        collect(more.getWindow().getDecorView(), texts);
        // The dialog must carry the column's title and a text over 140 characters that begins with
        // the 140 the page showed, so it holds the summary uncut.
        assertTrue(texts.toString(), texts.contains("城市故事")
                && texts.stream().anyMatch(t -> t.length() > 140 && t.startsWith(synopsis.substring(0, 140))));
    }

    /**
     * Walks the view tree depth first, adding a view's text before its children's; TextView
     * subclasses such as Button count too.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop before any
        // cast to ViewGroup.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            collect(((android.view.ViewGroup) view).getChildAt(i), texts);
        }
    }
}
