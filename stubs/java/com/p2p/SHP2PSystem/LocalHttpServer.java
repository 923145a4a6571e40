/*
 * Stand-in for the P2P engine's local HTTP server (com.p2p.SHP2PSystem, outside code over a native engine): keeps
 * whether it runs, its cache folder, the key it was given and the tasks it was told to stop; it serves nothing.
 */
package com.p2p.SHP2PSystem;

import java.util.ArrayList;
import java.util.List;

public class LocalHttpServer {
    private static final LocalHttpServer INSTANCE = new LocalHttpServer();

    private volatile boolean running;
    private volatile String savedPath;
    private volatile String key;
    private final List<String> stopped = new ArrayList<>();

    public static LocalHttpServer getInstance() {
        return INSTANCE;
    }

    public synchronized void startLocalServer(String path) {
        savedPath = path;
        running = true;
    }

    public synchronized void stopLocalServer() {
        running = false;
    }

    public synchronized void stopP2PPlay(UriRequestParam param) {
        stopped.add("play:" + param);
    }

    public synchronized void stopP2PDownload(UriRequestParam param) {
        stopped.add("download:" + param);
    }

    public synchronized void set_key(String key) {
        this.key = key;
    }

    public boolean isRunning() {
        return running;
    }

    public String getSavedPath() {
        return savedPath;
    }

    public String getKey() {
        return key;
    }

    public synchronized List<String> getStopped() {
        return new ArrayList<>(stopped);
    }
}
