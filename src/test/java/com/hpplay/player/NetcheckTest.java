package com.hpplay.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hpplay.mirrormodel.MirrorModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetcheckTest {

	/** The mirror settings screen: right on "Mode Switch" turns on the anti-harassment mode. */
	@Test
	public void settingsScreenSwitchesTheMirrorMode() {
		MirrorModel model = MirrorModel.getInstance(RuntimeEnvironment.getApplication());
		model.setMirrorModel(MirrorModel.TYPE_MODEL_DEFAULT);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), Netcheck.class).putExtra("type", 2);
		Activity screen = Robolectric.buildActivity(Netcheck.class, open).setup().get();
		try {
			TextView label = findText(screen.getWindow().getDecorView(), "Mode Switch");
			assertNotNull(label);
			ViewGroup row = (ViewGroup) label.getParent();
			assertNotNull(findText(row, "Free Mode"));

			row.requestFocus();
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
			assertNotNull(findText(row, "Anti-harassment Mode"));
			assertEquals(MirrorModel.TYPE_MODEL_AVOIDHARASS, model.getMirrorModel());
		} finally {
			model.setMirrorModel(MirrorModel.TYPE_MODEL_DEFAULT);
		}
	}

	private static TextView findText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
