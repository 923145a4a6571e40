/*
 * Stand-in for the casting SDK's native AirPlay/mirror engine (the happyplay library: the AirPlay
 * receiver and the mirror stream decoder that draws on a Surface). No engine runs here: the AirPlay
 * receiver only holds its port open on loopback, and no mirror frames ever come.
 */
package com.hpplay.happyplay;

import android.view.Surface;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

public class happyplay {
    private static happyplay instance;
    private ServerSocket airplay;
    private Surface surface;

    public static synchronized happyplay getInstance() {
        if (instance == null) {
            instance = new happyplay();
        }
        return instance;
    }

    /** Starts the AirPlay receiver on port (0: any free port); returns the port, or -1. */
    public synchronized int startAirPlay(String name, int port) {
        if (airplay != null) {
            return airplay.getLocalPort();
        }
        try {
            airplay = new ServerSocket();
            airplay.setReuseAddress(true);
            airplay.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
            return airplay.getLocalPort();
        } catch (IOException e) {
            airplay = null;
            return -1;
        }
    }

    public synchronized void stopAirPlay() {
        if (airplay != null) {
            try {
                airplay.close();
            } catch (IOException ignored) {
            }
            airplay = null;
        }
    }

    /** Sets the Surface that mirror frames are drawn on (null: none). */
    public void func15(Surface surface) {
        this.surface = surface;
    }
}
