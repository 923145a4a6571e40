/*
 * Implements ILogger by sending each level to the matching android.util.Log call under the single
 * tag WASU_4_0, joining the caller's tag to the message with three underscores, so i("AuthUtils",
 * "ok") logs "AuthUtils___ok".
 */
package basic.debug;

import android.util.Log;

import com.nornezo.module.log.ILogger;

/*
 *  Log接口实现类
 */
public class BuLogLever implements ILogger {

	/**
	 * 设置TAG
	 */
	private final static String TAG = "WASU_4_0";
	
	@Override
	public void v(String tag, String msg) {
		Log.v(TAG, tag + "___" + msg);
	}

	@Override
	public void d(String tag, String msg) {
		Log.d(TAG, tag + "___" + msg);
	}

	@Override
	public void i(String tag, String msg) {
		Log.i(TAG, tag + "___" + msg);
	}

	@Override
	public void w(String tag, String msg) {
		Log.w(TAG, tag + "___" + msg);
	}

	@Override
	public void e(String tag, String msg) {
		Log.e(TAG, tag + "___" + msg);
	}

	/**
	 * Does nothing, so output goes only to logcat.
	 */
	@Override
	public void setPath(String path) {
	}
}
