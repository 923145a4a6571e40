/*
 * Holds one int mode, fixed by the only constructor and read back by getMode(); the constants
 * supply modes 0, 1 and 2.
 */
package com.nornezo.tv.page.voicesearch.event;

public class ServicesEvent {
    public static final int STOP_SOCKETSERVICES = 1;
    public static final int STOP_DAEMONTSERVICES = 2;
    public static final int STOP_ALL = 0;
    private int mode = -1;

    public ServicesEvent(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

}
