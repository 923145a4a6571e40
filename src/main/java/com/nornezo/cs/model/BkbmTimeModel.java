/*
 * Holds a long time and an int pos, set once by the constructor and read through getters; there
 * are no setters.
 */
package com.nornezo.cs.model;

public class BkbmTimeModel {

    long time;
    int pos;

    public BkbmTimeModel(long time, int pos) {
        this.time = time;
        this.pos = pos;
    }

    public long getTime() {
        return time;
    }

    public int getPos() {
        return pos;
    }
}
