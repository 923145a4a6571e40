/*
 * Shows a QR code that sends the user to the mobile page of the current item, together with the
 * customer-service phone number. onCreateView resolves mAction's SKU detail into a
 * DetailDataCenter and takes the item id from it. It builds a link carrying that id and the
 * device's cloud UUID, adding a hybrid=true flag when the resolve result is FEI_ZHU_REDIRECT. It
 * encodes the link with an app icon in the middle and records an exposure event. destroyView has
 * nothing to release.
 */
package com.yunos.tvbuyview.fragments.adv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
    private ImageView qrCodeView;
    private TextView kefuPhone;
    private DetailDataCenter dataCenter;

    public RedirectQrFragment() {

    }

    public static RedirectQrFragment newInstance(Context context, FragmentAction action) {
        RedirectQrFragment fragment = new RedirectQrFragment();
        fragment.mContext = context;
        fragment.mAction = action;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The resolve source is the horizontal or vertical variant, depending on mAction's layout
        // orientation.
        dataCenter = TaoBaoDetailV6Resolve.resolve(mAction.getSkuDetail(), mAction.isHorizontalLayout() ? Source.ZALRIRIA_SDK_TVBUY_H : Source.ZALRIRIA_SDK_TVBUY_V);
        boolean feiZhuRedirect = ResolveResult.FEI_ZHU_REDIRECT == dataCenter.checkResult();
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_detail_vertiacl_qrc, null);
        View contentView = view.findViewById(R.id.tv_taobao_resize_layout);
        // Content width follows the display size reported by mAction.
        contentView.getLayoutParams().width = mAction.getDisplayPixel();
        qrCodeView = (ImageView) view.findViewById(R.id.iv_qrcode_view);
        kefuPhone = (TextView) view.findViewById(R.id.txt_kefu_phone);
        kefuPhone.setText(CommonConstans.getCustomerTelephone(mContext));
        String itemId = dataCenter.getItemId();
        String itemUrl;
        // The two branches differ only in the hybrid=true parameter; both embed the cloud UUID
        // twice, once as a query value and once inside orderMarker.
        if (!feiZhuRedirect) {
            itemUrl = "http://m.shortlink.example/ZvCmA0?id=" + itemId + "&w-ostvuuid=" + CloudUUID.getCloudUUID()
                    + "&w-ostvclient=zalriria&orderMarker=v:w-ostvuuid*" + CloudUUID.getCloudUUID()
                    + ",w-ostvclient*zalriria";
        } else {
            itemUrl = "http://m.shortlink.example/ZvCmA0?id=" + itemId + "&hybrid=true&w-ostvuuid=" + CloudUUID.getCloudUUID()
                    + "&w-ostvclient=zalriria&orderMarker=v:w-ostvuuid*" + CloudUUID.getCloudUUID()
                    + ",w-ostvclient*zalriria";
        }
        TvBuyLog.e("VReDirectFragment", "二维码地址 : itemUrl = " + itemUrl);
        Bitmap bitmap = createQrCode(itemUrl, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tvtao_icon_direct_tbao_app));
        qrCodeView.setImageBitmap(bitmap);
        TvBuyUT.utReDirectExpose();
        return loadViewWithAnimation(view);
    }

    /**
     * Encodes a square code with a side of dp_267 pixels. It returns null when encoding throws
     * WriterException, and setImageBitmap(null) then leaves the image view empty.
     */
    private Bitmap createQrCode(String url, Bitmap icon) {
        int size = mContext.getResources().getDimensionPixelSize(R.dimen.dp_267);
        Bitmap bitmap = null;
        try {
            bitmap = QRCodeManager.create2DCode(url, size, size, icon);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void destroyView() {

    }
}
