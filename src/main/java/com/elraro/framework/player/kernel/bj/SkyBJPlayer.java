/*
 * Adapts a BjVideoView to the SkyAbstractPlayer contract and hands out one shared instance through
 * getInstance. init must run first: it records the screen size, registers the listener and creates
 * a view that fills its FrameLayout parent. Until then, and after stop, each method that forwards
 * to the view does nothing or returns a default such as 0, false, null or STATE_IDLE.
 * setDisplayMode turns the screen and video sizes into left and top margins kept in fields. A
 * main-looper Handler then applies those margins to the view's layout params.
 */
package com.elraro.framework.player.kernel.bj;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.skyworth.framework.skycommondefine.SkyConfigDefs.SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE;
import com.skyworth.framework.skysdk.android.SkySystemUtil;
import com.elraro.framework.player.kernel.SkyAbstractPlayer;
import com.elraro.framework.player.kernel.bj.interfaces.ISkyBJPlayer;
import com.elraro.framework.player.kernel.bj.listener.SkyBJPlayerListener;
import com.elraro.framework.player.kernel.bj.videoview.BjVideoView;
import com.elraro.framework.player.kernel.listener.SkyAbstractPlayerListener;
import com.elraro.framework.player.kernel.parameter.SkyPlayerParameter.SkyPlayerDecoder;
import com.elraro.framework.player.kernel.parameter.SkyPlayerParameter.SkyPlayerState;

public class SkyBJPlayer extends  SkyAbstractPlayer implements ISkyBJPlayer,SkyBJPlayerListener{

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static SkyBJPlayer instance = null;
    private BjVideoView skyBjPlayer;

    public static SkyBJPlayer getInstance()
    {
        if(instance == null){
            instance = new SkyBJPlayer();
        }
        return instance;
    }
    @Override
    public void surfaceCreated(boolean status){
        onInitDone(status);
    }

