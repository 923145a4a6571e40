/*
 * Feeds a TV benefits list from a flat list of BenefitBean, where each bean's integer type picks
 * one of three row layouts: a section title, a benefit card or an image banner. getItemViewType
 * passes the bean's type through unchanged, onCreateViewHolder maps it to a holder class, and
 * onBindViewHolder hands the bean at that position to that holder's bind method. Card and banner
 * rows enlarge while focused and report clicks to the BenefitClickListener given to the
 * constructor. isCompactType and isBannerType let callers test a row's type by position.
 */
package com.zalriria.tvvenue.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.util.BitmapUtil;
import com.zalriria.common.util.DrawableUtil;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.tvvenue.R;
import com.zalriria.tvvenue.bean.BannerBean;
import com.zalriria.tvvenue.bean.BenefitBean;

import java.util.ArrayList;
import java.util.List;

public class BenefitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 before setBenefits is first called.
     */
    private List<BenefitBean> benefits = new ArrayList<>();
    /**
     * May be null; each click handler checks it before calling it.
     */
    private BenefitClickListener benefitClickListener;

    public BenefitAdapter(BenefitClickListener listener) {
        benefitClickListener = listener;
    }

    // 67003 and 67004 are benefit cards, 67006 is the banner, every other type is a section title.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 67006) {
            holder = new BannerViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tvtao_item_benefit_banner_layout, parent, false));
        } else if (viewType != 67003 && viewType != 67004) {
            holder = new TitleViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tvtao_item_benefit_title_layout, parent, false));
        } else {
            holder = new BenefitViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tvtao_item_benefit_layout, parent, false));
        }

        return holder;
    }

    /**
     * Dispatches on the holder's class rather than the view type, so the bean goes to whichever of
     * the three holders onCreateViewHolder built for that type; a holder of any other class is
     * left unbound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof BenefitViewHolder) {
            ((BenefitViewHolder) holder).bind(benefits.get(position));
        } else if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).bind(benefits.get(position));
        } else if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).bind(benefits.get(position));
        }
    }

    /**
     * Null or empty input empties the current list. Otherwise the adapter keeps a reference to the
     * caller's list rather than a copy. In both cases notifyDataSetChanged redraws every row.
     */
    public void setBenefits(List<BenefitBean> benefits) {
        if (benefits == null || benefits.isEmpty()) {
            this.benefits.clear();
        } else {
            this.benefits = benefits;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's own type code becomes the RecyclerView view type, so holders are recycled
        // only between rows with the same code: two 67003 rows share holders, but a 67003 row and
        // a 67004 row do not, even though both use the card layout.
        return benefits.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return benefits.size();
    }

    /**
     * True only for 67001, 67002 and 67005, all of which fall into the title branch of
     * onCreateViewHolder; any other title code, cards and the banner give false.
     */
    public boolean isCompactType(int position) {
        int type = getItemViewType(position);
        return type == 67001
                || type == 67002
                || type == 67005;
    }

    public boolean isBannerType(int position) {
        int type = getItemViewType(position);
        return type == 67006;
    }

    /**
     * Binds one benefit card; the constructor looks up the child views once, so bind only sets
     * their content.
     */
    public class BenefitViewHolder extends RecyclerView.ViewHolder {
        private View benefitBackground;
        private TextView drawText;
        private TextView titleText;
        private TextView priceText;
        private TextView useConditionText;
        private TextView timeText;
        private TextView memoText;
        private RelativeLayout benefitLayout;

        public BenefitViewHolder(View itemView) {
            super(itemView);

            benefitLayout = itemView.findViewById(R.id.rl_benefit_layout);
            benefitBackground = itemView.findViewById(R.id.v_benefit_bg);
            drawText = itemView.findViewById(R.id.tv_benefit_draw);
            titleText = itemView.findViewById(R.id.tv_benefit_title);
            priceText = itemView.findViewById(R.id.tv_benefit_price);
            useConditionText = itemView.findViewById(R.id.tv_benefit_use_condition);
            memoText = itemView.findViewById(R.id.tv_benefit_memo);
            timeText = itemView.findViewById(R.id.tv_benefit_time);

            // The inner card layout, not the root item view, takes focus, so the focus scaling and
            // click handler set in bind act on this layout.
            benefitLayout.setFocusable(true);
            benefitLayout.setFocusableInTouchMode(true);
        }

        public void bind(BenefitBean benefit) {

            // Type 67004 gets the promotion background, a rounded focus border and white draw
            // text. The only other type that reaches this holder, 67003, gets the coupon
            // background, a rectangular border, and the same accent color on both texts.
            if (benefit.getType() == 67004) {
                benefitBackground.setBackgroundResource(R.drawable.tvtao_bg_promotion);
                benefitLayout.setBackgroundResource(R.drawable.tvtao_focus_border_radius);
                drawText.setTextColor(drawText.getResources().getColor(R.color.tvtao_white));
                memoText.setTextColor(memoText.getResources().getColor(R.color.colorec1d2a));
            } else {
                benefitBackground.setBackgroundResource(R.drawable.tvtao_bg_coupons);
                benefitLayout.setBackgroundResource(R.drawable.tvtao_focus_border_rectangle);
                drawText.setTextColor(drawText.getResources().getColor(R.color.colorf16a1b));
                memoText.setTextColor(memoText.getResources().getColor(R.color.colorf16a1b));
            }

            // Each text is set to empty when the bean has none, so a recycled holder does not keep
            // the previous card's text.
            if (TextUtils.isEmpty(benefit.getTitle())) {
                titleText.setText("");
            } else {
                titleText.setText(benefit.getTitle());
            }

            if (TextUtils.isEmpty(benefit.getAmountShow())) {
                priceText.setText("");
            } else {
                // Swaps the full-width ￥ sign for the standard-width ¥, so "￥10" is shown as
                // "¥10".
                String price = benefit.getAmountShow().replace("￥", "¥");
                priceText.setText(price);
            }

            if (TextUtils.isEmpty(benefit.getUseCondition())) {
                useConditionText.setText("");
            } else {
                useConditionText.setText(benefit.getUseCondition());
            }

            if (TextUtils.isEmpty(benefit.getEndDayShow())) {
                timeText.setText("");
            } else {
                timeText.setText(benefit.getEndDayShow());
            }

            // The memo line is hidden rather than blanked, so it takes no space when there is no
            // memo.
            if (TextUtils.isEmpty(benefit.getMemo())) {
                memoText.setVisibility(View.GONE);
            } else {
                memoText.setVisibility(View.VISIBLE);
                memoText.setText(benefit.getMemo());
            }

            // Each bind replaces the previous listener. It scales the card to 108% while focused
            // and back to 100% when focus leaves.
            benefitLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        v.setScaleY(1.08f);
                        v.setScaleX(1.08f);
                    } else {
                        v.setScaleY(1.0f);
                        v.setScaleX(1.0f);
                    }
                }
            });

            // Captures this bind's bean, so after recycling a click reports the draw request URI
            // of the card now shown.
            benefitLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (benefitClickListener != null) {
                        benefitClickListener.onDrawClick(benefit.getDrawReqUri());
                    }
                }
            });
        }
    }

    /**
     * Shows a section heading whose fixed text and icon are chosen by type code: 67005 and 67002
     * each have their own. Every other code, including unknown ones, falls back to the coupon
     * heading and icon.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private View iconView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.v_benefit_title_icon);
            titleText = itemView.findViewById(R.id.tv_benefit_title_name);
        }

        public void bind(BenefitBean benefit) {
            if (benefit.getType() == 67005) {
                titleText.setText("福利宝");
                iconView.setBackgroundResource(R.drawable.tvtao_icon_fulibao);
            } else if (benefit.getType() == 67002){
                titleText.setText("电视淘宝红包");
                iconView.setBackgroundResource(R.drawable.tvtao_icon_promotion);
            } else {
                titleText.setText("店铺优惠券");
                iconView.setBackgroundResource(R.drawable.tvtao_icon_coupons);
            }
        }
    }

    /**
     * Shows the image from the bean's BannerBean over a placeholder background that is built once
     * per holder.
     */
    private class BannerViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout banner;
        private ImageView bannerImage;
        private Drawable errorDrawable;
        private int imageWidth;
        private int imageHeight;

        public BannerViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.fl_banner_parent);
            bannerImage = itemView.findViewById(R.id.iv_banner);

            // Builds the placeholder from the default banner bitmap, a background color and three
            // sizes in pixels. Adding 0.5 before the int cast rounds to the nearest pixel, so
            // 259.6 becomes 260 rather than 259.
            Bitmap bitmap = BitmapFactory.decodeResource(itemView.getResources(), R.drawable.tvtao_image_banner_default);
            errorDrawable = DrawableUtil.getImageLoadErrorDrawable(itemView.getResources().getColor(R.color.colora656626e), bitmap,
                    (int) (itemView.getResources().getDimension(R.dimen.dp_260) + 0.5f),
                    (int) (itemView.getResources().getDimension(R.dimen.dp_48) + 0.5f),
                    itemView.getResources().getDimension(R.dimen.dp_6));
            // View.setBackground exists only from API 16, so older devices use the deprecated
            // setBackgroundDrawable instead.
            if (Build.VERSION.SDK_INT >= 16) {
                bannerImage.setBackground(errorDrawable);
            } else {
                bannerImage.setBackgroundDrawable(errorDrawable);
            }
            // Target size in pixels to which onLoadingComplete resizes each loaded banner bitmap.
            imageWidth = itemView.getResources().getDimensionPixelOffset(R.dimen.dp_1152);
            imageHeight = itemView.getResources().getDimensionPixelOffset(R.dimen.dp_228);
        }

        public void bind(BenefitBean benefit) {
            // A missing banner hides the row's container while the item stays in the list, and
            // returns before any listeners are attached.
            if (benefit.getBanner() == null) {
                banner.setVisibility(View.GONE);
                return;
            }

            banner.setVisibility(View.VISIBLE);
            BannerBean bannerBean = benefit.getBanner();
            // With no picture URL, no load starts, yet the focus and click handlers below are
            // still attached.
            if (!TextUtils.isEmpty(bannerBean.getPic())) {
                ImageLoaderManager.getImageLoaderManager(bannerImage.getContext()).loadImage(bannerBean.getPic(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // Resets the background to the placeholder each time a load starts, so the
                        // placeholder shows until the bitmap arrives.
                        if (Build.VERSION.SDK_INT >= 16) {
                            bannerImage.setBackground(errorDrawable);
                        } else {
                            bannerImage.setBackgroundDrawable(errorDrawable);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A non-null bitmap goes through BitmapUtil.changeByDesignSize with the
                        // target width and height before display. The failed and cancelled
                        // callbacks do nothing, so the placeholder background stays.
                        if (loadedImage != null) {
                            bannerImage.setImageBitmap(BitmapUtil.changeByDesignSize(loadedImage,
                                    imageWidth, imageHeight, -1));
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }

            // Scales the banner to 105% on focus, a smaller lift than the 108% used for cards.
            banner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        v.setScaleY(1.05f);
                        v.setScaleX(1.05f);
                    } else {
                        v.setScaleY(1.0f);
                        v.setScaleX(1.0f);
                    }
                }
            });


            // Reports the BannerBean captured at this bind.
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (benefitClickListener != null) {
                        benefitClickListener.onBannerClick(bannerBean);
                    }
                }
            });
        }

    }

    /**
     * onDrawClick receives a card's draw request URI; onBannerClick receives the banner's data.
     */
    public interface BenefitClickListener {
        void onDrawClick(String uri);

        void onBannerClick(BannerBean banner);
    }
}
