/*
 * Binds the grid of ordered programs on a fragment-hosted page: each cell shows a poster, the
 * title in both its normal and focused text views, a corner mark and a score. In delete mode a
 * click removes the program through RecordStore; otherwise it logs a statistics click labelled by
 * its row-of-five slot and opens the detail page through IntentMap. Focus gain stores the position
 * in delFocusPos and lastSelectedView, and also in UserRecordActivity when that is the host, so
 * the base adapter and the activity can restore focus later.
 */
package com.nornezo.tv.page.userrecord.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.manage.RecordStore;
import com.nornezo.tv.model.DBOrderProgram;
import com.nornezo.tv.page.userrecord.model.RecordDataModel;
import com.nornezo.tv.page.userrecord.view.activity.UserRecordActivity;
import com.nornezo.tv.page.userrecord.view.fragment.MyBaseFragment;
import com.nornezo.tv.util.AnimationUtils2;

import java.util.ArrayList;
import java.util.List;

public class OrderProgramAdapter extends MyBaseAdapter {
    private List<DBOrderProgram> listOrderPragram = new ArrayList<>();
    RecordDataModel  mModel;
    public OrderProgramAdapter(MyBaseFragment baseFragment, RecordDataModel model) {
        // The fragment constructor takes mContext from the fragment and turns on position-based
        // stable ids.
        super(baseFragment);
        this.mModel=model;
    }

    @Override
    protected MyBaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(mContext).inflate(R.layout.item_fav,parent,false);
        return new MyProgramViewHolder(v);
    }

    @Override
    protected void doBindViewHolder(MyBaseViewHolder holder, final int position) {
        final MyProgramViewHolder myProgramViewHolder=(MyProgramViewHolder)holder;
        // Points the typed field at the base list on each bind; the raw assignment assumes
        // DBOrderProgram items.
        listOrderPragram = list;
        // No crop or rounding and no empty-URL branch here; the placeholder and error drawables
        // cover loading and failed loads.
        GlideImageLoader.with(mContext).load(listOrderPragram.get(position).programPic)
                .placeholder(R.drawable.bg_image_default).error(R.drawable.bg_image_default)
                .into(myProgramViewHolder.ivPoster);
        String title=listOrderPragram.get(position).programName;
        myProgramViewHolder.tvTitle.setText(title);
        myProgramViewHolder.focustitle.setText(title);
        myProgramViewHolder.setCorner(listOrderPragram.get(position).cmark);
        myProgramViewHolder.setScore(listOrderPragram.get(position).score);
        myProgramViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDel) {
                    // Remembers the clicked index so the refreshed list refocuses the cell that
                    // takes the deleted one's place.
                    delFocusPos = position;
                    RecordStore.getInstance().deleteOrderProgram(listOrderPragram.get(position).programId);
                } else {
                    // Slots are counted in rows of five, both 1-based: position 12 gives area 3
                    // and index 3.
                    int area = position / 5 + 1;
                    int index = position % 5 + 1;
                    WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_MY_ORDER, StatisticsCommon.PAGE_NAME_MY_ORDER,
                            StatisticsCommon.PAGE_NAME_MY_ORDER + "_" + area + "-" + index, listOrderPragram.get(position).programName, "");
                    IntentMap.startIntent(mContext, null, listOrderPragram.get(position).layoutCode, listOrderPragram.get(position).detailUrl);
                }
            }
        });
        myProgramViewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    delFocusPos=position;
                    myProgramViewHolder.focustitle.setSelected(true);
                    lastSelectedView=view;
                    // Unlike the kids history adapter, every focus gain also reports the position
                    // and view to the hosting activity.
                    if (mContext instanceof UserRecordActivity) {
                        ((UserRecordActivity) mContext).setLastFocusView(position,lastSelectedView);
                    }
                    // The focused cell scales to 1.10 and returns to 1.0 on blur.
                    AnimationUtils2.animateScale(view, b, 1.10f, true);
                } else {
                    myProgramViewHolder.focustitle.setSelected(false);
                    AnimationUtils2.animateScale(view, b, 1.0f, false);
                }
            }
        });
    }
    class MyProgramViewHolder extends MyBaseAdapter.MyBaseViewHolder {
        View itemView;
        TextView focustitle;
        public MyProgramViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView=itemView;
            focustitle=(TextView)itemView.findViewById(R.id.focustitle);
        }
    }
}
