/*
 * Renders a focusable TV text button whose background and text colour follow its focus and
 * selection state. Colour setters store a value and then rebuild either the state-list background
 * or the text colour, so each change is visible at once. The three background drawables are
 * rebuilt together whenever any background colour changes. Focus changes swap the text colour and
 * switch long text between marquee scrolling and end-ellipsis truncation.
 */
package com.zalriria.tvvenue.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalriria.common.uicontrol.utils.ColorParseUtil;
import com.zalriria.common.util.DrawableUtil;
import com.zalriria.common.util.Util;
import com.zalriria.tvvenue.R;

public class TvBuyTextButton extends TextView {
    private static String TAG = "VenueTextButton";
    private Drawable selectDrawable, focusDrawable, defaultDrawable;
    /**
     * These initializers run after the superclass constructor returns and before the constructor
     * body, so the colours are already set when the constructor calls rebuildBackground and
     * updateTextColor.
     */
    private int   normalTextColor         = getResources().getColor(R.color.tvtao_venue_default_normal_floor_text_color);
    private int   focusTextColor          = getResources().getColor(R.color.tvtao_venue_default_focus_floor_text_color);
    private int   selectDrawableColor     = getResources().getColor(R.color.tvtao_venue_default_select_floor_bg_color);
    private int   focusDrawableColor      = getResources().getColor(R.color.tvtao_venue_default_focus_floor_bg_color);
    private int   defaultDrawableColor    = getResources().getColor(R.color.tvtao_transparent);

    public TvBuyTextButton(Context context) {
        this(context, null);
    }

    public TvBuyTextButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public TvBuyTextButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        rebuildBackground();
        updateTextColor();
    }

    public void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
        updateTextColor();
    }

    public void setNormalTextColor(String colorStr) {
        // The current colour is passed as the second argument to the parser, alongside the new
        // string.
        this.normalTextColor = ColorParseUtil.parseColor(colorStr, this.normalTextColor);
        updateTextColor();
    }

    public void setFocusTextColor(int focusTextColor) {
        this.focusTextColor = focusTextColor;
        updateTextColor();
    }

    public void setFocusTextColor(String colorStr) {
        this.focusTextColor = ColorParseUtil.parseColor(colorStr, this.focusTextColor);
        updateTextColor();
    }

    public void setSelectDrawableColor(int selectDrawableColor) {
        this.selectDrawableColor = selectDrawableColor;
        rebuildBackground();
    }

    public void setSelectDrawableColor(String colorStr) {
        this.selectDrawableColor = ColorParseUtil.parseColor(colorStr, this.selectDrawableColor);
        rebuildBackground();
    }

    public void setFocusDrawableColor(int focusDrawableColor) {
        this.focusDrawableColor = focusDrawableColor;
        rebuildBackground();
    }

    public void setFocusDrawableColor(String colorStr) {
        this.focusDrawableColor = ColorParseUtil.parseColor(colorStr, this.focusDrawableColor);
        rebuildBackground();
    }

    /**
     * Unlike the other colours, the default colour has only a string setter.
     */
    public void setDefaultDrawableColor(String colorStr) {
        this.defaultDrawableColor = ColorParseUtil.parseColor(colorStr, this.defaultDrawableColor);
        rebuildBackground();
    }

    /**
     * Rebuilds all three drawables from the current colours with the same corner dimension, then
     * installs a fresh state list; focused, selected and default colours can therefore be changed
     * in any order.
     */
    private void rebuildBackground(){
        selectDrawable = DrawableUtil.getDrawable(Util.dip2px(getContext(),getResources().getDimension(R.dimen.dp_24)), selectDrawableColor, 0, 0);
        focusDrawable = DrawableUtil.getDrawable(Util.dip2px(getContext(),getResources().getDimension(R.dimen.dp_24)), focusDrawableColor, 0, 0);
        // A default colour of -1 leaves the default drawable null, so a button that is neither
        // focused nor selected has no fill.
        if (defaultDrawableColor == -1) {
            defaultDrawable = null;
        } else {
            defaultDrawable = DrawableUtil.getDrawable(Util.dip2px(getContext(),getResources().getDimension(R.dimen.dp_24)), defaultDrawableColor, 0, 0);
        }
        // setBackground exists only from API 16; older releases need the setBackgroundDrawable
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            setBackground(createStateDrawable());
        } else {
            setBackgroundDrawable(createStateDrawable());
        }
    }

    /**
     * Picks the text colour from the view's current focus flag, so setters called while focused
     * show the focus colour immediately.
     */
    private void updateTextColor(){
        if (isFocused()) {
            setTextColor(focusTextColor);
        } else {
            setTextColor(normalTextColor);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        updateTextColor();

        // Focused buttons scroll overflowing text as a marquee; unfocused ones cut it with a
        // trailing ellipsis.
        if(focused){
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }else{
            setEllipsize(TextUtils.TruncateAt.END);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

    }

    /**
     * StateListDrawable uses the first entry whose states match, so order matters: a button that
     * is both focused and selected shows the focus drawable, and the empty state set must come
     * last because it matches every state.
     */
    public StateListDrawable createStateDrawable() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, focusDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectDrawable);
        stateListDrawable.addState(new int[]{}, defaultDrawable);
        return stateListDrawable;
    }
}
