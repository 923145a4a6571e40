/*
 * A text view that sizes itself to the tight pixel bounds of its text's glyphs, so font line
 * spacing and padding take no room, and draws the text shifted so those bounds start at its
 * top-left corner. onMeasure fills minRect and onDraw reuses it, so drawing depends on a prior
 * measure pass.
 */
package com.nornezo.tv.page.home.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class NoPaddingTextView extends AppCompatTextView {

    private Rect minRect;

    public NoPaddingTextView(Context context) {
        super(context);
    }

    public NoPaddingTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoPaddingTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (minRect == null)
            minRect = new Rect();

        TextPaint paint = getPaint();
        paint.getTextBounds(getText().toString(), 0, getText().length(), minRect);
        // The measure specs and padding are ignored; empty text gives a 0 by 0 view.
        setMeasuredDimension(minRect.width(), minRect.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String content = getText().toString();
        int x = minRect.left;
        int y = minRect.top;

        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());

        // The text is drawn as one line without the usual text layout, so gravity, wrapping and
        // line breaks have no effect. minRect.top is negative above the baseline, so for bounds
        // with left 2 and top -40 the baseline is drawn at (-2, 40), which puts the tallest glyph
        // at y 0.
        canvas.drawText(content, -x, -y, paint);

    }
}
