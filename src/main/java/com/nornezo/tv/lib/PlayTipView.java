/*
 * Draws three filled bars in one colour whose heights are chosen at random, and redraws every 300
 * ms so the bars jump like a playback spectrum. The selectedOnly attribute is read once while
 * constructing; when it is set, bars are drawn only while the view is selected. onMeasure fixes
 * the bar width and the random range that drawBars then uses for each frame.
 */
package com.nornezo.tv.lib;

import android.graphics.Canvas;

import com.nornezo.tv.R;

/**
 * 播放频谱提示
 */
public class PlayTipView extends android.view.View {
    private int barCount = 3;
    private int viewWidth, viewHeight, bar1Offset;
    private double barWidth;
    private int randomRange;
    /**
     * Default bar colour comes from a resource; setColor replaces it on the paint.
     */
    private int color = getResources().getColor(R.color.color_ffca28);
    private android.graphics.Paint paint;
    private java.util.Random random;
    private android.graphics.RectF bar1Rect;
    private android.graphics.RectF bar2Rect;
    private android.graphics.RectF bar3Rect;
    private int bar2Offset,bar3Offset;
    private boolean selectedOnly = false;
    private boolean selected = false;

    public PlayTipView(android.content.Context context,android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(attrs);
    }

    public PlayTipView(android.content.Context context) {
       this(context,null);
    }

    public PlayTipView(android.content.Context context, android.util.AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void initFromAttributes(android.util.AttributeSet attrs) {
        final android.content.res.TypedArray attr=getContext().obtainStyledAttributes(attrs,R.styleable.PlayTipView);
        if (attr != null) {
            // Index 0 of the PlayTipView styleable gives selectedOnly, defaulting to false.
            selectedOnly=attr.getBoolean(0,false);
            attr.recycle();
        }

        random = new java.util.Random();
        paint = new android.graphics.Paint();
        paint.setStyle(android.graphics.Paint.Style.FILL);

        bar1Rect = new android.graphics.RectF();
        bar2Rect = new android.graphics.RectF();
        bar3Rect = new android.graphics.RectF();
        paint.setColor(color);
    }
    public void setColor(int color){
        this.color=color;
        paint.setColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = android.view.View.MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = android.view.View.MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = android.view.View.MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = android.view.View.MeasureSpec.getSize(heightMeasureSpec);
        // AT_MOST, as from wrap_content, falls back to 16 pixels wide and 11 tall, each axis on
        // its own.
        if (widthMode == android.view.View.MeasureSpec.AT_MOST && heightMode == android.view.View.MeasureSpec.AT_MOST) {
            this.setMeasuredDimension(16, 11);
        } else if (widthMode == android.view.View.MeasureSpec.AT_MOST && heightMode != android.view.View.MeasureSpec.AT_MOST) {
            this.setMeasuredDimension(16, heightSize);
        } else if (heightMode == android.view.View.MeasureSpec.AT_MOST && widthMode != android.view.View.MeasureSpec.AT_MOST) {
            this.setMeasuredDimension(widthSize, 11);
        } else {
            setMeasuredDimension(widthSize,heightSize);
        }

        // Bar sizes come from the measured dimension set above.
        viewWidth=getMeasuredWidth();
        viewHeight=getMeasuredHeight();
        // The width is split into seven slots by integer division, with bars in slots 1, 3 and 5;
        // a width of 16 gives barWidth 2 and bars at x 2-4, 6-8 and 10-12.
        barWidth=viewWidth/(barCount*2+1);
        // randomRange must be at least 1 for Random.nextInt, so heights below 3 can't be drawn; a
        // height of 11 gives 3.
        randomRange=viewHeight/3;

    }
    private void drawBars(Canvas canvas){
            bar1Offset=random.nextInt(randomRange);
            bar2Offset=random.nextInt(randomRange);
            bar3Offset=random.nextInt(randomRange);
            // Bar top is offset*3 - randomRange/2 and its bottom is the view bottom; with range 3
            // the offsets 0..2 give tops -1, 2 or 5.
            bar1Rect.set((float) (barWidth), (float)(bar1Offset*3-randomRange/2), (float)(barWidth*2), viewHeight);
            bar2Rect.set((float) (3*barWidth), (float)(bar2Offset*3-randomRange/2), (float)(barWidth*4), viewHeight);
            bar3Rect.set((float) (5*barWidth), (float) (bar3Offset*3-randomRange/2), (float) (barWidth*6), viewHeight);
            canvas.drawRect(bar1Rect, paint);
            canvas.drawRect(bar2Rect, paint);
            canvas.drawRect(bar3Rect, paint);
            // Schedules the next frame, so the animation runs for as long as onDraw keeps calling
            // drawBars.
            postInvalidateDelayed(300);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selectedOnly){
            if(selected){
                drawBars(canvas);
            }
        }else {
            drawBars(canvas);
        }

    }
    @Override
    public void setSelected(boolean selected){
        super.setSelected(selected);
        this.selected=selected;
        if(this.selected){
            setVisibility(VISIBLE);
        }else {
            setVisibility(GONE);
        }
    }
}
