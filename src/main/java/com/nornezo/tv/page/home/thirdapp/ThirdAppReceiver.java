/*
 * Handles only the com.nornezo.tv.action.thirdapp broadcast that carries a non-empty
 * thirdapp_jsonurl extra. It passes that JSON to IntentMap.startIntent under "OpenApp", the route
 * name declared on ThirdAppActivity, and ignores all other broadcasts.
 */
package com.nornezo.tv.page.home.thirdapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.w.router.compat.IntentMap;

public class ThirdAppReceiver extends BroadcastReceiver {
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        if ("com.nornezo.tv.action.thirdapp".equals(intent.getAction()) && intent.hasExtra("thirdapp_jsonurl")) {
            String dataUri = intent.getStringExtra("thirdapp_jsonurl");
            if (!TextUtils.isEmpty(dataUri)) {
                IntentMap.startIntent(context, null,"OpenApp",dataUri);
            }
        }
    }
}
