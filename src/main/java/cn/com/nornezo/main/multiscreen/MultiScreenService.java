/*
 * Returns one binder whose four methods carry out a phone's commands on the TV and report each
 * outcome to the caller's OperationListener. Keys are injected as real key presses, and programs
 * go through IntentMap. Screens are started with NEW_TASK because a service has no task of its
 * own.
 */
package cn.com.nornezo.main.multiscreen;

import android.app.Instrumentation;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.multiscreen.aidl.MultiScreenServiceStub;
import cn.com.nornezo.main.multiscreen.aidl.OperationListener;
import cn.com.nornezo.main.multiscreen.ui.ShowPhotoActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The older app's remote-control service (action cn.com.nornezo.MultiScreenService): the SDK's KernelService binds it
 * and hands on each command that a phone pushes (RouteManager.doRecv): a key, a program to open, pictures to show,
 * the end of a QR binding. Each answers its listener: status 0 done, 1 not done.
 */
public class MultiScreenService extends Service {
	private static final String TAG = "MultiScreenService";

	/** the keys of RouteManager's operations: right, left, down, up, back, menu, ok, rewind, fast forward, volume +/-, play/pause */
	static final int[] KEYS = { KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN,
			KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_CENTER,
			KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, KeyEvent.KEYCODE_VOLUME_UP,
			KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE };

	private final MultiScreenServiceStub binder = new MultiScreenServiceStub() {

		/** the key that the operation names, as the phone link's keys go (WasuMultiScreenModule) */
		public void keyResponse(int operation, OperationListener listener) {
			// An operation outside 0 to 11 answers 1 without pressing anything.
			if (operation < 0 || operation >= KEYS.length) {
				listener.onOperationResult(1, "no key " + operation);
				return;
			}
			try {
				// sendKeyDownUpSync sends a down and an up and waits for them; it may not be
				// called on the main thread, and a key that cannot be delivered throws, which
				// answers 1.
				new Instrumentation().sendKeyDownUpSync(KEYS[operation]);
				listener.onOperationResult(0, "key " + KEYS[operation]);
			} catch (RuntimeException e) {
				Log.w(TAG, "key " + KEYS[operation], e);
				listener.onOperationResult(1, "key " + KEYS[operation]);
			}
		}

		/** the program: its data link (resId), its layout code (type) and episode (index), through IntentMap */
		public void setVideoParm(String resId, OperationListener listener, String index, String type) {
			Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				// The same index serves as both the last series and the play index; a non-number
				// is logged, both extras are left out, and the program still opens.
				intent.putExtra(IntentConstant.LAST_SERIES.value(), Integer.parseInt(index));
				intent.putExtra(IntentConstant.PLAY_INDEX.value(), Integer.parseInt(index));
			} catch (NumberFormatException e) {
				Log.w(TAG, "index " + index);
			}
			// IntentMap's result decides the status: 0 if it started a screen, otherwise 1.
			boolean started = IntentMap.startIntent(MultiScreenService.this, intent, type, resId, null);
			listener.onOperationResult(started ? 0 : 1, "video " + resId);
		}

		/** the pictures (links separated by commas) in ShowPhotoActivity */
		public void setImageParm(String urls, String mediaId, OperationListener listener) {
			Intent intent = new Intent(MultiScreenService.this, ShowPhotoActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putStringArrayListExtra("urls", new ArrayList<String>(Arrays.asList(urls.split(","))));
			startActivity(intent);
			// Status 0 is sent once the start has been asked for, not after the pictures show.
			listener.onOperationResult(0, "image " + mediaId);
		}

		/** the phone that scanned the QR code is bound */
		public void noticeQRSuccess(String value, OperationListener listener) {
			Log.i(TAG, "QR bound: " + value);
			listener.onOperationResult(0, "qr " + value);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
