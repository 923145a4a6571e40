/*
 * A RecyclerView tuned for remote-key use: clipping is off and the focused child is drawn last, so
 * an enlarged focused item overlaps its neighbours. By default focus may leave vertically but left
 * and right moves that would leave the list keep the current view. shockAnim plays a ShakeAnimator
 * shake and ignores calls while one is running. On API 19 it reports touch mode whenever it has no
 * focus.
 */
package com.nornezo.tv.page.channel.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.lib.ShakeAnimator;

/**
 * 焦点子View最后绘制，并可限制焦点移出列表的RecyclerView
 */
public class MainRecyclerView extends RecyclerView implements IRecyclerView {

    ObjectAnimator animator=null;
    /**
     * Vertical exits are allowed and horizontal exits are held in the list.
     */
    boolean mCanFocusOutVertical = true;
    boolean mCanFocusOutHorizontal = false;

    public MainRecyclerView(Context context) {
        super(context);
        init();
    }

    public MainRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /*
     * ForTV修改 为了解决焦点控制的问题
     */
    @Override
    public boolean isInTouchMode() {
        boolean isInTouchMode = super.isInTouchMode();
        // Only on API 19 is the value changed: without focus it always reports touch mode, with
        // focus it returns the normal value.
        if (Build.VERSION.SDK_INT == 19) {
            return (hasFocus()) ? isInTouchMode : true;
        }
        return isInTouchMode;
    }

    private void init() {
        setChildrenDrawingOrderEnabled(true);
        setClipChildren(false);
        setClipToPadding(false);
        setHasFixedSize(true);
        // A null item animator turns off change and move animations.
        setItemAnimator(null);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void shockAnim(View view) {
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ShakeAnimator.createShake(view);
        animator.start();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int center = indexOfChild(getFocusedChild());

        if (center == -1) {
            return i;
        }

        if (i == childCount - 1) {
            return center;
        }

        if (i == center) {
            return childCount - 1;
        }

        return i;
    }

    /**
     * 修改递归查找局部焦点逻辑，使得上下左右不脱焦
     */
    @Override
    public View focusSearch(View focused, int direction) {
        // A null result or one inside an item of this list passes through unchanged; only a target
        // outside the list is checked against the exit flags.
        View nextFocus = super.focusSearch(focused, direction);

        if (focused == null) {
            return nextFocus;
        } else if ((nextFocus == null || findContainingItemView(nextFocus) != null)) {
            return nextFocus;
        } else {
            if (!mCanFocusOutVertical && (direction == FOCUS_DOWN || direction == FOCUS_UP)) {

                return focused;
            } else if (!mCanFocusOutHorizontal && (direction == FOCUS_LEFT || direction == FOCUS_RIGHT)) {
                return focused;
            } else {
                return nextFocus;
            }
        }
    }

}
