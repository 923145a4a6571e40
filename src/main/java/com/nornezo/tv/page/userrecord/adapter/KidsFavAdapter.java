/*
 * Binds favorite records to grid cells for the kids layout, built from a plain Context instead of
 * a fragment, with the list, delete mode and focus fields kept by MyBaseAdapter. Posters are
 * center-cropped with rounded corners of a fixed radius, and a missing poster URL loads the
 * default drawable through the same transform. A click either deletes the favorite through
 * RecordStore in delete mode, or reports a statistics click under the kids favorites page and
 * opens the detail page from layoutCode and detailUrl. Focus records the position and view and
 * scales the cell, without notifying any activity.
 */
package com.nornezo.tv.page.userrecord.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.manage.RecordStore;
import com.nornezo.tv.model.DBFavorite;
import com.nornezo.tv.page.userrecord.model.RecordDataModel;
import com.nornezo.tv.util.AnimationUtils2;

import java.util.ArrayList;
import java.util.List;

public class KidsFavAdapter extends MyBaseAdapter {

    private List<DBFavorite> listFav = new ArrayList<>();
    RecordDataModel mModel;
    /**
     * Pixel value of the d_20dp dimension, truncated to int; computed once in the constructor and
     * reused for every poster.
     */
    int radius;

    public KidsFavAdapter(Context context, RecordDataModel mModel) {
        super(context);
        this.mModel = mModel;
        radius = (int)context.getResources().getDimension(R.dimen.d_20dp);
    }

    @Override
    public MyBaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_fav_kids, parent, false);
        return new MyFavViewHolder(view);
    }

    @Override
    public void doBindViewHolder(MyBaseViewHolder holder, final int position) {
        final MyFavViewHolder myFavViewHolder = (MyFavViewHolder) holder;
        // The list is re-aliased on each bind; listeners below read whatever list the base adapter
        // holds when they fire.
        listFav = list;
        String title = listFav.get(position).programName;
        // A null or empty URL loads the default drawable directly with the same crop and corner
        // transform, so the empty case looks like the other cells.
        if (TextUtils.isEmpty(listFav.get(position).programPicV)) {
            GlideImageLoader.with(mContext)
                    .load(R.drawable.bg_image_default)
                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius)))
                    .into(myFavViewHolder.ivPoster);
        } else {
            GlideImageLoader.with(mContext)
                    .load(listFav.get(position).programPicV)
                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius)))
                    .placeholder(R.drawable.bg_image_default)
                    .error(R.drawable.bg_image_default)
                    .into(myFavViewHolder.ivPoster);
        }
        myFavViewHolder.setTitle(title);
        myFavViewHolder.setCorner(listFav.get(position).cmark);
        myFavViewHolder.setScore(listFav.get(position).score);
        myFavViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is kept in delFocusPos before the favorite is removed by programId;
                // the list itself is not changed here.
                if (isDel) {
                    // 收藏页删除
                    delFocusPos = position;
                    RecordStore.getInstance().deleteFavorite(listFav.get(position).programId);
                } else {
                    String pid = StatisticsCommon.PAGE_NAME_CHILD_FAV;
                    // Five cells per row: position 4 gives row 1, column 5 and the id suffix
                    // "_1-5".
                    int row = position / 5 + 1;
                    int col = position % 5 + 1;
                    String id = StatisticsCommon.PAGE_NAME_CHILD_FAV + "_" + row + "-" + col;
                    WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_CHILD_FAV, pid, id, listFav.get(position).programName, "");
                    // 跳转详情页
                    IntentMap.startIntent(mContext,null,listFav.get(position).layoutCode,listFav.get(position).detailUrl);
                }
            }
        });
        myFavViewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only delFocusPos and lastSelectedView are updated; the cell scales to 1.07 on
                // focus and back to 1 on blur.
                if (hasFocus) {
                    delFocusPos = position;
                    lastSelectedView = v;
                    myFavViewHolder.focustitle.setSelected(true);
                    AnimationUtils2.animateScale(v, hasFocus, 1.07f,true);
                }else {
                    myFavViewHolder.focustitle.setSelected(false);
                    AnimationUtils2.animateScale(v, hasFocus, 1f,false);
                }
            }
        });
    }


    class MyFavViewHolder extends MyBaseViewHolder {
        View itemView;
        TextView focustitle;

        public MyFavViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            focustitle = itemView.findViewById(R.id.focustitle);
        }

        /**
         * The normal and focused title views always receive the same text.
         */
        public void setTitle(String title) {
            tvTitle.setText(title);
            focustitle.setText(title);
        }
    }
}
