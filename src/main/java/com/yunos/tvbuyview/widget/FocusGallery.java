/*
 * Turns the library Gallery into a single focus target for a TV remote: left and right keys move
 * the selection one item at a time and scroll by one item width, while the focus framework reads
 * scale, focus rectangle and draw state through the FocusListener methods. Key handling has two
 * stages. preOnKeyDown decides whether the gallery keeps a key, and onKeyDown acts on it; both
 * first drop arrow keys while the scroll state is 2. Each arrow-key selection change is reported
 * to the ItemSelectedListener as a deselect of the old item followed by a select of the new one.
 * The four direction flags decide whether focus arriving from a direction counts as key
 * navigation.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.yunos.tv.app.widget.Gallery;
import com.yunos.tv.app.widget.Interpolator.AccelerateDecelerateFrameInterpolator;
import com.yunos.tv.app.widget.focus.listener.FocusListener;
import com.yunos.tv.app.widget.focus.listener.ItemListener;
import com.yunos.tv.app.widget.focus.listener.ItemSelectedListener;
import com.yunos.tv.app.widget.focus.params.FocusRectParams;
import com.yunos.tv.app.widget.focus.params.Params;

import java.util.ArrayList;

public class FocusGallery extends Gallery implements FocusListener{
    ItemSelectedListener itemSelectedListener;
    // 方向开关
    boolean rightEnabled = false;
    boolean leftEnabled = false;
    boolean downEnabled = false;
    boolean upEnabled = false;

    /**
     * Handed to the focus framework by getParams, which throws if this is ever set to null.
     */
    protected Params params = new Params(1.1F, 1.1F, 10, null, true, 20, new AccelerateDecelerateFrameInterpolator());
    // 焦点块矩阵
    protected FocusRectParams focusRectParams = new FocusRectParams();
    // 裁剪Rect
    protected Rect clipRect = new Rect();

    /**
     * Gates canDraw together with the item count; changed through setCanDraw.
     */
    boolean drawEnabled = true;
    /**
     * True after this gallery's own left/right handling or when focus arrives from a direction
     * whose flag allows it; cleared before any other key goes to the superclass.
     */
    boolean keyNavFocus = true;
    /**
     * Only when true does gaining focus copy the selected item's focus rectangle into
     * focusRectParams.
     */
    boolean updateFocusRect = false;
    boolean scrolled = false;

    boolean focusBackground = false;// 是否绘制焦点背景

    public FocusGallery(Context context) {
        super(context);
        // Every constructor requests a hardware layer, so the gallery is drawn through an
        // offscreen buffer.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public FocusGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public FocusGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public void setCanDraw(boolean enabled){
        drawEnabled = enabled;
    }

    public void setFocusBackground(boolean focusBackground) {
        this.focusBackground = focusBackground;
    }

    PreKeyListener preKeyListener;
    public void setPreKeyListener(PreKeyListener preKeyListener) {
        this.preKeyListener = preKeyListener;
    }
    public void setOnItemSelectedListener(ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }
    /**
     * On gaining focus with children and no leftover left scroll distance, the focus rectangle
     * follows the selected child if updateFocusRect is set. In every case the entry direction
     * decides keyNavFocus, and the listener hears a select on gain or a deselect on loss.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if(gainFocus && gainFocus && getChildCount() > 0 && updateFocusRect) {
            if (getLeftScrollDistance() == 0) {
                updateSelectedFocusRect();
            }
        }
        keyNavFocus = isDirectionEnabled(direction);
        notifyItemSelected(gainFocus);
    }

    /**
     * Maps a focus direction to its flag; any other direction, such as FOCUS_FORWARD or 0, keeps
     * the default true. Example: focus entering with FOCUS_LEFT while leftEnabled is false gives
     * false, and all four flags start false.
     */
    private boolean isDirectionEnabled(int direction) {
        boolean allow = true;
        switch (direction) {

            case View.FOCUS_UP:
                allow = upEnabled;
                break;

            case View.FOCUS_DOWN:
                allow = downEnabled;
                break;
            case View.FOCUS_LEFT:
                allow = leftEnabled;
                break;
            case View.FOCUS_RIGHT:
                allow = rightEnabled;
                break;
        }
        return allow;
    }

    /**
     * The selected child must implement ItemListener, since the cast is unchecked. Its focus
     * rectangle is in the child's own coordinates, so it is copied into the shared focusRectParams
     * and then shifted into this gallery's coordinates.
     */
    protected void updateSelectedFocusRect() {
        ItemListener item = (ItemListener)getSelectedView();
        if(item != null) {
            focusRectParams.set(item.getFocusParams());
            // 焦点矩阵的坐标是相对于自己，这里计算到父容器的坐标
            offsetDescendantRectToMyCoords(getSelectedView(), focusRectParams.focusRect());
        }
    }

    //获取缩放参数
    @Override
    public Params getParams(){
        if(params == null){
            throw new IllegalArgumentException("The params is null, you must call setScaleParams before it's running");
        }
        return params;
    }
    /**
     * An empty gallery never draws focus, whatever setCanDraw set.
     */
    @Override
    public boolean canDraw() {
        if (mItemCount <= 0) {
            return false;
        } else {
            return drawEnabled;
        }
    }
    @Override
    public boolean isScrolling() {
        return isFling();
    }
    @Override
    public ItemListener getItem() {
        return (ItemListener)getSelectedView();
    }

    @Override
    public boolean isAnimate() {
        return false;
    }

    /**
     * Left and right are always consumed here, even at the ends, so they never reach the
     * superclass; other keys clear keyNavFocus and go to Gallery.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("FocusGallery", "onKeyDown keyCode = "+keyCode);

        if (shouldInterceptKey(keyCode)) {
            return true;
        }

        boolean consumed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // At the first item the key is swallowed without moving anything.
                if (getSelectedItemPosition() <= 0) {
                    return true;
                } else {
                    // The old item is told it lost selection before the position changes, so each
                    // listener call carries the matching view and index.
                    notifyItemSelected(false);
                    keyNavFocus = true;
                    setSelectedPositionInt(getSelectedItemPosition() - 1);
                    setNextSelectedPositionInt(getSelectedItemPosition() - 1);
                    // Scroll distance is one item pitch taken from the first child: a width of 200
                    // and mSpacing of 20 scroll 220 pixels, positive here so content moves right
                    // to show the previous item.
                    smoothScrollBy(getFirstChildWidth()+mSpacing);
                    scrolled = false;
                    notifyItemSelected(true);
                    return true;
                }
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Guard for the last index: with 5 items, position 4 stops here.
                if (getSelectedItemPosition() >= mItemCount - 1) {
                    return true;
                } else {
                    if (getSelectedItemPosition() == mItemCount - 1) {
                        return true;
                    } else {
                        notifyItemSelected(false);
                        keyNavFocus = true;
                        setSelectedPositionInt(getSelectedItemPosition() + 1);
                        setNextSelectedPositionInt(getSelectedItemPosition() + 1);
                        // Negative distance moves content left to bring the next item in.
                        smoothScrollBy(-(getFirstChildWidth()+mSpacing));
                        scrolled = false;
                        notifyItemSelected(true);
                        return true;
                    }
                }

        }
        keyNavFocus = false;
        consumed = super.onKeyDown(keyCode, event);
        return consumed;
    }

    /**
     * Child 0's width stands for every item's width in the scroll step; with no children it
     * returns 0, leaving a step of just mSpacing.
     */
    protected int getFirstChildWidth(){
        View child = getChildAt(0);
        return child != null ? child.getWidth() : 0;
    }

    /**
     * Answers before dispatch whether the gallery keeps a key. Left or right is kept only while a
     * neighbour item exists, so at either end the key is released and focus can move out. Up and
     * down go to preKeyListener but are still released, and enter and center are always kept.
     */
    @Override
    public boolean preOnKeyDown(int keyCode, KeyEvent event) {
        if (shouldInterceptKey(keyCode)) {
            return true;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return getSelectedItemPosition() > 0;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return getSelectedItemPosition() < mItemCount - 1;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (preKeyListener != null) {
                    preKeyListener.onPreKey(this, keyCode, event);
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return true;//事件不再向上传递
        }
        return false;
    }

    /**
     * Shared by both key paths so that no arrow key moves selection or focus while the scroll
     * state is 2; other keys are never intercepted.
     */
    public boolean shouldInterceptKey(int keyCode) {
        // 2：正在惯性滚动时拦截方向键
        if (mLastScrollState == 2) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return true;//事件不再向上传递
            }
        }

        return false;
    }

    /**
     * Offers only the gallery itself, never its children, so system focus search sees the whole
     * gallery as one target and item changes happen in onKeyDown. Returns early, as View does,
     * when not focusable or in touch mode without focusableInTouchMode.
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

    /**
     * Reads the selected view and position at call time, so calling before or after the position
     * update reports the old or the new item.
     */
    private void notifyItemSelected(boolean selected) {
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(getSelectedView(), getSelectedItemPosition(), selected, this);
        }
    }

    /**
     * Fills the single shared focusRectParams with the gallery's full bounds, anchored at 0.5/0.5;
     * callers get the same object each time, so the next call overwrites it.
     */
    private FocusRectParams defaultParams() {
        Rect rect = new Rect(0, 0, getWidth(), getHeight());
        focusRectParams.set(rect, 0.5f, 0.5f);
        return focusRectParams;
    }

    @Override
    public FocusRectParams getFocusParams() {
        return defaultParams();
    }

    @Override
    public boolean isFocusBackground() {
        return focusBackground;
    }

    @Override
    public Rect getClipFocusRect() {
        return null;
    }

    /**
     * Lets the owner react to up and down before dispatch; preOnKeyDown never keeps these keys
     * itself.
     */
    public interface PreKeyListener {
        void onPreKey(View v, int keyCode, KeyEvent event);
    }

}
