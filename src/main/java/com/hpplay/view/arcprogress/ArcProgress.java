/*
 * Setters only store values; initView() copies stroke width and cap into the shared Paint, and
 * onDraw rebuilds the geometry from the current size on each pass. A draw fills the background
 * colour, strokes the whole open ring in the unfilled colour, strokes the filled share over it,
 * then hands the rectangle, centre and inner radius to OnCenterDraw.
 */
package com.hpplay.view.arcprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * An arc gauge: an open ring (degree is the gap at the bottom) filled from the start colour's side up
 * to progress/max; the centre is drawn by OnCenterDraw.
 */
public class ArcProgress extends View {

	public interface OnCenterDraw {
		void draw(Canvas canvas, RectF rectF, float xCenter, float yCenter, float innerCircle, int progess);
	}

	private int mDegree = 0;
	private int mMax = 100;
	private int mProgress;
	private boolean mCapRound;
	private int mArcbgColor;
	private int mStartColor;
	private int mProgressColor;
	private int mUnProgressColor;
	private int mBarWidth = 20;
	private int mSize = 400;
	private OnCenterDraw mOnCenterDraw;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public ArcProgress(Context context) {
		super(context);
	}

	public void setDegree(int degree) {
		mDegree = degree;
	}

	public void setMax(int max) {
		// A zero or negative max is stored as 1, so the division in onDraw never divides by zero.
		mMax = max > 0 ? max : 1;
	}

	public int getMax() {
		return mMax;
	}

	public void setProgress(int progress) {
		// Clamped against the max set at this moment, so call setMax before setProgress.
		mProgress = Math.max(0, Math.min(progress, mMax));
		invalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	public void setCapRount(boolean round) {
		mCapRound = round;
	}

	public void setArcbgColor(int color) {
		mArcbgColor = color;
	}

	public void setStartColor(int color) {
		mStartColor = color;
	}

	public void setProgressColor(int color) {
		mProgressColor = color;
	}

	public void setUnProgressColor(int color) {
		mUnProgressColor = color;
	}

	public void setOnCenterDraw(OnCenterDraw onCenterDraw) {
		mOnCenterDraw = onCenterDraw;
	}

	/** Applies the settings; call it after the setters. */
	public void initView() {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mBarWidth);
		mPaint.setStrokeCap(mCapRound ? Paint.Cap.ROUND : Paint.Cap.BUTT);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(mSize, widthMeasureSpec), resolveSize(mSize, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = mBarWidth / 2f;
		// Inset by half the stroke width so the thick stroke stays inside the view.
		mRect.set(half, half, getWidth() - half, getHeight() - half);
		// Degree 90 gives a 270-degree sweep starting at 135; Android measures angles clockwise
		// from three o'clock, so the gap is centred at the bottom.
		float sweep = 360 - mDegree;
		float start = 90 + mDegree / 2f;
		canvas.drawColor(mArcbgColor);
		mPaint.setColor(mUnProgressColor);
		canvas.drawArc(mRect, start, sweep, false, mPaint);
		mPaint.setColor(mProgress == 0 ? mStartColor : mProgressColor);
		// Float arithmetic, so progress 25 of max 100 on a 270 sweep fills 67.5 degrees.
		canvas.drawArc(mRect, start, sweep * mProgress / mMax, false, mPaint);
		if (mOnCenterDraw != null) {
			mOnCenterDraw.draw(canvas, mRect, getWidth() / 2f, getHeight() / 2f, mRect.width() / 2 - mBarWidth, mProgress);
		}
	}
}
