/*
 * Holds a break's tracking entries in a mutable list; getTrackings returns the list itself, so
 * callers append to it directly.
 */
package ads.vmap;

import java.util.ArrayList;
import java.util.List;

/** VMAP中TrackingEvent标签对应的model类
 */

public class TrackingEventModel {
    /**
     * Starts as an empty list so VMAPParser can append without a null check.
     */
    private List<TrackingModel> trackings = new ArrayList<>();

    public List<TrackingModel> getTrackings() {
        return trackings;
    }

    /**
     * Passing null here makes later getTrackings calls return null, which replaces the empty-list
     * default.
     */
    public void setTrackings(List<TrackingModel> trackings) {
        this.trackings = trackings;
    }
}
