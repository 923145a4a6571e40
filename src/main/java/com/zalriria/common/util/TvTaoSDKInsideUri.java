/*
 * Sends an ACTION_VIEW intent for the given uri and reports whether an activity was started.
 */
package com.zalriria.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens the page that a click address of the SDK's cards names, in the app that shows it.
 */
public class TvTaoSDKInsideUri {
    public static boolean showViewForUri(Context context, String uri) {
        if (context == null || TextUtils.isEmpty(uri)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // NEW_TASK lets a non-Activity context, such as the application context, start the
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            TvBuyLog.e("TvTaoSDKInsideUri", "showViewForUri fail : " + uri + " , " + e);
            return false;
        }
    }
}
