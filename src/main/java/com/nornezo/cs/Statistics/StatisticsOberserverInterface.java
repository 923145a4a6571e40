package com.nornezo.cs.Statistics;

import com.media.IMediaListener;

/**
 * A screen or view that plays through a WasuPlayerView watched by a {@link StatisitcsOberserver}.
 * The observer reports the play to the statistics and then passes every player callback on to
 * this interface.
 */
public interface StatisticsOberserverInterface extends IMediaListener {
}
