/*
 * Callback interface reporting a start and end range change, and an update carrying t and left.
 */
package com.zalriria.tvvenue.c;

public interface TimeRangeListener {
    void onTimeRangeChange(long start,long end);
    void onTimeUpdate(long t,long left);
}
