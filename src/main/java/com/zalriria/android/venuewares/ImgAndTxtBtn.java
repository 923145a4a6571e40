/*
 * A button whose focus lives on the inner Essence TextView, not on the outer Focus frame. The
 * frame is made unfocusable, and Essence's focus changes are forwarded to Focus.onFocusChanged, so
 * the Focus listener still hears them. Essence supplies state colours for background and text, and
 * puts a picture before the text.
 */
package com.zalriria.android.venuewares;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.zalriria.android.venuewares.essence.Focus;

/**
 * A button of a picture and/or a text, with colours for its normal and focused states.
 */
public class ImgAndTxtBtn extends Focus {
    private final Essence essence;

    public ImgAndTxtBtn(Context context) {
        super(context);
        // Focus goes to the Essence child instead, so the frame itself never takes focus.
        setFocusable(false);
        essence = new Essence(context);
        addView(essence, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The listener gives only hasFocus, so direction 0 and a null rectangle reach the Focus
        // listener; another OnFocusChangeListener on Essence would replace this forwarding.
        essence.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(hasFocus, 0, null));
    }

    public Essence getEssenceImgAndTxtBtn() {
        return essence;
    }

    public static class Essence extends TextView {
        Essence(Context context) {
            super(context);
            setFocusable(true);
            setClickable(true);
            setGravity(Gravity.CENTER);
        }

        public void setBgColorState(int normalColor, int focusColor) {
            StateListDrawable background = new StateListDrawable();
            // The first matching state wins, so the focused entry comes first and the empty-set
            // default last.
            background.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(focusColor));
            background.addState(new int[]{}, new ColorDrawable(normalColor));
            setBackground(background);
        }

        public void setTxtColorState(int normalColor, int focusColor) {
            // Same order rule: focused colour first, the stateless normal colour last.
            setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_focused}, {}},
                    new int[]{focusColor, normalColor}));
        }

        /** true: no background of its own (the picture is the button). */
        public void setWillNotDrawBackground(boolean willNot) {
            // false leaves the current background as it is; it does not restore one.
            if (willNot) setBackground(null);
        }

        /** The picture before the text; either may be null. */
        public void setImgAndTxt(Drawable img, String txt) {
            if (img != null) {
                // Compound drawables need bounds; the intrinsic size keeps the picture at its
                // natural size.
                img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
            }
            // A null picture clears any earlier one.
            setCompoundDrawables(img, null, null, null);
            setText(txt);
        }
    }
}
