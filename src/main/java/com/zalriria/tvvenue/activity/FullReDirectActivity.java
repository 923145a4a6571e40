/*
 * Handles items the TV cannot sell directly by showing a QR code to scan. onCreate records an
 * exposure event, reads the item id and a flag from the Intent, and showQrCode builds a link
 * carrying the item id and the device's cloud UUID. The link is rendered to a square bitmap
 * through QRCodeManager and set on the single image view.
 */
package com.zalriria.tvvenue.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.google.zxing.WriterException;
import com.zalriria.common.base.BaseActivity;
import com.zalriria.common.util.QRCodeManager;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvvenue.R;
import com.yunos.baseservice.clouduuid.CloudUUID;
import com.yunos.tvbuyview.util.TvBuyUT;

public class FullReDirectActivity extends BaseActivity {
    public static final String TAG ="FullReDirectActivity";
    private ImageView qrCodeView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The exposure event is recorded before the layout is set.
        TvBuyUT.utReDirectExpose();

        setContentView(R.layout.tvtao_activity_full_redirect);
        initViews();

        String itemId = getIntent().getStringExtra("itemId");
        boolean isFeiZhu = getIntent().getBooleanExtra("isFeiZhu", false);
        showQrCode(itemId,isFeiZhu);
    }

    private void initViews() {
        qrCodeView = (ImageView) findViewById(R.id.tvtao_iv_redirect_qrCode);
    }

    /**
     * 生成二维码
     * @param itemId 商品id
     */
    private void showQrCode(String itemId,boolean isFeiZhu) {

        String itemUrl;
        // The two branches differ only in the added hybrid parameter; both embed the cloud UUID
        // twice, once as its own query value and once inside orderMarker.
        if (!isFeiZhu) {
            itemUrl =
                    "http://m.tb.cn/ZvCmA0?id=" + itemId + "&w-ostvuuid=" + CloudUUID.getCloudUUID() + "&w-ostvclient=zalriria&orderMarker=v:w-ostvuuid*" + CloudUUID.getCloudUUID() + ",w-ostvclient*zalriria";
        } else {
            itemUrl = "http://m.tb.cn/ZvCmA0?id=" + itemId + "&hybrid=true" + "&w-ostvuuid=" + CloudUUID.getCloudUUID() + "&w-ostvclient=zalriria&orderMarker=v:w-ostvuuid*" + CloudUUID.getCloudUUID() + ",w-ostvclient*zalriria";
        }
        TvBuyLog.d(TAG, "二维码地址 : itemUrl = " + itemUrl);

        Bitmap codeImg = createQrBitmap(itemUrl, null);
        qrCodeView.setImageBitmap(codeImg);
    }

    private Bitmap createQrBitmap(String qrContent, Bitmap logoBitmap) {
        Bitmap codeImg = null;
        // One dimension is used for width and height, so the code is square; no logo is passed by
        // showQrCode.
        int mQRViewSize = getResources().getDimensionPixelSize(R.dimen.dp_384);
        try {
            codeImg = QRCodeManager.create2DCode(
                    qrContent,
                    mQRViewSize,
                    mQRViewSize,
                    logoBitmap);
        } catch (WriterException e) {
            // On a WriterException the stack trace is printed and null is returned, and that null
            // goes straight to setImageBitmap.
            e.printStackTrace();
        }
        return codeImg;
    }

    @Override
    public String getPageName() {
        return "Page_Mashangtao";
    }
}
