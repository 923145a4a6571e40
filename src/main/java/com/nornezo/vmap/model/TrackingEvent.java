package com.nornezo.vmap.model;

import java.util.ArrayList;
import java.util.List;

/** VMAP中TrackingEvent标签对应的model类
 */

public class TrackingEvent {
    /**
     * Starts as an empty list so VMAPParser can append without a null check.
     */
    private List<Tracking> trackings = new ArrayList<>();

    public List<Tracking> getTrackings() {
        return trackings;
    }

    public void setTrackings(List<Tracking> trackings) {
        this.trackings = trackings;
    }
}
