/*
 * Setters store a clamped value and call invalidate(), and onDraw fills a rectangle whose width is
 * the share of progress in the maximum.
 */
package com.hpplay.media.lebosample;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A flat progress bar: the done part in the progress colour over the view's background.
 */
public class MProgressbar extends View {
	private int mMaxValue = 100;
	private int mProgress;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MProgressbar(Context context) {
		super(context);
	}

	public void setMaxValue(int maxValue) {
		// Zero or a negative value becomes 1, so onDraw never divides by zero.
		mMaxValue = maxValue > 0 ? maxValue : 1;
		invalidate();
	}

	public void setProgressColor(int color) {
		mPaint.setColor(color);
		invalidate();
	}

	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(progress, mMaxValue));
		invalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: a view 400 px wide at progress 25 of 100 fills 100 px; the float cast keeps
		// fractional pixels.
		canvas.drawRect(0, 0, getWidth() * (float) mProgress / mMaxValue, getHeight(), mPaint);
	}
}
