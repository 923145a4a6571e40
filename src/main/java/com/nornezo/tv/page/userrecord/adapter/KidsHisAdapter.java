/*
 * Binds the children's watch-history grid: each cell shows a rounded poster, a title, progress
 * text, a corner mark and a score. The base adapter calls doCreateViewHolder and doBindViewHolder.
 * Binding reads the list that setData stored, and the click and focus listeners capture the bound
 * position. In delete mode a click removes the entry through RecordStore; otherwise it logs a
 * statistics click and opens the detail page through IntentMap. Focus gain records delFocusPos and
 * lastSelectedView, so the base adapter can put focus back after a refresh.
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
import com.nornezo.tv.model.DBHistory;
import com.nornezo.tv.page.userrecord.model.RecordDataModel;
import com.nornezo.tv.util.AnimationUtils2;

import java.util.ArrayList;
import java.util.List;

public class KidsHisAdapter extends MyBaseAdapter {
    private List<DBHistory> listHis = new ArrayList<>();
    RecordDataModel mModel;
    int radius;

    public KidsHisAdapter(Context mContext, RecordDataModel model) {
        super(mContext);
        this.mModel = model;
        // Corner radius in pixels, read from a dimension resource and truncated to int; every
        // poster's RoundedCorners transform uses it.
        radius=(int)mContext.getResources().getDimension(R.dimen.d_20dp);
    }

    @Override
    public MyBaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(mContext).inflate(R.layout.item_his_kids,parent,false);
        return new MyHisViewHolder(v);
    }

    @Override
    public void doBindViewHolder(MyBaseViewHolder holder, final int position) {
        final MyHisViewHolder myHisViewHolder=(MyHisViewHolder)holder;
        // Points listHis at the base list on every bind, so the typed field follows the latest
        // setData; the raw assignment assumes the list holds DBHistory items.
        listHis = list;
        String title=listHis.get(position).programName;
        // With no vertical picture URL, the default drawable is loaded directly with the same crop
        // and rounding, so an empty cell still matches the shape of the others.
        if (TextUtils.isEmpty(listHis.get(position).programPicV)) {
            GlideImageLoader.with(mContext).load(R.drawable.bg_image_default)
                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius)))
                    .into(myHisViewHolder.ivPoster);
        } else {
            GlideImageLoader.with(mContext).load(listHis.get(position).programPicV)
                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius)))
                    .placeholder(R.drawable.bg_image_default).error(R.drawable.bg_image_default)
                    .into(myHisViewHolder.ivPoster);
        }
        myHisViewHolder.setTitle(title);
        myHisViewHolder.setUpdate(listHis.get(position));
        myHisViewHolder.setCorner(listHis.get(position).cmark);
        myHisViewHolder.setScore(listHis.get(position).score);
        myHisViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDel) {
                    // Stores the index before deleting so that when the list is reloaded, setData
                    // can clamp it and onBindViewHolder can refocus the cell now at that index.
                    delFocusPos = position;
                    RecordStore.getInstance().deleteHistory(listHis.get(position).programId);
                } else {
                    // Statistics count cells in rows of five, both 1-based: position 7 gives area
                    // 2 and index 3, so the label ends in "_2-3".
                    int area = position / 5 + 1;
                    int index = position % 5 + 1;
                    WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_CHILD_HISTORY, StatisticsCommon.PAGE_NAME_CHILD_HISTORY,
                            StatisticsCommon.PAGE_NAME_CHILD_HISTORY + "_" + area + "-" + index, listHis.get(position).programName, "");
                    IntentMap.startIntent(mContext, null, listHis.get(position).layoutCode, listHis.get(position).detailUrl);
                }
            }
        });
        myHisViewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // Focus gain updates delFocusPos even outside delete mode, and
                    // lastSelectedView is what frershUI copies into freshUIFocusView.
                    delFocusPos = position;
                    lastSelectedView = view;
                    myHisViewHolder.focustitle.setSelected(true);
                    // The focused cell scales up to 1.07 and returns to 1.0 when it loses focus.
                    AnimationUtils2.animateScale(view, b, 1.07f, true);
                } else {
                    myHisViewHolder.focustitle.setSelected(false);
                    AnimationUtils2.animateScale(view, b, 1.0f, false);
                }
            }
        });
    }

    class MyHisViewHolder extends MyBaseAdapter.MyBaseViewHolder {
        View itemView;
        TextView tvPlayTime,focustitle,focusdupdate;
        public MyHisViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView=itemView;
            tvPlayTime=(TextView)itemView.findViewById(R.id.playtime);
            focusdupdate=(TextView)itemView.findViewById(R.id.focusdupdate);
            focustitle=(TextView)itemView.findViewById(R.id.focustitle);
        }
        public void setTitle(String name) {
            tvTitle.setText(name);
            focustitle.setText(name);
        }
        /**
         * Picks the text by showType. For type 2 it shows the current series title with hyphens
         * removed, or nothing if that title is empty. For every other type it shows a watch
         * percentage, and type 3 puts the episode number before it. Both text views get the same
         * string.
         */
        public void setUpdate(DBHistory item) {
            String tv = "";
            if (item.showType == 2) {
                if (!TextUtils.isEmpty(item.curSeriesTitle)) {
                    tv = "观看至" + item.curSeriesTitle.replaceAll("-", "") + "期";
                }
            } else {
                int progress = 0;
                if (item.duration > 0) {
                    // Multiplying by 100L forces long arithmetic before the division, e.g.
                    // lastPlayTime 450 over duration 1800 gives 25; a duration of zero or less
                    // leaves progress at 0.
                    progress = (int) (item.lastPlayTime * 100L / item.duration);
                }
                // A computed 0, including the no-duration case, is shown as 1%, so a started item
                // never reads 0%.
                progress=progress==0?1:progress;
                if (item.showType == 3) {
                    // Writes back into the DBHistory object itself: a curSeries of 0 or below is
                    // stored as 1 before the text is built.
                    item.curSeries = item.curSeries > 0 ? item.curSeries : 1;
                    tv = "观看至第" + item.curSeries + "集 " + progress + "%";
                } else {
                    tv = "观看至" + progress + "%";
                }
            }
            tvPlayTime.setText(tv);
            focusdupdate.setText(tv);
        }
    }
}
