/*
 * Shows a GIF ad. Bytes are fetched asynchronously through OkADUtil; then a GifImage that fills
 * the container is added and the listener is told playback started. When either progress flag is
 * set, the inherited timer drives onTick every 300 ms to report elapsed display time. pause and
 * play freeze and resume both the animation and that count, and pausedPosition carries time across
 * pauses.
 */
package com.nornezo.ad.vast.player;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nornezo.ad.vast.util.AdLog;
import com.nornezo.ad.vast.util.AsyncGifListener;
import com.nornezo.ad.vast.util.OkADUtil;

public class VastGifPlayer extends AbstractVastPlayer implements AsyncGifListener {
	
    private long startTime = 0;
    /**
     * Milliseconds shown so far, including earlier play periods.
     */
    private int elapsedTime=0;
    private boolean reportImageProgress;
    private boolean autoPlay=true;
    private boolean reportProgress=false;
    /**
     * elapsedTime at the last pause; it is added to each new play period.
     */
    private int pausedPosition=0;
    private Context context;
    private ViewGroup container;
    private VASTPlayerListener listener;
    private GifImage gifImage = null;

    public VastGifPlayer(ViewGroup container, Context context, VASTPlayerListener listener, String url, boolean reportImageProgress, boolean reportProgress) {
        this.container = container;
        this.context = context;
        this.listener = listener;
        this.reportImageProgress = reportImageProgress;
        this.reportProgress = reportProgress;
        this.loadGif(url);
    }

	private void loadGif(String url) {
        AdLog.log("VASTGifPlayer", "load gifurl " + url);
        OkADUtil.getInstance().requestBytes(url.trim(), new OkADUtil.ByteResult() {

            @Override
            public void onResponseSuccess(byte[] data) {
                AdLog.log("VASTGifPlayer", "load gifurl onResponseSuccess");
                VastGifPlayer.this.gifLoaded(data);
            }

            @Override
            public void onResponseFailed() {
                VastGifPlayer.this.gifLoadFailed();
            }
        });
    }

    @Override
    public void gifLoadStart() {

    }

    @Override
    public void gifLoaded(byte[] bytes) {
		AdLog.log("VASTGifPlayer", "gifLoaded ");
		// PlayerStarted fires before the image view is created and attached.
		listener.PlayerStarted(this);
		gifImage = new GifImage(context, listener);
		RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		imageParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		gifImage.setLayoutParams(imageParam);
		gifImage.setNetResource(bytes);
		container.addView(gifImage);
		// The timer runs only when some progress must be reported.
		if (this.reportImageProgress || this.reportProgress) {
			this.startTime = System.currentTimeMillis();
			startTimer();
		}
    }

    @Override
    public void gifLoadFailed() {
        AdLog.log("VASTGifPlayer", "gifLoaded  fail");
        listener.PlayerError(this);
    }

    @Override
    public void gifLoadCancelled() {

    }

    @Override
    public void loadUrl(String url) {

    }

    @Override
    public void stop() {

    }

    @Override
    public void pause() {
        stopTimer();
        this.pausedPosition = this.elapsedTime;
        if (gifImage != null) {
            gifImage.pause();
        }
    }

    @Override
    public void release() {
        stopTimer();
        // Only an image that is still attached is destroyed and removed; otherwise nothing
        // happens.
        if (gifImage != null && gifImage.getParent() != null) {
            AdLog.log("VASTGifPlayer", "gif iamge ");
            gifImage.destroy();
            container.removeView(gifImage);
            gifImage = null;
        }
    }

    @Override
    public void play() {
        // 继续显示和计时
        if (this.reportImageProgress || this.reportProgress) {
            // startTime is reset so time spent paused is not counted.
            this.startTime=System.currentTimeMillis();
            startTimer();
        }
        if (gifImage != null) {
            gifImage.start();
        }
    }

    @Override
    protected void onTick() {
        if (timerStopped) return;
		try {
			// Example: paused at 4000 ms and resumed, then 1500 ms later elapsedTime = 1500 + 4000
			// = 5500.
			this.elapsedTime = (int) (System.currentTimeMillis() - this.startTime)
					+ this.pausedPosition;
			// 通知外层播放完成进度
			if ( this.reportProgress ) {
			    listener.PlayerProgressChanged(this, this.elapsedTime);
			}

			// 通知外层图片显示进度
			if ( this.reportImageProgress ) {
			    listener.PlayerImageProgressChanged(this, this.elapsedTime);
			}
		    if (handler != null) {
		        handler.removeCallbacks(tickRunnable);
		        handler.postDelayed(tickRunnable, 300);
		    }
		} catch (Exception e) {}
	}
}
