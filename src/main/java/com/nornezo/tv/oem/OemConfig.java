package com.nornezo.tv.oem;

/**
 * Value holder with chainable setters, e.g. new OemConfig().setCode(1).setFlag(0). code is also
 * public and can be set directly.
 */
public class OemConfig {

    public int code;
    private String title;
    private String url;
    private int flag;

    public int getCode() {
        return code;
    }

    public OemConfig setCode(int code) {
        this.code = code;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public OemConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public OemConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    public int getFlag() {
        return flag;
    }

    public OemConfig setFlag(int flag) {
        this.flag = flag;
        return this;
    }
}
