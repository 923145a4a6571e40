/*
 * Activity that shows the main layout, looks up a button and an image view, and registers a
 * CopyOfTestClickListener built with this activity as the button's click handler; it also offers a
 * helper that decodes a byte array into a Bitmap.
 */
package cn.com.belsanor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.nornezo.main.R;

public class CopyOfTestAct extends Activity {
	
	
	static final String className = CopyOfTestAct.class.getCanonicalName();
	Button button;
	ImageView imageView;
	

	
	

	
	/**
	 * 从byte[]中生成bitmap
	 */
	public Bitmap getBitmapFromBytes(byte[] bb) {
		Log.i(className, "in getBitmapFromByte" + bb);
		// A null array gives null without calling the decoder; BitmapFactory also returns null for
		// bytes it cannot decode, so callers must handle null either way.
		if (bb != null) {
			return BitmapFactory.decodeByteArray(bb, 0, bb.length);
		}

		return null;
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		button = (Button)findViewById(R.id.button);
		imageView = (ImageView)findViewById(R.id.image100);
		button.setOnClickListener(new CopyOfTestClickListener(this));
	}

}
