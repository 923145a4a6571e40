/*
 * Shows a network error screen that closes itself. onCreate registers a connectivity-change
 * receiver that finishes the activity once NetworkChecker reports a usable network. onNetSetting
 * opens the device network settings and also closes the page. onDestroy unregisters the receiver
 * and clears the field.
 */
package com.nornezo.tv.page.misc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.w.router.annotation.Route;
import com.nornezo.tv.R;
import com.nornezo.tv.oem.OEMInvoke;
import com.nornezo.tv.page.HomeKeyInjectActivity;

import sta.util.NetworkChecker;

@Route("NetError")
public class NetErrorActivity extends HomeKeyInjectActivity {

    private BroadcastReceiver mNetReceive;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_error);
        initNet();
    }

    //网络设置
    public void onNetSetting(View view) {
        OEMInvoke.getInstance().openNetSetting(this);
        // Closes right away, so coming back from the settings screen does not return to this page.
        finish();//退出
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and the reset that follows keep this from running on a receiver that is
        // already gone.
        if (mNetReceive != null) {
            unregisterReceiver(mNetReceive);
            mNetReceive = null;
        }
    }

    /**
     * 网络检测
     */
    private void initNet() {
        mNetReceive = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Connectivity broadcasts also arrive when the network is lost, so this check
                // makes only an available network close the page.
                if (NetworkChecker.isNetworkAvailable(context)) {
                    finish();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetReceive, filter);
        try {
            registerReceiver(mNetReceive, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
