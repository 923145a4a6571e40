/*
 * Shows a QR code for the resolved item together with a colored tip line and the customer phone
 * number. onCreateView resolves the action's SKU detail with a source tag chosen by layout
 * orientation, inflates the panel, applies an optional background and calls refreshQrCode.
 * refreshQrCode colors the tip text and builds the item URL, whose form depends on whether the
 * resolve result is the redirect case; createQrBitmap turns that URL into the bitmap shown. An
 * exposure event is logged each time the view is created.
 */
package com.yunos.tvbuyview.fragments.horizontal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.resolve.TaoBaoDetailV6Resolve;
import com.zalriria.tvdetail.util.ResolveResult;
import com.zalriria.tvdetail.util.Source;
import com.yunos.baseservice.clouduuid.CloudUUID;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.FragmentAction;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.zalriria.common.util.QRCodeManager;
import com.yunos.tvbuyview.util.TvBuyUT;

public class RedirectQrFragment extends ContentFragment {

    private ImageView qrCodeImage;
    private DetailDataCenter detailData;
    private TextView tipText;
    private TextView phoneText;
    private LinearLayout bgLayout;

    /**
     * Context and action are stored straight into inherited fields; onCreateView needs both set
     * first.
     */
    public static RedirectQrFragment newInstance(Context context, FragmentAction action) {
        RedirectQrFragment fragment = new RedirectQrFragment();
        fragment.mContext = context;
        fragment.mAction = action;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        detailData = TaoBaoDetailV6Resolve.resolve(mAction.getSkuDetail(), mAction.isHorizontalLayout() ? Source.ZALRIRIA_SDK_TVBUY_H : Source.ZALRIRIA_SDK_TVBUY_V);
        // isReDirect is true only for the FEI_ZHU_REDIRECT result; every other result gets the
        // plain URL.
        boolean isReDirect = ResolveResult.FEI_ZHU_REDIRECT == detailData.checkResult() ? true : false;
        // Inflated with no parent, so the passed container is unused and the root's XML layout
        // params are not resolved against it.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.pop_detail_qrc, null);
        qrCodeImage = (ImageView) rootView.findViewById(R.id.qrCode_image);
        tipText = (TextView) rootView.findViewById(R.id.tv_qrc_tip);
        phoneText = (TextView) rootView.findViewById(R.id.txt_kefu_phone);
        phoneText.setText(CommonConstans.getCustomerTelephone(mContext));
        // A nonzero background resource replaces the panel background and hides both default
        // background views.
        if (mAction != null && mAction.getFloatLayerBackground() != 0) {
            bgLayout = (LinearLayout) rootView.findViewById(R.id.ll_detail_qrc_bg);
            bgLayout.setBackgroundResource(mAction.getFloatLayerBackground());

            View bgOne = rootView.findViewById(R.id.v_bg_one);
            if (null != bgOne) {
                bgOne.setVisibility(View.GONE);
            }
            View bgTwo = rootView.findViewById(R.id.v_bg_two);
            if (null != bgTwo) {
                bgTwo.setVisibility(View.GONE);
            }
        }

        refreshQrCode(detailData.getItemId(), isReDirect);
        TvBuyUT.utReDirectExpose();
        return loadViewWithAnimation(rootView);
    }

    private void refreshQrCode(String itemId, boolean isReDirect) {
        // The three spans split the 19-character tip at offsets 2–8, 8–14 and 14–19 (length − 11 =
        // 8, length − 5 = 14), so changing the text shifts every colored range.
        SpannableString tip = new SpannableString("支持【手机淘宝】【手机天猫】【支付宝】");
        tip.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5500")), 2, tip.length() - 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tip.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0036")), 8, tip.length() - 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tip.setSpan(new ForegroundColorSpan(Color.parseColor("#56b9fb")), 14, tip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setText(tip);
        String url;
        // Both URLs carry the item id and the cloud UUID twice, once as w-ostvuuid and once inside
        // orderMarker; the redirect case adds hybrid=true ahead of them.
        if (!isReDirect) {
            url = "http://m.tb.cn/ZvCmA0?id=" + itemId + "&w-ostvuuid=" + CloudUUID.getCloudUUID() + "&w-ostvclient=zalriria"
                    + "&orderMarker=v:w-ostvuuid*" + CloudUUID.getCloudUUID() + ",w-ostvclient*zalriria";
        } else {
            url = "http://m.tb.cn/ZvCmA0?id=" + itemId + "&hybrid=true&w-ostvuuid=" + CloudUUID.getCloudUUID() + "&w-ostvclient=zalriria"
                    + "&orderMarker=v:w-ostvuuid*" + CloudUUID.getCloudUUID() + ",w-ostvclient*zalriria";
        }

        TvBuyLog.d("ReDirectFragment", "二维码地址 : itemUrl = " + url);
        // The resource bitmap is decoded on every refresh and handed to the QR encoder along with
        // the URL.
        Bitmap qrCodeBit = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tvtao_icon_direct_tbao_app);
        Bitmap qrCodeImageBitmap = createQrBitmap(url, qrCodeBit);
        qrCodeImage.setImageBitmap(qrCodeImageBitmap);
    }

    private Bitmap createQrBitmap(String url, Bitmap qrCodeBit) {
        Bitmap qrCodeImageBitmap;
        // The output is square, its side the dp_318 dimension in pixels.
        int qrWidthHeight = mContext.getResources().getDimensionPixelSize(R.dimen.dp_318);
        // 生成图像
        try {
            qrCodeImageBitmap = QRCodeManager.create2DCode(url, qrWidthHeight, qrWidthHeight, qrCodeBit);
        } catch (WriterException e) {
            e.printStackTrace();
            // An encoding failure yields null, and setImageBitmap(null) in refreshQrCode then
            // leaves the image view empty.
            qrCodeImageBitmap = null;
        }
        return qrCodeImageBitmap;
    }

    @Override
    public void destroyView() {

    }
}
