package com.nornezo.cs.evenbus;

/**
 * A phone's (or voice) command to the player and the main screen: each field set (mostly to 1) is a command.
 */
public class WasuPlayerControlEvent {
    private int start;
    private int pause;
    private int forward;
    private int back;
    private int min;
    private int secondForward;
    private int secondBack;
    private int lastEpisode;
    private int nextEpisode;
    private int episode;
    private int newEpisode;
    private int repeat;
    private int fillScreen;
    private int favAndHis;
    private int vip;
    private String channelName;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getPause() {
        return pause;
    }

    public void setPause(int pause) {
        this.pause = pause;
    }

    public int getForward() {
        return forward;
    }

    public void setForward(int forward) {
        this.forward = forward;
    }

    public int getBack() {
        return back;
    }

    public void setBack(int back) {
        this.back = back;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getSecondForward() {
        return secondForward;
    }

    public void setSecondForward(int secondForward) {
        this.secondForward = secondForward;
    }

    public int getSecondBack() {
        return secondBack;
    }

    public void setSecondBack(int secondBack) {
        this.secondBack = secondBack;
    }

    public int getLastEpisode() {
        return lastEpisode;
    }

    public void setLastEpisode(int lastEpisode) {
        this.lastEpisode = lastEpisode;
    }

    public int getNextEpisode() {
        return nextEpisode;
    }

    public void setNextEpisode(int nextEpisode) {
        this.nextEpisode = nextEpisode;
    }

    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public int getNewEpisode() {
        return newEpisode;
    }

    public void setNewEpisode(int newEpisode) {
        this.newEpisode = newEpisode;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public int getFillScreen() {
        return fillScreen;
    }

    public void setFillScreen(int fillScreen) {
        this.fillScreen = fillScreen;
    }

    public int getFavAndHis() {
        return favAndHis;
    }

    public void setFavAndHis(int favAndHis) {
        this.favAndHis = favAndHis;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
