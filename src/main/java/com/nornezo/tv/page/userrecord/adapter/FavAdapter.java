/*
 * Binds favorite records to grid cells in a fragment-hosted list, using the item list, delete mode
 * and focus fields kept by MyBaseAdapter. Each bind loads the poster with a default drawable as
 * placeholder and error image, writes the title into both the normal and focused title views, and
 * attaches click and focus listeners. A click either deletes the favorite through RecordStore when
 * delete mode is on, or reports a statistics click with a row-column id and opens the detail page
 * from the record's layoutCode and detailUrl. Focus records the position and view, reports them to
 * a hosting UserRecordActivity, and scales the cell.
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
import com.nornezo.tv.model.DBFavorite;
import com.nornezo.tv.page.userrecord.model.RecordDataModel;
import com.nornezo.tv.page.userrecord.view.activity.UserRecordActivity;
import com.nornezo.tv.page.userrecord.view.fragment.MyBaseFragment;
import com.nornezo.tv.util.AnimationUtils2;

import java.util.ArrayList;
import java.util.List;

public class FavAdapter extends MyBaseAdapter {

    /**
     * Reassigned to the base adapter's list on every bind, so it is only a typed alias of that
     * list; the initial empty list is replaced at the first bind.
     */
    private List<DBFavorite> listFav = new ArrayList<>();
    RecordDataModel mModel;

    public FavAdapter(MyBaseFragment fragment,
                      RecordDataModel mModel) {
        super(fragment);
        this.mModel = mModel;
    }

    @Override
    protected MyBaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent only supplies layout params, and the list attaches the
        // view itself.
        View view = LayoutInflater.from(myBaseFragment.getContext()).inflate(R.layout.item_fav, parent, false);
        return new MyFavViewHolder(view);
    }

    @Override
    protected void doBindViewHolder(MyBaseViewHolder holder, final int position) {
        final MyFavViewHolder myFavViewHolder = (MyFavViewHolder) holder;
        listFav = list;
        GlideImageLoader.with(myBaseFragment.getContext())
                .load(listFav.get(position).programPicV)
                .placeholder(R.drawable.bg_image_default)
                .error(R.drawable.bg_image_default)
                .into(myFavViewHolder.ivPoster);
        String title = listFav.get(position).programName;
        myFavViewHolder.tvTitle.setText(title);
        myFavViewHolder.focustitle.setText(title);
        myFavViewHolder.setCorner(listFav.get(position).cmark);
        myFavViewHolder.setScore(listFav.get(position).score);
        myFavViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is kept in delFocusPos before deleting; the list is not changed
                // here, and the removal is keyed by programId.
                if (isDel) {
                    // 收藏页删除
                    delFocusPos = position;
                    RecordStore.getInstance().deleteFavorite(listFav.get(position).programId);
                } else {
                    String pid = StatisticsCommon.PAGE_NAME_FAV;
                    // The ids assume five cells per row: position 7 gives row 2, column 3 and the
                    // id suffix "_2-3".
                    int row = position / 5 + 1;
                    int col = position % 5 + 1;
                    String id = StatisticsCommon.PAGE_NAME_FAV + "_" + row + "-" + col;
                    WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FAV, pid, id, listFav.get(position).programName, "");
                    // 跳转详情页
                    IntentMap.startIntent(mContext,null,listFav.get(position).layoutCode,listFav.get(position).detailUrl);
                }
            }
        });
        myFavViewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The position is the one captured at this bind; listeners are replaced on each
                // rebind, so a recycled view reports its current item.
                if (hasFocus) {
                    delFocusPos = position;
                    myFavViewHolder.focustitle.setSelected(true);
                    lastSelectedView = v;
                    // The activity is told about focus only when the adapter's context is a
                    // UserRecordActivity; other hosts just get the local fields.
                    if (mContext instanceof UserRecordActivity) {
                        ((UserRecordActivity) mContext).setLastFocusView(position, lastSelectedView);
                    }
                    // The focused cell grows to 1.05 and returns to 1 when it loses focus.
                    AnimationUtils2.animateScale(v, hasFocus, 1.05f,true);
                } else{
                    myFavViewHolder.focustitle.setSelected(false);
                    AnimationUtils2.animateScale(v, hasFocus, 1f,false);
                }
            }
        });
    }


    /**
     * Keeps the item view and the focused-state title; the poster and normal title views come from
     * MyBaseViewHolder.
     */
    class MyFavViewHolder extends MyBaseViewHolder {
        View itemView;
        TextView focustitle;

        public MyFavViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            focustitle = itemView.findViewById(R.id.focustitle);
        }
    }
}
