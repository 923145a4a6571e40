/*
 * Reports page and playback events to a statistics server as fire-and-forget HTTP GETs built by
 * request, which fills each missing query value with a placeholder token. The public page and play
 * methods take the page title and ref from the stored ZLTitleModel and do nothing while it is
 * null, so setZlTitleModel must be called first. Playback position, size and name are kept between
 * calls. This lets a repeated start at the same offset be dropped and lets a bare resumePlay()
 * resend what the last pause recorded. The device id is the wlan0 MAC, read once through
 * getInstance.
 */
package com.nornezo.cs.utils;

import android.text.TextUtils;
import android.util.Log;

import basic.BuilderTypeManager.model.AbsBuilderType;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.model.ZLTitleModel;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 数据请求统计，采用单例模式
 */

public class ZLStatistics {

    private static final String TAG = "ZLStatistics";

    /** The page-report server: the setting ZL_STATISTICS_URL of the build type's asset, else the code's own host. */
    private static String zlServer() {
        String configured = AbsBuilderType.setting("ZL_STATISTICS_URL");
        return TextUtils.isEmpty(configured) ? "http://ottauto.datanote.cn.jikedata.com/" : configured;
    }

    /**
     * Filled lazily by getInstance; if the read yields null, it is tried again on the next
     * getInstance call.
     */
    private static String mac;

    private ZLTitleModel zlTitleModel = null;

    private static ZLStatistics zlStatistics = null;

    private boolean isResumePlay;

    /**
     * Last recorded position in milliseconds; -1 means no playback, and request sends any negative
     * value as the offset placeholder.
     */
    private long offset = -1;
    private String size;
    private String name;
    public static boolean isZlStatistics;

    /**
     * 单例模式
     */
    public static ZLStatistics getInstance() {
        if (zlStatistics == null) {
            zlStatistics = new ZLStatistics();
        }

        if (mac == null) {
            mac = getLocalMac();
        }
        return zlStatistics;

    }

    /**
     * 获取单例对象中的信息
     */
    public ZLTitleModel getZlTitleModel() {
        return zlTitleModel;
    }

    /**
     * 设置单例对象中的信息数据
     */
    public void setZlTitleModel(ZLTitleModel zlTitleModel) {
        this.zlTitleModel = zlTitleModel;
    }

    /**
     * 进入页面
     */
    public void enterPage(String ref) {
        if (zlTitleModel != null) {
            enterPage(ref, zlTitleModel.getTitle());
        }
    }

    /**
     * 离开页面
     */
    public void leavePage() {
        if (zlTitleModel != null) {
            leavePage(zlTitleModel.getTitle(), zlTitleModel.getRef());
        }
    }

    /**
     * 开始播放
     */
    public void startPlay(String size, long offset, String name) {
        // Drops the report when the offset equals the last one recorded, e.g. two startPlay calls
        // at offset 0 send a single "play".
        if (this.offset != offset) {
            this.offset = offset;
            if (zlTitleModel != null) {
                startPlay(zlTitleModel.getTitle(), zlTitleModel.getRef(), size, offset, name);
            }
        }
    }

    /**
     * 恢复播放
     */
    public void resumePlay() {
        // The flag forces the overload below to report even though the stored offset equals the
        // one passed in, which would otherwise suppress it.
        isResumePlay = true;
        resumePlay(size, offset, name);
    }

    /**
     * 恢复播放
     *
     * @param size
     * @param offset
     * @param name
     */
    public void resumePlay(String size, long offset, String name) {
        // Reports when forced or when the position moved. The flag is cleared even when no title
        // model exists, and this.offset is not updated here.
        if (this.isResumePlay || this.offset != offset) {
            if (zlTitleModel != null) {
                resumePlay(zlTitleModel.getTitle(), zlTitleModel.getRef(), size, offset, name);
            }
            this.isResumePlay = false;
        }
    }


