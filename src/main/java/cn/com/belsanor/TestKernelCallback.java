/*
 * Receives the kernel service's result text and puts it on TestAct's button.
 */
package cn.com.belsanor;

import android.util.Log;

import cn.com.nornezo.main.multiscreen.kernel.KernelCallback;

/**
 * TestAct's callback for the kernel service's answers: shows the answer on the screen's button.
 */
public class TestKernelCallback extends KernelCallback {
	private final TestAct activity;

	public TestKernelCallback(TestAct activity) {
		this.activity = activity;
	}

	@Override
	public void onOperationResult(final String result) {
		Log.i(TestAct.className, "kernel result: " + result);
		// The update is posted to the UI thread because a view may only be changed there, and the
		// result may arrive on another thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.button.setText(result);
			}
		});
	}
}
