/*
 * Each onDraw turns progress into a water level, draws two sine curves half a period apart,
 * advances the phase and schedules the next frame 40 ms later, so the view keeps animating while
 * it is drawn.
 */
package com.hpplay.view.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * A moving wave: two sine lines (above and below colours) whose level follows the progress (0 to 100)
 * and whose height, length and speed follow waveHeight, waveMultiple and waveHz.
 */
public class WaveView extends View {

	private int mAboveColor;
	private int mBelowColor;
	private int mWaveHeight = 2;
	private int mWaveMultiple = 1;
	private int mWaveHz = 1;
	private int mProgress;
	private float mPhase;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	public WaveView(Context context) {
		super(context);
	}

	public void setAboveColor(int color) {
		mAboveColor = color;
	}

	public void setBelowColor(int color) {
		mBelowColor = color;
	}

	public void setWaveHeight(int height) {
		mWaveHeight = height;
	}

	public void setWaveMultiple(int multiple) {
		mWaveMultiple = multiple > 0 ? multiple : 1;
	}

	public void setWaveHz(int hz) {
		mWaveHz = hz;
	}

	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(progress, 100));
		invalidate();
	}

	/** Applies the settings; call it after the setters. */
	public void initView() {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0) {
			return;
		}
		// Measured from the bottom: height 200 at progress 25 puts the level at y=150.
		float level = h - h * mProgress / 100f;
		// Peak offset is four times waveHeight pixels; the default 2 gives 8.
		float amplitude = mWaveHeight * 4;
		// Chosen so waveMultiple full periods span the width.
		double k = 2 * Math.PI * mWaveMultiple / w;
		drawWave(canvas, w, level, amplitude, k, mPhase, mAboveColor);
		drawWave(canvas, w, level, amplitude, k, mPhase + (float) Math.PI, mBelowColor);
		// 0.05 radians per frame times waveHz; at up to 25 frames a second, hz 1 moves up to 1.25
		// radians a second.
		mPhase += 0.05f * mWaveHz;
		postInvalidateDelayed(40);
	}

	private void drawWave(Canvas canvas, int w, float level, float amplitude, double k, float phase, int color) {
		mPath.reset();
		// Sampled every 4 pixels; if the width is not a multiple of 4 the curve stops short of the
		// right edge.
		for (int x = 0; x <= w; x += 4) {
			float y = level + (float) (amplitude * Math.sin(k * x + phase));
			if (x == 0) {
				mPath.moveTo(x, y);
			} else {
				mPath.lineTo(x, y);
			}
		}
		mPaint.setColor(color);
		canvas.drawPath(mPath, mPaint);
	}
}
