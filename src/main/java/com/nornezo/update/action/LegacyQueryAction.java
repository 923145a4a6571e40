/*
 * Queries an update server over a legacy protocol. The retrying base class asks this class for the
 * target URL and request body, posts an XML request envelope, and passes back the response text.
 * That text is parsed as JSON into an UpdateConfig delivered through the callback. The URL is
 * fixed per instance, and the retry count defaults to three.
 */
package com.nornezo.update.action;

import android.util.Xml;

import app.update.model.UpdateConfig;
import app.update.model.UpdateInfo;
import com.nornezo.update.callback.Callback;

import java.io.IOException;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

@Deprecated
public class LegacyQueryAction extends RetryQueryAction {

    /**
     * Read from a system property when the instance is built; the String constructor replaces it
     * after this default is read.
     */
    private String url = System.getProperty("update.legacy.url", "https://android-update.example/allinone/action.do");

    public LegacyQueryAction(int retryCount) {
        super(retryCount);
    }

    public LegacyQueryAction() {
        this(3);
    }

    public LegacyQueryAction(String url) {
        this(3);
        this.url = url;
    }

    @Override
    protected String getUrl(UpdateInfo updateinfo) {
        return url;
    }

    @Override
    protected String buildBody(UpdateInfo updateinfo) throws IOException {
        StringWriter writer = new StringWriter();
        XmlSerializer xmlSerializer = Xml.newSerializer();
        xmlSerializer.setOutput(writer);
        xmlSerializer.startDocument("utf-8", true);
        xmlSerializer.startTag(null, "request");
        xmlSerializer.attribute(null, "key", "CheckUpdate");

        xmlSerializer.startTag(null, "header");
        {
            xmlSerializer.startTag(null, "plat");
            xmlSerializer.text(updateinfo.platform);
            xmlSerializer.endTag(null, "plat");

            xmlSerializer.startTag(null, "format");
            xmlSerializer.text("json");
            xmlSerializer.endTag(null, "format");

            xmlSerializer.startTag(null, "useragent");
            xmlSerializer.text("tvupdate/1.0.10");
            xmlSerializer.endTag(null, "useragent");

            xmlSerializer.startTag(null, "client-version");
            xmlSerializer.text(updateinfo.clientVersion);
            xmlSerializer.endTag(null, "client-version");

        }
        xmlSerializer.endTag(null, "header");

        // Left empty, so all request data travels in the header.
        xmlSerializer.startTag(null, "body");
        {

        }
        xmlSerializer.endTag(null, "body");

        xmlSerializer.endTag(null, "request");
        xmlSerializer.endDocument();

        return writer.toString();
    }

    @Override
    protected void parseResponse(String responseBody, Callback<UpdateConfig> callback) {
        try {
            JSONObject json = new JSONObject(responseBody);
            JSONObject upgradeInfo = json.getJSONObject("clientinfo");
            UpdateConfig info = new UpdateConfig();
            info.versionCode = upgradeInfo.getInt("needupdate");
            info.md5 = upgradeInfo.optString("updateinfo");
            info.downloadUrl = upgradeInfo.optString("updateversion");
            info.fileName = upgradeInfo.optString("updateurl");
            callback.onSuccess(info);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailed(-7, "返回的JSON格式数据不标准");
        }
    }
}
