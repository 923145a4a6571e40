/*
 * Round-trips the button's look through PNG bytes to exercise the screen's decoder.
 */
package cn.com.belsanor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * CopyOfTestAct's button: draws the button into PNG bytes and shows them again, decoded by the screen's
 * getBitmapFromBytes, in its image.
 */
public class CopyOfTestClickListener implements View.OnClickListener {
	private final CopyOfTestAct activity;

	public CopyOfTestClickListener(CopyOfTestAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Width and height are at least 1, because createBitmap throws for a zero size, which a
		// view has before layout.
		Bitmap drawn = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(drawn));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect.
		drawn.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		activity.imageView.setImageBitmap(activity.getBitmapFromBytes(bytes.toByteArray()));
	}
}
