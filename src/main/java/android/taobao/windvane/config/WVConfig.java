/*
 * Downloads a remote config at most once per interval and keeps it in storage under a key made
 * from the concrete subclass name. updateConfig checks the in-progress flag and the last-success
 * time through isNeedUpdate, then fetches getConfigUrl() with ConnectManager. The callback decodes
 * the body as UTF-8 and stores it only when the subclass's needSaveConfig accepts it. The updating
 * flag is cleared on each path of the callback, so a later call can fetch again.
 */
package android.taobao.windvane.config;

import android.taobao.windvane.connect.ConnectManager;
import android.taobao.windvane.connect.HttpConnectListener;
import android.taobao.windvane.connect.HttpResponse;
import android.taobao.windvane.util.ConfigStorage;
import android.taobao.windvane.util.TaoLog;

import java.io.UnsupportedEncodingException;

/**
 * 配置文件类基类，处理配置文件的存储和更新。
 */
public abstract class WVConfig {
    protected static final String TAG = WVConfig.class.getSimpleName();
    protected static final String SPNAME = "WVConfigStorage";
    private boolean updating = false;
    
    protected abstract String getConfigUrl();
    protected abstract boolean needSaveConfig(String content);
    
    /**
     * 判断更新操作是否可行
     *
     * @param urgent 是否紧急（导致更新间隔的不同）
     * @return false 不需要更新
     */
    protected boolean isNeedUpdate(boolean urgent) {
        long time = ConfigStorage.getLongVal(SPNAME, getConfigKey()+ "wv-time");
        time = System.currentTimeMillis() - time;
        // Interval in milliseconds: 30 minutes when urgent, 6 hours otherwise.
        long timeCheck = urgent ? 1800000L : 21600000L;
        // A negative elapsed time means the stored time lies in the future, for example after a
        // clock change, and it also forces an update.
        return (time > timeCheck || time < 0);
    }

    /**
     * 更新配置
     * 
     * @param urgent 是否紧急（导致更新间隔的不同）
     */
    public void updateConfig(boolean urgent) {
        if (!updating && isNeedUpdate(urgent)) {
            TaoLog.d(TAG, "doUpdateConfig: " + getConfigUrl());
            // Set before connecting, so calls made before the callback arrives do not start a
            // second request.
            updating = true;
            ConnectManager.getInstance().connect(getConfigUrl(), new HttpConnectListener<HttpResponse>() {
                @Override
                public void onFinish(HttpResponse data, int id) {
                    handleResponse(data, id);
                }
                public void handleResponse(HttpResponse response, int id) {
                    if (response != null && response.getData() != null) {
                        try {
                            String content = new String(response.getData(), "utf-8");
                            TaoLog.d(TAG, "callback: Download config successfully.\nclass = " + getClass().getName() + "\ncontent=" + content);
                            
                            if (needSaveConfig(content)) {
                                saveConfigFile(content);
                            }
                            // Written even when needSaveConfig rejects the content, so a rejected
                            // download still restarts the interval; an encoding failure skips this
                            // step.
                            ConfigStorage.putLongVal(SPNAME, getConfigKey() + "wv-time", System.currentTimeMillis());
                        } catch (UnsupportedEncodingException e) {
                            TaoLog.e(TAG, "config encoding error. " + e.getMessage());
                        } finally {
                            updating = false;
                        }
                    } else {
                        // A null response or body leaves the time unchanged, so the next call
                        // retries at once.
                        updating = false;
                    }
                }
            });
        }
    }
    
    /**
     * 读取配置文件
     * 
     * @return 配置文件内容，为空代表未读取到
     */
    protected String readConfigFile() {
        return ConfigStorage.getStringVal(SPNAME, getConfigKey() + "wv-data");
    }
    
    /**
     * 保存配置文件
     * 
     * @param content 要保存的配置文件内容
     */
    protected void saveConfigFile(String content) {
        ConfigStorage.putStringVal(SPNAME, getConfigKey() + "wv-data", content);
    }
    
    private String getConfigKey() {
        // Keeps each subclass's data and time entries apart inside the shared SPNAME storage.
        return getClass().getName();
    }
}
