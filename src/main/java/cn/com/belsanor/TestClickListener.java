/*
 * Sends a QR request through the client that TestServiceConnection stores in
 * TestAct.serviceHolder.
 */
package cn.com.belsanor;

import android.os.RemoteException;
import android.util.Log;
import android.view.View;

/**
 * TestAct's button: asks the bound kernel service for the device's binding QR code (the answer comes to the screen's
 * TestKernelCallback); while the service is not bound, it only logs.
 */
public class TestClickListener implements View.OnClickListener {
	private final TestAct activity;

	public TestClickListener(TestAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// serviceHolder is null before the service binds and again after it disconnects.
		if (TestAct.serviceHolder == null) {
			Log.i(TestAct.className, "kernel service not bound");
			return;
		}
		try {
			// The request is an empty JSON object, and a RemoteException from the call is only
			// logged.
			TestAct.serviceHolder.getQR("{}", activity.helper);
		} catch (RemoteException e) {
			Log.e(TestAct.className, "getQR failed", e);
		}
	}
}
