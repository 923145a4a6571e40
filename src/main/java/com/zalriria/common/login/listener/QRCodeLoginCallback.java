/*
 * The stages of a QR login: a new code image, a scan, a timeout, or a finished login with its
 * Session.
 */
package com.zalriria.common.login.listener;

import android.graphics.Bitmap;

import com.ali.auth.third.core.model.Session;

/**
 * What QRCodeLoginPresent reports to a QR login view, on the main thread.
 */
public interface QRCodeLoginCallback {
    void onRefreshCodeBitmap(Bitmap bitmap);

    void onScanSuccess();

    void onLoginOverTime();

    void onLoginSuccess(Session session);
}
