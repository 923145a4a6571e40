/*
 * Binds long-video poster cards: image, title, update period, corner mark and score. The owner
 * passes the style flags through setAssetType before binding. In every bind, setStyle reads
 * assetType and isCartoonSpecial to pick the card size and backgrounds, and the image request
 * depends on the cartoon flag. While a card has focus it shows the item's summary in place of its
 * title and scales up, and it records its position in lastFocus. A click sends a statistics event
 * labelled with the position, then navigates through IntentMap.
 */
package com.nornezo.tv.page.special.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.special.model.SpecialConstant;
import com.nornezo.tv.util.AnimationUtils2;
import com.nornezo.tv.util.CornerAndScoreUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 长视频标准页适配类
 */
public class PageRecycleAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this empty list with the caller's list by reference.
     */
    public List<DetailSpecialBean> assets = new ArrayList<>();
    Context mContext;
    String assetType;
    String parentTitle;
    String parentDes;
    boolean isCartoonSpecial;
    int poster_width_single;
    int poster_height_single;
    int poster_width;
    int poster_height;
    /**
     * Set to the card's bind position each time a card gains focus. It is public so owners can
     * read which card was focused last.
     */
    public int lastFocus = 0;
    /**
     * Corner radius in pixels. Only the cartoon-mode image requests use it.
     */
    int radius;

    public PageRecycleAdapter(Context context, List<DetailSpecialBean> assets) {
        this.mContext = context;
        this.assets = assets;
        // getDimension returns pixels as a float, and the cast truncates it to an int. setStyle
        // applies the single-width pair only for the horizontal style.
        poster_width_single = (int) mContext.getResources().getDimension(R.dimen.d_276dp);
        poster_height_single = (int) mContext.getResources().getDimension(R.dimen.d_156dp);
        poster_width = (int) mContext.getResources().getDimension(R.dimen.d_176dp);
        poster_height = (int) mContext.getResources().getDimension(R.dimen.d_237dp);
        radius = (int) context.getResources().getDimension(R.dimen.d_20dp);


    }

    /**
     * Call this before the list binds, because every bind reads these fields. If it is never
     * called, assetType is null, which takes setStyle's default branch, and isCartoonSpecial stays
     * false.
     */
    public void setAssetType(String assetType, String parentTitle, String des, boolean isCartoonSpecial) {
        this.assetType = assetType;
        this.parentTitle = parentTitle;
        this.parentDes = des;
        this.isCartoonSpecial = isCartoonSpecial;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_special_long_video, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;

        final String title = assets.get(position).title;
        final String summary = assets.get(position).summary;

        // The style is applied first, so a horizontal card gets its new size and backgrounds
        // before its content is filled in.
        myViewHolder.setStyle(assetType);
        // In cartoon mode an empty picUrl loads the default drawable directly, with the same
        // center crop and rounded corners as real posters. A non-empty URL uses that drawable only
        // as placeholder and error image.
        if (isCartoonSpecial) {
            if (TextUtils.isEmpty(assets.get(position).picUrl)) {
                GlideImageLoader.with(mContext).load(R.drawable.bg_image_default).apply(new RequestOptions()
                        .transform(new CenterCrop(), new RoundedCorners(radius))).into(myViewHolder.imageView);
            } else {
                GlideImageLoader.with(mContext).load(assets.get(position).picUrl).placeholder(R.drawable.bg_image_default).error(R.drawable.bg_image_default)
                        .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius))).into(myViewHolder.imageView);
            }
        } else {
            // Outside cartoon mode there is no crop or rounding and no placeholder. The default
            // drawable appears only if the load fails.
            GlideImageLoader.with(mContext).load(assets.get(position).picUrl).error(R.drawable.bg_image_default).into(myViewHolder.imageView);
        }

        myViewHolder.setTitle(title);
        myViewHolder.setUpdate(assets.get(position).period);
        myViewHolder.setCorner(assets.get(position).cmark);
        myViewHolder.setScore(assets.get(position).points);

        myViewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // title and summary were captured at bind time, so the focus handler can
                    // switch between them without reading the list again.
                    lastFocus = position;
                        myViewHolder.tvTitle.setSelected(true);
                        // An empty summary leaves the title in place. When focus leaves, the else
                        // branch always restores the original title.
                        if (!TextUtils.isEmpty(summary)) {
                            myViewHolder.setTitle(summary);
                        }
                    AnimationUtils2.animateScale(v, hasFocus, 1.1f, true);
                } else {
                    myViewHolder.tvTitle.setSelected(false);
                    myViewHolder.setTitle(title);
                    AnimationUtils2.animateScale(v, hasFocus, 1f, false);
                }
            }
        });

        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with parentDes "abc" and position 3, the label is "abc_1-4". The column
                // is position+1 and the row is always 1.
                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_SPECIAL_LONG, parentTitle,
                        parentDes + "_1-" + (position + 1), assets.get(position).getTitle(), "");

                Intent intent = new Intent();
                IntentMap.startIntent(mContext, intent, assets.get(position).layout, assets.get(position).jsonUrl);


            }
        });

    }

    @Override
    public int getItemCount() {
        return assets.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvUpdate;
        TextView tvCorner;
        TextView mScore;
        ImageView imageView;
        View itemView;
        View item_shade;
        RelativeLayout rootView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            rootView = itemView.findViewById(R.id.root);
            imageView = itemView.findViewById(R.id.ivPoster);
            tvTitle = itemView.findViewById(R.id.title);
            tvUpdate = itemView.findViewById(R.id.update);
            // Each ViewStub is inflated once, in the constructor, and the TextView it returns is
            // kept. A stub can only be inflated once, so this must not move into a bind method.
            mScore = (TextView) ((ViewStub)itemView.findViewById(R.id.stub_score)).inflate();
            tvCorner = (TextView) ((ViewStub)itemView.findViewById(R.id.stub_corner)).inflate();
            item_shade = itemView.findViewById(R.id.item_shade);
        }

        public void setTitle(String title) {
            tvTitle.setText(title);
        }

        public void setUpdate(String period) {
            // A null or empty period hides the update text with GONE, so it also takes no space.
            if (TextUtils.isEmpty(period)) {
                tvUpdate.setVisibility(View.GONE);
            } else {
                tvUpdate.setVisibility(View.VISIBLE);
                tvUpdate.setText(period);
            }
        }

        /**
         * An empty type and any type other than SPECIAL_HENG_TU get the same vertical backgrounds.
         * Only SPECIAL_HENG_TU changes the card's size. In cartoon mode every branch sets the
         * child card background and white title text.
         */
        public void setStyle(String type) {
            if (TextUtils.isEmpty(type)) {
                if (isCartoonSpecial) {
                    rootView.setBackgroundResource(R.drawable.sel_cardview_bg_child);
                    item_shade.setBackgroundResource(R.drawable.special_cartoon_video_shutu);
                    tvTitle.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    item_shade.setBackgroundResource(R.drawable.special_long_video_shutu);
                }
            } else if (type.equals(SpecialConstant.SPECIAL_HENG_TU)) {
                // The existing layout params are edited and set again, so the card takes the
                // single poster width and height, which are read from resources in the
                // constructor.
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                params.height = poster_height_single;
                params.width = poster_width_single;
                itemView.setLayoutParams(params);
                if (isCartoonSpecial) {
                    rootView.setBackgroundResource(R.drawable.sel_cardview_bg_child);
                    item_shade.setBackgroundResource(R.drawable.special_cartoon_video_shutu);
                    tvTitle.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    item_shade.setBackgroundResource(R.drawable.special_long_video_tem_bg);
                }
            }  else {
                if (isCartoonSpecial) {
                    rootView.setBackgroundResource(R.drawable.sel_cardview_bg_child);
                    item_shade.setBackgroundResource(R.drawable.special_cartoon_video_shutu);
                    tvTitle.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    item_shade.setBackgroundResource(R.drawable.special_long_video_shutu);
                }
            }
        }

        public void setScore(String score) {
            // CornerAndScoreUtils decides how to show the score from the value given, so this
            // holder does no checks of its own.
            CornerAndScoreUtils.setTextOrHide(mScore, score);
        }

        public void setCorner(String corner) {
            CornerAndScoreUtils.applyCornerMark(tvCorner, corner);
        }


    }


}
