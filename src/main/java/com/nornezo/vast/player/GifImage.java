/*
 * Shows an animated image decoded with android.graphics.Movie, and falls back to a plain Bitmap
 * when the bytes are not a movie. The bytes come from a stream, a byte array or a raw resource.
 * Once a movie is set, onDraw moves movieTime forward from the uptime clock, draws that frame into
 * an offscreen bitmap stretched to the view, and invalidates so it draws again. pause and start
 * flip the paused flag, and start moves startTime back so playback picks up at the frame where it
 * stopped.
 */
package com.nornezo.vast.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifImage extends ImageView {

	/**
	 * Uptime in ms that matches movie time zero; 0 means the next updateMovieTime sets it to now.
	 */
	private long startTime;

	private Movie movie;

	/**
	 * Position inside the current loop in ms, kept while paused so start can resume from it.
	 */
	private int movieTime = 0;

	private boolean playing = true;

	private boolean paused = false;

	private VASTPlayerListener listener;

	public GifImage(Context context) {
		super(context);
	}

	public GifImage(Context context, VASTPlayerListener listener) {
		super(context);
		this.listener = listener;
	}

	private int imageWidth, imageHeight;

	/**
	 * Reads the whole stream into memory, then tries Movie before BitmapFactory; a null stream or
	 * an empty read leaves the view unchanged.
	 */
	public void setNetResource(InputStream inputStream) {
		if (inputStream != null) {
			byte[] array = getByte(inputStream);
			if (array != null && array.length > 0) {
				// Movie.decodeByteArray returns null for data it cannot decode as a movie.
				movie = Movie.decodeByteArray(array, 0, array.length);
				if (movie != null) {
					Log.d("VASTGifPlayer", "setResurce decode succeed ");
					imageWidth = movie.width();
					imageHeight = movie.height();
					requestLayout();
				} else {
					Log.d("VASTGifPlayer", "setResurce movie is null normal picture");
					// ARGB_8888 keeps alpha and full colour depth for the still image.
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
					// the stream has already been read into the array
					Bitmap bm = BitmapFactory.decodeByteArray(array, 0,
							array.length, opts);
					if (bm != null) {
						imageWidth = bm.getWidth();
						imageHeight = bm.getHeight();
					}
					if (bm != null) {
						setImageBitmap(bm);
					}
				}
			}
		}
	}

	/**
	 * Same decode order as the stream overload, but on bytes already in memory; data must be
	 * non-null.
	 */
	public void setNetResource(byte[] data) {
		movie = Movie.decodeByteArray(data, 0, data.length);
		if (movie != null) {
			Log.d("VASTGifPlayer", "setResurce decode succeed ");
			Log.d("VASTGifPlayer", "setResurce decode succeed ");
			imageWidth = movie.width();
			imageHeight = movie.height();
			requestLayout();
		} else {
			Log.d("VASTGifPlayer", "setResurce movie is null");
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length,
					opts);
			if (bm != null) {
				imageWidth = bm.getWidth();
				imageHeight = bm.getHeight();
			}
			if (bm != null) {
				setImageBitmap(bm);
			}
		}
	}

	/**
	 * No bitmap fallback here, so a resource that is not a movie leaves movie null and onDraw uses
	 * ImageView drawing.
	 */
	public void setResId(int id) {
		byte[] array = readRawResource(id);
		movie = Movie.decodeByteArray(array, 0, array.length);
		if (movie != null) {
			requestLayout();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no movie, ImageView draws whatever bitmap setNetResource installed.
		if (movie == null) {
			super.onDraw(canvas);
		} else {
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				// setLayerType exists from API 11, so older devices skip it.
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			// When paused, the frame at movieTime is drawn again with no invalidate, so the
			// animation freezes.
			if (paused) {
				drawFrame(canvas);
			} else {
				updateMovieTime();
				drawFrame(canvas);
				invalidate();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Draws the frame at movieTime into a bitmap of the movie's own size, then stretches it to the
	 * view bounds without keeping aspect ratio; returns true and clears startTime once a full
	 * duration has passed.
	 */
	private boolean drawFrame(Canvas canvas) {
		long now = SystemClock.uptimeMillis();

		int dur = movie.duration();
		// A duration of 0 counts as one second, the same as in updateMovieTime.
		if (dur == 0) {
			dur = 1000;
		}

		movie.setTime(movieTime);
		Bitmap b = Bitmap.createBitmap(movie.width(), movie.height(),
				Bitmap.Config.ARGB_8888);
		Canvas myCanvas = new Canvas(b);
		movie.draw(myCanvas, 0, 0);

		canvas.drawBitmap(b,
				new Rect(0, 0, movie.width(), movie.height()),
				new Rect(0, 0, getWidth(), getHeight()), null);
		// A new bitmap is made for each frame, so it is recycled right after drawing to free its
		// pixels.
		b.recycle();

		// For example, with startTime 5000, now 6200 and dur 1000 this returns true, and the reset
		// startTime makes the next update restart the loop from now.
		if ((now - startTime) >= dur) {
			startTime = 0;
			return true;
		} else {
			return false;
		}
	}

	public void destroy() {
		movie = null;
	}

	/**
	 * Copies in 1 KB chunks until read returns 0 or -1; returns null if reading throws.
	 */
	private static final byte[] getByte(InputStream inputStream) {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		byte[] temp = new byte[1024];
		int size = 0;
		try {
			while ((size = inputStream.read(temp)) > 0) {
				byteStream.write(temp, 0, size);
			}
			return byteStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("VASTGifPlayer", "getByte fail");
		}
		return null;
	}

	private void updateMovieTime() {
		long now = SystemClock.uptimeMillis();
		if (startTime == 0) {
			startTime = now;
		}
		int dur = movie.duration();
		if (dur == 0) {
			dur = 1000;
		}
		// For example, with startTime 10000, now 12350 and dur 1000, movieTime is 350.
		movieTime = (int) ((now - startTime) % dur);
	}

	public void pause() {
		if (movie != null) {
			paused = true;
			invalidate();
		}
	}

	public void start() {
		if (movie != null) {
			if (paused) {
				paused = false;
				// If movieTime is 350 and now is 20000, startTime becomes 19650, so the next
				// update gives 350 again.
				startTime = SystemClock.uptimeMillis() - movieTime;
				invalidate();
			}
		}
	}

	/**
	 * Copies the raw resource in 1 KB chunks and closes it in finally; after a read error it
	 * returns the bytes read so far.
	 */
	private byte[] readRawResource(int resId) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		InputStream is = getResources().openRawResource(resId);
		int len = 0;
		byte[] buf = new byte[1024];
		try {
			while ((len = is.read(buf, 0, 1024)) != -1) {
				os.write(buf, 0, len);
			}
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return os.toByteArray();
	}
}
