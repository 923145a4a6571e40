/*
 * A TimerTask that, each time its Timer fires it, logs a debug line and calls sendDataByTimer on
 * the StreamStatistics given at construction.
 */
package sta.stats;

import java.util.TimerTask;
import sta.log.Logger;

public final class StreamStatisticsTimerTask extends TimerTask {
    final StreamStatistics streamStatistics;

    public StreamStatisticsTimerTask(StreamStatistics statistics) {
        super();
        streamStatistics = statistics;
    }

    @Override
    public final void run() {
        Logger.debug("StreamStatistic", "Timer run");
        streamStatistics.sendDataByTimer();
    }
}