    @Override
    public void init(Context context, SkyAbstractPlayerListener listener){
        // Screen size is captured here because setDisplayMode uses these values as the area the
        // video must fit into.
        maxWidth = SkySystemUtil.getDisplayWidth(context);
        maxHeight = SkySystemUtil.getDisplayHeight(context);
        setSkyAbstractPlayerListener(listener);
        skyBjPlayer = new BjVideoView(context,listener,this);
        // Colour 0 is fully transparent ARGB.
        skyBjPlayer.setBackgroundColor(0);
        // FrameLayout params are required, because setVideoScaleFrameLayout casts the view's
        // params to this type.
        skyBjPlayer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void load(String url, SkyPlayerDecoder decoder) {
        // SOFTMPEG loads with mode 0 and HARDMPEG with mode 1; any other decoder leaves the URL
        // unset.
        switch(decoder){
            case SOFTMPEG:
                if(skyBjPlayer != null){
                    skyBjPlayer.setVideoUrl(url,0);
                }
                break;
            case HARDMPEG:
                if(skyBjPlayer != null){
                    skyBjPlayer.setVideoUrl(url,1);
                }
                break;
        }
    }

    @Override
    public void start() {
        if(skyBjPlayer != null){
            skyBjPlayer.start();
        }
    }

    @Override
    public void pause() {
        if(skyBjPlayer != null){
            skyBjPlayer.pause();
        }
    }

    @Override
    public void seek(int second) {
        if(skyBjPlayer != null){
            skyBjPlayer.seekTo(second);
        }
    }

    @Override
    public boolean isPlaying() {
        return (skyBjPlayer != null ? skyBjPlayer.isPlaying() : false);
    }

    @Override
    public int getCurrentPosition() {
        return (skyBjPlayer != null ? skyBjPlayer.getCurrentPos() : 0);
    }

    @Override
    public int getDuration() {
        return (skyBjPlayer != null ? skyBjPlayer.getDuration() : 0);
    }

    @Override
    public boolean release() {
        // Unlike stop, the view reference is kept after release.
        return (skyBjPlayer != null ? skyBjPlayer.release() : false);
    }

    @Override
    public boolean stop() {
        // Clearing the field turns later calls into no-ops until init creates a new view; true is
        // returned even when no view existed.
        if(skyBjPlayer != null){
            skyBjPlayer.stop();
            skyBjPlayer = null;
        }
        return true;
    }

    @Override
    public View getPlayerView() {
        return (skyBjPlayer != null ? skyBjPlayer : null);
    }

    @Override
    public int getBufferPercentage() {
        return (skyBjPlayer != null ? skyBjPlayer.getBufferPercentage() : 0);
    }

    @Override
    public void setVideoLayout(int left, int top, int width, int height) {
        if(skyBjPlayer != null){
            skyBjPlayer.setVideoLayout(left, top, width, height);
        }
    }

    @Override
    public int getVideoHeight() {
        return (skyBjPlayer != null ? skyBjPlayer.getDefaultHeight() : 0);
    }

    @Override
    public int getVideoWidth() {
        return (skyBjPlayer != null ? skyBjPlayer.getDefaultWidth() : 0);
    }

    /**
     * Starts as AUTO, so calling setDisplayMode(AUTO) first does nothing until another mode has
     * been set.
     */
    private SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE displayMode = SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.SKY_CFG_TV_DISPLAY_MODE_AUTO;
    private int maxWidth = 0;
    private int maxHeight = 0;
    /**
     * Margins written by setDisplayMode and read later on the main thread by the handler.
     */
    private int left = 0;
    private int top = 0;

    @Override
    public void setDisplayMode(SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE displayMode){


        double zoom = 0;
        // Margins are recomputed and applied only when the mode actually changes.
        if (this.displayMode != displayMode ){
            this.displayMode = displayMode;
            switch (displayMode) {
                case SKY_CFG_TV_DISPLAY_MODE_16_9:
                    left = 0;
                    top = 0;
                    break;
                case SKY_CFG_TV_DISPLAY_MODE_4_3:
                    // Integer division runs first; on 1920x1080 the width is 360*4=1440, the zoom
                    // is min(1920/1440,1080/1080)=1.0, so left=(1920-1440)/2=240 and top=0.
                    int width = maxHeight/3*4;
                    zoom = calculateZoom(maxWidth,maxHeight,maxHeight/3*4,maxHeight);
                    left = (int)((maxWidth-width*zoom)/2);
                    top = (int)((maxHeight-maxHeight*zoom)/2);
                    break;
                case SKY_CFG_TV_DISPLAY_MODE_AUTO:
                    // Video larger than the screen: zoomWidth is the height it would have at full
                    // screen width, and zoomHeight is the width it would have at full screen
                    // height.
                    if(getVideoWidth() > maxWidth || getVideoHeight() > maxHeight){
                        int videoWidth = getVideoWidth();
                        int videoHeight = getVideoHeight();
                        float ratio = (float)videoWidth/(float)videoHeight;

                        int zoomWidth = (int)(maxWidth/ratio);
                        int zoomHeight = (int)(maxHeight*ratio);

                        // Fitting to the width would overflow the height, so the video is fitted
                        // to the height and centred horizontally.
                        if(zoomWidth > maxHeight && zoomHeight <= maxWidth ) {
                            left = (maxWidth-zoomHeight)/2;
                            top = 0;
                            break;
                        } else if(zoomHeight > maxWidth && zoomWidth <= maxHeight ){
                            left = 0;
                            top = (maxHeight-zoomWidth)/2;
                            break;
                        } else if(zoomWidth <= maxHeight && zoomHeight <= maxWidth ){

                            // Both fits stay on screen, so the one with the larger displayed area
                            // (width times height) is chosen.
                            if(maxWidth*zoomWidth > maxHeight*zoomHeight){
                                left = 0;
                                top = (maxHeight-zoomWidth)/2;
                                break;
                            }else{
                                left = (maxWidth-zoomHeight)/2;
                                top = 0;
                                break;
                            }
                        }else{
                            // Otherwise no margins are applied.
                            left = 0;
                            top = 0;
                        }

                    }else if(getVideoWidth() <= 0 || getVideoHeight() <= 0){
                        // A zero or negative video size, meaning the size is not known, gives no
                        // margins; this test only runs after the larger-than-screen test fails.
                        left = 0;
                        top = 0;
                    }else {
                        //等比放大

                            if((float)maxWidth/(float)getVideoWidth() > (float)maxHeight/(float)getVideoHeight()){
                                // The video fits and is scaled up keeping its ratio; 1280x1024 on
                                // 1920x1080 compares 1.5 with about 1.05, so its width becomes
                                // 1280*1080/1024=1350 and left=(1920-1350)/2=285.
                                left = ((maxWidth-(getVideoWidth()*maxHeight/getVideoHeight()))/2);
                                top = 0;
                                break;
                            }else{
                                // The screen is relatively taller, so the video is fitted to the
                                // width and centred vertically.
                                left = 0;
                                top = ((maxHeight-getVideoHeight()*maxWidth/getVideoWidth())/2);
                                break;
                            }
                    }
                    break;
                default:
                    break;
            }
            // The layout change is posted to the main thread, which reads the left and top fields
            // when the message is handled.
            handler.sendEmptyMessage(0);
        }

    }
private Handler handler = new Handler(Looper.getMainLooper()){
        public void handleMessage(Message msg){
            setVideoScaleFrameLayout(left,top);
            super.handleMessage(msg);
        }
};
    /**
     * Equal margins on opposite sides keep the video centred; with no view nothing is changed.
     */
    private void setVideoScaleFrameLayout(int left, int top) {
        if(skyBjPlayer == null){
            return;
        }
        FrameLayout.LayoutParams videoLayoutParams = (FrameLayout.LayoutParams) skyBjPlayer.getLayoutParams();
        videoLayoutParams.leftMargin = left;
        videoLayoutParams.rightMargin = left;
        videoLayoutParams.topMargin = top;
        videoLayoutParams.bottomMargin = top;
        skyBjPlayer.setLayoutParams(videoLayoutParams);
    }

    /**
     * Returns the smaller of the two axis ratios, the largest uniform scale at which the video
     * fits inside the given area.
     */
    public double calculateZoom(double width, double height, double videoWidth, double videoHeight){
        double zoomX = width / videoWidth;
        double zoomY = height / videoHeight;
        if(zoomX > zoomY){
            return zoomY;
        }else{
            return zoomX;
        }
    }

    @Override
    public SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE getDisplayMode() {
        return displayMode;
    }

    @Override
    public int getDownloadSpeed() {
        return (skyBjPlayer != null ? skyBjPlayer.getDownloadSpeed() : 0);
    }

    @Override
    public SkyPlayerState getPlayerState() {
        // Reads the view's mCurrentState field directly.
        return (skyBjPlayer != null ? skyBjPlayer.mCurrentState : SkyPlayerState.STATE_IDLE);
    }

    @Override
    public SkyPlayerDecoder getPlayerDecoder() {
        // Reports SOFTMPEG whatever decoder was passed to load.
        return SkyPlayerDecoder.SOFTMPEG;
    }

    @Override
    public boolean setPlayerDecoder(SkyPlayerDecoder decoder) {
        // The decoder cannot be changed here; the call always returns false.
        return false;
    }

    @Override
    public boolean switchVideoMute(boolean status) {
        return false;
    }

    @Override
    public void setLoadingCache(int time) {
        if(skyBjPlayer != null){
            skyBjPlayer.setLoadingCache(time);
        }
    }

    @Override
    public void setConfig(String configPay) {
        if(skyBjPlayer != null){
            skyBjPlayer.setConfig(configPay);
        }
    }

    @Override
    public byte[] getConfig(String getPay) {
        // Returns null when there is no view.
        return (skyBjPlayer != null ? skyBjPlayer.getConfig(getPay) : null);
    }
}
