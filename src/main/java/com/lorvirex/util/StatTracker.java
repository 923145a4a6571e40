/*
 * A single shared instance turns playback and login callbacks into reports. For playback, NewVideo
 * stores the PlayV2 and VideoView and stamps their time in seconds, and OnCache, OnPlay and
 * OnPause append timestamped events. endVideo then appends an over event, lets VideoView compute
 * durations from the list, sends both reports and starts a new list. For login, OnDevStart must
 * run before OnLogin or OnStartOver, which subtract startTime: results 0 and 1 are held until
 * OnStartOver, while 2 and 3 are sent at once.
 */
package com.lorvirex.util;

import android.util.Log;

import com.lorvirex.Event;
import com.lorvirex.LoginV2;
import com.lorvirex.PlayState;
import com.lorvirex.PlayV2;
import com.lorvirex.VideoView;

import java.util.LinkedList;
import java.util.List;

public class StatTracker {
    private static volatile StatTracker instance;

    private Long startTime;
    private PlayV2 playRecord;
    private VideoView videoView;
    /**
     * Shared by every playback callback and replaced only in endVideo, so NewVideo appends its
     * prepare event after any earlier entries.
     */
    private List<Event> events = new LinkedList<>();
    private LoginV2 pendingLogin, loggedInLogin;

    private StatTracker() { }

    public static StatTracker getInstance() {
        if (instance == null) {
            instance = new StatTracker();
        }
        return instance;
    }

    public void NewVideo(PlayV2 p, VideoView v) {
        if (p == null || v == null) return;

        this.playRecord = p;
        this.videoView = v;
        Long millisTime = System.currentTimeMillis();
        // Whole seconds, e.g. 12345 ms becomes 12.
        Long time = (millisTime) / 1000;
        events.add(new Event(PlayState.prepare, millisTime));
        this.playRecord.time = time.toString();
        this.videoView.time = time.toString();
    }

    public void OnCache() {
        events.add(new Event(PlayState.cache, System.currentTimeMillis()));
    }

    public void OnPlay() {
        events.add(new Event(PlayState.play, System.currentTimeMillis()));
    }

    public void OnPause() {
        events.add(new Event(PlayState.pause, System.currentTimeMillis()));
    }

    public void endVideo() {
        events.add(new Event(PlayState.over, System.currentTimeMillis()));
        // Durations must be filled in before invoke, which reads the fields when it builds the
        // URL.
        if (videoView != null) videoView.getPlayInfo(events);
        if (playRecord != null) playRecord.invoke();
        if (videoView != null) videoView.invoke();
        events = new LinkedList<>();
    }

    public void OnDevStart() {
        startTime = System.currentTimeMillis();
    }

    public void OnLogin(LoginV2 l) {
        if (l == null) return;

        String loginResult = l.loginResult;
        if (loginResult == null || loginResult.equals("")) return;
        try {
            int result = Integer.parseInt(loginResult);
            switch (result) {
                case 2:
                case 3:
                    Long currentTime = System.currentTimeMillis();
                    // Milliseconds since OnDevStart, e.g. startTime 1000 and currentTime 4500 give
                    // 3500; a null startTime throws NullPointerException, which the catch below
                    // logs as a format error.
                    Long initTime = currentTime - startTime;
                    Long time = currentTime / 1000;
                    l.initTime = initTime.toString();
                    l.time = time.toString();
                    l.invoke();
                    // Result 2 clears the slot filled by 0 and result 3 the slot filled by 1, so
                    // OnStartOver will not send that login again.
                    if (result == 2) pendingLogin = null;
                    else loggedInLogin = null;
                    break;
                case 0:
                case 1:
                    if (result == 0) {
                        pendingLogin = l;
                    }
                    else {
                        loggedInLogin = l;
                    }
                    break;
                default:
                    Log.e(Conf.TAG, "illegal login result: " + result);
            }
        } catch (NumberFormatException e) {
            Log.e(Conf.TAG, "Failed to parse the login result! illegal format");
        } catch (NullPointerException e) {
            Log.e(Conf.TAG, "Failed to parse the login result! illegal format");
        }
    }

    public void OnStartOver() {
        Long currentTime = System.currentTimeMillis();
        // Throws NullPointerException if OnDevStart was never called; the stored logins are not
        // cleared, so each call sends them again.
        Long initTime = currentTime - startTime;
        Long time = currentTime / 1000;
        if (pendingLogin != null) {
            pendingLogin.time = time.toString();
            pendingLogin.initTime = initTime.toString();
            pendingLogin.invoke();
        }
        if (loggedInLogin != null) {
            loggedInLogin.time = time.toString();
            loggedInLogin.initTime = initTime.toString();
            loggedInLogin.invoke();
        }
    }

}
