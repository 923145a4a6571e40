/*
 * Shows one image ad in an ImageView that it adds to a container, loading it either through
 * ImageFetcherModule or through AsyncImage, as chosen by the WasuAdEngine flag. Each loader
 * reports back through its own listener interface. A successful load records startTime, tells the
 * listener the player started, and may start the inherited timer, which reports elapsed
 * milliseconds every 400 ms. stop resets the timing state and destroy detaches the views. A failed
 * load reports PlayerError.
 */
package com.nornezo.ue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nornezo.comp.ad.WasuAdEngine;
import com.nornezo.module.image.ImageFetchListener;
import com.nornezo.module.image.ImageFetcherModule;
import com.nornezo.vast.util.AsyncImage;
import com.nornezo.vast.util.AsyncImageListener;
import com.nornezo.vast.util.FileUtil;

public class UEImagePlayer  extends UEPlayer implements ImageFetchListener, AsyncImageListener {

	private Context context;
	private ImageView imageView;
	private ViewGroup container;
	private UEPlayerListener listener;
	private String imageUrl;
	private int maxWidth=0;
	private int maxHeight=0;
	private int spareCount=0;
	private int unusedIndex=0;
	/**
	 * Wall-clock time of the last successful load; 0 means not loaded yet, or stopped, and
	 * resumeView then leaves the timer off.
	 */
	private long startTime= 0;
	private int imageResId=0;
	private int elapsed =0;
	private boolean timerEnabled;
	
	/**
	 * Cleared only when an ImageFetcherModule load completes; while true, play skips recycling the
	 * previous bitmap.
	 */
	private boolean firstImage = true;
	/**
	 * A bundled resource image, when imageResId is positive, is shown first as a placeholder. play
	 * then attaches the view and starts loading the URL.
	 */
	public UEImagePlayer(ViewGroup _container,Context _context,UEPlayerListener _listener,String imageUrl,int imageResId,boolean timerEnabled) {
		Log.d("UEImagePlayer","UEImagePlayer imageUrl:" + imageUrl);
		container=_container;
		context=_context;
		
		listener=_listener;
		
		this.imageUrl=imageUrl;
		this.imageResId=imageResId;
		imageView = new ImageView(context);
		this.timerEnabled=timerEnabled;
		RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// FIT_XY stretches the image to fill the view in both directions, ignoring its aspect
		// ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(params);
		if(imageResId > 0) {
			loadLocalImage(imageResId);
		}
		if (maxWidth > 0 && maxHeight > 0) {
			imageView.setMaxWidth(maxWidth);
			imageView.setMaxHeight(maxHeight);
		}

		play(imageUrl);
	}

    /**
     * Delegates first, so loading has already begun before the bounds are stored here.
     */
    public UEImagePlayer(ViewGroup _container,Context _context,UEPlayerListener _listener,String imageUrl,int maxWidth,int maxHeight,int imageResId,boolean timerEnabled) {
        this(_container, _context, _listener, imageUrl, imageResId, timerEnabled);
        this.maxWidth=maxWidth;
        this.maxHeight=maxHeight;
    }

	@Override
	public void onImageStart() {
		Log.d("UEImagePlayer","start loading image");
	}

	/**
	 * Completion callback of the AsyncImage path. It starts the timer whatever timerEnabled and
	 * isLoop say, unlike onFetchCompleted.
	 */
	@Override
	public void onImageComplete() {
		Log.d("UEImagePlayer","image loaded");
		startTime= System.currentTimeMillis();
		listener.PlayerStarted(this);
		startTimer();
	}

	@Override
	public void onImageFailed() {
		Log.d("UEImagePlayer","image load failed");
		listener.PlayerError(this);
	}

	@Override
	public void onImageCancelled() {
	}
	
