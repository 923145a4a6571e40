/*
 * Shows one ad image in an ImageView added to a container and reports start, error and progress to
 * a UEPlayerListener. The image is loaded through Glide when the engine reports it available, and
 * otherwise through AsyncImageLoader. When the image is ready, loadStartTime is recorded and the
 * BasePlayer tick repeatedly reports how long the image has been on screen. pause saves that
 * elapsed time in progress, and resume shifts loadStartTime back by it so paused time is left out.
 * The constructor loads at once, so listener callbacks can arrive as soon as the request
 * completes.
 */
package com.nornezo.ad.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.vast.util.AdLog;
import com.nornezo.ad.vast.util.AsyncImageListener;
import com.nornezo.ad.vast.util.AsyncImageLoader;
import com.nornezo.ad.vast.util.FileUtils;

/**
 * 图片播放器
 */
public class ImagePlayer extends BasePlayer implements AsyncImageListener {

    private ViewGroup container;
    private UEPlayerListener listener;

    private ImageView imageView;

    private String imageUrl;

    private Context context;

    private AsyncImageLoader imageLoader;

    /**
     * Limits on the view size, applied only when both are above zero.
     */
    private int maxWidth = 0, maxHeight = 0, delayMillis = 0, lastDelay = 0;
    private long loadStartTime = 0;
    private int placeholderSize = 0;
    private int progress = 0;
    private boolean loading = true; //正在加载图片
    private boolean restartOnReady = false; //on ready时是否重启计时，注意区别于AutoResume

    /**
     * placeHolderSize is passed on as a raw resource id for the placeholder bitmap; zero or below
     * shows no placeholder.
     */
    public ImagePlayer(ViewGroup container, Context context, UEPlayerListener listener, String imageUrl, int placeHolderSize, boolean restartOnReady) {
        AdLog.debug("UEImagePlayer", "UEImagePlayer imageUrl:" + imageUrl);
        this.container = container;
        this.context = context;
        this.listener = listener;
        this.imageUrl = imageUrl;
        this.placeholderSize = placeHolderSize;

        imageView = new ImageView(context);
        this.restartOnReady = restartOnReady;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(params);

        if (placeHolderSize > 0) {
            loadPlaceholder(placeHolderSize);
        }

        // maxWidth and maxHeight are still 0 here even when the longer constructor is used,
        // because its assignments run after this call returns; that constructor applies the limits
        // itself.
        if (maxWidth > 0 && maxHeight > 0) {
            imageView.setMaxWidth(maxWidth);
            imageView.setMaxHeight(maxHeight);
        }

        load(imageUrl);
    }

    public ImagePlayer(ViewGroup container,
                       Context context,
                       UEPlayerListener listener,
                       String imageUrl,
                       int maxWidth, int maxHeight, int placeHolderSize, boolean restartOnReady) {
        // Loading has already been started inside this call, so the size limits reach the view
        // after the request is issued.
        this(container, context, listener, imageUrl, placeHolderSize, restartOnReady);
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        if (maxWidth > 0 && maxHeight > 0) {
            imageView.setMaxWidth(maxWidth);
            imageView.setMaxHeight(maxHeight);
        }
    }

    @Override
    public void onImageStart() {
        //show image loading status
        AdLog.debug("UEImagePlayer", "start loading image");
    }

    @Override
    public void onImageComplete() {
        //start countdown
        AdLog.debug("UEImagePlayer", "image loaded");
        // Called by AsyncImageLoader on success; unlike the Glide path it starts the tick whatever
        // restartOnReady and autoResume are, and it leaves loading true.
        loadStartTime = System.currentTimeMillis();
        listener.PlayerStarted(this);
        startTimer();
    }

    @Override
    public void onImageFailed() {
        //image load failed
        AdLog.debug("UEImagePlayer", "image load failed");
        listener.PlayerError(this);
    }

    @Override
    public void onImageCancelled() {
        //image loading cancelled
    }

