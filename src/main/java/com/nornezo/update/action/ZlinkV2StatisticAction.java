/*
 * Reports the start and the end of an update download to the statistic endpoint as two
 * fire-and-forget XML POSTs. Each public method builds its body and then enqueues the request on
 * the shared OkHttp client from HttpClientHolder; the outcome is only logged, and nothing goes
 * back to the caller. The end report also carries the download result, translated from the
 * caller's internal code by mapResultCode. Both bodies reuse the header, macaddr and tvid layout
 * of the CheckUpdate request and differ only in the key attribute and the extra body tags.
 */
package com.nornezo.update.action;

import android.util.Xml;

import app.update.model.UpdateConfig;
import app.update.model.UpdateInfo;
import app.update.util.HttpClientHolder;
import app.update.util.UpdateXmlWriter;

import com.nornezo.update.UpdateLog;

import java.io.IOException;
import java.io.StringWriter;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.xmlpull.v1.XmlSerializer;

/**
 * v2接口的升级下载统计上报：下载开始与下载结束时各上报一次
 */
public class ZlinkV2StatisticAction implements StatisticAction {
    /**
     * Unlike CheckUpdateAction, this default has no system-property override; only the String
     * constructor changes it.
     */
    private String url = "https://update.example/UpdateServiceV2/action.do";

    public ZlinkV2StatisticAction(){}
    public ZlinkV2StatisticAction(String url) {
        this();
        this.url = url;
    }

    @Override
    public void downloadStart(UpdateInfo ui, UpdateConfig uc) {
        try {
            // RequestBody.create with a null media type sends the XML without a Content-Type
            // header. The body is built here on the calling thread, so an IOException from the
            // serializer skips the request entirely and is only printed.
            Request req = new Request.Builder().url(url).post(RequestBody.create(null, buildBeginBody(ui, uc))).build();
            HttpClientHolder.getClient().newCall(req).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    UpdateLog.logError("ZlinkV2Statistic begin failed");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Closing the response releases the connection; the body is never read, so the
                    // server's reply has no effect.
                    response.close();
                    UpdateLog.logInfo("ZlinkV2Statistic begin success");
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void downloadEnd(UpdateInfo ui, UpdateConfig uc, int resultCode) {
        try{
            // The caller's resultCode is translated before serialization, so the downloaded tag
            // carries the protocol value; for example, 0 becomes 1.
            Request req = new Request.Builder().url(url).post(RequestBody.create(null, buildEndBody(ui, uc, mapResultCode(resultCode)))).build();
            HttpClientHolder.getClient().newCall(req).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    UpdateLog.logError("ZlinkV2Statistic end failed");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    response.close();
                    UpdateLog.logInfo("ZlinkV2Statistic end success");
                }
            });
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    protected String buildBeginBody(UpdateInfo ui, UpdateConfig uc) throws IOException {
        StringWriter writer = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(writer);
        serializer.startDocument("utf-8", true);
        serializer.startTag(null, "request");
        serializer.attribute(null, "key", "DownloadUpdateBegin");

        UpdateXmlWriter.writeHeader(serializer, ui);
        serializer.startTag(null,"body");
        {
            UpdateXmlWriter.writeTag(serializer,"macaddr",ui.accountId == null || ui.accountId.length() < 9 ? "000000000000" : ui.accountId.substring(9));
            UpdateXmlWriter.writeTag(serializer,"tvid",ui.accountId);
            // uc.downloadUrl is sent under updateversion, the same key CheckUpdateAction reads
            // into that field, so the value goes back to the server unchanged.
            UpdateXmlWriter.writeTag(serializer,"updateversion",uc.downloadUrl);
            UpdateXmlWriter.writeTag(serializer,"package_name",ui.packageName);
            UpdateXmlWriter.writeUploadInfo(serializer,ui);
        }
        serializer.endTag(null,"body");

        serializer.endTag(null,"request");
        serializer.endDocument();
        String body = writer.toString();
        UpdateLog.logDebug("body:"+body);
        return body;
    }

    protected String buildEndBody(UpdateInfo ui, UpdateConfig uc, int downloadResult) throws IOException{
        StringWriter writer = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(writer);
        serializer.startDocument("utf-8", true);
        serializer.startTag(null, "request");
        serializer.attribute(null, "key", "DownloadUpdate");

        UpdateXmlWriter.writeHeader(serializer, ui);
        serializer.startTag(null,"body");
        {
            UpdateXmlWriter.writeTag(serializer,"macaddr",ui.accountId == null || ui.accountId.length() < 9 ? "000000000000" : ui.accountId.substring(9));
            UpdateXmlWriter.writeTag(serializer,"tvid",ui.accountId);
            UpdateXmlWriter.writeTag(serializer,"updateversion",uc.downloadUrl);
            UpdateXmlWriter.writeTag(serializer,"package_name",ui.packageName);
            // Likewise, fileName is sent under updateurl, the key it was parsed from; this tag and
            // downloaded are the only additions over the begin body.
            UpdateXmlWriter.writeTag(serializer,"updateurl",uc.fileName);
            UpdateXmlWriter.writeTag(serializer,"downloaded",String.valueOf(downloadResult));
            UpdateXmlWriter.writeUploadInfo(serializer,ui);
        }
        serializer.endTag(null,"body");

        serializer.endTag(null,"request");
        serializer.endDocument();
        String body = writer.toString();
        UpdateLog.logDebug("body:"+body);
        return body;
    }

    // 将内部结果码映射为上报协议的下载结果
    private int mapResultCode(int internalCode){
        // 0 maps to 1, -9 to -1 and -5 to -2, and every other code reports 0. Placing default
        // first does not matter: the switch still matches the explicit cases before it falls back
        // to default.
        switch (internalCode){
            default:
                return 0;
            case 0:
                return 1;
            case -9:
                return -1;
            case -5:
                return -2;
        }
    }
}
