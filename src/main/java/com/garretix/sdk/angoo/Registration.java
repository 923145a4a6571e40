/*
 * Holds the login state shared between AppManager.register and startApp, and turns the login
 * response into server settings. AppManager creates one per register call and stores it as the
 * session config. parseRegister runs first in the success callback. It fills clientId and the
 * first entry's server address, and it adds every entry to TaskRegistry keyed by section.
 * attachApp later looks entries up by that key.
 */
package com.garretix.sdk.angoo;

import android.content.Context;

import com.garretix.sdk.common.CommonUtils;
import com.garretix.sdk.common.Logger;
import com.garretix.sdk.common.TaskRegistry;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Registration {
    QCIListener listener;
    static String TAG = "Register";
    String appKey;
    /**
     * Set only by AppManager's success callback. startApp refuses to run while it is false.
     */
    boolean registered = false;
    String clientId;
    String serverIp;
    int serverPort;
    String resolution;
    boolean initializing;
    String defaultIp = "203.0.113.10";
    int defaultPort = 22356;

    /**
     * Every failure is logged and swallowed, so the caller gets no signal that parsing failed.
     */
    void parseRegister(String response, Context context) {
        try {
            JSONObject responseJson = new JSONObject(response);

            int rtn = responseJson.getInt("rtn");
            // Only rtn 0 is parsed, even though AppManager also accepts 200 as success.
            if (rtn != 0) {

                Logger.logInfo("parseRegister error msg : " + responseJson.getString("err_msg"));
                return;
            }

            boolean mediaAvailable = responseJson.getBoolean("media_available");
            // When media is unavailable, the code shows a toast and returns before clientId or any
            // entry is stored.
            if (!mediaAvailable) {
                CommonUtils.showToast(context, "您的机型暂不能使用");
                return;
            }

            clientId = responseJson.getString("client_id");

            JSONArray entries = responseJson.getJSONArray("entries");
            // Only the first entry sets serverIp and serverPort. The addr "h:80" gives "h" and 80.
            if (entries.length() > 0) {
                JSONObject o = entries.getJSONObject(0);
                try {
                    String addr = o.getString("addr");
                    serverIp = addr.split(":")[0];
                    serverPort = Integer.parseInt(addr.split(":")[1]);

                    String test = o.getString("speed_test");
                    test.split(":");
                    test.split(":");
                    String resolution = o.getString("prop_resolution");
                    defaultIp = "192.168.1.111";
                    defaultPort = Integer.parseInt("13800");
                    this.resolution = resolution;

                } catch (Exception e) {
                    Logger.logError("speedTest parse error");
                    e.printStackTrace();
                }
            }

            // The loop runs over all entries, including the first one again.
            for (int i = 0; i < entries.length(); i++) {
                JSONObject o = entries.getJSONObject(i);
                NetInfo item = new NetInfo();
                try {
                    item.address = o.getString("addr");
                    // The address field keeps the full "ip:port" text, and the port is also parsed
                    // from it.
                    item.port = Integer.parseInt(item.address.split(":")[1]);
                    String test = o.getString("speed_test");
                    String netWorkTestIp = test.split(":")[0];
                    String netWorkTestPort = test.split(":")[1];
                    String resolution = o.getString("prop_resolution");
                    item.speedIp = netWorkTestIp;
                    item.speedPort = Integer.parseInt(netWorkTestPort);
                    item.resolution = resolution;
                    item.section = o.getString("section");
                    TaskRegistry.getInstance().entries.put(item.section, item);
                } catch (Exception e) {
                    Logger.logError("setNetInfoList parse error");
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Logger.logInfo("parseRegister exception : " + e.getMessage());
            e.printStackTrace();
        }
    }
}
