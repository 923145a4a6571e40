/*
 * Animates a button between shapes. morph sets the new colour, icon, text and padding at once,
 * then interpolates the layout width, height and corner radius from their current values to the
 * targets over the given duration. A new morph cancels any one still running, and endAnimation
 * jumps a running morph to its end. Without layout params only the corner radius changes, and with
 * no duration or no known width the target size is applied at once.
 */
package com.nornezo.widgets.morphingbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * 顶栏的变形按钮（搜索、筛选、VIP）：morph(Params)把按钮在duration毫秒内变到给定的宽高、圆角和底色，
 * 并换上给定的图标和文字（收起时只剩圆形图标，展开时为带文字的圆角条）。
 */
public class MorphingButton extends Button {

    /**
     * One GradientDrawable serves as the background; each morph changes its colour and corner
     * radius in place.
     */
    private final GradientDrawable background = new GradientDrawable();
    private ValueAnimator animator;

    public MorphingButton(Context context) {
        this(context, null);
    }

    public MorphingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MorphingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 0);
        setBackground(background);
    }

    /** Ends a running morph at its final state. */
    public void endAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
    }

    public void morph(final Params params) {
        if (animator != null) {
            // Cancelling leaves the size and radius where the old morph stopped, and these become
            // the start values of the new morph.
            animator.cancel();
        }
        background.setColor(params.color);
        setText(params.text);
        // An icon id of 0 means no icon.
        Drawable icon = params.icon != 0 ? getContext().getResources().getDrawable(params.icon) : null;
        if (icon != null) {
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        setCompoundDrawables(icon, null, null, null);
        // With a target width of 48 and a 24 px icon, the left padding is (48 - 24) / 2 = 12;
        // Math.max keeps the padding from going negative when the icon is wider than the target.
        if (icon != null && (params.text == null || params.text.length() == 0)) {
            // 只有图标：图标居中
            setPadding(Math.max(0, (params.width - icon.getIntrinsicWidth()) / 2), 0, 0, 0);
        } else {
            // With text, a quarter of the target height pads the left and right sides, for example
            // 12 px for a 48 px high button.
            setPadding(params.height / 4, 0, params.height / 4, 0);
        }
        final ViewGroup.LayoutParams lp = getLayoutParams();
        // With no layout params there is no size to change, so only the corner radius is set and
        // the morph ends here.
        if (lp == null) {
            background.setCornerRadius(params.cornerRadius);
            return;
        }
        // A fixed size in the layout params is the start value; MATCH_PARENT or WRAP_CONTENT
        // (negative) fall back to the measured size, which is 0 before the first layout.
        final int fromWidth = lp.width > 0 ? lp.width : getWidth();
        final int fromHeight = lp.height > 0 ? lp.height : getHeight();
        final float fromRadius = background.getCornerRadius();
        // A duration of zero or less, or no known start width, applies the target at once.
        if (params.duration <= 0 || fromWidth <= 0) {
            apply(lp, params.width, params.height, params.cornerRadius);
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(params.duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // f runs from 0 to 1. Going from width 200 to 48, at f = 0.5 the width is 200 +
                // (48 - 200) × 0.5 = 124.
                float f = (float) animation.getAnimatedValue();
                apply(lp, (int) (fromWidth + (params.width - fromWidth) * f),
                        (int) (fromHeight + (params.height - fromHeight) * f),
                        fromRadius + (params.cornerRadius - fromRadius) * f);
            }
        });
        animator.start();
    }

    private void apply(ViewGroup.LayoutParams lp, int width, int height, float radius) {
        // A target of 0 or less leaves that dimension unchanged, so a Params without a width or
        // height changes only the radius.
        if (width > 0) {
            lp.width = width;
        }
        if (height > 0) {
            lp.height = height;
        }
        background.setCornerRadius(radius);
        // Setting the params again requests a new layout with the new size.
        setLayoutParams(lp);
    }

    /** 变形的目标：宽高、圆角、底色、图标、文字、时长 */
    public static class Params {
        /**
         * Unset fields stay 0 or null: no rounding, colour 0 (transparent), no icon, no text and
         * an immediate change.
         */
        private int cornerRadius;
        private int width;
        private int height;
        private int color;
        private int icon;
        private String text;
        private int duration;

        private Params() {
        }

        public static Params create() {
            return new Params();
        }

        public Params cornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Params width(int width) {
            this.width = width;
            return this;
        }

        public Params height(int height) {
            this.height = height;
            return this;
        }

        public Params color(int color) {
            this.color = color;
            return this;
        }

        public Params icon(int icon) {
            this.icon = icon;
            return this;
        }

        public Params text(String text) {
            this.text = text;
            return this;
        }

        public Params duration(int duration) {
            this.duration = duration;
            return this;
        }
    }
}