    @Override
    public void load(String imageUrl) {
        AdLog.debug("UEImagePlayer", "show image " + imageUrl);
        // The view is attached only once, so repeated loads reuse it; a null url still attaches it
        // and leaves any placeholder showing.
        if (this.imageView.getParent() == null) {
            container.addView(imageView);
        }

        if (imageUrl == null) {
            return;
        }

        // DiskCacheStrategy.ALL keeps both the fetched data and the decoded image in Glide's disk
        // cache.
        if (WasuAdEngine.getInstance().hasGlide) {
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);

            com.bumptech.glide.Glide.with(imageView)
                    .load(imageUrl.trim())
                    .apply(options)
                    .listener(new RequestListener() {

                        @Override
                        public boolean onResourceReady(Object resource, Object model,
                                                       Target target, DataSource dataSource,
                                                       boolean isFirstResource) {
                            return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model,
                                                    Target target, boolean isFirstResource) {
                            // The listener is told first, then timing state is cleared and every
                            // pending tick dropped; returning false lets Glide go on with its own
                            // failure handling for the target.
                            listener.PlayerError(ImagePlayer.this);
                            reset();
                            if (handler != null)
                                handler.removeCallbacksAndMessages(null);
                            return false;
                        }

                        public boolean handleResourceReady(Drawable resource, Object model,
                                                           Target<Drawable> target, DataSource dataSource,
                                                           boolean isFirstResource) {
                            //image loaded
                            AdLog.debug("UEImagePlayer", "image loaded");
                            // release sets imageView to null, so a result that arrives after
                            // release is ignored.
                            if (imageView == null) {
                                return false;
                            }

                            loadStartTime = System.currentTimeMillis();
                            listener.PlayerStarted(ImagePlayer.this);

                            // With neither flag set no tick starts on this path, and resume also
                            // needs one of them, so no progress is reported.
                            if (restartOnReady || autoResume) {
                                startTimer();
                            }

                            loading = false;
                            // Returning false lets Glide still put the drawable into imageView.
                            return false;
                        }
                    })
                    .into(imageView);
        } else {
            imageLoader = new AsyncImageLoader(imageView, autoResume, this);
            imageLoader.load(imageUrl.trim());
        }
    }

    @Override
    public void pause() {
        // The time shown so far is kept while ticking, so resume() can go on from it.
        if (Boolean.FALSE.equals(timerStopped)) {
            progress = (int) (System.currentTimeMillis() - loadStartTime);
        }
        stopTimer();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void reset() {
        stopTimer();
        loadStartTime = 0;
        progress = 0;
    }

    @Override
    public void release() {
        // The view is removed and both references cleared only while it is still attached;
        // removeAllViews also drops any other children of the container.
        reset();
        if (imageLoader != null) {
            imageLoader.cancel();
        }
        imageLoader = null;
        if (imageView != null) {
            if (imageView.getParent() != null) {
                container.removeView(imageView);
                container.removeAllViews();
                imageView = null;
                container = null;
            }
        }
        // A later startTimer creates a new Handler, while tickTask is kept and reused.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        imageLoader = null;
    }

    /**
     * 上报图片已展示的时长，并重新计时
     */
    @Override
    protected void onTimerTick() {
        // Reports milliseconds since the image was ready through both progress callbacks; for
        // example, ready at 10000 and ticking at 12400 gives 2400.
        if (timerStopped) return;
        // If anything here throws, no next tick is posted, so reporting stops until startTimer
        // runs again.
        try {
            progress = (int) (System.currentTimeMillis() - loadStartTime);
            listener.PlayerProgressChanged(this, progress);
            listener.PlayerImageProgressChanged(this, progress);
            //restart timer
            handler.removeCallbacks(tickTask);
            // Later ticks come every 400 ms, while the first one after startTimer comes after 300
            // ms.
            handler.postDelayed(tickTask, 400);
        } catch (Exception e) {

        }
    }

    @Override
    public void resume() {
        // Ticking restarts from the time shown before the pause, so paused time does not count.
        // Example: ready at 0, paused from 5000 to 8000, a tick at 9000 reports 6000. Nothing ticks
        // before the image is ready or after reset, while loadStartTime is 0.
        if ((restartOnReady || autoResume) && loadStartTime > 0) {
            // progress was last set by a tick or by pause, so it holds the time shown up to the
            // pause.
            if (Boolean.TRUE.equals(timerStopped)) {
                loadStartTime = System.currentTimeMillis() - progress;
            }
            startTimer();
        }
    }

    /**
     * load raw image as placeholder/preloader, while loading target image
     *
     * @param resId
     */
    private void loadPlaceholder(int resId) {
        // A null bitmap leaves the view without a placeholder.
        Bitmap loader = FileUtils.loadRawBitmap(context, resId);
        if (loader != null) {
            imageView.setImageBitmap(loader);
        }
    }
}
