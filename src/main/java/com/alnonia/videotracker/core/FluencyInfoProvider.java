package com.alnonia.videotracker.core;

import com.alnonia.videotracker.util.TrackerLog;

import java.util.ArrayList;
import java.util.Date;

/**
 * Provides information for calculating video fluency.
 */
class FluencyInfoProvider {

    public FluencyInfoProvider() {
    }

    /**
     * Get video fluency.
     *
     * @param sticksTimeSpans All of the time spans of stuck that the user encountered.
     * @param totalPlayTime   Entire video play time.
     * @return video fluency.
     */
    public static int getFluency(ArrayList<Double> sticksTimeSpans, double totalPlayTime) {
        // Play time under one second counts as one, so the divisor below is never zero. Example:
        // 100 s with sticks of 2 s and 3 s gives stickScore 5 + 2*2 = 9 and round(10000 / 118) =
        // 85.
        double m;
        if (totalPlayTime < 1)
            m = 1;
        else
            m = totalPlayTime;
        int n = getStickTimes(sticksTimeSpans);
        double totalStickTime = getTotalStickDuration(sticksTimeSpans);
        double stickScore = totalStickTime * 1.0 + n * 2;

        // The result lies in 0..100 and is 100 when there are no sticks.
        int fluency = (int) Math.round(m * 100 / (stickScore * 2.0 + m));
        return fluency;
    }

    /**
     * Get video fluency of the recent play span.
     *
     * @param sticksTimeSpans All of the time spans of stuck that the user encountered.
     * @param n               the number of latest stucks to take into account.
     * @param totalPlayTime   play time of the recent span
     * @return video fluency
     */
    public static int getRecentFluency(ArrayList<Double> sticksTimeSpans, int n, double totalPlayTime) {
        double mSpan;
        if (totalPlayTime < 1)
            mSpan = 1;
        else
            mSpan = totalPlayTime;
        // The duration uses at most the list size, but the count penalty below uses n as passed.
        double m = getRecentTotalStickDuration(sticksTimeSpans, n);

        TrackerLog.i("Info", "最近卡的时长为 " + m);
        double stickScore = 1.0 * m + n * 2;
        TrackerLog.i("Info", "stickScore = " + stickScore);

        int fluency = (int) Math.round(mSpan * 100 / (stickScore * 2.0 + mSpan));
        return fluency;
    }

    /**
     * Get the number of stucks through recent m minutes.
     * Dates older than m minutes are removed from the list.
     *
     * @param stickTimeSpansDate All of the date of stuck that the user encountered.
     * @param m                  the unit is minute.
     * @return the number of stucks in the recent m minutes.
     */
    public static int getRecentStickTimes(ArrayList<Date> stickTimeSpansDate, int m) {
        // A window of zero or fewer minutes, or a null list, counts no sticks.
        if (m <= 0)
            return 0;

        double mSpan = m * 60 * 1000;
        int n = 0;

        if (stickTimeSpansDate == null)
            return 0;

        Date now = new Date();
        // Dates are appended oldest first, so this drops expired dates from the front of the
        // caller's list and stops at the first one inside the window.
        while (true) {
            if (stickTimeSpansDate.size() <= 0)
                return 0;

            Date begin = stickTimeSpansDate.get(0);
            double diff = now.getTime() - begin.getTime();
            if (diff > mSpan) {
                stickTimeSpansDate.remove(0);
            } else {
                n = stickTimeSpansDate.size();
                break;
            }
        }
        return n;
    }

    /**
     * Get the total time of the latest n stucks.
     *
     * @param stickTimeSpans All of the time spans of stuck that the user encountered.
     * @param n The count of latest stick to get
     * @return sum of the latest n stuck time spans.
     */
    public static double getRecentTotalStickDuration(ArrayList<Double> stickTimeSpans, int n) {
        if (stickTimeSpans != null) {
            // Asking for more spans than exist sums them all; n of zero or less sums nothing.
            if (stickTimeSpans.size() < n)
                n = stickTimeSpans.size();
            double m = 0;

            for (int i = 0; i < n; i++) {
                // Walk back from the end, so only the latest n spans are summed.
                m += stickTimeSpans.get(stickTimeSpans.size() - 1 - i);
            }
            return m;
        }
        return 0;
    }

    public static int getStickTimes(ArrayList<Double> sticksTimeSpans) {
        if (sticksTimeSpans != null)
            return sticksTimeSpans.size();
        return 0;
    }

    public static double getTotalStickDuration(ArrayList<Double> sticksTimeSpans) {
        if (sticksTimeSpans != null) {
            double m = 0;
            for (int i = 0; i < sticksTimeSpans.size(); i++) {
                m += sticksTimeSpans.get(i);
            }

            return m;
        }

        return 0;
    }
}
