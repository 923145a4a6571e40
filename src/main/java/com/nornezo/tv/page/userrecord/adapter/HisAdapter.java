/*
 * Binds watch-history records to grid cells in a fragment-hosted list, using the item list, delete
 * mode and focus fields kept by MyBaseAdapter. Each bind loads the poster, sets the title and a
 * progress line in both normal and focused views, and attaches click and focus listeners. A click
 * either deletes the history entry through RecordStore in delete mode, or reports a statistics
 * click and opens the detail page from the record's layoutCode and detailUrl. The holder builds
 * the progress text from the record's showType, play position and duration.
 */
package com.nornezo.tv.page.userrecord.adapter;

import android.text.TextUtils;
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
import com.nornezo.tv.model.DBHistory;
import com.nornezo.tv.page.userrecord.model.RecordDataModel;
import com.nornezo.tv.page.userrecord.view.activity.UserRecordActivity;
import com.nornezo.tv.page.userrecord.view.fragment.MyBaseFragment;
import com.nornezo.tv.util.AnimationUtils2;

import java.util.ArrayList;
import java.util.List;

public class HisAdapter extends MyBaseAdapter {

    /**
     * Replaced by the base adapter's list on every bind; it serves only as a typed alias of it.
     */
    private List<DBHistory> listHis = new ArrayList<>();
    RecordDataModel mModel;

    public HisAdapter(MyBaseFragment fragment,
                      RecordDataModel mModel) {
        super(fragment);
        this.mModel = mModel;
    }

    @Override
    public MyBaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_his, parent, false);
        return new MyHisViewHolder(view);
    }

    @Override
    public void doBindViewHolder(MyBaseViewHolder holder, final int position) {
        final MyHisViewHolder myHisViewHolder = (MyHisViewHolder) holder;
        // Re-aliasing here means the click listeners below read whatever list the base adapter
        // holds when they fire.
        listHis = list;
        String title = listHis.get(position).programName;
        GlideImageLoader.with(mContext)
                .load(listHis.get(position).programPicV)
                .placeholder(R.drawable.bg_image_default)
                .error(R.drawable.bg_image_default)
                .into(myHisViewHolder.ivPoster);
        myHisViewHolder.setTitle(title);
        // Progress text depends on showType; see setUpdate for the cases.
        myHisViewHolder.setUpdate(listHis.get(position));
        myHisViewHolder.setCorner(listHis.get(position).cmark);
        myHisViewHolder.setScore(listHis.get(position).score);
        myHisViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is kept in delFocusPos before the history entry is removed by
                // programId; the list itself is not changed here.
                if (isDel) {
                    // 历史记录删除
                    delFocusPos = position;
                    RecordStore.getInstance().deleteHistory(listHis.get(position).programId);
                } else {
                    String pid = StatisticsCommon.PAGE_NAME_HISTORY;
                    // Five cells per row: position 12 gives row 3, column 3 and the id suffix
                    // "_3-3".
                    int row = position / 5 + 1;
                    int col = position % 5 + 1;
                    String id = StatisticsCommon.PAGE_NAME_HISTORY + "_" + row + "-" + col;
                    WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_HISTORY, pid, id, listHis.get(position).programName, "");
                    // 跳转详情页
                    IntentMap.startIntent(mContext,null,listHis.get(position).layoutCode,listHis.get(position).detailUrl);
                }
            }
        });
        myHisViewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    delFocusPos = position;
                    myHisViewHolder.focustitle.setSelected(true);
                    lastSelectedView = v;
                    // The activity is told only when the context is a UserRecordActivity.
                    if (mContext instanceof UserRecordActivity) {
                        ((UserRecordActivity) mContext).setLastFocusView(position, lastSelectedView);
                    }
                    // History cells scale to 1.1 on focus and back to 1 on blur.
                    AnimationUtils2.animateScale(v, hasFocus, 1.1f,true);
                } else{
                    myHisViewHolder.focustitle.setSelected(false);
                    AnimationUtils2.animateScale(v, hasFocus, 1f,false);
                }
            }
        });
    }


    /**
     * Adds the progress views and the focused title; the poster and normal title views come from
     * MyBaseViewHolder.
     */
    class MyHisViewHolder extends MyBaseViewHolder {
        View itemView;
        TextView tvPlayTime;
        TextView focusdupdate,focustitle;

        public MyHisViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvPlayTime = itemView.findViewById(R.id.playtime);
            focusdupdate = itemView.findViewById(R.id.focusdupdate);
            focustitle = itemView.findViewById(R.id.focustitle);
        }

        /**
         * The normal and focused title views always receive the same text.
         */
        public void setTitle(String title) {
            tvTitle.setText(title);

            focustitle.setText(title);
        }

        /**
         * For showType 2, the current episode title has its hyphens removed ("1-2" becomes "12"),
         * and an empty title leaves the text empty. Otherwise percent is lastPlayTime*100/duration
         * with integer truncation (450 of 1800 gives 25); a duration of zero or less, or a result
         * of 0, shows 1%. For showType 3, the episode number is prefixed, and a value of 0 or less
         * is raised to 1 on the record itself.
         */
        public void setUpdate(DBHistory dbHistory) {
            String str = "";
            if (dbHistory.showType == 2) { // 2.按期追看
                if (!TextUtils.isEmpty(dbHistory.curSeriesTitle)) {
                    str = "观看至" + dbHistory.curSeriesTitle.replaceAll("-", "") + "期";
                }
            } else {
                int percent = 0;
                if (dbHistory.duration > 0) {
                    percent = (int) (dbHistory.lastPlayTime * 100 / dbHistory.duration);
                }
                if (percent == 0) { // 最小值为 1%
                    percent = 1;
                }
                if (dbHistory.showType == 3) { // 集合
                    if (dbHistory.curSeries <= 0) {
                        dbHistory.curSeries = 1;
                    }
                    str = "观看至第" + dbHistory.curSeries + "集 " + percent + "%";
                } else {
                    str = "观看至" + percent + "%";
                }
            }
            // Both progress views receive the same text, so the line stays the same when the cell
            // gains or loses focus.
            tvPlayTime.setText(str);

            focusdupdate.setText(str);
        }

    }
}
