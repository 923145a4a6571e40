/*
 * Builds the CheckUpdate request as an XML document and turns the service's JSON reply into an
 * UpdateConfig that is handed to the callback. As a RetryQueryAction subclass it supplies only
 * three hooks: the target URL, the request body and the response parsing; nothing here sends the
 * request. Every parse failure, whether a nonzero status code or malformed JSON, reaches the
 * callback as onFailed with code -7.
 */
package com.nornezo.update.action;

import android.util.Xml;

import app.update.model.UpdateConfig;
import app.update.model.UpdateInfo;
import app.update.util.UpdateXmlWriter;

import com.nornezo.update.UpdateLog;
import com.nornezo.update.callback.Callback;

import java.io.IOException;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

/**
 * “检查升级”接口：以XML提交设备信息，解析服务端返回的JSON升级配置
 */
public class CheckUpdateAction extends RetryQueryAction {
    /**
     * Read once per instance: the update.check.url system property, if set, replaces the built-in
     * endpoint, and the String constructor overrides both.
     */
    private String url = System.getProperty("update.check.url", "https://update.example/UpdateServiceV2/action.do");

    public CheckUpdateAction(){
        // The default retry budget of 3 is passed to the superclass.
        this(3);
    }
    public CheckUpdateAction(int maxRetries) {
        super(maxRetries);
    }
    public CheckUpdateAction(String url){
        // Chains to the no-arg constructor so the 3-retry default still applies before the URL is
        // replaced.
        this();
        this.url = url;
    }

    @Override
    protected String getUrl(UpdateInfo ui) {return url;}

    @Override
    protected String buildBody(UpdateInfo ui) throws IOException {
        StringWriter writer = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(writer);
        // The header written next comes from UpdateXmlWriter, the same helper that writes the
        // statistic requests' header.
        serializer.startDocument("utf-8", true);
        serializer.startTag(null, "request");
        serializer.attribute(null, "key", "CheckUpdate");

        UpdateXmlWriter.writeHeader(serializer, ui);
        serializer.startTag(null,"body");
        {
            // macaddr is the accountId from index 9 onward, and a null or shorter-than-9 id sends
            // twelve zeros instead; an id of exactly 9 characters gives an empty value, and a
            // 21-character id gives its last 12.
            UpdateXmlWriter.writeTag(serializer,"macaddr",ui.accountId == null || ui.accountId.length() < 9 ? "000000000000" : ui.accountId.substring(9));
            UpdateXmlWriter.writeTag(serializer,"tvid",ui.accountId);
            UpdateXmlWriter.writeUploadInfo(serializer,ui);
        }
        serializer.endTag(null,"body");

        serializer.endTag(null,"request");
        serializer.endDocument();
        String body = writer.toString();
        UpdateLog.logDebug("body:"+body);
        return body;
    }

    @Override
    protected void parseResponse(String body, Callback<UpdateConfig> callback) {
        try {
            JSONObject jo = new JSONObject(body).getJSONObject("response");
            JSONObject header = jo.getJSONObject("header");
            JSONObject result = header.getJSONObject("result");
            int statusCode = result.getInt("code");
            // Only code 0 counts as success; otherwise the body section is never read.
            if (statusCode != 0) {
                callback.onFailed(-7, "服务端返回的code码不为0，为" + statusCode);
                return;
            }
            jo = jo.getJSONObject("body");
            jo = jo.getJSONObject("clientinfo");
            UpdateConfig config = new UpdateConfig();
            config.md5 = jo.optString("md5");
            // needupdate is the one required field in clientinfo: getInt throws if it is missing
            // or non-numeric, which lands in the JSONException branch, while the other fields fall
            // back to empty strings through optString.
            config.versionCode = jo.getInt("needupdate");
            config.updateNote = jo.optString("updateinfo");// 升级说明
            config.downloadUrl = jo.optString("updateversion");// 升级版本号
            config.fileName = jo.optString("updateurl");
            if (config.fileName != null){
                config.fileName = config.fileName.trim();// 去除前后空白
            }
            callback.onSuccess(config);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailed(-7, "返回的JSON格式数据不标准");
        }
    }
}
