/*
 * Replacement span that draws its text at a fixed size and color and centers it vertically in the
 * line instead of on the shared baseline. getSize and draw build the same derived TextPaint, so
 * the measured width matches the drawn width.
 */
package com.hpplay.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

public class CustomVerticalCenterSpan extends ReplacementSpan {

    /**
     * Passed to setTextSize, which takes pixels.
     */
    private int fontSizeSp;
    private int txtColor;

    public CustomVerticalCenterSpan(int fontSizeSp,int txtColor) {
        this.fontSizeSp = fontSizeSp;
        this.txtColor = txtColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        CharSequence subSequence = text.subSequence(start, end);
        TextPaint customPaint = getCustomTextPaint(paint);//important:must pass a custom textPaint
        return (int) customPaint.measureText(subSequence.toString());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        CharSequence textSubSequence = text.subSequence(start, end);
        TextPaint customPaint = getCustomTextPaint(paint);

        Paint.FontMetricsInt fm = customPaint.getFontMetricsInt();
        String textStr = textSubSequence.toString();
        int textCenterY = (bottom + top) / 2;
        // Midpoint of the glyph box at this baseline; the baseline moves by its offset from the
        // line midpoint, so ascent -20, descent 5, y 50, top 0 and bottom 60 give 42 against
        // center 30, drawn at 38.
        int textHalfY = (fm.descent + y + fm.ascent + y) / 2;
        canvas.drawText(textStr, x, y - (textHalfY - textCenterY), customPaint);
    }

    /**
     * Copies the host paint so typeface and flags carry over, then overrides only size and color.
     */
    private TextPaint getCustomTextPaint(Paint srcPaint) {
        TextPaint textPaint = new TextPaint(srcPaint);
        textPaint.setTextSize(fontSizeSp);
        textPaint.setColor(txtColor);
        return textPaint;
    }
}
