package sta.stats;

import android.app.Application;
import android.net.TrafficStats;
import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;
import com.nornezo.statistics.comm.AccountInfo;
import com.nornezo.statistics.comm.PlayInfo;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import sta.log.Logger;

/**
 * 流量统计类
 */
public final class StreamStatistics {

    private final String tag = "StreamStatistic";
    //———————————————以下是运行中，需要保存的变量——————————————————
    public Application application;
    public StatsSource statsSource;
    public PlayInfo playInfo;
    //定时器控件，用来实现定时发送数据等功能的
    public Timer timer = null;
    //长时间获得的数据会叠加，所以第一次和第二次时，需要用最后一次的数据减去第一次的数据。
    AccountInfo accountInfo;
    String appKey;
    //时间偏移
    long clockOffset = 0;
    public long lastSendTime = 0;        //最后一次时间，每过几分钟才发送
    public long lastP2pBytes = 0;         //存放最后一次的数据总量，均以字节为计算单位
    public long lastLoadBytes = 0;
    public long lastUploadBytes = 0;
    public long lastTrafficBytes = 0;    //最后一次记录的流量字节数目
    public int sendIntervalMillis = 300 * 1000;//代表5分钟
    /* 预留变量 */
    private long spare1 = 0;
    private long spare2 = 0;
    private long spare3 = 0;
    private long spare4 = 0;

    public StreamStatistics(AccountInfo accountInfo, String appKey, Application application) {
        this.accountInfo = accountInfo;
        if (TextUtils.isEmpty(appKey)) {
            appKey = "";
        }
        this.appKey = appKey;
        this.application = application;
        final NtpClient.OffsetListener listener = new NtpClient.OffsetListener() {
            @Override
            public void onClockOffset(final long offset) {
                clockOffset = offset;
            }
        };
        new Thread(new NtpClient(listener)).start();
    }

    /** How the stream is fetched, as the statistics that WasuStatistics turns on report it. */
    public enum StatisticsType {
        P2P, CDN
    }

    public StatisticsType statisticsType;

    /**
     * 开始一次播放的流量统计：记下起点，每 sendIntervalMillis 上报一次
     */
    public void start(PlayInfo playInfo) {
        this.playInfo = playInfo;
        lastSendTime = System.currentTimeMillis();
        lastTrafficBytes = TrafficStats.getUidRxBytes(application.getApplicationInfo().uid);
        if (statsSource != null) {
            lastLoadBytes = statsSource.getLoadBytes();
            lastUploadBytes = statsSource.getUploadBytes();
            lastP2pBytes = statsSource.getP2pBytes();
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer(true);
        timer.schedule(new StreamStatisticsTimerTask(this), sendIntervalMillis, sendIntervalMillis);
    }

    /**
     * 结束统计：上报最后一段，然后清零
     */
    public void stop() {
        if (timer == null) {
            return;
        }
        timer.cancel();
        timer = null;
        sendDataByTimer();

        lastSendTime = 0;
        lastP2pBytes = 0;
        lastLoadBytes = 0;
        lastUploadBytes = 0;
        lastTrafficBytes = 0;
    }

    /**
     * 定时发送流量统计的数据,不管暂停还是继续，都进行调用
     */
    public void sendDataByTimer() {
        if (playInfo == null) {
            return;
        }
        Map<String, String> playParams = new HashMap<>();
        playParams.put("tvid", accountInfo.getTvid());
        playParams.put("mVideoId", playInfo.getmVideoId());
        playParams.put("mVideoName", playInfo.getmVideoName());
        playParams.put("mVideoBit", playInfo.getVideoBit());
        playParams.put("assetType", playInfo.getAssetType());
        playParams.put("meta", buildMeta());
        playParams.put("", "");/*预留*/
        playParams.put("p2pType", "");/*预留*/

        if ((lastSendTime != 0) && statsSource != null) {//定时执行

            long nowSendTime = System.currentTimeMillis();
            long span = nowSendTime - lastSendTime;
            long minutes = (span + 300 * 100) / (60 * 1000);
            if (minutes < 1) {
                minutes = 1;
            }
            lastSendTime = nowSendTime;
            String dataLoadP2p = "" + (statsSource.getLoadBytes() - lastLoadBytes) / minutes;
            lastLoadBytes = statsSource.getLoadBytes();
            String dataUploadP2p = "" + (statsSource.getUploadBytes() - lastUploadBytes) / minutes;
            lastUploadBytes = statsSource.getUploadBytes();
            String dataP2p = "" + (statsSource.getP2pBytes() - lastP2pBytes) / minutes;
            lastP2pBytes = statsSource.getP2pBytes();
            String dataAll = "" + (TrafficStats.getUidRxBytes(application.getApplicationInfo().uid) - lastTrafficBytes) / minutes;
            lastTrafficBytes = TrafficStats.getUidRxBytes(application.getApplicationInfo().uid);

            //出现负值时不发送
            if (dataLoadP2p.startsWith("-") || dataUploadP2p.startsWith("-") || dataP2p.startsWith("-")
                    || dataAll.startsWith("-")) {
                Logger.warn(tag, "定时统计的数据有误，不发送 dataload_p2p=" + dataLoadP2p + ",dataupload_p2p=" + dataUploadP2p
                        + "" + dataP2p + ",data_all=" + dataAll);
                return;
            }
            playParams.put("", dataLoadP2p);        //流量
            playParams.put("", dataUploadP2p);        //流量
            playParams.put("", dataP2p);
            playParams.put("shareNum", statsSource.getShareNum());       //共享端口数
            playParams.put("usedMinutes", String.valueOf(minutes));
            playParams.put("usedAvg", dataAll);      //在这段时间内使用的平均流量
            //sendtime

            java.sql.Date date = new java.sql.Date(lastSendTime + clockOffset);
            String realTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
            playParams.put("sendtime", realTime);
            Logger.debug(tag, "startSendDataByTimer senddata=" + playParams.toString());
            UTHitBuilders.UTCustomHitBuilder utCustomHitBuilder = new UTHitBuilders.UTCustomHitBuilder("send_data");
            utCustomHitBuilder.setDurationOnEvent(minutes);
            utCustomHitBuilder.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
            utCustomHitBuilder.setProperties(playParams);
            Map<String, String> build = utCustomHitBuilder.build();
            UTAnalytics.getInstance().getTrackerByAppkey(appKey).send(build);

        } else if (timer != null) {//满足条件，就可以把timer关闭了
            timer.cancel();
            timer = null;

            lastSendTime = 0;
            lastP2pBytes = 0;       //p2p流量
            lastLoadBytes = 0;
            lastUploadBytes = 0;
            lastTrafficBytes = 0;
        }
    }

    /**
     * 拼接tvid和userkey，中间以0x02字符分隔。
     */
    private String buildMeta() {
        String realmeta = "";
        realmeta += accountInfo.getTvid();
        realmeta += '\u0002';
        realmeta += accountInfo.getUserkey();
        return realmeta;
    }

    public interface StatsSource {
        long getLoadBytes();

        long getUploadBytes();

        long getP2pBytes();

        String getShareNum();
    }
}
