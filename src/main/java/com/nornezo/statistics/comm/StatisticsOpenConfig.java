/*
 * Holds three optional parts that are chosen at construction and never change: the UT account, a
 * stream statistics type and the big data account, each read back through a getter.
 */
package com.nornezo.statistics.comm;

import com.nornezo.statistics.AliStatisticsInfo;
import com.nornezo.statistics.bigdata.BigDataInfo;

import sta.stats.StreamStatistics;

/**
 * Which statistics WasuStatistics.init turns on, each with its account: play statistics (UT),
 * stream statistics (on top of play statistics) and big data uploads. A null part stays off.
 */
public class StatisticsOpenConfig {

    /** Stream statistics are on, reporting as the given type. */
    public static class StreamStatisticOpen {
        /**
         * Public and mutable, unlike the final fields of the outer config.
         */
        public StreamStatistics.StatisticsType streamStatisticsType;

        public StreamStatisticOpen(StreamStatistics.StatisticsType streamStatisticsType) {
            this.streamStatisticsType = streamStatisticsType;
        }
    }

    private final AliStatisticsInfo aliStatisticsInfo;
    private final StreamStatisticOpen streamStatisticOpen;
    private final BigDataInfo bigDataInfo;

    /**
     * Any argument may be null. TVApp, for example, passes only the UT account, which leaves
     * stream statistics and big data off.
     */
    public StatisticsOpenConfig(AliStatisticsInfo aliStatisticsInfo, StreamStatisticOpen streamStatisticOpen, BigDataInfo bigDataInfo) {
        this.aliStatisticsInfo = aliStatisticsInfo;
        this.streamStatisticOpen = streamStatisticOpen;
        this.bigDataInfo = bigDataInfo;
    }

    public AliStatisticsInfo getAliStatisticsInfo() {
        return aliStatisticsInfo;
    }

    public StreamStatisticOpen getStreamStatisticOpen() {
        return streamStatisticOpen;
    }

    public BigDataInfo getBigDataInfo() {
        return bigDataInfo;
    }
}
