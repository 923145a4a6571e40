/*
 * Base for requests that turn a JSON reply string into handler messages. parse reads the top-level
 * status and either hands the parsed tree to the subclass's parseParam or reports the failure
 * itself. Subclasses may override requestError to change how exceptions are reported.
 */
package com.ixravan.tvbuy.query;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixravan.tvbuy.util.Config;

import java.util.Map;

public abstract class BaseBuild {

    final String dataKey = "data";

    public abstract ProgramInfo getRequestQuery();

    public Handler handler = null;

    public String header = "";


    public BaseBuild(Handler handler) {
        this.handler = handler;

    }


    public abstract boolean parseParam(JsonElement data, Map<String, String> params);


    /**
     * arg1 codes on Config.CODE_FAILED messages: Request_Error for a negative status and
     * Request_NetWork_Error for an exception.
     */
    public static final int Request_Success = 10001;
    public static final int Request_Error = 10002;
    public static final int Request_NetWork_Error = 10003;


    public void parse(String json, Map<String, String> params) {
        Log.i("tvbuy.sdk", "In BaseBuild parse:" + json);
        try {
            JsonParser parser = new JsonParser();
            JsonElement e = parser.parse(json);
            int error = e.getAsJsonObject().get("status").getAsInt();
            // Any status of zero or more reaches parseParam, so 1 passes as well as 0, while a
            // value such as -1 stops here. parseParam's return value is ignored.
            if (error >= 0) {
                Log.i("tvbuy.sdk", "Pass to client class parsing:" + json);
                parseParam(e, params);
            } else {
                Log.e("tvbuy.sdk", "In BaseBuild parse failed");
                Message m = Message.obtain();
                m.what = Config.CODE_FAILED;
                m.arg1 = Request_Error;
                m.obj = "";
                if (handler != null) {
                    handler.sendMessage(m);
                }
            }
        } catch (Exception e) {
            // Catches malformed JSON, a missing status and anything parseParam throws alike.
            requestError(e.getMessage());
        }
    }


    public void requestError(String error) {
        Message m = Message.obtain();
        m.what = Config.CODE_FAILED;
        m.arg1 = Request_NetWork_Error;
        m.obj = error;
        if (handler != null) {

            handler.sendMessage(m);
        }
    }


}
