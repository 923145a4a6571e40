/*
 * Draws a highlight frame and a 1.1x scale over the focused child through DrawFocus, and draws
 * that child last so the enlarged item overlaps its neighbours; clipping is turned off so it can
 * extend past the bounds. Children report focus through three setters. setFocusedItemIndex
 * animates the frame from the previous to the new view, while setSpecialFocusedItemIndex and
 * setVideoFocusedItemIndex only record state. When the video child loses focus, the next
 * setFocusedItemIndex jumps to its target with zero moving time.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.nornezo.main.R;

import com.nornezo.widget.drawfocus.DrawFocus;

public class PageRelativeLayout extends RelativeLayout {

    /**
     * The child drawn on top; a negative value keeps the normal drawing order.
     */
    private int focusedIndex = -1;
    private View focusedView = null;
    private View previousFocusedView = null;
    /**
     * 是否是视频获焦
     */
    private boolean videoFocused;
    private DrawFocus drawFocus;
    /**
     * 焦点移动时间
     */
    private int focusMovingDuration = 0;
    /**
     * 缩放时间
     */
    private int scaleDuration = 0;

    public PageRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public PageRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setChildrenDrawingOrderEnabled(true);
        setClipChildren(false);//设置子控件超出父布局也显示
        setClipToPadding(false);//使父布局的padding属性无效

        drawFocus = new DrawFocus(this);
        drawFocus.setFocusHightlightDrawable(R.drawable.shadow_yellowf);
        drawFocus.setFocusMovingDuration(focusMovingDuration);
        drawFocus.setScaleDuration(scaleDuration);
        drawFocus.isCanScale(true);
        drawFocus.setScaleValue(1.1f, 1.1f);// 缩放比
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The frame is drawn after the children so it sits above them. Once the layout loses
        // focus, the previous view is forgotten, so the next animation starts with no source view.
        if (hasFocus()) {
            if (focusedView != null) {
                drawFocus.drawFocusDynamic(canvas);
                drawFocus.drawFocusStatic(canvas);
            }
        } else {
            previousFocusedView = null;
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Swaps the focused child with the last one. Example: with childCount 5 and focusedIndex
        // 1, draw step 1 returns 4, step 4 returns 1, and steps 0, 2 and 3 are unchanged.
        if (focusedIndex < 0) {
            return i;
        } else if (i < childCount - 1) {
            if (focusedIndex == i)
                return childCount - 1;
        } else if (focusedIndex < childCount) {
            return focusedIndex;
        }
        return i;
    }

    public void setSpecialFocusedItemIndex(View view, int itemIndex, boolean hasFocus) {
        videoFocused = false;
        if (hasFocus) {
            focusedView = view;
            focusedIndex = itemIndex;
        } else {
            // 若布局仍有焦点，子元素失去焦点后，记为之前焦点
            // 若已经失去焦点，则变为当前无焦点
            if (hasFocus()) {
                previousFocusedView = view;
            } else {
                previousFocusedView = null;
            }
        }
    }

    public void setVideoFocusedItemIndex(View view, int itemIndex, boolean hasFocus) {
        videoFocused = false;
        if (hasFocus) {
            focusedView = view;
            focusedIndex = itemIndex;
        } else {
            videoFocused = true;
            previousFocusedView = null;
        }
    }

    public void setFocusedItemIndex(View view, int itemIndex, boolean hasFocus) {
        // The configured duration is restored on every call, so the zero duration applied after
        // video focus affects only one move.
        drawFocus.setFocusMovingDuration(focusMovingDuration);
        if (hasFocus) {
            if (videoFocused) {
                drawFocus.setFocusMovingDuration(0);
            }
            focusedView = view;
            focusedIndex = itemIndex;
            drawFocus.startFocusAnimation(previousFocusedView, view);
            videoFocused = false;
        } else {
            videoFocused = false;
            drawFocus.endFocusAnimation();
            drawFocus.startResetAnimation(view);
            // When focus moves to a sibling inside this layout, the view that lost it becomes the
            // start point of the next animation.
            if (hasFocus()) {
                previousFocusedView = view;
                postInvalidate();
            } else {
                previousFocusedView = null;
                postInvalidate();
            }
        }
    }

}
