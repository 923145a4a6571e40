/*
 * Activity that shows the main layout and sets a TestClickListener, built with this activity, as
 * its button's click handler, while holding a TestKernelCallback bound to this instance.
 */
package cn.com.belsanor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.widget.Button;

import cn.com.nornezo.main.R;
import cn.com.nornezo.main.multiscreen.kernel.KernelCallback;
import cn.com.nornezo.main.multiscreen.kernel.KernelClient;

public class TestAct extends Activity {
	
	
	static final String className = TestAct.class.getCanonicalName();
	Button button;
	
	/**
	 * Static, so one connection object is shared by every TestAct instance and is the one passed
	 * to bindService for the kernel service action.
	 */
	public static ServiceConnection kernelConnection = new TestServiceConnection();
	KernelCallback helper = new TestKernelCallback(this);
	
	/**
	 * Static and initially null, so one value is shared across all TestAct instances.
	 */
	static KernelClient serviceHolder = null;
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		button = (Button)findViewById(R.id.button);
		
		String appId="030199001";
		
		if (!appId.equals("030199001")) {
			bindService(new Intent(
					"com.nornezo.android.sdk.KernelService"),
					TestAct.kernelConnection, Context.BIND_AUTO_CREATE);
			
		}
		button.setOnClickListener(new TestClickListener(this));
	}

}
