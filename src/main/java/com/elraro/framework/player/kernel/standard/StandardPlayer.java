/*
 * Plays a URL through Android's MediaPlayer, drawn on this SurfaceView, behind the
 * ISkyPlayerPlatformPlugin interface. init stores the listener, then load goes through setVideoURI
 * to openVideo, which replaces any earlier player, wires its callbacks and prepares it
 * asynchronously. Those callbacks update mCurrentState and forward events to the listener, so init
 * must come before load. The surface callback and openVideo each attach the display if the other
 * side already exists, so either may come first. setDisplayMode computes left/top margins, and a
 * main-looper Handler applies them as symmetric FrameLayout margins.
 */
package com.elraro.framework.player.kernel.standard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.skyworth.framework.skycommondefine.SkyConfigDefs;
import com.skyworth.framework.skycommondefine.SkyConfigDefs.SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE;
import com.skyworth.framework.skysdk.android.SkySystemUtil;
import com.elraro.framework.player.kernel.listener.SkyAbstractPlayerListener;
import com.elraro.framework.player.kernel.parameter.SkyPlayerAudioData;
import com.elraro.framework.player.kernel.parameter.SkyPlayerParameter;
import com.elraro.framework.player.kernel.parameter.SkyPlayerParameter.SkyPlayerDecoder;
import com.elraro.framework.player.kernel.parameter.SkyPlayerParameter.SkyPlayerError;
import com.elraro.framework.player.kernel.parameter.SkyPlayerParameter.SkyPlayerInfo;
import com.elraro.framework.player.kernel.parameter.SkyPlayerParameter.SkyPlayerSoundChannel;
import com.elraro.framework.player.kernel.parameter.SkyPlayerParameter.SkyPlayerState;
import com.elraro.framework.player.kernel.parameter.SkyPlayerSubtitleData;
import com.elraro.framework.player.kernel.platform.plugin.ISkyPlayerPlatformPlugin;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class StandardPlayer extends SurfaceView implements ISkyPlayerPlatformPlugin{

    /**
     * Screen size, read only by the one-argument constructor; with the three-argument constructor
     * both stay 0, and every margin computed from them is wrong.
     */
    private int maxWidth=0;
    private int maxHeight=0;
    /**
     * Repeating timer that delays the buffering-start report; stopTimer cancels it and nulls it.
     */
    private Timer timer;
    /**
     * Margins computed by setDisplayMode; the Handler applies each one to both opposite sides.
     */
    private int left=0;
    private int top=0;
    /**
     * True while no buffering-start timer is pending, so repeated BUFFERING_START infos schedule
     * at most one timer until BUFFERING_END resets it.
     */
    private boolean first=true;
    /**
     * Language code captured at construction; it selects the label in getAudioTrackList.
     */
    private String currentLang="";
    /**
     * Cleared by release and stop, set again in onPrepared, so buffering starts are reported only
     * after preparation.
     */
    private boolean canBuffer=true;

    private SkyConfigDefs.SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE displayMode=SkyConfigDefs.SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.SKY_CFG_TV_DISPLAY_MODE_AUTO;
    private Context mContext;
    private Uri mUri;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mCurrentBufferPercentage;
    private Map<String, String> mHeaders;
    private SkyAbstractPlayerListener mSkyAbstractPlayerListener;
    /**
     * Public and written both by control calls and by MediaPlayer callbacks; getPlayerState
     * returns it.
     */
    public SkyPlayerParameter.SkyPlayerState mCurrentState = SkyPlayerParameter.SkyPlayerState.STATE_IDLE;
    /**
     * Set in surfaceCreated and nulled in surfaceDestroyed; openVideo attaches it only when it is
     * non-null.
     */
    private SurfaceHolder mSurfaceHolder = null;
    /**
     * Null before load and after release or stop; most methods catch the resulting exception
     * instead of checking for null.
     */
    private MediaPlayer mMediaPlayer = null;


    // 进行View宽高计算

    public int resolveAdjustedSize(int desiredSize, int measureSpec) {
        int result = desiredSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                // Return desired size
                result = desiredSize;
                break;
            case MeasureSpec.AT_MOST:
                // Return the minimum of measured size and specified size
                result = Math.min(desiredSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                // Return specified size
                result = specSize;
                break;
        }
        return result;
    }


    /**
     * Only calls super: it registers no surface callback and reads no screen size, so a player
     * built this way never gets a display holder.
     */
    public StandardPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Chains to the three-argument constructor, then reads the screen size and registers the
     * surface callback through initVideoView.
     */
    public StandardPlayer(Context context) {
        this(context, null, 0);
        this.maxWidth= SkySystemUtil.getDisplayWidth(context);
        this.maxHeight= SkySystemUtil.getDisplayHeight(context);
        this.initVideoView(context);
        currentLang= Locale.getDefault().getLanguage();
    }


    @Override
    public void init(Context context, SkyAbstractPlayerListener skyAbstractPlayerListener) {
        this.mContext = context;
        mSkyAbstractPlayerListener = skyAbstractPlayerListener;
        setBackgroundColor(Color.TRANSPARENT);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        mCurrentState = SkyPlayerState.STATE_IDLE;

    }

    @Override
    public void load(String url, SkyPlayerDecoder skyPlayerDecoder) {
        Log.d("ZC", ">ZC<   open video");
        setVideoURI(Uri.parse(url));
    }


    @Override
    public void start() {
        try {
            mMediaPlayer.start();
            mCurrentState = SkyPlayerState.STATE_PLAYING;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        try {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mCurrentState = SkyPlayerState.STATE_PAUSED;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void seek(int milliseconds) {
        try {
            mMediaPlayer.seekTo(milliseconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isPlaying() {
        try {
            return mMediaPlayer.isPlaying();
        } catch (Exception e) {
        }
        return false;
    }


    @Override
    public int getCurrentPosition() {
        int result = 0;
        try {
            result = mMediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int getDuration() {
        int result = 0;
        try {
            result = mMediaPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean release() {
        boolean result = false;
        canBuffer=false;
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMediaPlayer = null;
            result = true;
            mCurrentState = SkyPlayerState.STATE_IDLE;
        }
        return result;
    }

    @Override
    public boolean stop() {

        boolean result = false;
        canBuffer=false;
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMediaPlayer = null;
            result = true;
            mCurrentState = SkyPlayerState.STATE_IDLE;
        }
        return result;
    }


    @Override
    public View getPlayerView() {
        return this;
    }

    @Override
    public int getBufferPercentage() {
        if (mMediaPlayer != null) {
            return mCurrentBufferPercentage;
        }
        return 0;
    }

    @Override
    public void setVideoLayout(int x, int y, int width, int height) {

    }

    @Override
    public int getVideoHeight() {
        int result = 0;
        try {
            result = mMediaPlayer.getVideoHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int getVideoWidth() {
        int result = 0;
        try {
            result = mMediaPlayer.getVideoWidth();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 设置显示比例封装
     */
    @Override
    public void setDisplayMode(SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE skyTvDiaplayMode) {
        // The mode is stored before the switch, so getDisplayMode reports it even for values that
        // fall to default and keep the old margins.
        displayMode=skyTvDiaplayMode;
        switch (skyTvDiaplayMode) {
            case SKY_CFG_TV_DISPLAY_MODE_16_9: {
                // Zero margins let the view fill its parent.
                left=0;
                top=0;
            }
            break;
            case SKY_CFG_TV_DISPLAY_MODE_4_3: {
                // Integer division happens first; on 1920x1080, requestWidth is 1080/3*4=1440,
                // calculateZoom gives 1.0, left=(1920-1440)/2=240 and top=0.
                int requestWidth=maxHeight/3*4;
                int requestHeight=maxHeight;
                double radio=calculateZoom(maxWidth, maxHeight, requestWidth, requestHeight);
                left=(int)((maxWidth-(requestWidth*radio))/2);
                top=(int)((maxHeight - (requestHeight*radio)) / 2);
            }
            break;
            case SKY_CFG_TV_DISPLAY_MODE_AUTO: {
                {
                    // 根据视频尺寸计算居中所需的边距
                    float videoRatio;
                    int heightTmp;
                    int widTmp;
                    int topTmp = 0;
                    int leftTmp = 0;

                    do {
                        // Before preparation the sizes are 0, so the margins fall back to 0; AUTO
                        // must be set again once the size is known.
                        if(getVideoWidth()<=0||getVideoHeight()<=0){
                            break;
                        }
                        if(getVideoWidth()<=maxWidth&&getVideoHeight()<=maxHeight){
                            // 宽方向缩放比更大时，左右留边
                            if(maxWidth/(float)getVideoWidth()>(maxHeight/(float)getVideoHeight())){
                                leftTmp=(maxWidth-getVideoWidth()*maxHeight/getVideoHeight())/2;
                                break;
                            }
                            // 否则上下留边
                            topTmp=(maxHeight-getVideoHeight()*maxWidth/getVideoWidth())/2;
                            break;
                        }

                        // Reached only when the video is larger than the screen on some side;
                        // 3840x1600 gives ratio 2.4, heightTmp=800 and widTmp=2592, so the second
                        // test sets topTmp=(1080-800)/2=140.
                        videoRatio = (float) getVideoWidth() / getVideoHeight();
                        heightTmp = (int) (maxWidth / videoRatio);
                        widTmp = (int) (maxHeight * videoRatio);

                        // 如果调整后的高度比对应的SurfaceView的高度大，但是调整后的宽度小，直接用长度调整视频图像
                        if (heightTmp > maxHeight && widTmp <= maxWidth) {
                            leftTmp = (maxWidth - widTmp) / 2;
                            break;
                        }

                        // 如果调整后的宽度比对应的SurfaceView的宽度大，但是调整后的高度小，直接用长度调整视频图像
                        if (widTmp > maxWidth && heightTmp <= maxHeight) {
                            topTmp = (maxHeight - heightTmp) / 2;
                            break;
                        }

                        // 如果调整后的高度和宽度都比对应的SurfaceView的高度和宽度小，那么比较SurfaceView和调
                        // 整后的图像的比例大小，谁大就比较谁，并调整使处于SurfaceView的中心位置
                        if (heightTmp <= maxHeight && widTmp <= maxWidth) {
                            if (maxWidth * heightTmp > maxHeight * widTmp) {
                                topTmp = (maxHeight - heightTmp) / 2;
                                break;
                            }
                            leftTmp = (maxWidth - widTmp) / 2;
                            break;
                        }

                    } while (false);
                    // If no branch broke out, both margins stay 0.
                    left=leftTmp;
                    top=topTmp;
                }
            }
            break;
            default:
                break;
        }
        // Always applies the margins on the main looper, whatever thread called this.
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE getDisplayMode() {
        return displayMode;
    }


    @Override
    public void setLoadingCache(int loadingCacheMs) {
    }

    @Override
    public int getDownloadSpeed() {
        return 0;
    }

    @Override
    public SkyPlayerParameter.SkyPlayerState getPlayerState() {
        return mCurrentState;
    }

    @Override
    public boolean switchVideoMute(boolean isForceMute) {
        return false;
    }

    @Override
    public boolean setAudioTrack(int index) {
        return true;
    }

    @Override
    public List<SkyPlayerAudioData> getAudioTrackList() {
        List<SkyPlayerAudioData> list = new LinkedList<>();
        SkyPlayerAudioData policy = new SkyPlayerAudioData();
        policy.id=0;
        if(currentLang.equals("en"))
            policy.name="Audio1";
        else
            policy.name="音轨1";
        list.add(policy);
        return list;
    }

    @Override
    public SkyPlayerAudioData getCurrentAudioTrack() {
        return new SkyPlayerAudioData();
    }

    @Override
    public boolean setSoundChannel(SkyPlayerSoundChannel skyPlayerSoundChannel) {
        return true;
    }

    @Override
    public boolean setExternalSubtitle(String url) {
        return true;
    }

    @Override
    public boolean setInternalSubtitle(int i) {
        return false;
    }

    @Override
    public SkyPlayerSubtitleData getCurrentInternalSubtitle() {
        return new SkyPlayerSubtitleData();
    }

    @Override
    public List<SkyPlayerSubtitleData> getInternalSubtitleList() {
        List<SkyPlayerSubtitleData> list = new LinkedList<>();

        return list;
    }


    /**
     * Sets video path.
     *
     * @param uri the path of video.
     */
    private void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    /**
     * The headers are kept so openVideo can pass them to setDataSource; opening starts at once.
     */
    private void setVideoURI(Uri uri, Map<String, String> headers) {
        mUri = uri;
        mHeaders = headers;
        openVideo();
    }

    private void initVideoView(Context ctx) {
        mContext = ctx;
        mVideoWidth = 0;
        mVideoHeight = 0;
        // The callback must be registered before the surface exists, or surfaceCreated never
        // records the holder.
        getHolder().addCallback(mSHCallback);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * surfaceChanged does nothing, and surfaceDestroyed only drops the holder, so a later
     * openVideo skips setDisplay until a new surface is created.
     */
    private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        }

        public void surfaceCreated(SurfaceHolder holder) {
            Log.d("ZC", ">ZC<    STD   surfaceCreated ");
            mSurfaceHolder = holder;
            try {
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(mSurfaceHolder);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            // after we return from this we can't use the surface any more
            Log.d("ZC", ">ZC<    STD   surfaceDestroyed ");
            mSurfaceHolder = null;
        }
    };

    OnPreparedListener mPreparedListener = new OnPreparedListener() {
        // Re-enables buffering reports, notifies the listener, then sets the surface buffer to the
        // video resolution when it is known.
        public void onPrepared(MediaPlayer mp) {
            canBuffer=true;
            mCurrentState = SkyPlayerState.STATE_PREPARED;
            // Read the video size
            try {
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSkyAbstractPlayerListener.onPrepared();
            if (mVideoWidth != 0 && mVideoHeight != 0) {
                Log.i("@@@@", "video size: " + mVideoWidth + "/" + mVideoHeight);
                // The buffer matches the video's pixel size, and the view scales it to its own
                // bounds.
                getHolder().setFixedSize(mVideoWidth, mVideoHeight);
            }
        }
    };

    private OnCompletionListener mCompletionListener = new OnCompletionListener() {
        // Marks completion before notifying, so the listener sees STATE_COMPLETED.
        public void onCompletion(MediaPlayer mp) {
            mCurrentState = SkyPlayerState.STATE_COMPLETED;
            mSkyAbstractPlayerListener.onCompletion();
        }
    };

    private OnSeekCompleteListener mSeekCompleteListener = new OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // Only forwards the event; the state is not changed.
            mSkyAbstractPlayerListener.onSeekComplete();

        }
    };

    private OnErrorListener mErrorListener = new OnErrorListener() {
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            // These three exact code pairs are swallowed without notifying; every other pair
            // becomes ERROR_UNKNOWN.
            if((framework_err == -38 && impl_err == 0)||(framework_err == -22 && impl_err == 0)||(framework_err == 1&&impl_err==-5006)){
                return true;
            }
            mSkyAbstractPlayerListener.onError(SkyPlayerError.ERROR_UNKNOWN);
            // Returning true tells MediaPlayer the error was handled, so OnCompletionListener is
            // not called afterwards.
            return true;
        }
    };

    private OnBufferingUpdateListener mBufferingUpdateListener = new OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Stored only; read through getBufferPercentage.
            mCurrentBufferPercentage = percent;
        }
    };

    public OnInfoListener mInfoListener = new OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Returning false leaves every info unhandled; only the two buffering codes are acted
            // on.
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                    if(first&& canBuffer)
                    {
                        first=false;
                        timer = new Timer();
                        // Ticks every 100 ms from time 0; the 9th tick, about 800 ms in, reports
                        // BUFFERING_START on the timer thread, not the main thread.
                        timer.schedule(new TimerTask() {
                            private int count = 0;
                            @Override
                            public void run() {
                                count++;
                                if (count >= 9) {
                                    mSkyAbstractPlayerListener.onInfo(SkyPlayerInfo.BUFFERING_START, "");
                                    count = 0;
                                    stopTimer();
                                }
                            }
                        }, 0, 100);
                    }

                }
                break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    // Ending within about 800 ms cancels the timer, so the listener gets
                    // BUFFERING_END without any start.
                    first=true;
                    stopTimer();
                    mSkyAbstractPlayerListener.onInfo(SkyPlayerInfo.BUFFERING_END, "");
                    break;
            }


            return false;
        }
    };


    /**
     * Called from the timer's own thread and from onInfo; nulling lets the next buffering start
     * create a new Timer.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Ignores the message contents and applies whatever margins setDisplayMode last
            // stored.
            setVideoScaleFrameLayout(left, top);
            super.handleMessage(msg);
        }
    };



    private void setVideoScaleFrameLayout(int left, int top) {
        // The cast expects FrameLayout.LayoutParams, as init sets; equal margins on opposite sides
        // keep the video centred.
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.leftMargin = left;
        layoutParams.rightMargin = left;
        layoutParams.topMargin = top;
        layoutParams.bottomMargin = top;
        this.setLayoutParams(layoutParams);
    }


    /**
     * Returns the smaller of the two scale factors (wRatio on a tie), so the content fits inside;
     * 1920x1080 against 1440x1080 gives 1.0.
     */
    public double calculateZoom(double deviceWidth, double deviceHeight, double contentWidth,
                              double contentHeight) {
        double wRatio = deviceWidth / contentWidth;
        double hRatio = deviceHeight / contentHeight;

        boolean horizontallyBetter = !(wRatio > hRatio);

        return horizontallyBetter ?wRatio
                :hRatio;
    }

    private void openVideo() {
        // Without a URI nothing happens, and the state does not change.
        if (mUri == null) {
            return;
        }
        try {
            // Any previous player is released first; this also clears canBuffer until onPrepared.
            release();
            mMediaPlayer = new MediaPlayer();
            // Every listener is set before prepareAsync, so no early callback is missed.
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mCurrentBufferPercentage = 0;
            mMediaPlayer.setDataSource(mContext, mUri, mHeaders);
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.prepareAsync();
            mCurrentState = SkyPlayerState.STATE_PREPARING;
        } catch (Exception ex) {
            Log.d("ZC", ">ZC<  Unable to open content: " + mUri, ex);
            mCurrentState = SkyPlayerState.STATE_ERROR;
            mSkyAbstractPlayerListener.onError(SkyPlayerError.ERROR_UNKNOWN);

        }
    }

	/**
	 * The config string is ignored.
	 */
	@Override
	public void setConfig(String arg0) {
		
	}

	/**
	 * Always returns null, never an empty array.
	 */
	@Override
	public byte[] getConfig(String arg0) {
		return null;
	}
}
