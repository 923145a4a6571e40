/*
 * Shows a short toast, doing nothing for a null or empty message or a null context.
 */
package com.nornezo.tv.page.detail.tools;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {
    public static void send(Context context, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (context == null) {
            return;
        }

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
