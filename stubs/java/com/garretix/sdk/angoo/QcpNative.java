/*
 * Stand-in for libqcp, the native video stream receiver under QCPAgent (System.loadLibrary("qcp") cannot load
 * here). A plain stand-in: Connect opens a TCP connection to the stream address, RecvLoop reads until the
 * connection ends or Disconnect closes it, and decodes nothing (no frames reach the player).
 */
package com.garretix.sdk.angoo;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

final class QcpNative {
    private volatile Socket socket;
    private int bufSize = 1024;

    static void init() {
    }

    int setClear(int clear) {
        return 0;
    }

    int setBufSize(int size) {
        bufSize = size;
        return 0;
    }

    int connect(String host, int port, String mid, int base) {
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(host, port), 3000);
            socket = s;
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    int recvLoop() {
        Socket s = socket;
        if (s == null) return -1;
        byte[] buffer = new byte[bufSize];
        try (InputStream in = s.getInputStream()) {
            while (in.read(buffer) >= 0) {
                // the stream's frames would be decoded here
            }
            return 0;
        } catch (IOException e) {
            return s.isClosed() ? 0 : -1;
        }
    }

    int disconnect() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        return 0;
    }

    double readRtt() {
        return 0;
    }

    int readKa() {
        return 0;
    }

    Reserved info() {
        return new Reserved();
    }
}
