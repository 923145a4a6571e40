// Stand-in for the sign-in SDK's QR login view (com.ali.auth.third.ui.NQRView, outside code): asks the sign-in
// service of stubs/ for a code (POST auth/qrcode -> {"qrCodeUrl"}), draws it as a QR bitmap, then asks for
// its state every second (POST auth/qrstatus -> {"status"} while waiting, 5 scanned, 6 expired; an answer
// naming a user signs in) until the controller cancels.
package com.ali.auth.third.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.callback.NQrCodeLoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;

import java.util.Map;

public class NQRView extends QRView {
    private final Handler main = new Handler(Looper.getMainLooper());
    private NQrCodeLoginCallback callback;

    public NQRView(Context context) {
        super(context);
    }

    public NQRView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNQrCodeLoginCallback(NQrCodeLoginCallback callback) {
        this.callback = callback;
    }

    public void showIVPage(Map options, String ssoToken, String vid) {
    }

    public void showQR(Map<String, String> options, LoginCallback loginCallback) {
        mLoginCallback = loginCallback;
        final NQrCodeLoginCallback target = callback;
        final int size = Integer.parseInt(options.get("width"));
        final boolean[] cancelled = new boolean[1];
        final NQrCodeLoginCallback.NQrCodeLoginController controller = () -> cancelled[0] = true;
        new Thread(() -> {
            JSONObject code = CredentialManager.post("qrcode", "");
            if (code == null || target == null) {
                main.post(() -> { if (target != null) target.onFailure(10004, "no qr code"); });
                return;
            }
            final String url = code.optString("qrCodeUrl");
            final Bitmap bitmap = draw(url, size);
            main.post(() -> target.onQrImageLoaded(url, bitmap, controller));
            while (!cancelled[0]) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
                JSONObject state = CredentialManager.post("qrstatus", url);
                if (cancelled[0] || state == null) continue;
                final Session session = CredentialManager.INSTANCE.signIn(state);
                if (session != null) {
                    main.post(() -> target.onSuccess(session));
                    return;
                }
                final int status = state.optInt("status", 4);
                main.post(() -> target.onQrImageStatusChanged(url, status));
                if (status == 6) return;
            }
        }).start();
    }

    private static Bitmap draw(String url, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size, size);
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (Exception e) {
            bitmap.eraseColor(Color.WHITE);
        }
        return bitmap;
    }
}
