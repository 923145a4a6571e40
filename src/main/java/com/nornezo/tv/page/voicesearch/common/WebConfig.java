/*
 * A port setting that every new instance starts from DEFAULT_PORT and that setPort can change.
 */
package com.nornezo.tv.page.voicesearch.common;

/**
 * Settings of the phone link's socket server (WasuSocketServer): the TCP port it listens on.
 */
public class WebConfig {
    /** the port the phone connects to; the system property "multiscreen.port" overrides it */
    public static final int DEFAULT_PORT = Integer.getInteger("multiscreen.port", 8088);

    /**
     * DEFAULT_PORT is read once when the class loads; if the property is missing or not a number,
     * Integer.getInteger gives 8088.
     */
    private int port = DEFAULT_PORT;

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
