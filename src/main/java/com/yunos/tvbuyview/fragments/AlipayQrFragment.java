/*
 * Runs an Alipay authorization step inside a payment flow. On each resume it reads the pay price,
 * pay params, Alipay id and order id from the fragment arguments and starts an AlipayAuthTask on
 * the thread-pool executor. The task answers through onReceivedAlipayAuthStateNotify. A successful
 * step 0 carries text that is drawn as a QR code into the subclass's ImageView. A successful step
 * 1 passes the stored payment values to mAction.showFinalPay. onDetach stops and cancels the task.
 */
package com.yunos.tvbuyview.fragments;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.zalriria.common.util.QRCodeManager;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.alipay.task.AlipayAuthTask;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.util.TvBuyUT;

public abstract class AlipayQrFragment extends ContentFragment implements AlipayAuthTask.AlipayAuthTaskListener {

    protected String payParams;
    protected String payPrice;
    protected String alipayId;
    protected String orderId;
    private AlipayAuthTask authTask;

    @Override
    public void onResume() {
        // getArguments() must not be null here. The four values are stored before the task starts
        // so that the step-1 callback can forward them.
        Bundle bundle = getArguments();
        payPrice = bundle.getString("mKeyPayPrice");
        payParams = bundle.getString("mKeyPayParams");
        alipayId = bundle.getString("mKeyPayAlipayId");
        orderId = bundle.getString("mKeyPayOrderId");

        startAuthTask();

        super.onResume();
    }

    @Override
    public void destroyView() {
    }

    /**
     * Cancels any task left from an earlier resume, then builds a fresh one for the current
     * alipayId.
     */
    private void startAuthTask() {
        if (null != authTask) {
            authTask.cancel(true);
        }
        authTask = new AlipayAuthTask();
        authTask.setAlipayUserId(alipayId);
        authTask.setListener(this);
        authTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 获取二维码展示组件
     */
    public abstract ImageView getQrImageView();

    @Override
    public void onReceivedAlipayAuthStateNotify(AlipayAuthTask.AlipayAuthTaskResult result) {
        // step 0: auth info received, show it as a QR code; step 1: payment authorized
        if (result.getStep() == 0 && result.getStatus() == 0) {
            String text = (String) result.getObject();
            boolean isShowQrCode = false;
            try {
                // dp_288 is converted to pixels and rounded to the nearest pixel by adding 0.5
                // before truncating, and the code is square.
                int widthBarCode = (int) (mContext.getResources().getDimension(R.dimen.dp_288) + 0.5f);
                int heightBarCode = widthBarCode;
                Bitmap barCodeBitmap = QRCodeManager.create2DCode(text, widthBarCode, heightBarCode, null);
                ImageView iv_zhifubao_pic = getQrImageView();
                if (null != iv_zhifubao_pic) {
                    iv_zhifubao_pic.setImageBitmap(barCodeBitmap);
                   isShowQrCode = true;
                }
            } catch (WriterException e) {
                e.printStackTrace();
            }
            // Reached when encoding throws WriterException or when the subclass returns no
            // ImageView; that case is reported through TvBuyUT instead of being shown.
            if (!isShowQrCode) {
                TvBuyUT.utZhifubaoViewDisuseExpose();
            }
        } else if (result.getStep() == 1 && result.getStatus() == 0) {
            mAction.showFinalPay(payParams, payPrice, alipayId, orderId);
        }
    }

    @Override
    public void onDetach() {
        // stop() runs before cancel(true), and the field is cleared so that a later startAuthTask
        // finds nothing to cancel.
        if (authTask != null) {
            authTask.stop();
            authTask.cancel(true);
            authTask = null;
        }

        super.onDetach();
    }
}
