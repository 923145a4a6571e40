/*
 * Frame layout that acts as one focus item for the focus framework. When entered in deep mode, it
 * hands its inner focusable views to an OnFocusDropListener instead of moving focus among them
 * itself. The focusable views are gathered by a depth-first walk on attach, and the first one
 * becomes the target. Deep entry and enter or center key-up report the target and the remaining
 * views; leaving deep mode reports all collected views. Key consumption depends on whether
 * preOnKeyDown has run, and the standard scale setters are disabled so only setIScaleX and
 * setIScaleY scale it.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yunos.tv.app.widget.Interpolator.AccelerateDecelerateFrameInterpolator;
import com.yunos.tv.app.widget.focus.listener.DeepListener;
import com.yunos.tv.app.widget.focus.listener.ItemListener;
import com.yunos.tv.app.widget.focus.params.FocusRectParams;
import com.yunos.tv.app.widget.focus.params.Params;

import java.util.ArrayList;
import java.util.List;

public class FocusLayout extends FrameLayout implements DeepListener, ItemListener {

    protected Params params = new Params(1.05f, 1.05f, 10, null, true, 20, new AccelerateDecelerateFrameInterpolator());
    // 焦点块矩阵
    protected FocusRectParams focusRectParams = new FocusRectParams();

    private OnFocusDropListener dropListener;

    /**
     * Filled by collectFocusableViews in walk order; index 0 becomes focusedView when no earlier
     * target is still present.
     */
    private List<View> focusableViews = new ArrayList<>();

    /**
     * Scratch list reused for each callback: focusableViews minus focusedView, turned into an
     * array before being passed on.
     */
    private ArrayList<View> deepFocusViews = new ArrayList<>();

    /**
     * The view reported as target; it is replaced only when attaching finds it gone or deep entry
     * finds it null.
     */
    private View focusedView;

    /**
     * Lets the first layout pass send onDeepFocusCleared once; later layouts do not repeat it.
     */
    private boolean dropNotified;

    /**
     * Holds the last onFocusDeeped value; while true, layout skips the initial cleared report.
     */
    private boolean isDeep = false;

    private int pendingCount = 0;

    /**
     * Set by preOnKeyDown and not cleared in this class, so once pre-dispatch has run, onKeyDown
     * returns the superclass result instead of consuming every key.
     */
    private boolean keyPreHandled = false;

    public FocusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public FocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public FocusLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Fires after the first layout while not deep, so the listener gets the full list of
        // focusable views once they are laid out.
        if (dropListener != null && !dropNotified && !isDeep) {
            dropNotified = true;
            dropListener.onDeepFocusCleared(this, focusableViews.toArray(new View[focusableViews.size()]));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilt on every attach because children may have changed while detached; the previous
        // target is kept only if it is still in the new list.
        focusableViews.clear();
        collectFocusableViews(this);
        if (!focusableViews.contains(focusedView)) {
            focusedView = (focusableViews.size() == 0 ? null : focusableViews.get(0));
        }
    }

    /**
     * Skips any subtree that is not VISIBLE. A focusable view is added without descending into it,
     * so focusable views nested inside another focusable view are not collected; this layout is
     * walked but never added itself. Example: a hidden group holding two buttons adds nothing.
     */
    private void collectFocusableViews(View root) {
        if (root.getVisibility() != View.VISIBLE) {
            return;
        }
        if (root.isFocusable() && root != this) {
            focusableViews.add(root);
        } else if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)root;
            for (int i = 0; i < vg.getChildCount(); i++) {
                collectFocusableViews(vg.getChildAt(i));
            }
        }
    }

    /**
     * No-op, so scaling through the standard setter leaves this layout unscaled; setIScaleX and
     * setIScaleY reach the real setters.
     */
    @Override
    public void setScaleX(float scale) {
    }

    @Override
    public void setScaleY(float scale) {
    }

    public void setIScaleX(float scale) {
        super.setScaleX(scale);
    }

    public void setIScaleY(float scale) {
        super.setScaleY(scale);
    }

    @Override
    public int getItemWidth() {
        return getWidth();
    }

    @Override
    public int getItemHeight() {
        return getHeight();
    }

    @Override
    public void onFocusDeeped(boolean deeped, int direction, Rect previouslyFocusedRect) {
        isDeep = deeped;
        if(isDeep) {
            if (dropListener != null) {
                if (focusedView == null) {
                    focusableViews.clear();
                    collectFocusableViews(this);
                    focusedView = (focusableViews.size() == 0 ? null : focusableViews.get(0));
                }
                deepFocusViews.clear();
                deepFocusViews.addAll(focusableViews);
                if (focusedView != null) {
                    deepFocusViews.remove(focusedView);
                }
                dropListener.onDeepFocus(this, focusedView, deepFocusViews.toArray(new View[deepFocusViews.size()]));
                Log.d("FocusLayout", "onFocusDeeped keyCode xxxxxx = true");
            }
        }else{
            if(dropListener != null){
                dropListener.onDeepFocusCleared(this, focusableViews.toArray(new View[focusableViews.size()]));
                Log.d("FocusLayout", "onFocusDeeped keyCode xxxxxx = false");
            }
        }
    }

    /**
     * Uses this layout's focused rectangle, anchored at 0.5/0.5, written into the single shared
     * focusRectParams object.
     */
    private FocusRectParams defaultParams() {
        Rect rect = new Rect();
        getFocusedRect(rect);
        focusRectParams.set(rect, 0.5f, 0.5f);
        return focusRectParams;
    }
    @Override
    public FocusRectParams getFocusParams() {
        return defaultParams();
    }

    @Override
    public Params getParams() {
        return params;
    }

    @Override
    public void drawBeforeFocus(Canvas canvas) {

    }

    @Override
    public void drawAfterFocus(Canvas canvas) {
    }

    @Override
    public boolean isFocusBackground() {
        return false;
    }

    @Override
    public Rect getClipFocusRect() {
        return null;
    }

    @Override
    public Rect getManualPadding() {
        return null;
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public void onFocusStart() {

    }

    @Override
    public void onFocusFinished() {

    }

    @Override
    public boolean isAnimate() {
        return false;
    }

    @Override
    public boolean isScale() {
        return false;
    }

    @Override
    public boolean isScrolling() {
        return false;
    }

    @Override
    public boolean canDeep() {
        return true;
    }

    @Override
    public boolean hasDeepFocus() {
        return true;
    }

    @Override
    public ItemListener getItem() {
        return this;
    }

    @Override
    public boolean canDraw() {
        return false;
    }

    /**
     * Only records that pre-dispatch ran, and never keeps the key.
     */
    @Override
    public boolean preOnKeyDown(int keyCode, KeyEvent event) {
        keyPreHandled = true;
        return false;
    }

    /**
     * Until preOnKeyDown has been called, every key is reported as consumed even if FrameLayout
     * ignored it; after that the FrameLayout result passes through.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = super.onKeyDown(keyCode, event);
        if (keyPreHandled) return result;
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Enter and center act on release rather than press, sending onDeepClick with the same
        // target and other-view split as deep entry; without a listener they fall through to
        // FrameLayout.
        if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && dropListener != null) {
            deepFocusViews.clear();
            deepFocusViews.addAll(focusableViews);
            if (focusedView != null) {
                deepFocusViews.remove(focusedView);
            }
            dropListener.onDeepClick(this, focusedView, deepFocusViews.toArray(new View[deepFocusViews.size()]));
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Offers only this layout to focus search, hiding the inner views; they are reached through
     * the drop listener callbacks instead.
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (views == null) {
            return;
        }
        if (!isFocusable()) {
            return;
        }
        if ((focusableMode & FOCUSABLES_TOUCH_MODE) == FOCUSABLES_TOUCH_MODE
                && isInTouchMode() && !isFocusableInTouchMode()) {
            return;
        }
        views.add(this);
    }

    @Override
    public void onItemSelected(boolean selected) {

    }

    @Override
    public void onItemClick() {

    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    public void setOnFocusDropListener(OnFocusDropListener dropListener){
        this.dropListener = dropListener;
    }

    /**
     * Callbacks receive this layout, the current target, which can be null, and the other
     * collected views as varargs.
     */
    public interface OnFocusDropListener {
        void onDeepFocus(FocusLayout deepLayout, View target, View... otherViews);
        void onDeepClick(FocusLayout deepLayout, View target, View... otherViews);

        void onDeepFocusCleared(FocusLayout deepLayout, View... otherViews);
    }
}
