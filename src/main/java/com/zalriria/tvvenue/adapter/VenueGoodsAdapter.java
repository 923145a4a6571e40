/*
 * A RecyclerView adapter for a TV venue page, laid out as an optional banner at position 0, then
 * one row per goods item, then a single base-line footer whenever goods is non-empty. getItemCount
 * and getItemViewType define this order, and onBindViewHolder, isFullSpan and isLastRowGoods
 * derive positions from it, so all four must change together. Each bind installs focus handling
 * that scales the item and shows its focus background, and click handling that reports to
 * ItemClickListener. Images load through ImageLoaderManager, and the ImageView tag guards against
 * results arriving after a holder has been recycled. Goods images try a 320x320 thumbnail first
 * and fall back to the full picture.
 */
package com.zalriria.tvvenue.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.uicontrol.utils.ColorParseUtil;
import com.zalriria.common.util.DrawableUtil;
import com.zalriria.common.util.FormatUtil;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvvenue.R;
import com.zalriria.tvvenue.bean.BannerBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VenueGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type constants returned by getItemViewType and checked in onCreateViewHolder;
     * TYPE_BANNER is public so callers can compare against it.
     */
    public final static int TYPE_BANNER = 9001;
    private static final int TYPE_GOODS = 9002;
    private static final int TYPE_BASE_LINE = 9003;

    /**
     * Last item view that gained focus; it is not cleared when focus leaves, only when setGoods
     * runs.
     */
    public View focusedView;
    /**
     * Raised to position + 1 whenever a bound position exceeds it, so binding position 5 while it
     * is 3 makes it 6; setGoods resets it to 0 for a null or empty list.
     */
    public int maxBoundPosition;

    // true uses the larger banner and goods item sizes
    private boolean useLargeSize = true;

    private Context context;

    /**
     * Passed to ColorParseUtil.parseColor for the footer text, with tvtao_white as the fallback
     * colour.
     */
    private String baseLineColor = "";
    BannerBean banner;
    /**
     * setGoods stores the caller's list by reference, so goods.get in onBindViewHolder reads that
     * same list.
     */
    private List<GoodItem> goods = new ArrayList<>();

    ItemClickListener listener;

    public VenueGoodsAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_BANNER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtao_item_venue_banner, parent, false);
            viewHolder = new VenueGoodsAdapter.BannerHolder(v);
        } else if (viewType == TYPE_BASE_LINE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtao_item_venue_base_line, parent, false);
            viewHolder = new VenueGoodsAdapter.BaseLineHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtao_item_venue_goods, parent, false);
            viewHolder = new VenueGoodsAdapter.GoodsHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Updated on every bind, so it tracks the furthest position the RecyclerView has asked
        // for.
        if (position > maxBoundPosition) {
            maxBoundPosition = position + 1;
        }
        // A new listener is set on each bind and replaces the previous one, so it always refers to
        // the holder currently using this itemView.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Banners grow to 1.08 and goods to 1.1. A focused base line matches neither
                // holder type and is left unchanged. The lose-focus branch resets the scale for
                // every type.
                if (hasFocus && v.equals(holder.itemView)) {//获取焦点
                    focusedView = v;
                    if (holder instanceof BannerHolder) {
                        BannerHolder bannerHolder = (BannerHolder) holder;
                        bannerHolder.focusBg.setVisibility(View.VISIBLE);
                        v.setScaleX(1.08f);
                        v.setScaleY(1.08f);
                    } else if (holder instanceof GoodsHolder) {
                        GoodsHolder goodsHolder = (GoodsHolder) holder;
                        goodsHolder.focusBg.setVisibility(View.VISIBLE);
                        v.setScaleX(1.1f);
                        v.setScaleY(1.1f);
                    }
                } else {//失去焦点
                    if (holder instanceof BannerHolder) {
                        BannerHolder bannerHolder = (BannerHolder) holder;
                        bannerHolder.focusBg.setVisibility(View.GONE);
                    } else if (holder instanceof GoodsHolder) {
                        GoodsHolder goodsHolder = (GoodsHolder) holder;
                        goodsHolder.focusBg.setVisibility(View.GONE);
                    }
                    v.setScaleX(1.0f);
                    v.setScaleY(1.0f);
                }
            }
        });
        // Only the banner click is debounced. Goods clicks call the listener on every press.
        if (holder instanceof BannerHolder) {
            holder.itemView.setOnClickListener(new VenueGoodsAdapter.DebouncedClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    //轮播图点击
                    if (listener != null) {
                        listener.onBannerClick(banner);
                    }
                }
            });
            ((BannerHolder) holder).bind(banner);
        } else if (holder instanceof GoodsHolder) {
            // Goods start at adapter position 1 when a banner exists, so with a banner, position 1
            // maps to goods index 0 and position 3 to index 2.
            int dataPosition = position - (hasBanner() ? 1 : 0);
            GoodItem item = goods.get(dataPosition);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //商品点击
                    if (listener != null) {
                        listener.onGoodsClick(item);
                    }
                }
            });
            ((GoodsHolder) holder).bind(item);
        } else if (holder instanceof BaseLineHolder) {
            BaseLineHolder baseLineHolder = (BaseLineHolder) holder;
            // The colour is parsed again on every bind, so a setBaseLineColor call shows up on the
            // next bind of the footer.
            baseLineHolder.baseLineText.setTextColor(ColorParseUtil.parseColor(baseLineColor, context.getResources().getColor(R.color.tvtao_white)));
        }
        // Sizes are applied on every bind rather than at creation, so a setLargeSize change
        // reaches each holder the next time it is bound. The + 0.5f rounds the pixel dimension to
        // the nearest int.
        if (holder instanceof BannerHolder) {
            BannerHolder bannerHolder = (BannerHolder) holder;
            ViewGroup.LayoutParams bannerParentViewParams = bannerHolder.parentLayout.getLayoutParams();
            if (useLargeSize){
                bannerParentViewParams.width = (int) (context.getResources().getDimension(R.dimen.dp_1104) + 0.5f);
            }else {
                bannerParentViewParams.width = (int) (context.getResources().getDimension(R.dimen.dp_944) + 0.5f);
            }
        } else if (holder instanceof GoodsHolder) {
            GoodsHolder goodsHolder = (GoodsHolder) holder;
            ViewGroup.LayoutParams goodsParentViewParams = goodsHolder.parentLayout.getLayoutParams();
            ViewGroup.LayoutParams goodsImageViewParams = goodsHolder.picImage.getLayoutParams();
            if (useLargeSize){
                goodsParentViewParams.width = (int) (context.getResources().getDimension(R.dimen.dp_264) + 0.5f);
                goodsParentViewParams.height = (int) (context.getResources().getDimension(R.dimen.dp_368_67) + 0.5f);
                goodsImageViewParams.width = (int) (context.getResources().getDimension(R.dimen.dp_256) + 0.5f);
                // The goods picture is kept square by copying its width into its height.
                goodsImageViewParams.height = goodsImageViewParams.width;
            }else {
                goodsParentViewParams.width = (int) (context.getResources().getDimension(R.dimen.dp_224) + 0.5f);
                goodsParentViewParams.height = (int) (context.getResources().getDimension(R.dimen.dp_328_67) + 0.5f);
                goodsImageViewParams.width = (int) (context.getResources().getDimension(R.dimen.dp_216) + 0.5f);
                goodsImageViewParams.height = goodsImageViewParams.width;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer when there is at least one item and one for the banner when
        // set. For example, 4 goods with a banner give 6, a banner alone gives 1, and neither
        // gives 0.
        int count = goods.size();
        if (count >= 1) count += 1; //TYPE_BASE_LINE
        if (banner != null) return count + 1; //TYPE_BANNER
        return count;
    }

    /**
     * Triggers a full refresh because adding or removing the banner shifts every goods position by
     * one.
     */
    public void setBanner(BannerBean banner) {
        this.banner = banner;
        notifyDataSetChanged();
    }

    /**
     * A null list clears the list currently held instead of being stored, so this.goods never
     * becomes null.
     */
    public void setGoods(List<GoodItem> goods) {
        focusedView = null;
        if (goods == null || goods.isEmpty()) {
            maxBoundPosition = 0;
        }
        if (goods != null) {
            this.goods = goods;
        } else {
            this.goods.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * The banner check comes first, so with a banner and no goods, position 0 is the banner.
     * Otherwise the last position is the footer whenever goods is non-empty, and everything in
     * between is a goods item.
     */
    @Override
    public int getItemViewType(int position) {
        if (banner != null && position == 0) {
            //轮播图
            return TYPE_BANNER;
        } else if (!goods.isEmpty() && position == getItemCount() - 1) {
            //分割线
            return TYPE_BASE_LINE;
        } else {
            //商品
            return TYPE_GOODS;
        }
    }

    public boolean isBaseLine(int position) {
        int viewType = getItemViewType(position);
        return viewType == TYPE_BASE_LINE;
    }

    public boolean isBannerPosition(int position) {
        int viewType = getItemViewType(position);
        return viewType == TYPE_BANNER;
    }

    public boolean hasBanner() {
        return banner != null;
    }

    /**
     * With a banner, only the banner row spans the full width. Without one, the first spanCount
     * positions do, so for spanCount 4, positions 0 to 3 are full span.
     */
    public boolean isFullSpan(int position, int spanCount) {
        boolean fullSpan = false;
        if (hasBanner() && getItemViewType(position) == TYPE_BANNER) {
            fullSpan = true;
        } else if (!hasBanner() && position < spanCount) {
            fullSpan = true;
        }
        return fullSpan;
    }

    /**
     * Finds the first position of the final goods row by rounding the goods count minus one down
     * to a multiple of spanCount, then offsets it by the banner. For example, 10 goods, spanCount
     * 4 and a banner give a count of 12 and a start of (9/4)*4+1 = 9, so positions 9 and 10
     * qualify. Without the banner the count is 11 and the start is 8. The footer is excluded by
     * the upper bound.
     */
    public boolean isLastRowGoods(int position, int spanCount) {
        boolean lastRowGoods = false;
        if (goods.size() > 0 && getItemViewType(position) == TYPE_GOODS) {
            if (hasBanner()) {
                lastRowGoods = position >= ((getItemCount() - 3) / spanCount) * spanCount + 1 && position < getItemCount() - 1;
            } else {
                lastRowGoods = position >= ((getItemCount() - 2) / spanCount) * spanCount&& position < getItemCount() - 1;
            }
        }
        return lastRowGoods;
    }

    /**
     * Does not notify the adapter, so the new size applies only as holders are bound again.
     */
    public void setLargeSize(boolean largeSize) {
        useLargeSize = largeSize;
    }

    /**
     * Like setLargeSize, this waits for the footer's next bind to take effect.
     */
    public void setBaseLineColor(String color) {
        baseLineColor = color;
    }

    /**
     * Receives the bound BannerBean or GoodItem captured when the holder was bound.
     */
    public interface ItemClickListener {

        void onBannerClick(BannerBean data);

        void onGoodsClick(GoodItem data);

    }

    /**
     * An inner class so it can use the adapter's context for resources during construction.
     */
    public class BannerHolder extends RecyclerView.ViewHolder {
        FrameLayout parentLayout;
        View focusBg;
        ImageView bannerImage;

        BannerHolder(@NonNull View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.fl_banner_parent);
            focusBg = itemView.findViewById(R.id.v_banner_focus_bg);
            bannerImage = itemView.findViewById(R.id.iv_banner);
            // The default banner bitmap is drawn over a translucent white fill and set as the
            // background, so it stays visible behind the image until a loaded bitmap is set.
            Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.tvtao_image_banner_default);
            LayerDrawable defaultRes = DrawableUtil.getImageLoadErrorDrawable(context.getResources().getColor(R.color.tvtao_white_15), defaultBitmap, (int) (context.getResources().getDimension(R.dimen.dp_260) + 0.5f), (int) (context.getResources().getDimension(R.dimen.dp_48) + 0.5f));
            // setBackground exists from API 16. Older versions use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                bannerImage.setBackground(defaultRes);
            } else {
                bannerImage.setBackgroundDrawable(defaultRes);
            }
        }

        /**
         * Reached only when getItemViewType returned TYPE_BANNER, which requires banner to be
         * non-null.
         */
        public void bind(BannerBean data) {
            loadImage(bannerImage, data.getPic());
        }
    }

    public class GoodsHolder extends RecyclerView.ViewHolder {
        FrameLayout parentLayout;
        View focusBg;
        ImageView picImage;
        TextView payNumText;
        TextView titleText;
        TextView priceText;
        LinearLayout tagLayout;
        TextView tagText;
        TextView tagPriceText;
        View adView;

        GoodsHolder(@NonNull View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.fl_goods_parent);
            focusBg = itemView.findViewById(R.id.v_goods_focus_bg);
            picImage = itemView.findViewById(R.id.iv_goods_pic);
            payNumText = itemView.findViewById(R.id.tv_goods_pay_num);
            titleText = itemView.findViewById(R.id.tv_goods_title);
            priceText = itemView.findViewById(R.id.tv_goods_price);
            tagLayout = itemView.findViewById(R.id.ll_goods_tag);
            tagText = itemView.findViewById(R.id.tv_goods_tag_text);
            tagPriceText = itemView.findViewById(R.id.tv_goods_tag_price);
            adView = itemView.findViewById(R.id.v_goods_ad);
            // The tag background is built once per holder and is not rebuilt on bind.
            GradientDrawable tagDrawable = DrawableUtil.getDrawable(context.getResources().getDimension(R.dimen.dp_3), context.getResources().getColor(R.color.tvtao_venue_default_divide_color), 0, 0xffffff);
            if (Build.VERSION.SDK_INT >= 16) {
                tagText.setBackground(tagDrawable);
            } else {
                tagText.setBackgroundDrawable(tagDrawable);
            }
            Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.tvtao_image_default);
            LayerDrawable defaultRes = DrawableUtil.getImageLoadErrorDrawable(context.getResources().getColor(R.color.tvtao_white_15), defaultBitmap, (int) (context.getResources().getDimension(R.dimen.dp_156) + 0.5f), (int) (context.getResources().getDimension(R.dimen.dp_30) + 0.5f));
            // The placeholder is set as the image itself, unlike the banner, which uses a
            // background.
            picImage.setImageDrawable(defaultRes);
        }

        public void bind(GoodItem data) {
            String picUrl = data.getPicUrl();
            // The tag is set to the full picture URL before any load starts. Both completion paths
            // in loadImageWithFallback compare against it, so a recycled holder ignores results
            // for its previous item.
            picImage.setTag(picUrl);
            if (!TextUtils.isEmpty(picUrl)) {
                // The thumbnail address is formed by appending a size suffix to the original URL.
                String thumbGoodsUrl = picUrl + "_320x320.jpg";
                loadImageWithFallback(picImage, picUrl, thumbGoodsUrl);
            }
            titleText.setText(data.getTitle());
            // Items of type "ztc" show saleprice and sell and reveal the ad marker. All others
            // show discount and sold and hide the marker, so recycled views never keep a stale
            // marker.
            if ("ztc".equals(data.getType())) {
                priceText.setText(FormatUtil.formatPrice(data.getSaleprice(), "¥#.##"));
                payNumText.setText(formatSoldCount(data.getSell()));
                adView.setVisibility(View.VISIBLE);
            } else {
                payNumText.setText(formatSoldCount(data.getSold()));
                priceText.setText(FormatUtil.formatPrice(data.getDiscount(), "¥#.##"));
                adView.setVisibility(View.GONE);
            }
        }

        /**
         * Any parse failure, including null, leaves count at 0 and yields "0人付款". Counts below
         * 1000 are shown whole.
         */
        private String formatSoldCount(String soldCount) {
            int count = 0;
            try {
                count = Integer.parseInt(soldCount);
            } catch (Exception e) {
            }
            if (count < 1000) {
                return count + "人付款";
            }
            String newUnitCount = null;
            // Divides by 10000, formats to three decimals, then drops the last digit to leave two.
            // For example, 25000 gives "2.500", then "2.50万人付款", and 1500 gives "0.15万人付款".
            DecimalFormat df = new DecimalFormat("0.000");
            newUnitCount = df.format((double) count / 10000);
            newUnitCount = newUnitCount.substring(0, newUnitCount.length() - 1) + "万人付款";
            return newUnitCount;
        }
    }

    public class BaseLineHolder extends RecyclerView.ViewHolder {
        TextView baseLineText;

        BaseLineHolder(@NonNull View itemView) {
            super(itemView);
            baseLineText = itemView.findViewById(R.id.tv_base_line);
        }
    }

    /**
     * Each instance keeps its own lastClickTime, and a new instance is made on every banner bind,
     * so rebinding resets the one-second window.
     */
    public abstract class DebouncedClickListener implements View.OnClickListener {
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // Compared against the last accepted click, not the last press, so rapid repeated
            // presses get through once per second.
            if (currentTime - lastClickTime > 1000) {
                lastClickTime = currentTime;
                onSafeClick(v);
            } else {
                TvBuyLog.w("NoDoubleListener", "点击过快");
            }
        }

        protected abstract void onSafeClick(View v);
    }

    /**
     * Records the URL in the tag first, so onLoadingComplete applies the bitmap only if the view
     * has not been given another URL since.
     */
    private void loadImage(final ImageView targetImage, final String imageUrl) {
        if (targetImage != null) {
            targetImage.setTag(imageUrl);
        }
        ImageLoaderManager.getImageLoaderManager(context).loadImage(imageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (targetImage != null) {
                    // Clearing the image lets the background placeholder show while loading. On
                    // failure nothing is set, so the placeholder remains.
                    targetImage.setImageBitmap(null);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    if (targetImage != null && imageUrl != null && imageUrl.equals(targetImage.getTag())) {
                        targetImage.setImageBitmap(loadedImage);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * fallbackUrl must equal the tag set in GoodsHolder.bind, because both callbacks compare the
     * tag against it, not against thumbUrl.
     */
    private void loadImageWithFallback(final ImageView targetImage, final String fallbackUrl, final String thumbUrl) {
        ImageLoaderManager.getImageLoaderManager(context).loadImage(thumbUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (targetImage != null) {
                    targetImage.setImageBitmap(null);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Falls back only if the view still belongs to the same picture. loadImage then
                // sets the tag to fallbackUrl again and loads the full-size image.
                if (targetImage == null || fallbackUrl.equals(targetImage.getTag())) {
                    loadImage(targetImage, fallbackUrl);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    // A thumbnail result is shown only while the tag still matches, so a late
                    // result from a recycled holder does not overwrite a newer item.
                    if (targetImage != null && fallbackUrl.equals(targetImage.getTag())) {
                        targetImage.setImageBitmap(loadedImage);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }
}
