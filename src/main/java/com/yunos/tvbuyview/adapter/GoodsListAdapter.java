/*
 * Turns a list of GoodItem entries into the rows of a horizontal focus list and picks a row layout
 * from each item's type: a load-more tile, an empty recommend tile, a game banner, or a goods card
 * that shows either a product or a clickable banner. getView dispatches by type, and each create
 * method either inflates a view or reuses one through the holder stored in the view's tag.
 * loadItemImage fills images asynchronously and uses the image view's tag to drop results that
 * arrive after the row was rebound. Clicks are forwarded to the BuyActionCallback and reported to
 * tracking. onItemFocusChanged, called by the owning list, restyles rows and chooses which child
 * takes focus first.
 */
package com.yunos.tvbuyview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ali.auth.third.core.util.StringUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.DrawableUtil;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.OkHttpManager;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tv.app.widget.AbsBaseListView;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.BuyActionCallback;
import com.yunos.tvbuyview.fragments.FragmentAction;
import com.yunos.tvbuyview.util.AuditUtil;
import com.yunos.tvbuyview.util.TvBuyUT;
import com.yunos.tvbuyview.util.TvTaoSDKUri;
import com.yunos.tvbuyview.widget.ADVPreGameView;
import com.yunos.tvbuyview.widget.HItemFocusLayout;
import com.yunos.tvbuyview.widget.InnerFocusHListView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GoodsListAdapter extends BaseAdapter {
    public static final String TAG = "com.yunos.tvbuyview.a.c";
    /**
     * Adds a yen prefix and keeps at most two decimals, dropping trailing zeros, so 12.5 gives
     * "¥12.5" and 3.0 gives "¥3".
     */
    private DecimalFormat priceFormat = new DecimalFormat("¥#.##");
    /**
     * Rows shown by the list. getView and the click listeners index into this list directly, and
     * the load-more click changes it in place.
     */
    private List<GoodItem> goods = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * Items spliced into goods at the load-more tile's position when that tile is clicked, so they
     * must be set before the click.
     */
    private List<GoodItem> loadMoreGoods = new ArrayList<>();
    /**
     * Used only for tracking: when a clicked item is in this list, events report its index here
     * instead of its row index.
     */
    private List<GoodItem> guessLikeGoods = new ArrayList<>();
    /**
     * Set in getView to one past the last position rendered, so it follows the most recently built
     * row, not the focused one.
     */
    private int currentPosition = 0;
    private BuyActionCallback detailFragment;
    private InnerFocusHListView listView;
    /**
     * Held weakly; the color changes in onItemFocusChanged are skipped once the context is gone.
     */
    private WeakReference<Context> contextRef;
    private LoadMoreListener loadMoreListener;
    private ImageLoaderManager imageLoader ;
    private LayoutInflater inflater;

    /**
     * The inflater and image loader are resolved once from the given context, and the context
     * itself is kept only through a weak reference.
     */
    public GoodsListAdapter(Context context, BuyActionCallback detailFragment, InnerFocusHListView listView) {
        this.detailFragment = detailFragment;
        this.listView = listView;
        this.contextRef = new WeakReference<>(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoaderManager.getImageLoaderManager(context) ;

    }

    @Override
    public int getCount() {
        return goods.isEmpty() ? 0 : goods.size();
    }

    /**
     * Copies into the existing list, and null leaves the previous rows in place. It does not
     * notify the list, so the caller has to call notifyDataSetChanged for the change to show.
     */
    public void setGoods(List<GoodItem> items){
        if (items == null){
            return ;
        }
        goods.clear();
        goods.addAll(items) ;
    }

    /**
     * Returns the live list, not a copy, so any change the caller makes alters the rows.
     */
    public List<GoodItem> getGoods(){
        return this.goods ;
    }


    public int getCurrentPosition(){
        return currentPosition ;
    }

    /**
     * Same copy semantics as setGoods: a null argument is ignored and the previous contents stay.
     */
    public void setLoadMoreGoods(List<GoodItem> items){
        if (items == null){
            return ;
        }
        loadMoreGoods.clear();
        loadMoreGoods.addAll(items) ;
    }

    public void setGuessLikeGoods(List<GoodItem> items){
        if (items == null){
            return ;
        }
        guessLikeGoods.clear();
        guessLikeGoods.addAll(items) ;
    }

    public void setLoadMoreListener(LoadMoreListener listener){
        this.loadMoreListener = listener ;
    }

    @Override
    public Object getItem(int i) {
        return getGoodItem(i);
    }

    /**
     * Returns null for any index outside 0..getCount()-1 instead of throwing, and locks on the
     * list while checking bounds and reading.
     */
    public GoodItem getGoodItem(int idx) {
        synchronized (goods) {
            if (idx >= 0 && idx < this.getCount()) {
                return this.goods.get(idx);
            }
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids are not stable when the load-more click shifts
        // items.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup root) {
        currentPosition = (i + 1) ;
        final GoodItem item = getGoodItem(i);
        if (item == null) return null ;
        if("sdk_loadmore".equals(item.getType())){
            return  createLoadMoreView(i, convertView, root) ;
        } else if("sdk_recommend".equals(item.getType())){
            return createRecommendView(i, convertView, root) ;
        }else if("gameTiger".equals(item.getType())){
            return createGameBannerView(convertView, root, i);
        }else{
            return createGoodView(i, convertView, root) ;
        }

    }

    /**
     * A new view is inflated when convertView is null or carries another holder type. The item is
     * bound to the pre-game view only at that moment, and a reused view is returned as it is.
     */
    private View createGameBannerView(View convertView, ViewGroup root, int position) {
        if (convertView == null || !(convertView.getTag() instanceof PreGameViewHolder) ) {
            View view  = LayoutInflater.from(detailFragment.getContext()).inflate(R.layout.item_horization_game_banner, root, false);
            PreGameViewHolder  preGameViewHolder = new PreGameViewHolder(view);
            preGameViewHolder.bindGoods(goods.get(position));
            convertView =   view ;
            convertView.setTag(preGameViewHolder);
        }

        return convertView ;
    }

    /**
     * The empty holder serves only as a type marker, so the reuse check can tell this layout apart
     * from the others.
     */
    private  View createRecommendView(int i, View convertView, ViewGroup root) {
        if (convertView == null || !(convertView.getTag() instanceof RecommendViewHolder)) {
            RecommendViewHolder holder = new RecommendViewHolder();
            convertView = LayoutInflater.from(detailFragment.getContext()).inflate(R.layout.item_horizontal_recommend, root, false);
            convertView.setTag(holder);
        }
        return convertView;
    }

    /**
     * The holder caches the child views, but styling and the click listener are applied on every
     * bind so the listener captures the current position i.
     */
    private  View createLoadMoreView(final int i, View convertView, ViewGroup root){
        LoadMoreViewHolder holder = null ;
        if (convertView == null || !(convertView.getTag() instanceof LoadMoreViewHolder)) {
            holder = new LoadMoreViewHolder();
            convertView = LayoutInflater.from(detailFragment.getContext()).inflate(R.layout.item_horizontal_loadmore, root, false);

            holder.container = (FrameLayout) convertView.findViewById(R.id.tvtao_shop_item_info_layout);
            holder.loadMoreText = (TextView) convertView.findViewById(R.id.tv_load_more);
            holder.loadMoreIcon = (ImageView) convertView.findViewById(R.id.iv_load_more);
            convertView.setTag(holder);
        } else {
            holder = (LoadMoreViewHolder) convertView.getTag();
        }

        holder.loadMoreText.setTextColor(detailFragment.getContext().getResources().getColor(R.color.colorWhite));
        holder.loadMoreText.setBackgroundResource(R.drawable.tvtao_button_chose_focuse_bg);
        holder.loadMoreText.setFocusable(true);
        holder.loadMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TvBuyUT.utADVLoadMoreClick();
                // The tile at i is removed and loadMoreGoods is inserted at that same index, so
                // the first new item takes the tile's place. For example, a tile at 10 with 5 new
                // items gives rows 10..14, and selection moves to 10 plus the header count. With
                // no new items the tile simply disappears.
                goods.remove(i);
                if (loadMoreGoods != null && !loadMoreGoods.isEmpty()){
                    goods.addAll(i, loadMoreGoods);
                }
                notifyDataSetChanged();
                // setSelection takes list positions, which count header views, so the adapter
                // index is offset by them.
                listView.setSelection(i + listView.getHeaderViewsCount());
                if (loadMoreListener != null){
                    loadMoreListener.onLoadMore();
                }
            }
        });

        return  convertView ;
    }

    /**
     * Builds or reuses the goods card, then fills it in one of three branches. "ztc" shows the
     * product with its sale price and the ad marker. "banner" hides the shop layout and shows the
     * game image as a clickable banner. Other types show the product with its discount price and
     * no ad marker. Views are reused across types, so each branch sets the visibilities it depends
     * on.
     */
    private  View createGoodView(final int i, View convertView, ViewGroup root){
        GoodsListAdapter.GoodViewHolder holder = null;
        if (convertView == null || !(convertView.getTag() instanceof GoodsListAdapter.GoodViewHolder)) {
            holder = new GoodsListAdapter.GoodViewHolder();
            convertView = inflater.inflate( R.layout.item_horizontal_list, root, false) ;
            holder.itemLayout = (HItemFocusLayout) convertView.findViewById(R.id.detainMentItemLayout);
            holder.focusBg = convertView.findViewById(R.id.v_focus_bg) ;
            holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.tvtao_shop_item_info_layout);
            holder.shopLayout = (LinearLayout) convertView.findViewById(R.id.tvtao_shop_layout);

            holder.gameLayout = (LinearLayout) convertView.findViewById(R.id.tvtao_game_layout);
            holder.gameImage = (ImageView) convertView.findViewById(R.id.iv_final_game);

            holder.goodImage = (ImageView) convertView.findViewById(R.id.iv_final_iv);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_final_price);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_final_title);
            holder.addBagText = (TextView) convertView.findViewById(R.id.tv_addbag);
            holder.detailsText = (TextView) convertView.findViewById(R.id.tv_details);
            holder.guessLikeText = (TextView) convertView.findViewById(R.id.tv_guess_like);
            holder.tagLayout = (LinearLayout) convertView.findViewById(R.id.ll_goods_tag);
            holder.tagText = (TextView) convertView.findViewById(R.id.tv_goods_tag_text);
            holder.goodsPriceText = (TextView) convertView.findViewById(R.id.tv_goods_price);

            holder.adView = convertView.findViewById(R.id.v_ad);

            // The tag background is built once when the view is inflated, not on each bind.
            GradientDrawable drawable = DrawableUtil
                    .getDrawable(this.detailFragment.getContext().getResources().getDimension(R.dimen.dp_2), this.detailFragment.getContext().getResources().getColor(R.color.colorff5500), 0, 0xffffff);
            // setBackground exists from API 16; older versions fall back to setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                holder.tagText.setBackground(drawable);
            } else {
                holder.tagText.setBackgroundDrawable(drawable);
            }
            convertView.setTag(holder);
        } else {
            holder = (GoodsListAdapter.GoodViewHolder) convertView.getTag();
        }
        final GoodItem item = getGoodItem(i);
        // A missing item leaves the reused view showing whatever it was last bound to.
        if (item == null) return convertView ;
        String imgUrl = item.getPicUrl();
        if("ztc".equals(item.getType())){
            // The first request asks for a 320x320 variant of the picture; if it fails,
            // loadItemImage retries with a 480x480 variant built from the raw url.
            String realImageUrl = imgUrl + "_320x320.jpg";
            loadItemImage(item, holder.goodImage, imgUrl, realImageUrl);
            // An empty sale price clears priceText.
            if (!TextUtils.isEmpty(item.getSaleprice())){
                holder.priceText.setText(formatPrice(item.getSaleprice()));
            } else {
                holder.priceText.setText("");
            }
            holder.adView.setVisibility(View.VISIBLE);
            holder.itemLayout.setFirstFocusView(holder.addBagText);
            holder.shopLayout.setVisibility(View.VISIBLE);
            holder.gameLayout.setVisibility(View.GONE);

            holder.guessLikeText.setVisibility(View.GONE);
            holder.gameImage.setFocusable(false);
        } else if("banner".equals(item.getType())){
            // The id is read from the uri only when its host is "floatGoodsDetail"
            // (case-insensitive) or "goodsDetail" (case-sensitive). For example, a uri with host
            // goodsDetail and query id=42 gives "42"; any other host keeps id empty. The exposure
            // event fires only when the uri is non-empty.
            String id = "";
            String uri = item.getUri() ;
            if (!TextUtils.isEmpty(uri)){
                Uri parsedUri = Uri.parse(uri) ;
                String path = parsedUri.getHost() ;
                if("floatGoodsDetail".equalsIgnoreCase(path) || "goodsDetail".equals(path)){
                    id = parsedUri.getQueryParameter("id") ;
                }
                TvBuyUT.utExposeListBanner(id); //列表Banner曝光
            }
            // The raw url serves as both the first and the fallback base, so a failure retries
            // with the raw url plus "_480x480.jpg".
            loadItemImage(item, holder.gameImage, imgUrl, imgUrl);
            holder.shopLayout.setVisibility(View.GONE);
            holder.gameLayout.setVisibility(View.VISIBLE);
            holder.gameImage.setFocusable(true);
            holder.guessLikeText.setVisibility(View.GONE);
            // bannerId takes the uri's id parameter whatever the host, and keeps id only when the
            // uri is empty. getQueryParameter returns null when there is no id.
            String bannerId = id;
            if(!StringUtil.isEmpty(item.getUri())){
                Uri parse = Uri.parse(item.getUri());
                 bannerId = parse.getQueryParameter("id");
            }
            TvBuyUT.utADVBannerExpose(bannerId);
            final GoodViewHolder bannerHolder = holder;
            final String finalBannerId = bannerId;
            // An empty uri only plays the shake animation on the card. Otherwise the click is
            // tracked and the uri is handed to TvTaoSDKUri.parse; a false result is only logged.
            holder.gameImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(StringUtil.isEmpty(item.getUri())){
                        playShakeAnimation(bannerHolder.itemLayout);
                    } else {
                        //banner点击
                        TvBuyUT.utADVBannerClick(item.getTitle(), item.getActivityCode(), finalBannerId);
                        // The cast requires the callback to implement FragmentAction as well, or
                        // it throws ClassCastException.
                        boolean isSuc = TvTaoSDKUri.parse((FragmentAction) detailFragment, item.getUri());
                        if (!isSuc){
                            TvBuyLog.i(TAG, "open banner error 。 original uri : " + item.getUri());
                        }
                    }
                }
            });
        } else{
            String realImageUrl = imgUrl + "_320x320.jpg";
            loadItemImage(item, holder.goodImage, imgUrl, realImageUrl);
            // A non-null but empty discount reaches formatPrice, which returns "" because parsing
            // throws.
            if (item.getDiscount() != null)
                holder.priceText.setText(formatPrice(item.getDiscount()));
            else
                holder.priceText.setText("");
            holder.itemLayout.setFirstFocusView(holder.addBagText);
            holder.gameLayout.setVisibility(View.GONE);
            holder.shopLayout.setVisibility(View.VISIBLE);
            holder.gameImage.setFocusable(false);
            holder.guessLikeText.setVisibility(View.GONE);
            holder.adView.setVisibility(View.GONE);

        }

        if (holder.titleText != null) {
            holder.titleText.setText(item.getTitle());
        }

        // Bounds were already checked through getGoodItem, so this reads the same item as item
        // above.
        final GoodItem goodItem = goods.get(i);

        // Adding is delegated to the callback. Tracking then reports the index within
        // guessLikeGoods if the item is there, else the row index i.
        holder.addBagText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailFragment.businessOneKeyAddBag(goodItem);
                if (guessLikeGoods != null && guessLikeGoods.contains(goodItem)){
                    for (int tmpIdx = 0 ; tmpIdx<guessLikeGoods.size() ; tmpIdx++){
                        if (goodItem.equals(guessLikeGoods.get(tmpIdx))){
                            TvBuyUT.utADVGuessLikeAddBagClick("ztc".equals(goodItem.getType()), tmpIdx, goodItem.getTid(), goodItem.getTitle(), goodItem.getShopId());
                            break ;
                        }
                    }
                }else{
                    TvBuyUT.utADVAddBagClick("ztc".equals(goodItem.getType()), i, goodItem.getTid(), goodItem.getTitle(), goodItem.getShopId());
                }
            }
        });

        // The row index is recorded first, so that when focus returns to this row
        // onItemFocusChanged puts it on the details button.
        holder.detailsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailFragment.setIntoDetailFromListPosition(i);
                detailFragment.showGoodDetail(goodItem);
                AuditUtil.requestClick(goodItem.getAction());
                if (guessLikeGoods != null && guessLikeGoods.contains(goodItem)){
                    for (int tmpIdx = 0 ; tmpIdx<guessLikeGoods.size() ; tmpIdx++){
                        if (goodItem.equals(guessLikeGoods.get(tmpIdx))){
                            TvBuyUT.utADVGuessLikeItemClick("ztc".equals(goodItem.getType()), tmpIdx, goodItem.getTid(), goodItem.getTitle(), goodItem.getShopId(), goodItem.getSellerId());
                            break ;
                        }
                    }
                }else{
                    TvBuyUT.utADVViewItemClick("ztc".equals(goodItem.getType()), i, goodItem.getTid(), goodItem.getTitle(), goodItem.getShopId(), goodItem.getSellerId());
                }
            }
        });

        convertView.setLayoutParams(new AbsBaseListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return convertView;
    }

    public void playShakeAnimation(View view){
        // The animation resource is loaded anew on every call.
        Animation shakeAnimation  = AnimationUtils.loadAnimation(detailFragment.getContext(), R.anim.tvtao_shake_animation);
        view.startAnimation(shakeAnimation);
    }

    /**
     * The placeholder and tag are set before anything loads. Because the tag is the item object,
     * callbacks for a row that has since been rebound see a different tag and do nothing. If the
     * item needs auditing, the audit material replaces normal loading entirely.
     */
    private void loadItemImage(final GoodItem item, final  ImageView imageView, final String srcUrl, String compressUrl) {
        imageView.setImageResource(R.drawable.tvtao_icon_list_item_pic);
        imageView.setTag(item);

        if(loadAuditImage(item, imageView)){
            return;
        }

        // An empty compressUrl or a missing loader leaves the placeholder shown.
        if(!TextUtils.isEmpty(compressUrl)){
            if(imageLoader != null){
                // This overload takes no target view, so the bitmap is applied by hand and only if
                // the view still belongs to the item.
                imageLoader.loadImage(compressUrl, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String uri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String uri, View view, FailReason reason) {
                        // The fallback is requested only while the view is still bound to the same
                        // item.
                        if (!isCurrentImage(imageView, item)) {
                            return;
                        }
                        String realImageUrl = srcUrl + "_480x480.jpg";
                        imageLoader.loadImage(realImageUrl, imageView, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String uri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String uri, View view, FailReason reason) {
                            }

                            @Override
                            public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                                if (loadedImage != null && !loadedImage.isRecycled() && isCurrentImage(imageView, item)) {
                                    imageView.setImageBitmap(loadedImage);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String uri, View view) {
                            }
                        });
                    }

                    @Override
                    public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                        if (loadedImage != null && !loadedImage.isRecycled() && isCurrentImage(imageView, item)) {
                            imageView.setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String uri, View view) {
                    }
                });
            }
        }
    }

    /**
     * Compares by identity, so an equal but different GoodItem instance does not count.
     */
    private boolean isCurrentImage(ImageView imageView, GoodItem item) {
        return imageView.getTag() == item;
    }

    /**
     * Returns true whenever the item's action needs auditing, so the caller skips normal loading
     * even if the material request later fails and the placeholder stays. On success the material
     * url is resolved and loaded, and completion is reported only after the bitmap is actually
     * shown.
     */
    private boolean loadAuditImage(final GoodItem item, final ImageView imageView){
        if(AuditUtil.isNeedAudit(item.getAction())){
            AuditUtil.requestMaterial(item.getAction(), new OkHttpManager.OnHttpCallBack() {
                @Override
                public void onSuccess(String data) {
                    TvBuyLog.e(TAG, "getMaterial data:"+data);
                    String materialUrl = AuditUtil.resolveMaterialUrl(item, data);
                    imageLoader.loadImage(materialUrl, new ImageLoadingListener()  {
                        @Override
                        public void onLoadingStarted(String uri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String uri, View view, FailReason reason) {

                        }

                        @Override
                        public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                            if (loadedImage != null && !loadedImage.isRecycled() && isCurrentImage(imageView, item)) {
                                imageView.setImageBitmap(loadedImage);
                                AuditUtil.requestComplete(item.getAction());
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String uri, View view) {

                        }
                    });

                }

                @Override
                public void onFail(String code, String error) {
                    TvBuyLog.e(TAG, "getMaterial error data:"+code);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * For a range such as "12.5-20" only the first value is kept. The counted integer part
     * includes the currency sign: 1234567 formats as "¥1234567", 8 characters, which is over 7 and
     * gets the fixed label, while 123456 stays "¥123456". Text that is not a number returns ""
     * after printing the stack trace.
     */
    public String formatPrice(String price){
        try {
            //对无线价格取第一个价格
            price = price.split("-")[0].toString();
            float p = Float.valueOf(price);
            String priceStr =  priceFormat.format(p);
            int index = priceStr.indexOf(".");
            //整数部分超过七位，显示无价之宝
            String integerPart = index != -1 ? priceStr.substring(0, index) : priceStr;
            if (integerPart.length() > 7){
                priceStr = "无价之宝";
            }
            return priceStr;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Restyles a row when it gains or loses focus. The position includes
     * header views and is reduced to an adapter index before lookup. Gaining focus turns the title
     * white and raises elevation to 1. Losing focus reverses both.
     */
    public void onItemFocusChanged(int position, boolean gainFocus, View view){
        if (view != null && view instanceof HItemFocusLayout){
            HItemFocusLayout layout = (HItemFocusLayout) view ;
            TextView title = (TextView) layout.findViewById(R.id.tv_final_title);

            View shopLayout = layout.findViewById(R.id.tvtao_shop_layout) ;
            if (gainFocus) {

                // Only the gain branch converts here; the loss branch subtracts the header count
                // inline, which is the same when there are no headers.
                if (listView.getHeaderViewsCount() > 0){
                    position -= listView.getHeaderViewsCount() ;
                }

                if (contextRef != null && contextRef.get() != null && title != null){
                    title.setTextColor(contextRef.get().getResources().getColor(R.color.text_color_white));
                }
                GoodItem item = getGoodItem(position) ;
                // A load-more tile sends focus to its text, shows the text and hides the icon;
                // losing focus reverses this.
                if ("sdk_loadmore".equals(item.getType())) {

                    TextView loadMoreTv = (TextView) layout.findViewById(R.id.tv_load_more);
                    layout.setFirstFocusView(loadMoreTv);

                    if (loadMoreTv != null){
                        loadMoreTv.setVisibility(View.VISIBLE);
                    }
                    ImageView loadMoreIv = (ImageView) layout.findViewById(R.id.iv_load_more);
                    if (loadMoreIv != null){
                        loadMoreIv.setVisibility(View.GONE);
                    }

                } else if ("gameTiger".equals(item.getType()) || "banner".equals(item.getType())){
                    layout.setFirstFocusView(layout.findViewById(R.id.iv_final_game));

                }else {
                    // 从商品详情返回时，焦点落在详情按钮上
                    if (detailFragment.getIntoDetailFromListPosition() != position){
                        layout.setFirstFocusView(layout.findViewById(R.id.tv_addbag));
                    }else{
                        layout.setFirstFocusView(layout.findViewById(R.id.tv_details));
                        detailFragment.setIntoDetailFromListPosition(-1);
                    }
                    if(shopLayout != null){
                        shopLayout.setBackgroundResource(R.drawable.tvtao_shop_item_select_bg);
                    }

                }
                // Posted so the list resets its focus state after the current focus change
                // finishes, not while it is in progress.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.resetFocusState();
                        listView.refreshFocusOffset(20);
                    }
                });
                // setElevation exists only from API 21.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.setElevation(1.f);
                }


            }else{
                // getGoodItem returns null for an out-of-range position, which the check below
                // handles.
                GoodItem lostItem = getGoodItem(position - listView.getHeaderViewsCount());
                if (lostItem != null && "sdk_loadmore".equals(lostItem.getType())) {
                    TextView loadMoreTv = (TextView) layout.findViewById(R.id.tv_load_more);
                    if (loadMoreTv != null){
                        loadMoreTv.setVisibility(View.GONE);
                    }
                    ImageView loadMoreIv = (ImageView) layout.findViewById(R.id.iv_load_more);
                    if (loadMoreIv != null){
                        loadMoreIv.setVisibility(View.VISIBLE);
                    }
                }

                if (contextRef != null && contextRef.get() != null && title != null){
                    title.setTextColor(contextRef.get().getResources().getColor(R.color.text_color_normal));
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.setElevation(0.f);
                }

                if(shopLayout != null){
                    shopLayout.setBackgroundResource(R.drawable.tvtao_shop_item_bg);
                }

            }
        }
    }

    /**
     * Caches the card's child views so a reused row skips the findViewById calls.
     */
    static class GoodViewHolder {
        HItemFocusLayout itemLayout;
        LinearLayout infoLayout;
        LinearLayout shopLayout;
        LinearLayout gameLayout;



        TextView priceText;
        TextView titleText;
        TextView addBagText;
        TextView detailsText;
        TextView guessLikeText;
        ImageView goodImage;
        ImageView gameImage;
        LinearLayout tagLayout;
        TextView tagText;
        TextView goodsPriceText;
        View adView;//ad标示
        View focusBg;//焦点bg
    }

    private static class LoadMoreViewHolder {
        FrameLayout container;
        TextView loadMoreText;
        ImageView loadMoreIcon;
    }

    private static class RecommendViewHolder {

    }

    /**
     * Clears and drops the goods list, the format and the context reference. goods becomes null,
     * so this must be the last call made on the adapter.
     */
    public void release(){
        if (priceFormat != null){
            priceFormat = null ;
        }
        if (goods != null){
            goods.clear();
            goods = null ;
        }
        if (contextRef != null){
            contextRef = null ;
        }

    }

    /**
     * Extends RecyclerView.ViewHolder only to hold itemView; here it serves as a tag inside a
     * BaseAdapter.
     */
    private static class PreGameViewHolder extends RecyclerView.ViewHolder {

        private ADVPreGameView preGameView;

        public PreGameViewHolder(View itemView) {
            super(itemView);
            preGameView = (ADVPreGameView)itemView.findViewById(R.id.adv_pre_game_view) ;
        }

        public void bindGoods( GoodItem good) {
            preGameView.setData(good);
        }
    }
    /**
     * Called after the load-more tile has been replaced and the list notified.
     */
    public interface LoadMoreListener{
        public void onLoadMore();
    }
}
