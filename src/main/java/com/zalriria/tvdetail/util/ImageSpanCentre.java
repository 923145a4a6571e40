/*
 * Image span that can center its drawable on the text line. With the CENTRE alignment, getSize
 * sets the line's font metrics around the drawable, and draw places the drawable at the midpoint
 * between the text's ascent and descent. Any other alignment is passed to ImageSpan unchanged.
 */
package com.zalriria.tvdetail.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ImageSpanCentre extends ImageSpan {
    public static final int CENTRE = 2;

    public ImageSpanCentre(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        if (mVerticalAlignment == CENTRE) {
            Drawable d = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Midpoint of the text minus half the drawable height: with y=100, ascent=-30,
            // descent=8 and a bounds bottom of 20, the midpoint is (108+70)/2=89 and transY is 79,
            // so the drawable spans 79 to 99. This assumes the bounds top is 0.
            int transY = (y + fm.descent + y + fm.ascent) / 2 - d.getBounds().bottom / 2;
            canvas.save();
            canvas.translate(x, transY);
            d.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        }
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {

        if (getVerticalAlignment() == CENTRE) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
                int fontHeight = pfm.bottom - pfm.top;
                int drHeight = rect.bottom - rect.top;
                // With a font height of 46 and a drawable height of 40, top is 20-11=9 and bottom
                // is 20+11=31. Ascent becomes -31 and descent becomes 9, so the line is about as
                // tall as the drawable.
                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;

                fm.ascent = -bottom;
                fm.top = -bottom;
                fm.bottom = top;
                fm.descent = top;
            }
            // The width is the bounds' right edge, which equals the drawable width only when the
            // bounds start at x 0.
            return rect.right;
        } else {
            return super.getSize(paint, text, start, end, fm);
        }
    }
}
