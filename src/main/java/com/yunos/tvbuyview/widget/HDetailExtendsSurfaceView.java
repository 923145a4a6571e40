/*
 * Transparent surface placed above its window that runs a frame loop on its own HandlerThread,
 * drawing an HDetailExtendsViewAnimator each frame. The loop is posted to the draw thread as soon
 * as the view is built. It keeps running until stopped is set by hideAndFinish, release or surface
 * destruction, and it skips drawing until the surface exists. Start and end go to a
 * SurfaceListener: start on the draw thread, and end on the UI thread once the view is hidden.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.util.HDetailExtendsViewAnimator;

public class HDetailExtendsSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private static final String TAG = HDetailExtendsSurfaceView.class.getSimpleName();

    private HandlerThread drawThread;//绘制的线程
    private Handler handler;
    private SurfaceHolder holder;
    private HDetailExtendsViewAnimator animator;//真正执行绘制的类
    /**
     * Used as frames per second, not as a delay: the loop sleeps 1000 / drawInterval ms, so 30
     * gives 33 ms, and the value has to stay above 0.
     */
    private int drawInterval = 30;//每秒绘制的帧数（fps）
    /**
     * Loop exit flag, written from the UI thread and read on the draw thread.
     */
    private boolean stopped = false;//是否停止绘制
    /**
     * Set by surfaceCreated; until then drawFrame returns at once, so the loop idles without
     * locking a canvas.
     */
    private boolean surfaceReady = false;//surface是否已经创建
    private SurfaceListener listener;
    private boolean canDraw = true;//是否允许绘制

    public HDetailExtendsSurfaceView(Context context) {
        super(context);

        initView();
    }

    public HDetailExtendsSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public HDetailExtendsSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HDetailExtendsSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView();
    }

    /**
     * 初始化view
     */
    private void initView(){
        holder = getHolder();
        holder.addCallback(this);//注册surface的回调
        // With the surface on top and a translucent format, cleared pixels let the views
        // underneath show through.
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT );
        drawThread = new DrawThread(HDetailExtendsSurfaceView.TAG);//创建绘制线程，在调用start()前，只是创建并没有启动
        // getLooper below waits for the thread's looper, so the thread has to be started first.
        drawThread.start();

        handler = new DrawHandler(drawThread.getLooper());

        setVisibility(View.VISIBLE);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // From here on the run loop occupies the draw thread, so other messages on this handler
        // wait until it exits.
        handler.post(this);//向绘制线程发送一个任务
    }

    /**
     * 设置是否允许绘制
     * @param canDraw
     */
    public void setCanDraw(boolean canDraw){
        this.canDraw = canDraw;
    }

    /**
     * 设置每秒绘制的帧数
     * @param interval （fps）
     */
    public void setDrawInterval(int interval) {
        drawInterval = interval;
    }

    /**
     * 设置动画图片
     * @param left
     * @param right
     */
    public void setAnimationBitmaps(Bitmap left, Bitmap right){
        // Replaces any previous animator; the loop draws the new one from its next frame.
        animator = new HDetailExtendsViewAnimator(left, right);
    }

    public void playAnimation(){
        if(animator != null){
            animator.start();
        }
    }

    /**
     * 停止绘制并隐藏
     */
    public void hideAndFinish(){
        // Visibility and layer changes must run on the UI thread, so they are posted; stopped is
        // set right away so the loop ends after its current frame.
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.INVISIBLE);
                setLayerType(View.LAYER_TYPE_NONE, null);
                notifyEnd();
            }
        });
        stopped = true;
    }

    /**
     * Stops the loop and the animator, removes the loop if it has not started yet, and quits the
     * draw looper so the thread can finish once run returns.
     */
    public void release(){
        stopped = true;
        if(animator != null) {
            animator.stop();
        }
        if(handler != null) {
            handler.removeCallbacks(this);
        }

        if(drawThread != null){
            Looper looper = drawThread.getLooper();
            if(looper != null){
                looper.quit();
            }
        }
    }

    /**
     * 设置surface的状态监听，只告诉外部是开始了（可以进行绘制）还是结束了（停止绘制并隐藏）
     */
    public void setListener(SurfaceListener listener){
        this.listener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        TvBuyLog.d(TAG, "surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        TvBuyLog.d(TAG, "surfaceChanged");
    }

    /**
     * The surface can no longer be drawn on, so the loop is stopped and the view hidden.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        TvBuyLog.d(TAG, "surfaceDestroyed");
        stopped = true;
        //在销毁表面时调用
        hideAndFinish();
    }

    /**
     * Runs on the draw thread; an interrupt during sleep is only logged, and the loop goes on
     * while stopped is false.
     */
    @Override
    public void run() {
        notifyStart();
        //循环绘制
        while (!stopped){
            try {
                //绘制帧
                drawFrame();
                //播放帧间隔
                Thread.sleep(1000 / drawInterval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        //绘制结束后隐藏
        hideAndFinish();
    }

    /**
     * 绘制一帧
     */
    private void drawFrame(){
        // Each frame locks the canvas, clears it to transparent, draws and posts it; exceptions
        // are logged, so one failed frame does not end the loop.
        if (!surfaceReady) return;

        try {
            Canvas canvas = holder.lockCanvas();

            if (canvas != null) {
                //清空画布
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                if(canDraw && animator != null){
                    animator.draw(canvas);
                }
            }

            holder.unlockCanvasAndPost(canvas);//提交修改
        } catch (Exception e) {
            TvBuyLog.e(TAG, e.toString());
        }
    }

    private void notifyStart(){
        if(listener != null){
            listener.onStart();
        }
    }

    private void notifyEnd(){
        if(listener != null){
            listener.onEnd();
        }
    }

    /**
     * 用于起线程专用于绘制的HandlerThread
     */
    private static class DrawThread extends HandlerThread{

        public DrawThread(String name) {
            super(name);
        }
    }

    /**
     * 绘制线程上的Handler
     */
    private static class DrawHandler extends Handler{

        public DrawHandler(Looper looper) {
            super(looper);
        }
    }

    public interface SurfaceListener{
        void onStart();
        void onEnd();
    }
}
