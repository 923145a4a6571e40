/*
 * Drives the SKU price panel. It loads the item's share image at a size chosen by screen density,
 * formats the unit and total prices for the view, and on confirmation either starts an order or
 * adds the item to the bag, routing to an auth page first when the user is not logged in. Price
 * and login decisions read the view's selection state and count. The shared DetailDataCenter
 * supplies the item ID and whether the item is presale.
 */
package com.yunos.tvbuyview.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.login.LoginService;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.base.BasePresenter;
import com.zalriria.common.base.IModel;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.UserManager;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.util.DetailModleType;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.ZalriRiaImp;
import com.yunos.tvbuyview.contract.SkuPriceContract;
import com.yunos.tvbuyview.fragments.FragmentAction;
import com.yunos.tvbuyview.fragments.base.SkuEngine;
import com.yunos.tvbuyview.fragments.order.OrderHelper;
import com.yunos.tvbuyview.model.SkuPriceNum;

import java.text.DecimalFormat;

public class SkuPresenter extends BasePresenter<IModel, SkuPriceContract.SkuPriceView> implements SkuPriceContract.SkuPricePresenter {

    private FragmentAction fragment;
    private DetailDataCenter dataCenter;
    /**
     * Shared by every instance; the pattern puts the currency sign first and keeps at most two
     * decimals, so 59.70 formats as ¥59.7.
     */
    private static final DecimalFormat priceFormat = new DecimalFormat("¥#.##");

    public SkuPresenter(FragmentAction fragment, SkuPriceContract.SkuPriceView view, DetailDataCenter dataCenter) {
        super(view);
        this.fragment = fragment;
        this.dataCenter = dataCenter;

    }

