/*
 * Parses a JSON string describing the media currently being pushed into a bean, handling the play
 * URL specially. parseInfo copies type, client_type, user_name, user_id and token as plain
 * strings, which are "" when a key is missing. play_url is AES-decoded only when it is non-empty
 * and lacks a "from:" prefix. Only a result that passes that check again is stored. Any failure to
 * parse the JSON is logged and yields null instead of an object.
 */
package com.hpplay.bean;

import android.text.TextUtils;

import com.hpplay.common.utils.LeLog;
import com.hpplay.util.AES;

import org.json.JSONObject;

/**
 * This is a json parse bean
 *
 */
public class CurrentPushedUrlInfo {
    private final static String TAG = "CurrentPushedUrlInfo";
    /**
     * 媒体类型
     */
    private String type;
    /**
     * 操作客户端类型
     */
    private String client_type;
    /**
     * 用户昵称
     */
    private String user_name;// user_name
    /**
     * 用户id
     */
    private String user_id;// user_id
    /**
     * 投屏的播放url
     */
    private String play_url;// 播放url
    /**
     * 播放token
     */
    private String token;// 播放token

    public static CurrentPushedUrlInfo parseInfo(String infoString) {
        try {
            JSONObject json = new JSONObject(infoString);
            CurrentPushedUrlInfo info = new CurrentPushedUrlInfo();
            info.setType(json.optString("type"));
            info.setClient_type(json.optString("client_type"));
            info.setUser_name(json.optString("user_name"));
            info.setUser_id(json.optString("user_id"));
            String playUrl = json.optString("play_url");
            // An empty value, or one starting with "from:", is never decoded or stored, so
            // getPlay_url() then returns null.
            if (!TextUtils.isEmpty(playUrl) && !playUrl.startsWith("from:")) {
                try {
                    // If decoding throws, playUrl keeps its raw value and still goes through the
                    // checks below.
                    playUrl = AES.decode(playUrl);
                } catch (Exception e) {
                    LeLog.w(TAG, e);
                }
                // The check is repeated on the decoded text, so a decoded value that is empty or
                // starts with "from:" also leaves play_url null.
                if (!TextUtils.isEmpty(playUrl) && !playUrl.startsWith("from:")) {
                    if (playUrl.startsWith("playUrl")) {
                        playUrl = playUrl.substring(playUrl.indexOf(":") + 1);
                    }
                    info.setPlay_url(playUrl);
                }

            }
            info.setToken(json.optString("token"));

            return info;
        } catch (Exception e) {
            LeLog.w(TAG, e);
        }
        // Reached on any exception from the outer block, such as malformed JSON, so callers must
        // handle null.
        return null;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setClient_type(String client_type) {
        this.client_type = client_type;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public String getClient_type() {
        return client_type;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getPlay_url() {
        return play_url;
    }

    public String getToken() {
        return token;
    }
}
