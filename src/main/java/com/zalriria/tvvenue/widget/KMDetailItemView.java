/*
 * Shows one product as a focusable card in a TV venue list, with an image banner, title, prices,
 * coupons, services and add-to-bag and buy buttons. A bind call starts a detail request at most
 * once per 300 ms through a static task, posted on a Handler, that holds the card only weakly. The
 * OkHttp response is parsed on the UI thread and handed to a KMDetailPresenter built with this
 * view as its IDetailView; the show and set methods here are those view callbacks, and
 * showDetailTitle marks the detail as ready. The button listeners and later binds check that ready
 * flag before acting. Detaching from the window destroys the presenter, cancels pending tasks and
 * drops the Handler.
 */
package com.zalriria.tvvenue.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.auth.third.core.util.StringUtil;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.request.GoodDetailRequest;
import com.zalriria.common.request.RequestAddBag;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.DetailSource;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.ZTCUtils;
import com.zalriria.common.widget.RecycleBitmapImageView;
import com.zalriria.common.widget.RoundRelativeLayout;
import com.zalriria.common.widget.TvToast;
import com.zalriria.tvdetail.bean.TBDetailResultV6;
import com.zalriria.tvdetail.bean.taobao.ItemBean;
import com.zalriria.tvdetail.bean.taobao.SellerBean;
import com.zalriria.tvdetail.bean.taobao.SkuBaseBean;
import com.zalriria.tvdetail.resolve.TaoBaoDetailV6Resolve;
import com.zalriria.tvgame.utils.LoginChecker;
import com.zalriria.tvvenue.R;
import com.zalriria.tvvenue.adapter.KMVenuelListAdapter;
import com.zalriria.tvvenue.util.TvVenueUT;
import com.yunos.tvbuyview.contract.KMDetailContract;
import com.yunos.tvbuyview.model.KMDetailModel;
import com.yunos.tvbuyview.presenter.KMDetailPresenter;
import com.yunos.tvbuyview.widget.BannerSwitch;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class KMDetailItemView extends FocusView implements KMDetailContract.IDetailView {
    /**
     * Its visibility also serves as the card's "focused look" marker: scale 1.06 is applied only
     * when it goes from GONE to VISIBLE, and reset only on the reverse change.
     */
    private View focusBg;//获取焦点后背景
    /**
     * Static, so it holds no hidden reference to the card; the card and context are reached only
     * through weak references, so a task still queued on the Handler does not keep them alive.
     */
    private static class DetailLoadTask implements Runnable{
        private WeakReference<KMDetailItemView> viewRef;
        private WeakReference<Context> contextRef;
        /**
         * Not final: loadDetail writes a new id into the existing task instead of building another
         * one.
         */
        private String tid;
        /**
         * Set only by onDetachedFromWindow; checked once at the start of run, before any request
         * is sent.
         */
        private boolean cancelled;

        public DetailLoadTask(WeakReference<KMDetailItemView> kmDetailItemViewWeakReference, WeakReference<Context> weakReference, String tid) {
            this.viewRef = kmDetailItemViewWeakReference;
            this.contextRef = weakReference;
            this.tid = tid;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        @Override
        public void run() {
            // A cancelled task drops both references and sends nothing.
            if(cancelled){
                viewRef.clear();
                contextRef.clear();
                return;
            }
            KMDetailItemView view = viewRef.get();
            final Context context = contextRef.get();
            // Both the card and the Activity must still exist. If only the card survives, its
            // loading flag is cleared so that a later bind can start a new load.
            if(view != null && context != null){
                final KMDetailItemView finalView = view;
                // OkHttp runs these callbacks on a background thread, so each one switches to the
                // UI thread through runOnUiThread before touching views. This requires the context
                // to be an Activity, or the cast throws ClassCastException.
                GoodDetailRequest.getCall(tid)
                        .enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.w("KMDetailItemView", "_showGoodDetail  request onFailure : "+e.getMessage());
                                ((Activity)context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Clearing loading here lets the next bindGoodItem try
                                        // again, because detailReady is still false.
                                        finalView.showDetailErrorPage();
                                        finalView.loading = false;
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The body is read on the network thread. Only the resulting
                                // string is carried to the UI thread.
                                final String data = response.body().string();
                                TvBuyLog.i("KMDetailItemView", "good data : "+data);
                                ((Activity)context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // An empty body is treated like a network failure.
                                        if (StringUtil.isEmpty(data)) {
                                            finalView.showDetailErrorPage();
                                            finalView.loading = false;
                                            return;
                                        }
                                        // The parsed result is stored on the card because the
                                        // add-to-bag and buy listeners read detailResult later.
                                        finalView.detailResult = TaoBaoDetailV6Resolve.resolveTBDetailResultV6(data);
                                        TBDetailResultV6 detailResult = finalView.detailResult;
                                        // The presenter is built lazily. onDetachedFromWindow sets
                                        // it to null, so a response that arrives after a reattach
                                        // builds a fresh one.
                                        if (finalView.presenter == null) {
                                            finalView.presenter = new KMDetailPresenter(new KMDetailModel(), finalView);
                                        }
                                        finalView.presenter.init(context,detailResult);
                                        // The tag image loads only once detail data is in, using
                                        // whatever URL setItemDetailTag stored before this point.
                                        finalView.loadDetailTagImage();
                                        finalView.loading = false;
                                    }
                                });
                            }
                        });
            }else if (view != null) {
                // The Activity was collected but the card still exists: no request is sent, and
                // loading is reset.
                view.loading = false;
            }
        }
    }
    private BannerSwitch banner;

    /**
     * 商品标题 TextView
     */
    private TextView titleText;
    private ImageView shopTypeImage;

    /**
     * 折扣价 TextView
     */
    private TextView nowPriceView;

    /**
     * 原价 TextView
     */
    private TextView originalPriceView;

    /**
     * 物流|销量 TextView
     */
    private TextView soldCountView;

    private TextView addBagButton;

    private TextView buyButton;

    /**
     * 商品券布局
     */
    private FrameLayout goodsCouponLayout;
    private TextView goodsCouponText;

    /**
     * 商品券图标 ImageView
     */
    private ImageView goodsCouponImage;

    /**
     * 店铺券布局
     */
    private FrameLayout shopCouponLayout;

    /**
     * 店铺券 文字详情
     */
    private TextView shopCouponText;

    /**
     * 店铺券标签文字
     */
    private TextView shopCouponTag;

    private LinearLayout servicesLayout;
    private TextView service1Text;
    private TextView service2Text;

    private RelativeLayout errorPageLayout;

    private LinearLayout bottomLayout;
    /**
     * 加购成功布局
     */
    private RoundRelativeLayout addBagSuccessLayout;

    /**
     * 轮播图浮层
     */
    private View bannerFloatView;

    /**
     * ztc 商品标签
     */
    private TextView ztcTagText;
    private ImageView detailTagImage;
    private ImageView serviceSplitPoint;

    /**
     * Created on the first successful response, destroyed and nulled on detach.
     */
    private KMDetailPresenter presenter;
    private Context context;
    /**
     * Null until the first response is parsed. Both button listeners pass it on to the adapter
     * callbacks.
     */
    private TBDetailResultV6 detailResult;

    //店铺类型的drawable
    private Drawable shopTypeIcon;

    /**
     * True from the moment loadDetail posts the task until the response, the failure or the detach
     * clears it. While it is true, further loadDetail calls are ignored.
     */
    private boolean loading = false;
    /**
     * Time of the last post, used to keep posts at least 300 ms apart.
     */
    private long lastLoadTime;
    private DetailLoadTask loadTask;
    private Handler handler;
    /**
     * Set to true only by showDetailTitle; no code here sets it back to false. Both buttons and
     * bindGoodItem check it before acting.
     */
    private boolean detailReady = false;
    private String detailTagUrl;
    /**
     * Only position 0 starts its banner right after the images are set.
     */
    private int position;

    /**
     * Stored on every bind; showDetailTitle uses it to show or hide the ztc tag.
     */
    private String goodsType;
    private ImageView sellOutImage;

    /**
     * Decides whether focusFirstButton targets the sold-out image or the buy button.
     */
    private boolean soldOut;
    /**
     * Holds only the runnable from the latest successful add-to-bag, so that detach can remove it.
     */
    private Runnable hideSuccessRunnable;
    private RoundRelativeLayout defaultLayout;

    /**
     * All three constructors store the context, make the card focusable and inflate its children,
     * so the view fields are found before any other method runs.
     */
    public KMDetailItemView(Context context) {
        super(context);
        this.context = context;
        setFocusable(true);
        initViews();
    }

    public KMDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setFocusable(true);
        initViews();
    }

    public KMDetailItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setFocusable(true);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.tvtao_item_km_detail, this);
        focusBg = findViewById(R.id.v_detail_focus_bg);
        banner = findViewById(R.id.banner_gallery);
        titleText = findViewById(R.id.tv_goods_title);
        shopTypeImage = findViewById(R.id.img_goods_title);
        nowPriceView = findViewById(R.id.tv_goods_price_discount);
        originalPriceView = findViewById(R.id.tv_goods_price);
        soldCountView = findViewById(R.id.tv_goods_sold);
        addBagButton = findViewById(R.id.tv_addbag);
        buyButton = findViewById(R.id.tv_buy);
        goodsCouponLayout = findViewById(R.id.layout_goods_coupon);
        goodsCouponText = findViewById(R.id.tv_goods_coupon);
        goodsCouponImage = findViewById(R.id.img_goods_coupon);
        shopCouponLayout = findViewById(R.id.layout_shop_coupon);
        shopCouponText = findViewById(R.id.tv_shop_coupon);
        shopCouponTag = findViewById(R.id.tv_shop_coupon_tag);
        servicesLayout = findViewById(R.id.layout_service);
        service1Text = findViewById(R.id.txt_service1);
        service2Text = findViewById(R.id.txt_service2);
        errorPageLayout = findViewById(R.id.layout_error_page);
        bottomLayout = findViewById(R.id.layout_bottom);
        addBagSuccessLayout = findViewById(R.id.layout_add_bag_success);
        bannerFloatView = findViewById(R.id.view_banner_float);
        ztcTagText = findViewById(R.id.txt_ztc_tag);
        detailTagImage = findViewById(R.id.img_detail_tag);
        serviceSplitPoint = findViewById(R.id.img_service_splite_point);
        sellOutImage = findViewById(R.id.img_detail_sell_out);
        defaultLayout = findViewById(R.id.layout_detail_default);

        // Renders the card into a hardware layer. The focus handling below scales the whole card.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        setOnFocusEnterListener(new OnFocusEnterListener() {
            @Override
            public void onChange(boolean mFocused) {
                TvBuyLog.i("KMDetailItemView", "mFocused = "+getFocusedChild());
                if(mFocused){
                    // The visibility check makes repeated focus callbacks with the same state do
                    // nothing.
                    if(focusBg.getVisibility() == GONE){
                        focusBg.setVisibility(VISIBLE);
                        setScaleX(1.06f);
                        setScaleY(1.06f);
                    }
                }else {
                    if(focusBg.getVisibility() == VISIBLE){
                        focusBg.setVisibility(GONE);
                        setScaleX(1f);
                        setScaleY(1f);
                    }
                }
            }
        });
        // The sold-out image takes focus when the item has sold out, so pressing it shows a
        // sold-out toast and nothing else.
        sellOutImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new TvToast.Builder(context).setMainContent("商品已抢光啦").create().show();
            }
        });
    }

    /**
     * The first bind, and any bind before detailReady, loads the detail. Once the detail is ready,
     * a bind only restarts the banner, so a recycled card keeps its data.
     */
    public void bindGoodItem(GoodItem item,int position){
        goodsType = item.getType();
        if(!isDetailReady()){
            loadGoodItem(item,position);
        }else {
            banner.startBanner();
        }
    }

    /**
     * Pairs with bindGoodItem, which restarts the banner after a card has been stopped.
     */
    public void stopBanner(){
        banner.cancelBanner();
    }

    /**
     * Must be called before the detail response arrives, because loadDetailTagImage reads the URL
     * only then.
     */
    public void setItemDetailTag(String detailTagUrl){
        this.detailTagUrl = detailTagUrl;
    }

    public TextView getAddBagButton(){
        return addBagButton;
    }

    public TextView getBuyButton(){
        return buyButton;
    }

    public ImageView getSellOutImage(){
        return sellOutImage;
    }

    /**
     * Clicks do nothing until the detail is ready and parsed. After that, ids default to empty
     * strings wherever the result lacks an item, a seller or SKUs.
     */
    public void setAddBagListener(final KMVenuelListAdapter.DetailFocusListener listener){
        addBagButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!detailReady){
                    return;
                }
                if(detailResult != null){
                    ItemBean item = detailResult.getItem();
                    SkuBaseBean skuBase = detailResult.getSkuBase();
                    SellerBean seller = detailResult.getSeller();

                    String tid = "";
                    String shopId = "";
                    String skuId = "";
                    String itemTitle = "";

                    if(item != null) {
                        tid = item.getItemId();
                        itemTitle = item.getTitle();
                    }
                    if (seller != null) shopId = seller.getShopId();

                    // Only the first SKU is used. An item with no SKU list, or an empty one, is
                    // added with an empty SKU id.
                    if (skuBase != null) {
                        List<SkuBaseBean.SkusBean> skuList = skuBase.getSkus();
                        if (skuList != null && !skuList.isEmpty()) {
                            skuId = skuList.get(0).getSkuId();
                        }
                    }
                    // The tracking call happens before the login check, so it is logged even when
                    // the user is offline.
                    TvVenueUT.utDetailAddCart(tid, shopId, itemTitle);
                    final String finalTid = tid;
                    final String finalSkuId = skuId;
                    // Online users add one unit directly. Offline users are handed to the
                    // adapter's focus listener with this button and the detail result.
                    LoginChecker.check(new LoginChecker.ICheck() {
                        @Override
                        public void online() {
                            addToBag(finalTid, 1, finalSkuId, null,listener);
                        }

                        @Override
                        public void offline() {
                            if(listener != null) listener.onDetailFocus(addBagButton, detailResult);
                        }
                    });
                }
            }
        });
    }

    public void setBuyListener(final KMVenuelListAdapter.DetailClickListener listener){
        buyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buying is delegated entirely to the adapter listener, and only once the detail
                // is ready.
                if(detailReady && listener != null ) {
                    listener.onDetailClick(buyButton, detailResult);
                }
            }
        });
    }

    /**
     * Records the position before loading, so setImage can later decide whether to start the
     * banner.
     */
    private void loadGoodItem(GoodItem item,int position){
        this.position = position;
        // A null item never reaches the request. It shows the error page and leaves loading
        // untouched.
        if(item == null){
            showDetailErrorPage();
            return;
        }
        // For "ztc" items, ZTCUtils is called with the item's eurl, title and picture URL. The
        // detail itself still loads by getTid.
        if("ztc".equals(item.getType())){
            ZTCUtils.getZtcItemId(context,item.getEurl(),item.getTitle(),item.getPicUrl());
        }
        loadDetail(item.getTid(),position);
    }

    /**
     * 设置 ztc 标签
     */
    private void setZtcTagVisible(String type){
        if("ztc".equals(type)){
            ztcTagText.setVisibility(VISIBLE);
        }else {
            ztcTagText.setVisibility(GONE);
        }
    }

    /**
     * 商品详情标签
     */
    private void loadDetailTagImage(){
        // With no tag URL, the tag image keeps whatever it already shows.
        if(!TextUtils.isEmpty(detailTagUrl)){
            ImageLoaderManager.getImageLoaderManager(context).loadImage(detailTagUrl, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    detailTagImage.setImageBitmap(loadedImage);
                }

            });
        }
    }

    /**
     * 加载详情，两次请求间隔至少 300ms
     * @param tid 商品id
     */
    private void loadDetail(final String tid, int position) {
        // A call made while a load is in flight is dropped, and its tid is not kept.
        if(!loading) {
            loading = true;
            // The task is built once and reused by later calls, which update its tid to the one
            // given. Only onDetachedFromWindow clears it.
            if(loadTask == null){
                loadTask = new DetailLoadTask(new WeakReference<>(this), new WeakReference<>(context), tid);
            }else {
                loadTask.tid = tid;
            }
            if(handler == null) {
                handler = new Handler();
            }
            // The first call has lastLoadTime 0, so it posts at once. If the last post was at
            // t=1000 and now is t=1100, the gap is 100 ms, so the task is posted with a delay of
            // 300 − 100 = 200 ms.
            if (System.currentTimeMillis() - lastLoadTime > 300) {
                handler.post(loadTask);
            } else {
                long time = 300 - (System.currentTimeMillis() - lastLoadTime);
                handler.postDelayed(loadTask, time);
            }
            // Records the time of the post, not of the run, so delayed runs still count from this
            // call.
            lastLoadTime = System.currentTimeMillis();
        }
    }

    public boolean isDetailReady() {
        return detailReady;
    }

    /**
     * Gives the card the same focused look as the focus listener, even when it is called while
     * focus is moving in.
     */
    public void focusFirstButton(){
        if(soldOut){
            sellOutImage.requestFocus();
        }else {
            buyButton.requestFocus();
        }
        if(focusBg.getVisibility() == GONE){
            focusBg.setVisibility(VISIBLE);
            setScaleX(1.06f);
            setScaleY(1.06f);
        }
    }

    /**
     * 上下移入时按之前焦点的水平位置选择加购或购买按钮
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // A sold-out card sends all incoming focus to the sold-out image. Returning false leaves
        // the focus search to the child's request.
        if(sellOutImage.getVisibility() == VISIBLE){
            sellOutImage.requestFocus();
            return false;
        }
        // For vertical moves, focus goes to the button on the same side as the previous focus.
        // With a card width of 600, a previous left edge of 350 is at least 300, so the buy button
        // gets focus; a left edge of 100 gives the add-bag button.
        if(direction == FOCUS_UP || direction == FOCUS_DOWN){
            TvBuyLog.i("KMDetailItemView",
                    "direction = FOCUS_UP;previouslyFocusedRect = "
                            + previouslyFocusedRect);
            if (previouslyFocusedRect != null) {
                int l = previouslyFocusedRect.left;
                int itemWidth = getWidth();
                TvBuyLog.i("KMDetailItemView", "KmDetailItemView width = " + itemWidth);
                if (l >= itemWidth / 2) {
                    buyButton.requestFocus();
                } else {
                    addBagButton.requestFocus();
                }
                // When the previous rect is null, the default FocusView handling applies.
                return false;
            }
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public DetailSource getDetailSource() {
        // Tells the presenter that this detail is shown in the KM venue list.
        return DetailSource.KM_VENUE;
    }

    @Override
    public void showShopTypeIcon(Drawable drawable) {
        // Kept so showDetailTitle knows to leave room for the icon in front of the first line.
        shopTypeIcon = drawable;
        shopTypeImage.setImageDrawable(drawable);
    }

    /**
     * Does nothing; this card shows no shop name.
     */
    @Override
    public void showShopName(String name) {

    }

    @Override
    public void showSellOutState() {
        // The buttons are made unfocusable so the D-pad cannot reach them. If the card already
        // holds focus, it moves to the sold-out image at once.
        soldOut = true;
        sellOutImage.setVisibility(VISIBLE);
        sellOutImage.setFocusable(true);
        if(hasFocus()){
            sellOutImage.requestFocus();
        }
        addBagButton.setFocusable(false);
        buyButton.setFocusable(false);
    }

    @Override
    public void showDetailTitle(String title) {
        // The title is indented only if showShopTypeIcon ran earlier with a non-null drawable, so
        // the order of these callbacks matters.
        if(shopTypeIcon != null){
            int start = getResources().getDimensionPixelOffset(R.dimen.dp_48);
            // The first line is indented by dp_48 and later lines by 0, so only the line next to
            // the icon moves.
            LeadingMarginSpan span = new LeadingMarginSpan.Standard(start,0);
            SpannableString ss = new SpannableString(title);
            ss.setSpan(span,0,title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            titleText.setText(ss);
        }else {
            titleText.setText(title);
        }
        // Reaching the title means the detail rendered: the error page and the placeholder layout
        // are hidden, and the card is marked ready.
        bottomLayout.setVisibility(VISIBLE);
        errorPageLayout.setVisibility(GONE);
        setZtcTagVisible(goodsType);
        defaultLayout.setVisibility(GONE);
        detailReady = true;
    }

    @Override
    public void showNowPriceText(String price) {
        nowPriceView.setText(price);
    }

    @Override
    public void changeNowPriceColor(int color) {
        nowPriceView.setTextColor(color);
    }


    @Override
    public void showOriginalPriceTextView(SpannableString priceString) {
        originalPriceView.setText(priceString);
    }

    @Override
    public void showTax(String tax) {

    }

    @Override
    public void setImage(List<String> urls) {
        // Old images are removed first, so calling this again replaces the banner rather than
        // adding to it.
        banner.removeAllViews();
        if (urls != null) {
            // When reduced experience is on, the caller's list is cut down in place to its first
            // two URLs.
            if(urls.size() > 2 && CommonConstans.getReduceExperience()){
                String firstUrl = urls.get(0);
                String secondUrl = urls.get(1);
                urls.clear();
                urls.add(firstUrl);
                urls.add(secondUrl);
            }
            for (int i = 0; i < urls.size() ; i++) {
                String imgUrl = urls.get(i);
                // Each image is requested at 320x320 by appending that size suffix to its URL.
                imgUrl = imgUrl + "_320x320.jpg";
                final RecycleBitmapImageView imageView = new RecycleBitmapImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoaderManager.getImageLoaderManager(context).loadImage(imgUrl, new SimpleImageLoadingListener(){

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        imageView.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // The default background shows while the image loads. A failed load leaves
                        // that background in place.
                        imageView.setImageResource(R.drawable.tvtao_detail_default_bg);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }
                });
                banner.addView(imageView);
            }
            bannerFloatView.setVisibility(VISIBLE);
        }
        // Other positions start their banner later, through bindGoodItem, once the detail is
        // ready.
        if(position == 0){
            banner.startBanner();
        }
    }

    @Override
    public void showDeliveryFee(String text) {

    }

    @Override
    public void showSoldCount(String count) {
        if(!StringUtil.isEmpty(count)) {
            // For example, "sold: 100" becomes "sold 100". An empty count leaves the previous
            // text.
            count = count.replace(": ", " ");
            soldCountView.setText(count);
        }
    }

    @Override
    public void showServices(List<String> list) {
        // One service hides the split dot. Two or more show only the first two, with the dot
        // between them; an empty or null list hides the row.
        if (list != null && list.size() > 0) {
            servicesLayout.setVisibility(VISIBLE);
            if (list.size() == 1) {
                service1Text.setText(list.get(0));
                serviceSplitPoint.setVisibility(GONE);
            }else if(list.size() >= 2){
                service1Text.setText(list.get(0));
                service2Text.setText(list.get(1));
                serviceSplitPoint.setVisibility(VISIBLE);
            }
        }else {
            servicesLayout.setVisibility(GONE);
        }
    }

    @Override
    public void showShopCoupons(String text, String tag) {
        // Empty text leaves the shop coupon layout in its current state.
        if(!StringUtil.isEmpty(text)) {
            shopCouponTag.setText(tag);
            Paint paint = new Paint();
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_16));
            int padding = getResources().getDimensionPixelOffset(R.dimen.dp_4);
            int margin = getResources().getDimensionPixelOffset(R.dimen.dp_4);
            // The text is indented past the tag drawn over its start. If the tag measures 40 px
            // and both dimens resolve to 4 px, the indent is 40 + 8 + 4 = 52 px.
            float leading = paint.measureText(tag) + (padding * 2) + margin;
            LeadingMarginSpan span = new LeadingMarginSpan.Standard((int) leading, 0);
            SpannableString ss = new SpannableString(text);
            ss.setSpan(span, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            shopCouponText.setText(ss);
            shopCouponLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void loginSuccess(String venueId) {

    }

    @Override
    public void loginOut(Context context) {

    }

    @Override
    public void showGoodsCoupons(final String title, final String tag) {
        // Here tag is the coupon icon's image URL, not text. The layout is shown at once, but the
        // text is set only when the load finishes or fails.
        if(!StringUtil.isEmpty(title)){
            ImageLoaderManager.getImageLoaderManager(context).loadImage(tag, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if(loadedImage != null){
                        goodsCouponImage.setImageBitmap(loadedImage);
                        // The indent follows the icon's width once scaled to dp_20 height. A 60×20
                        // bitmap gives scale 3, so with dp_20 = 20 px and dp_2 = 2 px the indent
                        // is 3 × 20 + 2 = 62 px.
                        float scale = (float) loadedImage.getWidth()/loadedImage.getHeight();
                        int padding = getResources().getDimensionPixelOffset(com.zalriria.com.R.dimen.dp_20);
                        int margin = getResources().getDimensionPixelOffset(com.zalriria.com.R.dimen.dp_2);
                        float leading = (scale * padding) + margin;
                        LeadingMarginSpan span = new LeadingMarginSpan.Standard((int) leading, 0);
                        SpannableString ss = new SpannableString(title);
                        ss.setSpan(span, 0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        goodsCouponText.setText(ss);
                    }else {
                        goodsCouponText.setText(title);
                    }
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    super.onLoadingFailed(s, view, failReason);
                    goodsCouponText.setText(title);
                }
            });
            goodsCouponLayout.setVisibility(VISIBLE);
        }
    }


    @Override
    public void showSkuDialog(int code) {

    }

    @Override
    public void showReDirectDialog() {
        // A redirect shows the card's error page rather than a dialog.
        showDetailErrorPage();
    }

    @Override
    public void showDetailErrorPage() {
        // Only shows the error layout. showDetailTitle is what hides it again.
        errorPageLayout.setVisibility(VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The presenter is dropped so that a response arriving later builds a new one against this
        // card.
        if(presenter != null){
            presenter.onDestroy();
            presenter = null;
        }
        if(handler != null){
            if(hideSuccessRunnable != null){
                handler.removeCallbacks(hideSuccessRunnable);
                hideSuccessRunnable = null;
            }
            // Removes the task if it is still queued, and marks it cancelled in case it runs
            // anyway. Nulling the field makes the next loadDetail build a new task.
            if(loadTask != null){
                handler.removeCallbacks(loadTask);
                loadTask.setCancelled(true);
                loadTask = null;
            }
            // Clears every remaining post, including older hide-success runnables that the field
            // no longer points to.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Reset so that a card attached again can load, as long as detailReady is still false.
        loading = false;
    }


    /**
     * 加购
     * @param tid 宝贝id
     * @param quantity 加购数量
     * @param exParams 扩展字段
     */
    private void addToBag(final String tid, int quantity, final String skuId, String exParams, final KMVenuelListAdapter.DetailFocusListener listener) {
        // The request goes out through the shared AlibcMtop client, and the listener decides what
        // the user sees.
        AlibcMtop client = AlibcMtop.getInstance();
        RequestAddBag request = new RequestAddBag(tid, quantity, skuId, exParams);

        TvBuyLog.i("KMDetailItemView","businessAddBag request :  "+request.toString());
        client.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                //加购成功，展示加购成功界面
                TvBuyLog.v("KMDetailItemView" , " businessAddBag success = "+new String(networkResponse.byteData));
                // The success overlay stays for 2000 ms. A Handler is created here if detach had
                // already dropped it.
                addBagSuccessLayout.setVisibility(VISIBLE);
                hideSuccessRunnable = new Runnable() {
                    @Override
                    public void run() {
                        addBagSuccessLayout.setVisibility(GONE);

                    }
                };
                if(handler == null) handler = new Handler();
                handler.postDelayed(hideSuccessRunnable,2000);
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                // 加购失败
                TvBuyLog.e("KMDetailItemView" , " businessAddBag " +
                        ",errorCode = "+networkResponse.errorCode+",errorMsg = "+networkResponse.errorMsg);
                // A login failure does nothing visible. Any other error is handed to the adapter's
                // focus listener, the same path an offline click takes.
                if("ANDROID_SYS_LOGIN_FAIL".equals(networkResponse.errorCode)){

                }else {
                    if(listener != null) listener.onDetailFocus(addBagButton,detailResult);
                }

            }
        }, request);
    }


}
