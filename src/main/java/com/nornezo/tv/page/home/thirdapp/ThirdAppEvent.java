/*
 * Carries one message in two shapes. The seven-argument constructor fills in the app's details and
 * leaves install at -1. The two-argument constructor carries only an install state and the
 * jsonUrl, and leaves every other field null. Read install first to know which getters hold
 * values.
 */
package com.nornezo.tv.page.home.thirdapp;

/**
 * ThirdAppActivity's news for the home screens: an app to download and install (install -1), or how an
 * install ended (0 failed, 1 done, 2 installing), with the link that opens the app afterwards.
 */
public class ThirdAppEvent {
    /**
     * Stays -1 when the details constructor is used, so -1 marks that shape and any other value
     * marks a result message.
     */
    private int install = -1;
    private String path;
    private String download;
    private String packageName;
    private String actionName;
    private String burrowContent;
    private String title;
    /**
     * This is the only field both constructors set, so it is present in either shape of the
     * message.
     */
    private String mJsonUrl;

    public ThirdAppEvent(String path, String download, String packageName, String actionName, String burrowContent,
                         String title, String jsonUrl) {
        this.path = path;
        this.download = download;
        this.packageName = packageName;
        this.actionName = actionName;
        this.burrowContent = burrowContent;
        this.title = title;
        this.mJsonUrl = jsonUrl;
    }

    public ThirdAppEvent(int install, String jsonUrl) {
        this.install = install;
        this.mJsonUrl = jsonUrl;
    }

    public int getInstall() {
        return install;
    }

    public String getPath() {
        return path;
    }

    public String getDownload() {
        return download;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActionName() {
        return actionName;
    }

    public String getBurrowContent() {
        return burrowContent;
    }

    public String getTitle() {
        return title;
    }

    public String getmJsonUrl() {
        return mJsonUrl;
    }
}
