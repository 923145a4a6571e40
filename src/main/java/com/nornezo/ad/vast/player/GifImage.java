/*
 * Shows downloaded GIF bytes in an ImageView and picks a decoder by platform level. Above API 14 a
 * looping GifDrawable animates itself. Older devices decode a Movie and draw its frames by hand in
 * onDraw, and fall back to a static Bitmap when Movie decoding fails. On the Movie path,
 * updateAnimationTime turns elapsed uptime into a frame offset, playMovie renders that frame
 * scaled from src to dst, and onDraw calls invalidate() so each draw schedules the next. pause()
 * and start() freeze and resume either path, and start() shifts mMovieStart so a Movie resumes on
 * the frame it stopped at.
 */
package com.nornezo.ad.vast.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.nornezo.ad.vast.util.AdLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;

public class GifImage extends ImageView {
    private static final String TAG = "VASTGifPlayer";
    private int mImageWidth;
    private int mImageHeight;
    private long mMovieStart;
    /**
     * Offset in ms into the Movie, kept within [0, duration) by updateAnimationTime; start() reads
     * it to resume at the same frame.
     */
    private int mCurrentAnimationTime=0;
    private Movie mMovie;

    Rect src;
    Rect dst;
    GifDrawable gifFromBytes=null;
    private boolean isPlaying;
    private VASTPlayerListener playerListener;
    private boolean isAutoPlay=true;
    /**
     * True while paused on the Movie path; onDraw then redraws the frozen frame without calling
     * invalidate() again.
     */
    private boolean stop=false;

    public GifImage(Context context) {
        super(context);
    }


    public GifImage(Context context, VASTPlayerListener listener) {
        super(context);
        this.playerListener = listener;
    }

    /**
     * Each call sets either gifFromBytes or mMovie, depending on the API level; a failed
     * GifDrawable decode is only printed and leaves the view without a new image.
     */
    public void setNetResource(byte[] array) {
        // API 15 and above decode with GifDrawable, older versions fall back to Movie
        if (Build.VERSION.SDK_INT > 14) {
            try {
                gifFromBytes = new GifDrawable(array);
                gifFromBytes.setLoopCount(10000);
                setImageDrawable(gifFromBytes);
                gifFromBytes.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            // decodeByteArray returns null when the bytes are not a usable Movie, and the same
            // bytes are then decoded again as a still image.
            mMovie = Movie.decodeByteArray(array, 0, array.length);
            if(mMovie!=null){
                AdLog.log(TAG,"setResurce decode succeed ");
                mImageWidth = mMovie.width();
                mImageHeight = mMovie.height();
                src = new Rect(0, 0, mMovie.width(), mMovie.height());
                dst = new Rect(0, 0, getWidth(), getHeight());
                requestLayout();
            }else {
                AdLog.log(TAG,"setResurce movie is null");
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // Decoded as ARGB_8888; if this decode also returns null, the view keeps whatever
                // image it already had.
                Bitmap bitmap = BitmapFactory.decodeByteArray(array,  0, array.length, opts);
                if(bitmap != null){
                    mImageWidth = bitmap.getWidth();
                    mImageHeight = bitmap.getHeight();
                }

                if (bitmap != null) {
                    this.setImageBitmap(bitmap);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a Movie, in the GifDrawable and Bitmap cases, the ImageView draws its drawable
        // in the usual way.
        if(mMovie==null){
            super.onDraw(canvas);
        }else {
            if (Build.VERSION.SDK_INT >= 11) {
                // Movie frames are drawn on a software layer; this runs on every frame while a
                // Movie is set.
                super.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            if (stop) {
                playMovie(canvas);
            } else {
                updateAnimationTime();
                playMovie(canvas);
                // invalidate() after drawing makes onDraw run again, which keeps the animation
                // looping for as long as stop is false.
                invalidate();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * @return true when gif has finish draw
     */
    private boolean playMovie(Canvas canvas) {
        long now = SystemClock.uptimeMillis();


        int dur = mMovie.duration();

        if (dur == 0) {
            dur = DEFAULT_MOVIE_DUR;
        }
        mMovie.setTime(mCurrentAnimationTime);



        // The frame is first drawn into a temporary bitmap at the Movie's native size, so
        // drawBitmap can scale it from src to dst. The bitmap is recycled right away, so one is
        // allocated per frame.
        Bitmap bmap  = Bitmap.createBitmap(mMovie.width(), mMovie.height(), Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(bmap);
        mMovie.draw(newCanvas, 0, 0);
        canvas.drawBitmap(bmap,src,dst,null);
        bmap.recycle();




        // Once a whole duration has passed since mMovieStart, resetting it to 0 makes the next
        // updateAnimationTime restart the clock at the current uptime.
        if(now-mMovieStart>=dur){
            mMovieStart = 0;
            return true;
        }
        return false;
    }
    /**
     * Stops and recycles the GifDrawable; on the Movie path the reference is dropped, so onDraw
     * falls back to super.onDraw.
     */
    public void destroy(){

        mMovie = null;
        if(gifFromBytes!=null) {
            gifFromBytes.stop();
            gifFromBytes.recycle();
            gifFromBytes = null;
        }
    }

    /**
     * Copies the stream into an array in 1 KB chunks until read returns 0 or -1; returns null if
     * reading throws.
     */
    private static final byte[] getByte(InputStream input) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = input.read(buffer)) > 0) {
                output.write(buffer, 0, len);
            }
            return output.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            AdLog.log(TAG,"getByte fail");
        }
        return null;
    }
    // fallback duration when the movie reports none
    private static final int DEFAULT_MOVIE_DUR = 1000;

    private void updateAnimationTime() {
        long now = SystemClock.uptimeMillis();

        if (mMovieStart == 0) { // first time
            mMovieStart = now;
        }

        int dur = mMovie.duration();

        // A Movie that reports zero duration uses DEFAULT_MOVIE_DUR, which keeps the modulo below
        // from dividing by zero.
        if (dur == 0) {
            dur = DEFAULT_MOVIE_DUR;
        }
        // Example: mMovieStart 10000 and now 12300 with a duration of 1000 give 2300 % 1000 = 300,
        // which is 300 ms into the third loop.
        mCurrentAnimationTime = (int)((now-mMovieStart)%dur);
    }

    public  void pause(){

        // A single invalidate() is enough here, because onDraw stops scheduling further frames
        // once stop is true.
        if (mMovie != null) {
            stop = true;
            invalidate();
        }
        if(gifFromBytes!=null){
            gifFromBytes.pause();
        }

    }
    public  void  start(){
        if (mMovie != null && stop) {
            stop=false;
            // Example: paused at offset 300 and resumed at uptime 20000 gives mMovieStart 19700,
            // so the next update yields 300 again and the animation does not jump.
            mMovieStart = SystemClock.uptimeMillis() - mCurrentAnimationTime;
            invalidate();
        }
        if(gifFromBytes!=null){
            gifFromBytes.start();
        }

    }
}
