/*
 * Full-screen QR-login panel. init inflates the layout and binds the inherited qrView to its
 * NQRView. The panel then swaps between the QR code image and a scan-success image as the scan
 * progresses. Each refreshed code bitmap is redrawn at a fixed size together with a small logo
 * image.
 */
package com.zalriria.common.login.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zalriria.com.R;
import com.zalriria.common.login.ScreenType;
import com.zalriria.common.login.base.BaseScanLoginView;
import com.zalriria.common.util.QRCodeManager;
import com.zalriria.common.util.UserManager;
import com.zalriria.common.widget.RecycleBitmapImageView;

/**
 * 扫码登录弹窗（全屏）
 */
public class FullScanLoginView extends BaseScanLoginView {
    private ImageView titleImage;

    private RecycleBitmapImageView qrCodeImage;
    private RecycleBitmapImageView scanSuccessImage;


    public FullScanLoginView(@NonNull Context context, ScreenType screenType) {
        super(context, screenType);
    }

    @Override
    protected void init(ScreenType screenType) {
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(context).inflate(R.layout.tvtao_qr_login_view_full, this, true);
        qrCodeImage = findViewById(R.id.img_qrCode_image);
        scanSuccessImage = findViewById(R.id.iv_qr_scan_success);
        titleImage = findViewById(R.id.iv_taobao_title);
        // Binds the inherited qrView field to this layout's NQRView.
        qrView = findViewById(R.id.nqrview);
    }

    /**
     * Chooses between the game title artwork and the normal title artwork.
     */
    public void setTitle(boolean isGame) {
        if (isGame) {
            titleImage.setImageResource(R.drawable.tvtao_game_login_title);
        } else {
            titleImage.setImageResource(R.drawable.tvtao_normal_login_title);
        }
    }

    @Override
    public void onRefreshCodeBitmap(Bitmap bitmap) {
        if(qrCodeImage != null) {
            // On every refresh the logo is decoded from resources and scaled to dp_64 pixels
            // square, while the code is rendered at dp_360 by dp_360.
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.tvtao_qr_small);
            int imageSize = getResources().getDimensionPixelSize(R.dimen.dp_360);
            int logoSize = getResources().getDimensionPixelSize(R.dimen.dp_64);
            Bitmap qrBitmap = QRCodeManager.create2DCode(bitmap, imageSize, imageSize, Bitmap.createScaledBitmap(icon, logoSize, logoSize, true));
            qrCodeImage.setImageBitmap(qrBitmap);
        }
    }

    @Override
    public void onScanSuccess() {
        // Visibility changes only when it differs from the target, and nothing happens before
        // initViews has assigned the images.
        if(qrCodeImage != null && qrCodeImage.getVisibility() == View.VISIBLE) {
            qrCodeImage.setVisibility(View.GONE);
        }
        if (scanSuccessImage != null && scanSuccessImage.getVisibility() == View.GONE) {
            scanSuccessImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoginOverTime() {
        if (scanSuccessImage != null && scanSuccessImage.getVisibility() == View.VISIBLE) {
            scanSuccessImage.setVisibility(View.GONE);
        }
        // After a timeout the QR code comes back only while no user is logged in, so a completed
        // login leaves it hidden.
        if(qrCodeImage != null && qrCodeImage.getVisibility() == View.GONE && !UserManager.isLogin()) {
            qrCodeImage.setVisibility(View.VISIBLE);
        }
    }
}
