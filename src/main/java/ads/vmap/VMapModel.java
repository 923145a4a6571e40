/*
 * Holds the parsed VMAP root (version, duration and the ad breaks in document order) and answers
 * which break should play at a given point of playback. Each break is classified by its
 * timeOffset: "start"/"0%" is a pre-roll, "end"/"100%" is a post-roll, and any other value is a
 * clock time or percentage matched to the current position to the second. Every getter that
 * returns a break marks it expired, either globally or for one video surface, so repeated polling
 * hands each break out once. reset clears both kinds of mark.
 */
package ads.vmap;

import com.nornezo.ad.WasuAdEngine;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/** VMAP文件中VMAP标签内容对应的model类
 */

public class VMapModel {
    private String version;
    /**
     * Not read by getAdBreak, which resolves percentages with its own duration parameter instead.
     */
    private int duration;
    /**
     * Starts empty, so lookups on a model with no breaks return false or null. setAdBreaks swaps
     * in the given list object itself.
     */
    private List<AdBreakModel> adBreaks = new ArrayList<>();

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<AdBreakModel> getAdBreaks() {
        return adBreaks;
    }

    public void setAdBreaks(List<AdBreakModel> adBreaks) {
        this.adBreaks = adBreaks;
    }

    /**
     * Query only: unlike the getters, it ignores expiry and marks nothing. "start" matches in any
     * case, while "0%" and "00:00:00.000" must match exactly. A break with a null offset is passed
     * over because equals with null is false.
     */
    public boolean hasPreRoll() {
        boolean result = false;
        AdBreakModel adBreak;
        for (int i = 0; i < adBreaks.size(); i++) {
            adBreak = adBreaks.get(i);
            if (null != adBreak) {
                if ("start".equalsIgnoreCase(adBreak.getTimeOffset())
                        || "0%".equals(adBreak.getTimeOffset())
                        || "00:00:00.000".equals(adBreak.getTimeOffset())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Also query only. The position is formatted to the millisecond and compared whole, so a clock
     * offset counts only on an exact match. For example, position 95000 gives "00:01:35.000",
     * which the offset "00:01:35" does not equal.
     */
    public boolean hasPostRoll(int currentPosition) {
        boolean result = false;
        AdBreakModel adBreak;
        String endTime = formatTime(currentPosition);
        for (int i = 0; i < adBreaks.size(); i++) {
            adBreak = adBreaks.get(i);
            if (null != adBreak) {
                if ("end".equalsIgnoreCase(adBreak.getTimeOffset())
                        || "100%".equals(adBreak.getTimeOffset())
                        || endTime.equals(adBreak.getTimeOffset())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Passes a duration of 0, so any percentage offset resolves to "00:00:00" and can match only
     * while the position is below 1000 ms.
     */
    public AdBreakModel getAdBreak(int currentPosition) {
        return getAdBreak(currentPosition, 0);
    }

    /**
     * Scans in list order and returns the first unexpired mid-roll whose offset names the same
     * whole second as currentPosition. It marks that break expired, so another poll within the
     * same second does not return it again.
     */
    public AdBreakModel getAdBreak(int currentPosition, int duration) {
        AdBreakModel result = null;
        String timeStr = formatTime(currentPosition);
        // Dropping the last four characters (".mmm") compares to the second. For example, 5300 ms
        // gives "00:00:05", which matches offset "00:00:05.000". Offsets are cut at the dot, so
        // an offset without milliseconds also lines up.
        String seconds = timeStr.substring(0, timeStr.length() - 4);
        AdBreakModel adBreak;
        for (int i = 0; i < adBreaks.size(); i++) {
            adBreak = adBreaks.get(i);
            if (null != adBreak && !adBreak.isExpired()) {
                String timeMetaData = adBreak.getTimeOffset();
                // The four markers are compared case-sensitively here. Any other value, a
                // differently cased marker included, goes on to time matching. Every unexpired
                // break reaching this point needs a non-null offset, or contains throws
                // NullPointerException.
                if (!"start".equals(timeMetaData)
                        && !"0%".equals(timeMetaData)
                        && !"end".equals(timeMetaData)
                        && !"100%".equals(timeMetaData)) {
                    if (timeMetaData.contains("%")) {
                        // Only an integer before "%" is accepted, and "12.5%" makes parseInt throw
                        // NumberFormatException. For example, "25%" of 600000 ms is 150000 ms,
                        // "00:02:30.000", which matches positions 150000 to 150999.
                        float percent = Integer.parseInt(timeMetaData.split("%")[0]) / 100.0F;
                        timeMetaData = formatTime((int) (duration * percent));
                    }
                    if (seconds.equals(toSeconds(timeMetaData))) {
                        result = adBreak;
                        adBreak.setExpired(true);
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same matching as getAdBreak, but expiry is tracked by surface id, so one break can be handed
     * out once to each surface playing this VMAP.
     */
    public AdBreakModel getMidRollBreak(WasuAdEngine.VideoSurface videoSurface, int currentPosition, int duration) {
        AdBreakModel result = null;
        String timeStr = formatTime(currentPosition);
        String seconds = timeStr.substring(0, timeStr.length() - 4);
        AdBreakModel adBreak;
        for (int i = 0; i < adBreaks.size(); i++) {
            adBreak = adBreaks.get(i);
            if (null != adBreak && !adBreak.isExpired(videoSurface.getSurfaceId())) {
                String timeMetaData = adBreak.getTimeOffset();
                if (!"start".equals(timeMetaData)
                        && !"0%".equals(timeMetaData)
                        && !"end".equals(timeMetaData)
                        && !"100%".equals(timeMetaData)) {
                    if (timeMetaData.contains("%")) {
                        float percent = Integer.parseInt(timeMetaData.split("%")[0]) / 100.0F;
                        timeMetaData = formatTime((int) (duration * percent));
                    }
                    if (seconds.equals(toSeconds(timeMetaData))) {
                        result = adBreak;
                        adBreak.setExpired(videoSurface.getSurfaceId());
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the first unexpired break marked exactly "start" or "0%" and expires it. Unlike
     * hasPreRoll, it does not accept "00:00:00.000" or other casings of "start".
     */
    public AdBreakModel getStartAdBreak() {
        AdBreakModel result = null;
        AdBreakModel adBreak;
        for (int i = 0; i < adBreaks.size(); i++) {
            adBreak = adBreaks.get(i);
            if (null != adBreak && !adBreak.isExpired()) {
                String dat_time_str = adBreak.getTimeOffset();
                if ("start".equals(dat_time_str) || "0%".equals(dat_time_str)) {
                    adBreak.setExpired(true);
                    result = adBreak;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Per-surface form of getStartAdBreak, using the surface id both to check expiry and to mark
     * it.
     */
    public AdBreakModel getPreRollBreak(WasuAdEngine.VideoSurface videoSurface) {
        AdBreakModel result = null;
        AdBreakModel adBreak;
        for (int i = 0; i < adBreaks.size(); i++) {
            adBreak = adBreaks.get(i);
            if (null != adBreak && !adBreak.isExpired(videoSurface.getSurfaceId())) {
                String dat_time_str = adBreak.getTimeOffset();
                if ("start".equals(dat_time_str) || "0%".equals(dat_time_str)) {
                    adBreak.setExpired(videoSurface.getSurfaceId());
                    result = adBreak;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the first unexpired break marked exactly "end" or "100%" and expires it. Returns
     * null once none is left.
     */
    public AdBreakModel getEndAdBreak() {
        AdBreakModel result = null;
        AdBreakModel adBreak;
        for (int i = 0; i < adBreaks.size(); i++) {
            adBreak = adBreaks.get(i);
            if (null != adBreak && !adBreak.isExpired()) {
                String timeMetaData = adBreak.getTimeOffset();
                if ("end".equals(timeMetaData) || "100%".equals(timeMetaData)) {
                    adBreak.setExpired(true);
                    result = adBreak;
                    break;
                }
            }
        }
        return result;
    }

    public AdBreakModel getPostRollBreak(WasuAdEngine.VideoSurface videoSurface) {
        AdBreakModel result = null;
        AdBreakModel adBreak;
        for (int i = 0; i < adBreaks.size(); i++) {
            adBreak = adBreaks.get(i);
            if (null != adBreak && !adBreak.isExpired(videoSurface.getSurfaceId())) {
                String timeMetaData = adBreak.getTimeOffset();
                if ("end".equals(timeMetaData) || "100%".equals(timeMetaData)) {
                    adBreak.setExpired(videoSurface.getSurfaceId());
                    result = adBreak;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Clears the global flag and every per-surface mark on each break. The getters only ever set
     * marks, so this is what makes breaks eligible again for a replay.
     */
    public void reset() {
        AdBreakModel adBreak;
        for (int i = 0; i < adBreaks.size(); i++) {
            adBreak = adBreaks.get(i);
            if (null != adBreak) {
                adBreak.setExpired(false);
                adBreak.setAllNotExpired();
            }
        }
    }

    /**
     * Formats milliseconds as HH:MM:SS.mmm. For example, 3723456 gives "01:02:03.456". Digits
     * are always ASCII, and the result is compared with offset strings from the document.
     */
    private String formatTime(int i) {
        int ms = i % 1000;//毫秒
        // Whole seconds, with the fraction dropped by the cast. For example, 3723456 gives 3723,
        // which the format below splits into 1 h, 2 min and 3 s.
        int seconds = (int) (i / 1000.0F);
        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.US);
        stringBuilder.setLength(0);
        return formatter.format("%02d:%02d:%02d.%03d",
                Integer.valueOf((int) (seconds / 3600.0F)),
                Integer.valueOf((int) (seconds / 60.0F % 60.0F)),
                Integer.valueOf((int) (seconds % 60.0F)),
                Integer.valueOf(ms)).toString();
    }

    /**
     * Cuts at the first dot, so "00:00:05.000" and "00:00:05" both give "00:00:05". A string with
     * no dot is returned unchanged.
     */
    private static String toSeconds(String time) {
        int dot = time.indexOf('.');
        return dot < 0 ? time : time.substring(0, dot);
    }
}