    /**
     * 暂停播放
     */
    public void pausePlay(String size, long offset, String name) {
        // Saved so that a later resumePlay() with no arguments can resend them.
        this.size = size;
        this.offset = offset;
        this.name = name;
        if (zlTitleModel != null) {
            pausePlay(zlTitleModel.getTitle(), zlTitleModel.getRef(), size, offset, name);
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay(String size, long offset, String name) {
        // Clears the saved state first, while the report below still carries the arguments passed
        // in.
        this.size = null;
        this.offset = -1;
        this.name = null;
        if (zlTitleModel != null) {
            stopPlay(zlTitleModel.getTitle(), zlTitleModel.getRef(), size, offset, name);
        }
    }

    /**
     * 进入页面
     */
    public void enterPage(String title, String ref) {
        // A null title falls back to the stored model's title.
        request("page_view", title == null && zlTitleModel != null ? getZlTitleModel().getTitle() : title, ref);
    }

    /**
     * 离开页面
     */
    public void leavePage(String title, String ref) {
        request("page_end", title, ref);
    }

    /**
     * 开始播放
     */
    private void startPlay(String title, String ref, String size, long offset, String name) {
        request("play", title, ref, offset, size, null, null, null, name);
    }

    /**
     * 暂停播放
     */
    private void pausePlay(String title, String ref, String size, long offset, String name) {
        request("pause", title, ref, offset, size, null, null, null, name);
    }

    /**
     * 恢复播放
     */
    private void resumePlay(String title, String ref, String size, long offset, String name) {
        request("resume", title, ref, offset, size, null, null, null, name);
    }

    /**
     * 停止播放
     */
    private void stopPlay(String title, String ref, String size, long offset, String name) {
        request("stop", title, ref, offset, size, null, null, null, name);
    }

    /**
     * 数据请求
     * 进入页面,播放,暂停播放,继续播放,离开页面
     */
    private void request(String action, String page, String ref, long offset, String size, String tag, String vendor, String model, String name) {
        // Device type comes from the auth SDK, with the "__TYPE__" token when it has none.
        String tvid = AuthSDK.getInstance().getValue("tvid");
        if (TextUtils.isEmpty(tvid)) {
            tvid = "__TYPE__";
        }
        // Offset is sent in whole seconds, so 95500 ms becomes "95"; any negative value becomes
        // the "__OFFSET__" token.
        String _offset = offset >= 0 ? String.valueOf(offset / 1000) : "__OFFSET__";
        String _size = !TextUtils.isEmpty(size) ? size : "__WxH__";
        // Every caller in this class passes null for tag, vendor and model, so these always send
        // their tokens.
        String _tag = !TextUtils.isEmpty(tag) ? tag : "__TAG__";
        String _vendor = !TextUtils.isEmpty(vendor) ? vendor : "__VENDOR__";
        String _model = !TextUtils.isEmpty(model) ? model : "__MODEL__";
        String _name = !TextUtils.isEmpty(name) ? name : "__NAME__";
        try {
            // Only page, ref and name are URL-encoded, and a null page or ref is sent as an empty
            // value; the Java platform always supports UTF-8.
            page = URLEncoder.encode(page == null ? "" : page, "UTF-8");
            ref = URLEncoder.encode(ref == null ? "" : ref, "UTF-8");
            _name = URLEncoder.encode(_name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // time is in Unix seconds, and the other values go into the query unencoded.
        String url = zlServer() + "?channel=wasu" +
                "&action=" + action +
                "&deviceid=" + mac +
                "&time=" + System.currentTimeMillis() / 1000 +
                "&name=" + _name +
                "&offset=" + _offset +
                "&page=" + page +
                "&ref=" + ref +
                "&size=" + _size +
                "&vendor=" + _vendor +
                "&model=" + _model +
                "&type=" + tvid +
                "&tag=" + _tag;
        request(url);

    }

    /**
     * 数据请求
     * 进入页面,离开页面
     */
    private void request(String action, String page, String ref) {
        request(action, page, ref, -1, null, null, null, null, null);

    }

    private void request(String url) {
        Log.i(TAG, "request: " + url);
        // The response is ignored, so failed reports are neither retried nor reported.
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int resultCode, String resultMsg, JSONObject jsonObject) {

            }
        });
    }

    /**
     * 获取本机WLAN0的MAC
     */
    private static String getLocalMac() {
        String mac = null;
        String line = "";
        try {
            // Runs a shell cat of the sysfs address file and keeps its first line, trimmed; no
            // output or a failed command returns null.
            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);


            for (; null != line; ) {
                line = input.readLine();
                if (line != null) {
                    mac = line.trim();
                    Log.i(TAG, "getLocalMac: " + mac);
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mac;
    }

}
