/*
 * Shows the outcome of a payment on a TV screen. onCreate reads the result flag, price, account
 * name and error message from the launching Intent, uses the logged-in user's nickname when no
 * name was passed, and renders them through showPayResult. It then asks the operation service for
 * a banner tied to a fixed activity code; on success the image loads asynchronously and the
 * returned id is kept in businessId, which the banner's click listener needs. The banner is made
 * visible only when the payment succeeded, though loading is attempted either way. Pressing back
 * also closes the address and SKU screens.
 */
package com.zalriria.tvvenue.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.base.BaseActivity;
import com.zalriria.common.util.ActivityManager;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UserManager;
import com.zalriria.tvvenue.R;
import com.yunos.tvbuyview.OperationTaoBao;
import com.yunos.tvbuyview.ZalriRiaBundle;
import com.yunos.tvbuyview.ZalriRiaImp;
import com.yunos.tvbuyview.util.TvBuyUT;

public class FullPayActivity extends BaseActivity {

    /**
     * Intent extra keys a launcher must use; a missing result extra reads as false, so an absent
     * flag shows the failure view.
     */
    public static final String INTENT_PAY_RESULT = "pay_result";
    public static final String INTENT_PAY_PRICE = "pay_price";
    public static final String INTENT_PAY_ACCOUNT = "pay_account";
    public static final String INTENT_PAY_ERROR_MESSAGE = "pay_error_message";
    private LinearLayout payResultLayout;
    private TextView priceView;
    private TextView nameView;
    private ImageView bannerView;

    /**
     * Stays null until loadBusiness runs; the banner click handler reaches it only after
     * businessId was set inside loadBusiness's callback, so it is assigned by then.
     */
    private ZalriRiaBundle tvBundle = null;
    // 根据 activity code 获取的运营位 businessId，点击图片时使用
    private String businessId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvtao_activity_full_pay);
        // Must run before showPayResult, which writes into the views that initViews looks up.
        initViews();
        boolean result = getIntent().getBooleanExtra(INTENT_PAY_RESULT, false);
        String price = getIntent().getStringExtra(INTENT_PAY_PRICE);
        String name = getIntent().getStringExtra(INTENT_PAY_ACCOUNT);
        String errorMessage = getIntent().getStringExtra(INTENT_PAY_ERROR_MESSAGE);
        if(TextUtils.isEmpty(name)){
            name = UserManager.getNickName();
        }
        TvBuyLog.i("FullPayActivity","result : "+result +"  price : "+price+"  name : "+name
                +" errorMessage : "+errorMessage);
        showPayResult(result, price,name, 0, errorMessage);

        // The banner stays hidden on failure, so a banner that loads later cannot be seen or
        // clicked there.
        if(result){ // 支付成功才显示图片
            bannerView.setVisibility(View.VISIBLE);
        }

        loadBusiness();
    }

    private void loadBusiness() {
        tvBundle =  ZalriRiaImp.getDefault(this);
        // The callback may arrive after this method returns; until onSuccess runs, businessId
        // stays null and banner clicks are ignored.
        tvBundle.getOperationTabBao().getBusinessByActivityCode("gg-zhifujieguoye",
                new OperationTaoBao.BusinessListener() {
            @Override
            public void onSuccess(String imageUrl, String restId) {
                TvBuyLog.i("FullPayActivity","fullScreenGame  getBusiness  suc。  imageUrl : "+imageUrl +"   businessId : "+restId);
                // The image is requested before businessId is stored; the click handler checks
                // businessId, so a click in between does nothing.
                loadBannerImage(imageUrl);
                businessId = restId;
            }

            @Override
            public void onFail(String errorInfo) {
                TvBuyLog.i("FullPayActivity","fullScreenGame  getBusiness  fail 。 qerrorInfo = "+errorInfo);
            }
        });
    }

    private void loadBannerImage(String imageUrl) {
        ImageLoaderManager.getImageLoaderManager(this).loadImage(imageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Making the banner focusable and requesting focus lets the remote's OK key
                // trigger its click listener; a null bitmap leaves the banner unfocusable.
                if(loadedImage != null){
                    bannerView.setImageBitmap(loadedImage);
                    bannerView.setFocusable(true);
                    bannerView.setFocusableInTouchMode(true);
                    bannerView.requestFocus();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    private void initViews() {
        payResultLayout = (LinearLayout) this.findViewById(R.id.tv_taobao_pay_result);
        priceView = (TextView) this.findViewById(R.id.tv_pay_price);
        nameView = (TextView) this.findViewById(R.id.tv_pay_name);
        bannerView = (ImageView) this.findViewById(R.id.iv_pay_result_banner);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty until the business lookup succeeds, so clicks before that, or after a
                // failed lookup, are dropped.
                if(TextUtils.isEmpty(businessId)){
                    return;
                }
                tvBundle.getOperationTabBao().showTvTaoView(FullPayActivity.this, businessId);
            }
        });
    }

    public void showPayResult(boolean succeed, String price, String name, int bonusAmount, String errorMessage) {
        payResultLayout.setVisibility(View.VISIBLE);
        String priceStr = "";
        if (succeed) {
            TvBuyUT.utQRPaySuccess();
            priceStr = "成功支付";
            // Example: price "12.50" gives "成功支付¥12.50" (10 chars); "¥" sits at index 4, so the
            // span covers indices 4 to 10, coloring the currency sign and amount but not the
            // leading text.
            priceStr += "¥" + price;

            int dotCnStartIndex = priceStr.indexOf("¥");
            int color = getResources().getColor(com.yunos.tvbuyview.R.color.colorff5500);
            SpannableString tv = new SpannableString(priceStr);
            tv.setSpan(new ForegroundColorSpan(color), dotCnStartIndex,
                    priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceView.setText(tv);

            int nameColor = Color.parseColor("#999999");
            name = "使用账号(" + name + ")";
            nameView.setText(name);
            nameView.setTextColor(nameColor);
        } else {
            TvBuyUT.utQRPayViewFail();
            // A supplied error message wins; otherwise a generic network-trouble text is shown.
            if (!TextUtils.isEmpty(errorMessage)) {
                priceView.setText(errorMessage);
            } else {
                priceView.setText("网络好像有点不通畅");
            }

            priceView.setTextColor(getResources().getColor(com.yunos.tvbuyview.R.color.colorWhite));
            name = "请打开【手机淘宝】或【支付宝】完成支付";

            // In the fixed hint, 【 is at 3, "手" at 4 and "或" at 9, so the span 3 to 9 colors the
            // first bracketed app name with its brackets; stepping back one index is what takes in
            // the opening bracket.
            int startI = name.indexOf("手") - 1;
            int endI = name.indexOf("或");
            int color = getResources().getColor(com.yunos.tvbuyview.R.color.colorff4400);
            SpannableString tv = new SpannableString(name);
            tv.setSpan(new ForegroundColorSpan(color), startI, endI,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // indexOf finds the first "支" at 11, so 10 to 15 (where "完" sits) colors the second
            // bracketed name in a different color.
            int startPi = name.indexOf("支") - 1;
            int endPi = name.indexOf("完");
            int pcolor = Color.parseColor("#49bbfc");
            tv.setSpan(new ForegroundColorSpan(pcolor), startPi, endPi,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameView.setText(tv);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Back finishes the address and SKU activities through the shared ActivityManager before
        // default handling closes this screen, so back does not land on them.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ActivityManager.getActivityManager()
                    .finishActivity(FullAddressActivity.class);
            ActivityManager.getActivityManager()
                    .finishActivity(FullSkuActivity.class);
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public String getPageName() {
        return "Page_Pay_Result";
    }
}
