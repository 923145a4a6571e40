// Stand-in for the sign-in SDK's QR login view (com.ali.auth.third.ui.QRView, outside code).
package com.ali.auth.third.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ali.auth.third.core.callback.LoginCallback;

public class QRView extends FrameLayout {
    public static LoginCallback mLoginCallback;

    public QRView(Context context) {
        super(context);
    }

    public QRView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
