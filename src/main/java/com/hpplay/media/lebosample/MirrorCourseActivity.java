/*
 * onCreate picks one fragment by the type extra and adds it into a FrameLayout root.
 * dispatchKeyEvent then offers each key press to that fragment and falls back to normal handling
 * when it declines.
 */
package com.hpplay.media.lebosample;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * Hosts the mirror help screens, chosen by the "type" extra: 1 the mirror course, 2 the new-user prompt,
 * 3 the black-listed user prompt, 4 the weak-audio notice. Keys go to the screen first.
 */
public class MirrorCourseActivity extends Activity {

	private Fragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		// The fragment transaction finds the container by this id, so the id must be set before
		// the add below.
		root.setId(10200);
		setContentView(root);
		// A missing extra defaults to 1, and any value other than 2, 3 or 4 also shows the course
		// screen.
		switch (getIntent().getIntExtra("type", 1)) {
		case 2:
			mFragment = new NewUserConnectFragment();
			break;
		case 3:
			mFragment = new BlackUserConnectFragment();
			break;
		case 4:
			mFragment = new PCMWeakFragment();
			break;
		default:
			mFragment = new MirrorCourseFragment();
			break;
		}
		getFragmentManager().beginTransaction().add(root.getId(), mFragment).commit();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events are offered. PCMWeakFragment receives none, so on that screen every
		// key takes the normal route.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			boolean handled = false;
			if (mFragment instanceof MirrorCourseFragment) {
				handled = ((MirrorCourseFragment) mFragment).handleKeyEvent(event);
			} else if (mFragment instanceof NewUserConnectFragment) {
				handled = ((NewUserConnectFragment) mFragment).handleKeyEvent(event);
			} else if (mFragment instanceof BlackUserConnectFragment) {
				handled = ((BlackUserConnectFragment) mFragment).handleKeyEvent(event);
			}
			if (handled) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
