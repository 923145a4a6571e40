/*
 * Holds one VMAP ad break as plain fields: its type, time offset and id as raw strings, plus the
 * source, tracking and extensions sub-models. It also tracks whether the break has already been
 * used, per surface, so it can count as used on one surface and still be fresh on another. Callers
 * query with isExpired(surfaceId), mark with setExpired(surfaceId) and clear every surface seen so
 * far with setAllNotExpired.
 */
package ads.vmap;

import android.text.TextUtils;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Iterator;

/** VMAP中AdBreak标签对应的model类
 */

public class AdBreakModel {
    private String breakType;//广告片断的类型（Pre-roll和Post-roll等）
    private String timeOffset;//广告投放时间
    private String breakId;//广告的ID

    private AdSourceModel adSource;
    private TrackingEventModel trackingEvent;
    private ExtensionsModel extensions;

    /**
     * Two independent expiry states exist. This flag serves single-surface playback, and
     * expiredSurfaces is keyed by surface id. Neither updates the other.
     */
    private boolean expired;
    /**
     * Keys are surface ids, added on a surface's first query or first setExpired. Nothing removes
     * a key, so entries accumulate for the life of this break.
     */
    private HashMap<String, Boolean> expiredSurfaces = new HashMap<>();

    public String getBreakType() {
        return breakType;
    }

    public void setBreakType(String breakType) {
        this.breakType = breakType;
    }

    public String getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(String timeOffset) {
        this.timeOffset = timeOffset;
    }

    public String getBreakId() {
        return breakId;
    }

    public void setBreakId(String breakId) {
        this.breakId = breakId;
    }

    public AdSourceModel getAdSource() {
        return adSource;
    }

    public void setAdSource(AdSourceModel adSource) {
        this.adSource = adSource;
    }

    public TrackingEventModel getTrackingEvent() {
        return trackingEvent;
    }

    /**
     * Stores the single model that getTrackingEvent returns, despite the plural in the setter's
     * name.
     */
    public void setTrackingEvents(TrackingEventModel trackingEvent) {
        this.trackingEvent = trackingEvent;
    }

    public ExtensionsModel getExtensions() {
        return extensions;
    }

    public void setExtensions(ExtensionsModel extensions) {
        this.extensions = extensions;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    /**
     * A null or empty surfaceId throws InvalidParameterException. Unknown ids are recorded as not
     * expired, so setAllNotExpired resets them too.
     */
    public boolean isExpired(String surfaceId) {
        if (TextUtils.isEmpty(surfaceId)) {
            throw new InvalidParameterException("surfaceId is empty");
        }
        // For example, isExpired("tv") inserts "tv" as FALSE, setExpired("tv") turns it TRUE, and
        // setAllNotExpired turns it back to FALSE.
        if (!expiredSurfaces.containsKey(surfaceId)) {
            expiredSurfaces.put(surfaceId, Boolean.FALSE);
        }
        // The key was ensured above, so get returns a non-null Boolean and the unboxing cannot
        // throw.
        return expiredSurfaces.get(surfaceId);
    }

    public void setExpired(String surfaceId) {
        if (TextUtils.isEmpty(surfaceId)) {
            throw new InvalidParameterException("surfaceId is empty");
        }
        // Overwrites any earlier value for this id and leaves the single expired flag as it was.
        expiredSurfaces.put(surfaceId, Boolean.TRUE);
    }

    public void setAllNotExpired() {
        // Only values change during iteration, never keys, so the HashMap iteration does not throw
        // ConcurrentModificationException.
        Iterator iterator = expiredSurfaces.keySet().iterator();
        while (iterator.hasNext()) {
            expiredSurfaces.put((String) iterator.next(), Boolean.FALSE);
        }
    }
}
