/*
 * Abstract RelativeLayout base for ad views: subclasses supply timing, playback control, key
 * handling and the interaction extension. This class holds a done flag and an AdProperty of
 * chainable settings.
 */
package com.nornezo.ad;

import android.content.Context;
import android.widget.RelativeLayout;

import com.nornezo.ad.vast.model.AdExtension;

public abstract class AdView extends RelativeLayout {

    public boolean showTime = false;
    public AdView(Context context) {
        super(context);
    }

    //广告剩余时间
    public abstract int getLeftTime();

    //广告总时长
    public abstract int getToatalTime();

    //设置广告展示场景
    public abstract void setAdSpace(String adspace);

    //开始播放广告
    public abstract void startAd();

    //停止播放广告
    public abstract void stopAd();

    //恢复广告播放
    public abstract void resumeAd();

    //暂停广告播放
    public abstract void pauseAd();

    //销毁广告
    public abstract void destroyAd();

    //跳过广告
    public abstract void skipAD(String adspace);

    //广告交互事件处理
    public abstract AdExtension adKeyPressed(int keyCode);



    /**
     * Does nothing unless a subclass overrides it.
     */
    public  void sendClickEvent(){

    }
    //获取广告交互响应
    public abstract AdExtension getAdExtesion();

    /**
     * Set only by setDone; nothing in this class clears it again.
     */
    private  boolean isDone;

    public void setDone(){
        this.isDone =true;
    }
    public boolean isDone(){

        return isDone;
    }

    //广告属性
    public static class AdProperty {
        //最多广告时长
        private int duration;
        //最少展示时长
        private int skipOffset;
        //广告位置
        private int position;
        //广告是否静音
        private boolean muted;
        //是否自动播放
        private boolean autoPlay;

        /**
         * Each setter returns this for chaining, e.g. new
         * AdProperty().setDuration(15).setMuted(true); only duration has a getter.
         */
        public AdProperty setSkipOffset(int skipOffset) {
            this.skipOffset = skipOffset;
            return this;
        }

        public AdProperty setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public int duration() {
            return duration;
        }

        public AdProperty setPosition(int position) {
            this.position = position;
            return this;
        }

        public AdProperty setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public AdProperty setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }
    }

    /**
     * Null until a subclass calls setProperty.
     */
    private AdProperty mProperty;



    public AdProperty getProperty() {
        return mProperty;
    }

    protected void setProperty(AdProperty property) {
        this.mProperty = property;
    }

}
