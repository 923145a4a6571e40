/*
 * Shows one line of text that, when wider than the view's inner width, slides left until its end
 * is in view, pauses, glides back and repeats. It scrolls by moving the child TextView's X by 0.5
 * px per tick through posted runnables, not through the scroll view's own scrolling. startScroll
 * clears both runnables before posting, so only one loop runs at a time. Attach, detach and
 * setText start or stop the loop.
 */
package com.hpplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

public class ScrollTextView extends HorizontalScrollView {
    private String TAG = getClass().getSimpleName();
    private TextView textView;
    private Context mContext;
    /**
     * Upper bound for the measured width, used only when positive; -1 leaves measuring unchanged.
     */
    private int maxWidth = -1;
    /**
     * Delay in ms between 0.5 px steps, so the text nominally moves 500 px per second.
     */
    private int duration = 1;
    /**
     * Multiplies the duration of the return animation.
     */
    private float reversAnimRadio = 1f;

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        init();
    }

    private void init() {
        removeAllViews();

        mContext = getContext();
        textView = new TextView(mContext);
        textView.setLines(1);
        // Neither the text nor the scroll view takes focus, so the widget does not take focus from
        // the controls around it.
        textView.setFocusable(false);
        textView.setFocusableInTouchMode(false);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(textView, layoutParams);

        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setTextSize(int textSize) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setTextSize(int type, float textSize) {
        textView.setTextSize(type, textSize);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setGravity(int gravity) {
        // Inside HorizontalScrollView, LayoutParams is FrameLayout.LayoutParams, the type init
        // added the text with, so this cast matches.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.gravity = gravity;
        textView.setLayoutParams(layoutParams);
    }

    public void setText(String text) {
        textView.setText(text);
        // Stops any return animation in progress and puts the text back at the start before the
        // new 2 s delay begins.
        textView.animate().cancel();
        textView.setX(getPaddingLeft());
        startScroll();
    }

    public void setReversAnimRadio(float reversAnimRadio) {
        this.reversAnimRadio = reversAnimRadio;
    }

    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            if (textView == null) {
                return;
            }

            // Example: a 500 px wide text with ratio 1 returns over 750 ms, and scrolling resumes
            // 2750 ms after this runs.
            float dura = textView.getWidth() * 1.5f * reversAnimRadio;

            textView.animate().x(0 + getPaddingLeft()).setDuration((int) dura).start();

            startScroll((int) dura + 2 * 1000);
        }
    };

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (textView == null) {
                return;
            }

            // Text that fits inside the padding ends the loop with no repost.
            if (textView.getWidth() > getWidth() - getPaddingLeft() - getPaddingRight()) {
                // Example: an inner width of 300 and a text width of 500 stop the slide once X is
                // at or below -200, then wait 2 s before the reset.
                if (textView.getX() <= getWidth() - getPaddingLeft() - getPaddingRight() - textView.getWidth()) {
                    postDelayed(resetRunnable, 2 * 1000);// 复位
                } else {
                    textView.setX(textView.getX() - 0.5f);
                    postDelayed(this, duration);
                }
            }
        }
    };

    public void startScroll() {
        startScroll(2 * 1000);
    }

    private void startScroll(int delay) {
        removeCallbacks(scrollRunnable);
        removeCallbacks(resetRunnable);
        postDelayed(scrollRunnable, delay);
    }

    public void stopScroll() {
        removeCallbacks(scrollRunnable);
        removeCallbacks(resetRunnable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Example: maxWidth 400 and an offered 600 measure at 400 in the original mode; an offer
        // of 300 passes through unchanged.
        if (maxWidth > 0 && maxWidth < measuredWidthSize) {
            int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
            super.onMeasure(MeasureSpec.makeMeasureSpec(maxWidth, modeWidth), heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroll();
    }
}
