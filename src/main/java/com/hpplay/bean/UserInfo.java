/*
 * Parses a JSON string describing a user into a UserInfo bean. type, client_type, user_name and
 * user_id are copied as plain strings, which are "" when a key is missing. user_icon is run
 * through AES.decode when non-empty. A JSON parse failure is logged and returns null.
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
public class UserInfo {
    private final static String TAG = "UserInfo";

    /**
     * 类型
     */
    private String type;
    /**
     * 客户端类型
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
     * 用户头像
     */
    private String user_icon;// user_icon

    public static UserInfo parseInfo(String infoString) {
        try {
            JSONObject json = new JSONObject(infoString);
            UserInfo info = new UserInfo();
            info.setType(json.optString("type"));
            info.setClient_type(json.optString("client_type"));
            info.setUser_name(json.optString("user_name"));
            info.setUser_id(json.optString("user_id"));
            String userIcon = json.optString("user_icon");
            // An empty or missing icon is skipped, so getUser_icon() returns null rather than "".
            if (!TextUtils.isEmpty(userIcon)) {
                try {
                    // Unlike the play URL in CurrentPushedUrlInfo, no "from:" prefix is checked
                    // before or after decoding.
                    userIcon = AES.decode(userIcon);
                } catch (Exception e) {
                    LeLog.w(TAG, e);
                }
                // Stored whether or not decoding succeeded; after a caught exception this is the
                // raw encoded value.
                info.setUser_icon(userIcon);
            }
            return info;
        } catch (Exception e) {
            LeLog.w(TAG, e);
        }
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

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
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

    public String getUser_icon() {
        return user_icon;
    }

}
