/*
 * Fills and clears TestAct.serviceHolder as the kernel service binds and drops; TestClickListener
 * checks it before each request.
 */
package cn.com.belsanor;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import cn.com.nornezo.main.multiscreen.kernel.KernelClient;

/**
 * TestAct's connection to the remote-control SDK's kernel service: holds the client while bound.
 */
public class TestServiceConnection implements ServiceConnection {

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.i(TestAct.className, "kernel service connected: " + name);
		// Wraps the raw binder so that callers use KernelClient's methods.
		TestAct.serviceHolder = new KernelClient(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.i(TestAct.className, "kernel service disconnected: " + name);
		// Cleared on disconnect, so later clicks log instead of calling a dead binder.
		TestAct.serviceHolder = null;
	}
}
