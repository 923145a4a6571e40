/*
 * Shows a grid of round avatar images and opens the linked page when one is clicked. The
 * constructor receives the item list and the page title that is used in click statistics. Each
 * bind loads the item's picture, scales the cell while it has focus, and sets a click handler. On
 * click the handler reports the item's grid row and column and then navigates.
 */
package com.nornezo.tv.page.special.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.util.AnimationUtils2;

import java.util.ArrayList;
import java.util.List;

public class CartoonStarAdapter extends RecyclerView.Adapter {

    /**
     * Holds a reference to the caller's list, not a copy, so changes made by the caller only show
     * after a notify call.
     */
    public List<DetailSpecialBean> assets = new ArrayList<>();
    Context mContext;
    String parentTitle;

    public CartoonStarAdapter(Context context, List<DetailSpecialBean> assets, String parentTitle) {
        this.mContext = context;
        this.assets = assets;
        this.parentTitle = parentTitle;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_cartoon_star, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        final MyViewHolder viewHolder = (MyViewHolder) holder;
        // Glide crops the picture to a circle. It shows the same default drawable while loading
        // and if the load fails, so an empty or broken picUrl still gives a round placeholder.
        GlideImageLoader.with(mContext).load(assets.get(position).picUrl).apply(RequestOptions.bitmapTransform(new CircleCrop())).placeholder(R.drawable.cartoon_star_defalut_bg).error(R.drawable.cartoon_star_defalut_bg).into(viewHolder.imageView);

        // The focused cell grows to 1.22 times its size and returns to 1 when focus leaves.
        viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AnimationUtils2.animateScale(v, hasFocus, 1.22f,true);
                } else {
                    AnimationUtils2.animateScale(v, hasFocus, 1f,false);
                }
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 按每行 5 个计算行号和列号
                int x = position / 5 + 1;
                int y = position % 5 + 1;


                // Example: position 7 gives x = 7/5+1 = 2 and y = 7%5+1 = 3, so the label is
                // parentTitle + "_2-3". The listener keeps the position it was given at bind time.
                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_SPECIAL_LONG, parentTitle,
                        parentTitle + "_" + x + "-" + y, assets.get(position).getTitle(), "");

                Intent intent = new Intent();
                // A new, empty Intent goes to IntentMap.startIntent together with the item's
                // layout and jsonUrl, which choose where the click leads.
                IntentMap.startIntent(mContext, intent, assets.get(position).layout, assets.get(position).jsonUrl);

            }
        });

    }

    @Override
    public int getItemCount() {
        return assets.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        View itemView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = itemView.findViewById(R.id.ivStar);
        }

    }

}
