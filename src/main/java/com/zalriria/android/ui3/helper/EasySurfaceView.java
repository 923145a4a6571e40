/*
 * Runs a SurfaceView redraw loop on its own HandlerThread: a posted task locks the holder's
 * canvas, passes it to the DrawImpler callback, posts the frame and reposts itself after
 * frameInterval ms. The thread starts in the constructor, and attaching restarts it only after a
 * detach or release stopped it. Detaching or release removes the pending task, drops the handler
 * and quits the looper.
 */
package com.zalriria.android.ui3.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class EasySurfaceView extends SurfaceView {

    private final static String TAG = SurfaceView.class.getSimpleName();

    /**
     * Milliseconds between frames, read at each repost, so a change applies to the next delay.
     */
    private long frameInterval = 1000;
    private HandlerThread drawThread;
    private Handler drawThreadHandler;

    private DrawImpler drawImpler;

    // Draws one frame and reschedules itself every frameInterval ms while the handler is alive.
    private Runnable drawTask = new Runnable() {
        @Override
        public void run() {
            SurfaceHolder holder = getHolder();
            if (holder != null) {
                holder.setFormat(PixelFormat.TRANSPARENT);
                // Returns null when the surface is not ready, in which case the frame is skipped
                // but the loop still reschedules.
                Canvas canvas = holder.lockCanvas();
                if (canvas != null) {
                    if (drawImpler != null) {
                        // Catching here keeps a throwing callback from skipping
                        // unlockCanvasAndPost, which would leave the canvas locked.
                        try{
                            drawImpler.onDraw(canvas);
                        }catch (Throwable e){
                            e.printStackTrace();
                        }
                    }
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            // Read once into a local because killDrawThread may null the field from another
            // thread; a null handler or a different looper ends the loop.
            Handler handler = drawThreadHandler;
            if (handler != null && handler.getLooper() == Looper.myLooper()) {
                handler.postDelayed(this, frameInterval);
            }
        }
    };

    public EasySurfaceView(Context context) {
        this(context, null);
    }

    public EasySurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasySurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Starts drawing at construction, before attachment, so the first onAttachedToWindow finds
        // a handler and does nothing.
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startDrawThread();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        killDrawThread();
    }

    private void init() {
        drawThread = new HandlerThread(TAG);
        startDrawThread();
    }

    private void startDrawThread() {
        if (drawThreadHandler == null) {
            // A quit HandlerThread cannot be started again, so a fresh one is needed after a detach.
            if (drawThread.getState() != Thread.State.NEW) {
                drawThread = new HandlerThread(TAG);
            }
            drawThread.start();

            drawThreadHandler = new Handler(drawThread.getLooper());
            drawThreadHandler.post(drawTask);
        }
    }

    private void killDrawThread() {
        if (drawThreadHandler != null) {
            drawThreadHandler.removeCallbacks(drawTask);
            // Nulling the handler lets startDrawThread build a new thread on the next attach.
            drawThreadHandler = null;
        }
        drawThread.quit();
    }

    public void release() {
        killDrawThread();
    }

    public Handler getDrawThreadHandler() {
        // Null after a detach or release until the view is attached again.
        return drawThreadHandler;
    }

    public long getFrameInterval() {
        return frameInterval;
    }

    public void setFrameInterval(long frameInterval) {
        this.frameInterval = frameInterval;
    }

    public DrawImpler getDrawImpler() {
        return drawImpler;
    }

    public void setDrawImpler(DrawImpler drawImpler) {
        this.drawImpler = drawImpler;
    }

    public interface DrawImpler{
        void onDraw(Canvas canvas);
    }
}
