/*
 * Pairs a speed label with its float value. Both are set only in the constructor and are read
 * through getters, with no setters.
 */
package com.nornezo.tv.page.player.model;

import java.io.Serializable;

public class SpeedModel implements Serializable {
    private static final String TAG = "DBG_SpeedModel";
    private String speedName;
    private float speedValue;

    public SpeedModel(String name, float value) {
        this.speedName = name;
        this.speedValue = value;
    }

    public String getSpeedName() {
        return speedName;
    }

    public float getSpeedValue() {
        return speedValue;
    }
}
