/*
 * Single-line TextView whose marquee is driven by a focus flag set from outside, so the text can
 * scroll while a parent, not the view itself, holds focus.
 */
package com.nornezo.tv.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class FocusMarqueeTextView extends TextView {

    private boolean isFocused = false;  //是否处于焦点状态

    public FocusMarqueeTextView(Context context) {
        super(context);
        init();
    }

    public FocusMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine();
        setMarqueeRepeatLimit(-1);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    /**
     * 跟随父控件焦点状态变化，设置焦点状态
     * @param hasFocus 是否处于焦点状态
     */
    public void changeFocused(boolean hasFocus){
        isFocused = hasFocus;
        resetText();

    }
    @Override
    public boolean isFocused() {
        // TextView consults isFocused when deciding whether the marquee runs, so returning the
        // external flag starts or stops scrolling.
        return isFocused;
    }
    /**
     * 重置文本状态
     */
    public void resetText() {
        // Setting the text again makes TextView re-evaluate the marquee; converting to String
        // drops any spans.
        setText(getText().toString());
    }

}
