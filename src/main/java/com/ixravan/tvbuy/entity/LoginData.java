/*
 * Gson bean for the login reply: eight fields mapped to JSON keys by @SerializedName, plain
 * accessors, and cookies(), which renders every field, set or not, into a fixed list of
 * name=value; strings. Gson reads and writes the fields directly, so accessor names that differ
 * from field names have no effect on parsing.
 */
package com.ixravan.tvbuy.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Login payload read from the JSON "data" object; cookies() turns its fields into WebView cookie
 * strings.
 */
public class LoginData {

    /**
     * A boxed Integer, unlike currentTime, so an absent uid stays null instead of becoming 0.
     */
    @SerializedName("uid")
    @Expose
    private Integer uid;
    @SerializedName("tvportal")
    @Expose
    private String tvportal;
    @SerializedName("app_key")
    @Expose
    private String appKey;
    /**
     * The JSON key is all lower case while the field is stbId; only the key decides what Gson
     * reads.
     */
    @SerializedName("stbid")
    @Expose
    private String stbId;
    @SerializedName("api_user_credentials")
    @Expose
    private String apiUserCredentials;
    @SerializedName("user_credentials")
    @Expose
    private String userCredentials;
    /**
     * Primitive long, so a missing "current_time" reads as 0, not null.
     */
    @SerializedName("current_time")
    @Expose
    private long currentTime;
    @SerializedName("redirect_to")
    @Expose
    private String redirectTo;

    /**
     *
     * @return
     * The uid
     */
    public Integer getUid() {
        return uid;
    }

    /**
     *
     * @param uid
     * The uid
     */
    public void setUid(Integer uid) {
        this.uid = uid;
    }

    /**
     *
     * @return
     * The tvportal
     */
    public Object getTvportal() {
        // Hands back the stored String typed as Object, the same reference as the field.
        return tvportal;
    }

    /**
     *
     * @param tvportal
     * The tvportal
     */
    public void setTvportal(String tvportal) {
        this.tvportal = tvportal;
    }

    /**
     *
     * @return
     * The appKey
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     *
     * @param appKey
     * The app_key
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     *
     * @return
     * The stbId
     */
    public String getStbid() {
        // Named getStbid/setStbid while the field is stbId; renaming these accessors changes only
        // the Java callers.
        return stbId;
    }

    /**
     *
     * @param stbId
     * The stbid
     */
    public void setStbid(String stbId) {
        this.stbId = stbId;
    }

    /**
     *
     * @return
     * The apiUserCredentials
     */
    public String getApiUserCredentials() {
        return apiUserCredentials;
    }

    /**
     *
     * @param apiUserCredentials
     * The api_user_credentials
     */
    public void setApiUserCredentials(String apiUserCredentials) {
        this.apiUserCredentials = apiUserCredentials;
    }

    /**
     *
     * @return
     * The userCredentials
     */
    public String getUserCredentials() {
        return userCredentials;
    }

    /**
     *
     * @param userCredentials
     * The user_credentials
     */
    public void setUserCredentials(String userCredentials) {
        this.userCredentials = userCredentials;
    }

    /**
     *
     * @return
     * The currentTime
     */
    public long getCurrentTime() {
        return currentTime;
    }

    /**
     *
     * @param currentTime
     * The current_time
     */
    public void setCurrentTime(long currentTime) {
        // Unlike the boxed uid, this setter cannot store a null time.
        this.currentTime = currentTime;
    }

    /**
     *
     * @return
     * The redirectTo
     */
    public String getRedirectTo() {
        return redirectTo;
    }

    /**
     *
     * @param redirectTo
     * The redirect_to
     */
    public void setRedirectTo(String redirectTo) {
        this.redirectTo = redirectTo;
    }


    /**
     * One "name=value;" entry per field, always eight and in this order. A null field yields the
     * text "null", e.g. "uid=null;", and a uid of 42 gives "uid=42;". A value containing ';' would
     * be cut there by the caller that trims at the first ';'.
     */
    public List<String> cookies() {
        // A new list on each call, so callers may change it without touching this object.
        ArrayList<String> cookies = new ArrayList<>();
        cookies.add("uid=" + uid + ";");
        cookies.add("tvportal=" + tvportal + ";");
        // Values are inserted unescaped, so a space, '=' or quote inside a field reaches the
        // cookie text as is.
        cookies.add("app_key=" + appKey + ";");
        cookies.add("stbid=" + stbId + ";");
        cookies.add("api_user_credentials=" + apiUserCredentials + ";");
        cookies.add("user_credentials=" + userCredentials + ";");
        cookies.add("current_time=" + currentTime + ";");
        // Entries are built from the fields at call time, so values set through the setters show
        // up on the next call.
        cookies.add("redirect_to=" + redirectTo + ";");

        return cookies;
    }
}