    @Override
    public void loadImage(final String shareImgUrl) {
        // Nothing is loaded or shown for an empty URL.
        if (!TextUtils.isEmpty(shareImgUrl)) {
            DisplayMetrics dm = fragment.getContext().getResources().getDisplayMetrics();
            // The size suffix depends on selection and density: a selected view needs density
            // above 2.0 for the 640 image, an unselected one above 1.5. For example, density 2.0
            // gives the 320 image when selected but the 640 image when not.
            final String url = ((mRootView.isSkuSelected() && (dm.density > 2.0f)) || (!mRootView.isSkuSelected() && (dm.density > 1.5))) ? (shareImgUrl + "_640x640.jpg") : (shareImgUrl + "_320x320.jpg");
            ImageLoaderManager.getImageLoaderManager(fragment.getContext()).loadImage(url, new ImageLoadingListener() {

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    // A cancelled load leaves the default drawable in place of the image.
                    Bitmap bitmap = BitmapFactory.decodeResource(fragment.getContext().getResources(), R.drawable.tvtao_good_moren_iv);
                    mRootView.showQrCode(bitmap);
                }

                // On failure one retry is made with the 560 size; if that also fails the default
                // drawable is shown, and a null bitmap from the retry leaves the current image as
                // it is.
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // fall back to the 560x560 image
                    ImageLoaderManager.getImageLoaderManager(fragment.getContext())
                            .loadImage(shareImgUrl + "_560x560.jpg", new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    if (loadedImage != null) {
                                        mRootView.showQrCode(loadedImage);
                                    }
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    super.onLoadingFailed(imageUri, view, failReason);
                                    Bitmap bitmap = BitmapFactory.decodeResource(fragment.getContext().getResources(), R.drawable.tvtao_good_moren_iv);
                                    mRootView.showQrCode(bitmap);
                                }
                            });
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The default drawable is shown as soon as loading starts, so the view has an
                    // image until onLoadingComplete replaces it.
                    Bitmap bitmap = BitmapFactory.decodeResource(fragment.getContext().getResources(), R.drawable.tvtao_good_moren_iv);
                    mRootView.showQrCode(bitmap);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A null bitmap keeps the placeholder shown at start.
                    if (loadedImage != null) {
                        mRootView.showQrCode(loadedImage);
                    }
                }
            });
        }

    }

    @Override
    public void updatePrice(SkuEngine engine) {
        SkuPriceNum realPrice = engine.getPrice();
        // Nothing is updated unless the main price text is present. The sub price, when there is
        // one, becomes the tip line with a currency sign and, for presale items, a presale label
        // in front.
        if ((realPrice.getPrice() != null) && !TextUtils.isEmpty(realPrice.getPrice().getPriceText())) {

            mRootView.showSkuPrice(realPrice);
            if (realPrice.getSubPrice() != null) {
                String priceStr = realPrice.getSubPrice().getPriceText();
                if (!priceStr.contains("¥")) {
                    priceStr = "¥" + priceStr;
                }
                if (DetailModleType.PRESALE == dataCenter.getDetailModleType()) { // 预售
                    priceStr = "预售价" + priceStr;
                }
                mRootView.showTip(priceStr);
            }
            String titleText = realPrice.getPrice().getPriceText();
            try {
                // The title shows price times count: "19.9" with count 3 gives 59.7, formatted as
                // ¥59.7. Text that does not parse as a number, such as "19.9-29.9", throws
                // NumberFormatException and is kept unchanged.
                double price = Double.valueOf(titleText);

                double curPrice = price * mRootView.getSkuCount();
                titleText = priceFormat.format(curPrice);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The format already adds ¥, so this only prefixes text that failed to parse.
            if (!titleText.contains("¥")) {
                titleText = "¥" + titleText;
            }
            // For presale items the title carries the deposit label before the amount.
            if (DetailModleType.PRESALE == dataCenter.getDetailModleType()) { // 预售
                titleText = "定金" + titleText;
            }
            mRootView.showTitle(titleText);
        }
    }

    @Override
    public void onSkuConfirmed(SkuEngine engine) {
        addToBagOrBuy(engine);
    }


    private void addToBagOrBuy(SkuEngine engine) {
        // getSkuId gives null while no SKU is chosen; an item with SKUs then shows message 54 and
        // stops, while an item without SKUs goes on with a null skuId.
        SkuEngine.SkuItem skuData = engine.getSkuId();

        if (engine.hasSku() && (skuData == null)) {
            this.fragment.showMessage(54, null);
            return;
        }
        String skuId = null;
        if (skuData != null) {
            skuId = skuData.skuId;
        }
        // The count is saved through SkuEngine before either branch runs, so it is kept even when
        // the user is sent to the auth page.
        SkuEngine.setLastBuyCount(mRootView.getSkuCount());

        String itemId = this.dataCenter.getItemId();
        boolean isLogin = false;

        // The session check runs only for the selected view, where the MemberSDK session must be
        // valid; otherwise UserManager's login state decides. Add-to-bag always uses UserManager.
        if (mRootView.isSkuSelected()) {
            isLogin = MemberSDK.getService(LoginService.class).checkSessionValid();
        }
        if (this.fragment.getTypeAddBagOrBuy() == ZalriRiaImp.TYPE_BUY) {
            if ((mRootView.isSkuSelected() && isLogin) ||
                    (!mRootView.isSkuSelected()&&
                    UserManager.isLogin())) {
                // Logged-in buyers go straight to order creation; everyone else gets the auth page
                // with the same item, count and SKU plus the buy type.
                OrderHelper.fetchTagAndCreateOrder(this.fragment, itemId, "142857",mRootView. getSkuCount(), skuId);
            } else {
                fragment.showAuthTaoBaoPage(itemId,
                        mRootView.getSkuCount(), skuId, null, ZalriRiaImp.TYPE_BUY);
            }
        }
        else {
            if (UserManager.isLogin()) {
                this.fragment.businessAddBag(itemId, mRootView.getSkuCount(), skuId, null);
            } else {
                // Without login, the auth page is opened with the add-to-bag type instead of the
                // buy type.
                this.fragment.showAuthTaoBaoPage(itemId, mRootView.getSkuCount(), skuId, null, ZalriRiaImp.TYPE_ADD_BAG);
            }
        }
    }
}
