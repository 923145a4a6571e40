/*
 * Binds the grid of subscribed stars: each cell shows a circular portrait and a name. In delete
 * mode a click removes the star through RecordStore by starId; otherwise it logs a statistics
 * click labelled by its row-of-four slot and opens the detail page through IntentMap. Focus gain
 * updates delFocusPos, lastSelectedView and, when UserRecordActivity is the host, the activity's
 * last focus view, which the base adapter uses to refocus after setData or frershUI.
 */
package com.nornezo.tv.page.userrecord.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.manage.RecordStore;
import com.nornezo.tv.model.DBOrderStar;
import com.nornezo.tv.page.userrecord.model.RecordDataModel;
import com.nornezo.tv.page.userrecord.view.activity.UserRecordActivity;
import com.nornezo.tv.page.userrecord.view.fragment.MyBaseFragment;
import com.nornezo.tv.util.AnimationUtils2;

import java.util.ArrayList;
import java.util.List;

public class OrderStarAdapter extends MyBaseAdapter {

    private List<DBOrderStar> listOrderStar = new ArrayList<>();
    RecordDataModel mModel;

    public OrderStarAdapter(MyBaseFragment baseFragment, RecordDataModel model) {
        // The fragment constructor takes mContext from the fragment and turns on position-based
        // stable ids.
        super(baseFragment);
        this.mModel = model;
    }

    @Override
    protected MyBaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_star, parent, false);
        return new MyStarViewHolder(v);
    }

    @Override
    protected void doBindViewHolder(MyBaseViewHolder holder, final int position) {
        final MyStarViewHolder myStarViewHolder = (MyStarViewHolder) holder;
        // Points the typed field at the base list on each bind; the raw assignment assumes
        // DBOrderStar items.
        listOrderStar = list;
        // Portraits are circle-cropped, and the star default drawable is shown both while loading
        // and when the load fails.
        GlideImageLoader.with(mContext).load(listOrderStar.get(position).starPic)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .placeholder(R.drawable.ic_star_default).error(R.drawable.ic_star_default)
                .into(myStarViewHolder.ivStar);
        String title = listOrderStar.get(position).starName;
        myStarViewHolder.tvName.setText(title);
        myStarViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDel) {
                    // Remembers the clicked index so that after the reload the cell that moves
                    // into this slot takes focus.
                    delFocusPos = position;
                    RecordStore.getInstance().deleteOrderStar(listOrderStar.get(position).starId);
                } else {
                    // This grid counts rows of four, not five: position 9 gives area 3 and index
                    // 2, so the label ends in "_3-2".
                    int area = position / 4 + 1;
                    int index = position % 4 + 1;
                    WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_MY_SUBSCRIBE, StatisticsCommon.PAGE_NAME_MY_SUBSCRIBE,
                            StatisticsCommon.PAGE_NAME_MY_SUBSCRIBE + "_" + area + "-" + index, listOrderStar.get(position).starName, "");
                    IntentMap.startIntent(mContext, null, listOrderStar.get(position).layoutCode, listOrderStar.get(position).detailUrl);
                }
            }
        });
        myStarViewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    delFocusPos = position;
                    // The name text view is both the label and the view marked selected on focus,
                    // since this holder has no separate focus title.
                    myStarViewHolder.tvName.setSelected(true);
                    lastSelectedView = view;
                    if (mContext instanceof UserRecordActivity) {
                        ((UserRecordActivity) mContext).setLastFocusView(position, lastSelectedView);
                    }
                    // The focused cell scales to 1.10 and returns to 1.0 on blur.
                    AnimationUtils2.animateScale(view, b, 1.10f, true);
                } else {//未选中
                    myStarViewHolder.tvName.setSelected(false);
                    AnimationUtils2.animateScale(view, b, 1.0f, false);
                }
            }
        });
    }

    /**
     * Adds the portrait and name views from the star layout; setScore and setCorner are never
     * called for stars, so their stubs stay uninflated.
     */
    class MyStarViewHolder extends MyBaseViewHolder {

        View itemView;
        ImageView ivStar;
        TextView tvName;

        public MyStarViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivStar = (ImageView) itemView.findViewById(R.id.ivStar);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
        }
    }
}
