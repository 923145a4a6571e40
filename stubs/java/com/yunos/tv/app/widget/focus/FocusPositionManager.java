/*
 * Stand-in for the TV focus-widget library class of the same name (com.yunos.tv.app.widget, outside
 * code no registry serves): only the members the shopping SDK calls, on plain Android.
 */
package com.yunos.tv.app.widget.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.yunos.tv.app.widget.focus.listener.DrawListener;

/**
 * The layout that holds a screen's focusable views and draws the focus mark (the selector) over the
 * focused one.
 */
public class FocusPositionManager extends FrameLayout {
    private DrawListener selector;
    private final Rect focusRect = new Rect();
    private final ViewTreeObserver.OnGlobalFocusChangeListener focusChange =
            new ViewTreeObserver.OnGlobalFocusChangeListener() {
                @Override
                public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                    invalidate();
                }
            };

    public FocusPositionManager(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public FocusPositionManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public FocusPositionManager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /** The focused view inside this manager, or null. */
    public View getFocused() {
        return findFocus();
    }

    public void setSelector(DrawListener selector) {
        this.selector = selector;
        invalidate();
    }

    /** Gives focus to the view, entering from the given direction. */
    public void requestFocus(View view, int direction) {
        if (view != null) {
            view.requestFocus(direction);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(focusChange);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChange);
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View focused = findFocus();
        if (selector != null && focused != null && focused != this) {
            focused.getDrawingRect(focusRect);
            offsetDescendantRectToMyCoords(focused, focusRect);
            selector.setRect(focusRect);
            selector.draw(canvas);
        }
    }
}
