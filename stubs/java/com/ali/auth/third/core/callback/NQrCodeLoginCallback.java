// Stand-in for the sign-in SDK's QR login callback (com.ali.auth.third.core.callback.NQrCodeLoginCallback).
package com.ali.auth.third.core.callback;

import android.graphics.Bitmap;

public interface NQrCodeLoginCallback extends LoginCallback {
    void onQrImageLoaded(String qrCodeUrl, Bitmap bitmap, NQrCodeLoginController controller);

    void onQrImageStatusChanged(String qrCodeUrl, int status);

    interface NQrCodeLoginController {
        void cancle();
    }
}
