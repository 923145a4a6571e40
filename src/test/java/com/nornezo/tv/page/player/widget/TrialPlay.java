/*
 * Builds one play session ready to drive and keeps handles on its parts for the tests. The
 * constructor runs in a fixed order: install the media provider, open the screen, wait for the
 * trial mode, find the player and controls, then give the player a surface, after which the player
 * must be playing. Keys go through the activity's dispatchKeyEvent so the window's routing
 * applies. Every helper idles the main looper so that posted work has run before a test asserts.
 */
package com.nornezo.tv.page.player.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.media.AdPlayerViewTest;
import com.nornezo.oem.AuthAdPlayerView;
import com.nornezo.tv.page.detail.DetailShortVideoActivity;
import com.nornezo.tv.page.home.RouteScreens;
import com.nornezo.tv.page.player.PlayInfoViewModel;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;
import stubs.StubServer;

/**
 * Test helper: the VOD play controls as Detail_News runs them, a paid program in its trial
 * (stubs/data/cms/detail/trial2: a 600 s preview, two definitions) on the system engine (Robolectric's MediaPlayer,
 * 60 s of any url). The tests that use it start TVApp, so each is a class of its own (a JVM each).
 */
final class TrialPlay {

    final DetailShortVideoActivity screen;
    final PlayInfoViewModel info;
    final AuthAdPlayerView player;
    final MediaController controller;
    /** What the engine was asked to play, in order. */
    final List<String> sources = new ArrayList<>();

    TrialPlay() throws Exception {
        // Every address plays as 60000 ms of media from position 0.
        this(new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** The engine plays every address as this media. */
    TrialPlay(ShadowMediaPlayer.MediaInfo media) throws Exception {
        // Set before the activity is built so that the player it creates uses the system engine
        // and this provider applies.
        AppConfig.forceSystemPlayer = true;
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            // The provider is called with each data source, and its private dataSource field is
            // read by reflection and appended. The list therefore grows by one entry each time the
            // engine opens an address.
            sources.add(ReflectionHelpers.getField(dataSource, "dataSource"));
            return media;
        });
        Intent intent = RouteScreens.routeIntent("Detail_News", StubServer.url() + "/cms/detail/trial2");
        // setup() takes the activity through create, start and resume, so its views exist once
        // this returns.
        screen = Robolectric.buildActivity(DetailShortVideoActivity.class, intent).setup().get();
        info = ViewModelProviders.of(screen).get(PlayInfoViewModel.class);
        // Up to 200 rounds of idling plus a 50 ms sleep, about 10 s of wall time, because the
        // detail data arrives from other threads.
        for (int i = 0; i < 200 && info.simpleGetTrialMode() == null; i++) {
            idle();
            Thread.sleep(50);
        }
        assertEquals(PlayInfoViewModel.TRIAL_MODE.TRIAL, info.simpleGetTrialMode());
        player = AdPlayerViewTest.find(screen.getWindow().getDecorView(), AuthAdPlayerView.class);
        controller = AdPlayerViewTest.find(screen.getWindow().getDecorView(), MediaController.class);
        AdPlayerViewTest.createSurface(player);
        // If play did not start, the constructor itself fails rather than a later test step.
        assertTrue(player.isPlaying());
    }

    static void idle() {
        // Runs every task already due on the main looper without moving its clock; tasks posted
        // with a delay need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A remote key, as the window hands it on. */
    void key(int keyCode) {
        // DOWN then UP, as a remote sends them, so a handler that acts on either event sees it.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    <T extends View> T child(Class<T> type) {
        // The search covers only the controls, not the whole window.
        return AdPlayerViewTest.find(controller, type);
    }

    /** The shown view with this text, or null. */
    static View findText(View view, String text) {
        // contentEquals compares the CharSequence text without converting it. A view that is
        // hidden, or sits under a hidden parent, never matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            // The search is depth-first with children in index order, and the first match wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
