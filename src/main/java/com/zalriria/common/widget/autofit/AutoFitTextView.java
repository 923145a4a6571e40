/*
 * On every layout, steps the single line's text size down one pixel at a time until the text fits
 * the padded width or the size reaches half the size the view had when it was created.
 */
package com.zalriria.common.widget.autofit;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** A one-line text that shrinks its size (down to half) until the text fits the width. */
public class AutoFitTextView extends TextView {
    private float maxSize;

    public AutoFitTextView(Context context) {
        super(context);
        init();
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        maxSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The loop starts from maxSize each time, so the text grows back when it gets shorter.
        // Example: with maxSize 40 and text that first fits at 34, the loop stops at 34; if the
        // text never fits, it stops at 20, the first size not above 40 / 2.
        float size = maxSize;
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        String text = getText().toString();
        while (width > 0 && size > maxSize / 2 && paint.measureText(text) > width) {
            size -= 1;
            paint.setTextSize(size);
        }
        // A width of 0 or less means the view is not yet measured, so nothing changes. setTextSize
        // requests another layout, so it is called only when the size actually differs.
        if (width > 0 && size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
