package app.config;

import com.nornezo.tv.manage.RemoteConfigManager;

/**
 * 气象API接口路径
 */
public final class ApiUrls {

    /**
     * 通过ip自动采集坐标
     */
    public static final String COLLECT_BY_IP_URL = RemoteConfigManager.getInstance().getWeatherDomains() + "location/collectByIp";

    /**
     * 手动搜索城市提交
     */
    public static final String COLLECT_BY_HAND_URL = RemoteConfigManager.getInstance().getWeatherDomains() + "location/collectByHand";

    /**
     * 获取二维码图片地址
     */
    public static final String QR_MSG_URL = RemoteConfigManager.getInstance().getWeatherDomains() + "location/getQrMsg";


    /**
     * 天气查询
     */
    public static final String WEATHER_INFO_URL = RemoteConfigManager.getInstance().getWeatherDomains() + "weather/getWeatherInfo";

    /**
     *  获取当前服务器时间
     */
    public static final String SYS_TIME_URL = RemoteConfigManager.getInstance().getWeatherDomains() + "location/getUdmsSysTime";
}
