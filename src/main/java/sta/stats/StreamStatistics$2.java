package sta.stats;

import java.util.TimerTask;
import sta.log.Logger;

public final class StreamStatistics$2 extends TimerTask {
    final StreamStatistics streamStatistics;

    public StreamStatistics$2(StreamStatistics streamStatistics1) {
        super();
        streamStatistics = streamStatistics1;
    }

    @Override
    public final void run() {
        Logger.debug("StreamStatistic", "Timer run");
        streamStatistics.sendDataByTimer();
    }
}