	/**
	 * The view is attached on the first call and reused afterwards. A null URL leaves it attached
	 * and loads nothing.
	 */
	@Override
	public void play(String url) {
		Log.d("UEImagePlayer","show image "+ url);
		if (imageView.getParent() == null) {
			container.addView(imageView);
		}
		if (url == null) {
			return;
		}
		//destroy last bitmap
		if (!firstImage && !WasuAdEngine.getInstance().getUseImageLoad()) {
			try {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
				if (bitmapDrawable != null) {
					Bitmap tempBitmap = bitmapDrawable.getBitmap();
					if (tempBitmap != null && !tempBitmap.isRecycled()) {
						imageView.setImageDrawable(null);
						tempBitmap.recycle();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//set new image
		if(WasuAdEngine.getInstance().getUseImageLoad()){
			// The URL is trimmed for the fetcher but passed unchanged to AsyncImage.
			ImageFetcherModule.getInstance().attachImage(url.trim(), imageView, this);
		}else{
			new AsyncImage(imageView,this).execute(url);
		}
	}

	/**
	 * stopTimer only sets a flag, so the pending tick is also removed from the handler to stop
	 * reports at once.
	 */
	@Override
	public void pauseView() {
		stopTimer();
		if (mediaTimerHandler!=null) mediaTimerHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void resumeView() {
        // Same condition as onFetchCompleted, so a player without a timer stays silent after
        // resume. Nothing ticks before the image is loaded or after stop, while startTime is 0.
        if ((timerEnabled || isLoop) && startTime > 0) startTimer();
    }

	/**
	 * Resetting startTime to 0 keeps resumeView from restarting the timer until another load
	 * completes.
	 */
	@Override
	public void stop() {
		 stopTimer();
		 startTime=0;
		 elapsed=0;
	}

	/**
	 * Views are removed and both references nulled only while the image view is still attached.
	 * The handler is dropped so that a later startTimer creates a new one.
	 */
	@Override
	public void destroy() {
		stop();
		if (imageView != null && imageView.getParent() != null) {
			container.removeView(this.imageView);
			container.removeAllViews();
			imageView = null;
			container = null;
		}
		if (mediaTimerHandler!=null) {
			mediaTimerHandler.removeCallbacksAndMessages(null);
			mediaTimerHandler=null;
		}
	}

	@Override
	public void resize(int width, int height) {
		
	}


	/**
	 * Reports milliseconds since the load to both progress callbacks; with startTime 10000 and a
	 * clock of 11200, both receive 1200. The old post is removed before reposting so only one tick
	 * is pending. If a listener throws, the repost is skipped and ticking ends.
	 */
	@Override
	protected void onTimerTick() {
		if (!mediaTimerNeedStop){
			try{
				elapsed=(int) (System.currentTimeMillis()-startTime);
				listener.PlayerProgressChanged(this,elapsed );
    			listener.PlayerImageProgressChanged(this,elapsed);
    			mediaTimerHandler.removeCallbacks(mediaTimerRunnable);
    			mediaTimerHandler.postDelayed(mediaTimerRunnable, 400);
    		}catch(Exception err){
    			
    		}
		}
	}

	@Override
	public void onFetchAdded(ImageView imageView, String imageUri) {
		Log.d("UEImagePlayer","onFetchAdded ");
	}

	/**
	 * The timer runs only for a timed or looping player; otherwise only PlayerStarted is sent.
	 */
	@Override
	public void onFetchCompleted(ImageView imageView, String imageUri, Bitmap result) {
		Log.d("UEImagePlayer","image loaded");
		startTime= System.currentTimeMillis();
		listener.PlayerStarted(this);
		if(timerEnabled || isLoop){
        	startTimer();    				
    	}
		firstImage = false;
	}

	@Override
	public void onFetchCancelled(ImageView imageView, String imageUri) {
		Log.d("UEImagePlayer","onFetchCancelled ");
	}

	/**
	 * stop zeroes startTime, so a later resumeView stays silent after a failure.
	 */
	@Override
	public void onFetchFailed(ImageView imageView, String imageUri, Exception e) {
		listener.PlayerError(this);
		stop();	
		if (mediaTimerHandler!=null) mediaTimerHandler.removeCallbacksAndMessages(null);
	}
	
	
	/**
	 * If the resource cannot be read, the view keeps whatever it showed.
	 */
	private void loadLocalImage(int imageResId) {
		Bitmap tp = FileUtil.readBitMap(context, imageResId);
		if(tp != null)
			imageView.setImageBitmap(tp);
	}


}
