/*
 * Backs a TV list with a head row, an optional banner row and a run of goods rows. getItemViewType
 * maps each adapter position to type 3 for the head at 0, type 1 for the banner at 1 when one is
 * set, and type 2 for every other position. onCreateViewHolder inflates a matching holder, and
 * onBindViewHolder turns the position back into a goods index by subtracting the head and banner
 * rows. Focus changes enlarge the item and show its focus background, and clicks are reported to
 * ItemClickListener. Images load through ImageLoaderManager, and each ImageView is tagged with its
 * URL so that callbacks arriving after a holder was rebound are ignored.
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

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.bean.GoodItem;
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

public class GuessLikeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setGoodsList stores the caller's list object itself, so getGoodsList returns that same list
     * rather than a copy.
     */
    private List<GoodItem> goodsList = new ArrayList<>();
    /**
     * A non-null banner adds one row at position 1 and moves every goods row down by one.
     */
    BannerBean banner;
    private String headTitle;
    private String headSubTitle;
    private Context context;
    ItemClickListener listener;
    /**
     * Holds the item view that most recently gained focus; setGoodsList resets it to null.
     */
    public View focusedView;
    /**
     * Highest bound position, minus one when a banner exists; it is reset to 0 only when a null or
     * empty list is set.
     */
    public int maxBindPosition;

    public GuessLikeAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View type 1 is the banner and 3 is the head; any other type, in practice 2, falls
        // through to a goods row.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtao_item_guess_like_banner, parent, false);
            holder = new BannerViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtao_item_guess_like_head, parent, false);
            holder = new HeadViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtao_item_guess_like_goods, parent, false);
            holder = new GoodsViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Example with a banner: binding position 7 while the value is 5 stores 6; binding
        // position 6 afterwards leaves it at 6, because 6 > 6 is false.
        if (position > maxBindPosition) {
            maxBindPosition = hasBanner() ? position - 1 : position;
        }

        // A new listener is installed on every bind because recycled item views would otherwise
        // keep one that captured an earlier holder.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The equals check makes sure the callback belongs to this holder's own item view
                // before it is recorded as focusedView.
                if (hasFocus && v.equals(holder.itemView)) {
                    focusedView = v;
                    if (holder instanceof BannerViewHolder) {
                        ((BannerViewHolder) holder).focusBg.setVisibility(View.VISIBLE);
                        v.setScaleX(1.05f);
                        v.setScaleY(1.05f);
                    } else if (holder instanceof GoodsViewHolder) {
                        ((GoodsViewHolder) holder).focusBg.setVisibility(View.VISIBLE);
                        v.setScaleX(1.05f);
                        v.setScaleY(1.05f);
                    }
                } else {
                    // On focus loss the scale is reset for every row type, including the head,
                    // while only banner and goods rows have a focus background to hide.
                    if (holder instanceof BannerViewHolder) {
                        ((BannerViewHolder) holder).focusBg.setVisibility(View.GONE);
                    } else if (holder instanceof GoodsViewHolder) {
                        ((GoodsViewHolder) holder).focusBg.setVisibility(View.GONE);
                    }
                    v.setScaleX(1.0f);
                    v.setScaleY(1.0f);
                }
            }
        });

        if (holder instanceof BannerViewHolder) {
            // Banner clicks are throttled to one per second, but goods clicks further down are not
            // throttled.
            holder.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onThrottledClick(View v) {
                    if (listener != null) {
                        // The banner field is read when the click happens, so a banner set after
                        // binding is the one reported.
                        listener.onBannerClick(banner);
                    }
                }
            });
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            bannerViewHolder.bindBanner(banner);

        } else if (holder instanceof GoodsViewHolder) {
            // Example: with a banner, position 2 maps to goods index 0; without one, position 1
            // maps to index 0.
            final int realPosition = hasBanner() ? position - 2 : position - 1;
            // The item and its index are captured as finals so the click listener reports the
            // values from this bind.
            final GoodItem item = goodsList.get(realPosition);
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGoodsClick(item, realPosition);
                    }
                }
            });
            GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
            goodsViewHolder.bindGoods(item);
        } else if (holder instanceof HeadViewHolder) {
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            // Default texts are shown whenever the head title or subtitle is null or empty.
            headViewHolder.title.setText(!TextUtils.isEmpty(headTitle) ? headTitle : "宝贝不见了");
            headViewHolder.subTitle.setText(!TextUtils.isEmpty(headSubTitle) ? headSubTitle : "宝贝可能过期了，换个看看吧");
        }
    }

    @Override
    public int getItemCount() {
        // Example: 4 goods plus a banner gives 4 + 1 head + 1 banner = 6 rows. With no goods the
        // head row is not counted, so a set banner alone gives a count of 1.
        int count = goodsList.size();
        if (count >= 1) {
            count++;
        }

        if (banner != null) {
            count++;
        }
        return count;
    }

    public void setHeadText(String title, String subTitle) {
        this.headTitle = title;
        this.headSubTitle = subTitle;
        // Only row 0 is refreshed because the head always occupies position 0.
        notifyItemChanged(0);
    }

    public void setBanner(BannerBean banner) {
        this.banner = banner;
        // A full refresh is needed because adding or removing the banner shifts the position of
        // every goods row.
        notifyDataSetChanged();
    }

    public void setGoodsList(List<GoodItem> list) {
        // focusedView is dropped because all rows are rebound after the change.
        focusedView = null;
        if (list == null || list.isEmpty()) {
            maxBindPosition = 0;
        }
        if (list != null) {
            this.goodsList = list;
        } else {
            // A null argument empties the stored list in place, and that stored list may be one a
            // caller passed in earlier.
            this.goodsList.clear();
        }

        notifyDataSetChanged();
    }

    public List<GoodItem> getGoodsList() {
        return goodsList;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the head type even when the goods list is empty.
        if (position == 0) {
            return 3;
        } else {
            if (banner != null && position == 1) {
                return 1;
            }
            return 2;
        }
    }

    /**
     * && binds tighter than ||. Example: with a banner, only position 1 returns true; without a
     * banner, positions 0 through 4 return true and position 5 returns false.
     */
    public boolean shouldLoadImage(int position) {
        return hasBanner() && getItemViewType(position) == 1
                || !hasBanner() && position < 5;
    }

    public boolean isHeadPosition(int position) {
        return getItemViewType(position) == 3;
    }

    public boolean isBannerPosition(int position) {
        return getItemViewType(position) == 1;
    }

    public boolean hasBanner() {
        return banner != null;
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView subTitle;

        HeadViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            subTitle = itemView.findViewById(R.id.tv_sub_title);
        }
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        FrameLayout parent;
        View focusBg;
        ImageView image;

        BannerViewHolder(View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.fl_banner_parent);
            focusBg = itemView.findViewById(R.id.v_banner_focus_bg);
            image = itemView.findViewById(R.id.iv_banner);

            // The placeholder is set as the background once per holder, so it shows beneath the
            // image while a load runs or after it fails.
            Bitmap loadError = BitmapFactory.decodeResource(context.getResources(), R.drawable.tvtao_image_banner_default);
            LayerDrawable drawable = DrawableUtil.getImageLoadErrorDrawable(context.getResources().getColor(R.color.tvtao_white_15),
                    loadError, (int) (context.getResources().getDimension(R.dimen.dp_260) + 0.5f), (int) (context.getResources().getDimension(R.dimen.dp_48) + 0.5f));
            // setBackground exists only from API 16, so older versions use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                image.setBackground(drawable);
            } else {
                image.setBackgroundDrawable(drawable);
            }
        }

        public void bindBanner(BannerBean item) {
            // The tag is set before the load starts so that loadImage's completion check compares
            // against this bind's URL.
            image.setTag(item.getPic());
            loadImage(image, item.getPic());
        }
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        FrameLayout parent;
        View focusBg;
        ImageView pic;
        TextView payNum;
        TextView titleText;
        TextView price;
        LinearLayout tagLayout;
        TextView tagText;
        TextView tagPrice;
        View adView;

        GoodsViewHolder(View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.fl_goods_parent);
            focusBg = itemView.findViewById(R.id.v_goods_focus_bg);
            pic = itemView.findViewById(R.id.iv_goods_pic);
            payNum = itemView.findViewById(R.id.tv_goods_pay_num);
            titleText = itemView.findViewById(R.id.tv_goods_title);
            price = itemView.findViewById(R.id.tv_goods_price);
            tagLayout = itemView.findViewById(R.id.ll_goods_tag);
            tagText = itemView.findViewById(R.id.tv_goods_tag_text);
            tagPrice = itemView.findViewById(R.id.tv_goods_tag_price);
            adView = itemView.findViewById(R.id.v_goods_ad);

            GradientDrawable drawable = DrawableUtil.getDrawable(context.getResources().getDimension(R.dimen.dp_3),
                    context.getResources().getColor(R.color.tvtao_venue_default_divide_color), 0, 0xffffff);
            if (Build.VERSION.SDK_INT >= 16) {
                tagText.setBackground(drawable);
            } else {
                tagText.setBackgroundDrawable(drawable);
            }

            Bitmap loadError = BitmapFactory.decodeResource(context.getResources(), R.drawable.tvtao_image_default);
            LayerDrawable imageDrawable = DrawableUtil.getImageLoadErrorDrawable(context.getResources().getColor(R.color.tvtao_white_15),
                    loadError, (int) (context.getResources().getDimension(R.dimen.dp_156) + 0.5f), (int) (context.getResources().getDimension(R.dimen.dp_30) + 0.5f));
            if (Build.VERSION.SDK_INT >= 16) {
                pic.setBackground(imageDrawable);
            } else {
                pic.setBackgroundDrawable(imageDrawable);
            }
        }

        /**
         * The tag holds the plain URL, while the first request adds a 320x320 size suffix. If the
         * plain URL is empty, no request is started.
         */
        public void bindGoods(GoodItem item) {
            String imageUrl = item.getPicUrl();
            pic.setTag(imageUrl);
            if (!TextUtils.isEmpty(imageUrl)) {
                String mainUrl = imageUrl + "_320x320.jpg";
                loadImageWithFallback(pic, imageUrl, mainUrl);
            }
            titleText.setText(item.getTitle());
            // For type "ztc" the price comes from saleprice and the count from sell, and the ad
            // marker is shown; every other type uses discount and sold and hides the marker.
            if ("ztc".equals(item.getType())) {
                price.setText(FormatUtil.formatPrice(item.getSaleprice(), "¥#.##"));
                payNum.setText(formatSoldCount(item.getSell()));
                adView.setVisibility(View.VISIBLE);
            } else {
                payNum.setText(formatSoldCount(item.getSold()));
                price.setText(FormatUtil.formatPrice(item.getDiscount(), "¥#.##"));
                adView.setVisibility(View.GONE);
            }
        }

        /**
         * An unparsable, null or empty count becomes 0. Counts of 1000 and above are divided by
         * 10000, formatted to three decimals, and cut by one digit. Example: 15000 gives 1.5, then
         * "1.500", then "1.50" followed by the unit text; 1000 gives "0.10".
         */
        private String formatSoldCount(String soldCount) {
            int sellCount = 0;
            try {
                sellCount = Integer.parseInt(soldCount);
            } catch (Exception e) {}
            if (sellCount < 1000) {
                return sellCount + "人付款";
            } else {
                DecimalFormat f = new DecimalFormat("0.000");
                String sFormat = f.format(sellCount / 10000.0);
                return sFormat.substring(0, sFormat.length() - 1) + "万人付款";
            }
        }
    }

    public interface ItemClickListener {
        void onGoodsClick(GoodItem item, int realPosition);

        void onBannerClick(BannerBean banner);
    }

    /**
     * The sized mainUrl is tried first. A completion or failure is acted on only while the view's
     * tag still equals fallbackUrl, and on failure the plain URL is requested through loadImage,
     * which checks the same tag.
     */
    private void loadImageWithFallback(final ImageView image, final String fallbackUrl, String mainUrl) {
        ImageLoaderManager.getImageLoaderManager(context).loadImage(mainUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (image != null) {
                    // Clearing the bitmap when loading starts removes any image left from an
                    // earlier bind, letting the placeholder background show.
                    image.setImageBitmap((Bitmap) null);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (image != null && fallbackUrl.equals(image.getTag())) {
                    loadImage(image, fallbackUrl);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null && image != null && fallbackUrl.equals(image.getTag())) {
                    image.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Unlike the fallback loader, a failure here is ignored, and the bitmap is applied only when
     * the URL is non-null and still matches the view's tag.
     */
    private void loadImage(final ImageView image, final String url) {
        ImageLoaderManager.getImageLoaderManager(context).loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (image != null) {
                    image.setImageBitmap((Bitmap) null);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null && image != null && url != null && url.equals(image.getTag())) {
                    image.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    public abstract class NoDoubleClickListener implements View.OnClickListener {
        /**
         * Each listener instance keeps its own time. Because onBindViewHolder creates a new
         * listener on every bind, a rebind starts the throttle afresh.
         */
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long time = Calendar.getInstance().getTimeInMillis();
            // lastClickTime is updated only on accepted clicks. Example: after a click accepted at
            // T, clicks at T+500 and T+1000 are dropped and logged, and a click at T+1001 is
            // accepted.
            if (time - lastClickTime > 1000) {
                lastClickTime = time;
                onThrottledClick(v);
            } else {
                TvBuyLog.w("NoDoubleListener", "点击过快");
            }
        }

        protected abstract void onThrottledClick(View v);
    }
}
