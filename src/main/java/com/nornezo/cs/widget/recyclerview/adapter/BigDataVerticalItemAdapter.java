/*
 * Shows a list of asset models as a grid of poster cards, six to a row, and handles a TV remote's
 * D-pad keys on each card. onBindViewHolder fills in the title, the image and an optional points
 * label. It then attaches focus, click and key listeners, each of which captures the bound
 * position. The focus listener records focusIdx, and the click listener records a play-entry key,
 * reports statistics and starts the target screen. The key listener stops movement at the grid's
 * edges with a shake, and inside ActivityMain a second right press within two seconds on the last
 * column changes the page.
 */
package com.nornezo.cs.widget.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.mvp.model.AssetsDataModel;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

import java.util.List;

public class BigDataVerticalItemAdapter extends RecyclerView.Adapter<BigDataVerticalItemAdapter.BigDataViewHolder> {
    private Context context;
    private List<AssetsDataModel> models;
    private int itemWidth;
    private int itemHeight;
    private int pageIndex;
    private String sectionKey;
    /**
     * Written by every focus change, both gain and loss, so it holds the position of whichever
     * card changed focus last.
     */
    public int focusIdx = 0;
    /**
     * categoryCode and subCode stay empty unless sectionKey splits into exactly two parts.
     */
    private String categoryCode = "";
    private String subCode = "";
    private int rowIndex;
    private int lastRowIndex;
    /**
     * Time of the last edge press that showed the hint toast. Zero means no press is pending, and
     * other keys reset it so that a double press must come from consecutive presses on the same
     * side.
     */
    private long lastLeftPressTime;
    private long lastRightPressTime;
    private RecyclerView recyclerView;
    /**
     * Columns per row. It drives the edge tests in the key listener and the trimming of rows in
     * getItemCount.
     */
    public static final int Grid_Colume = 6;

    public BigDataVerticalItemAdapter(Context context, List<AssetsDataModel> models, RecyclerView recyclerView, int pageIndex, String sectionKey, int rowIndex,int lastRowIndex) {
        this.context = context;
        this.models = models;
        // Target pixel size for the poster image requested from the image fetcher.
        this.itemWidth = context.getResources().getDimensionPixelOffset(R.dimen.d_175dp);
        this.itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.d_233dp);
        this.pageIndex = pageIndex;
        this.sectionKey = sectionKey;
        this.rowIndex = rowIndex;
        this.lastRowIndex = lastRowIndex;
        // For example, "abc_12" gives categoryCode "abc" and subCode "12", while "abc" or "a_b_c"
        // leaves both empty. A null sectionKey would throw here.
        String[] array = sectionKey.split("_");
        if(array.length == 2){
            categoryCode = array[0];
            subCode = array[1];
        }
        this.recyclerView = recyclerView;
    }

    @Override
    public BigDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.poster_with_title_outside, parent, false);
        return new BigDataViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final BigDataViewHolder holder, final int position) {
        final AssetsDataModel model = models.get(position);
        holder.titleView.setText(model.getTitle());
        FrescoImageFetcherModule.getInstance().attachImage(model.getPicUrl(), holder.posterView, 4, itemWidth, itemHeight);

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                FocusAnimUtils.animItem(v, hasFocus, 1.1F);
                holder.titleView.setSelected(hasFocus);
                // The position is captured per bind, so a recycled holder reports the position
                // from its latest bind.
                focusIdx = position;
            }
        });

        // The else branch is needed because holders are recycled and could still show a previous
        // item's points.
        if(!TextUtils.isEmpty(model.getPoints())){
            holder.pointsView.setVisibility(View.VISIBLE);
            holder.pointsView.setText(model.getPoints());
        }else{
            holder.pointsView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row and the 1-based column are joined with no separator. For example,
                // sectionKey "abc_12", rowIndex 0 and position 2 give "abc_12_03".
                AppUtil.playEnter = sectionKey + "_" + rowIndex + (position + 1);
                WasuStatistics.getInstance().click(String.valueOf(model.getId()));
                // The statistics use a 1-based row with separators. For example, subCode "12",
                // rowIndex 0 and position 2 give "12_1_3".
                WasuStatistics.getInstance().homeItemClick(pageIndex,categoryCode,subCode + "_"+(rowIndex+1)+"_"+ (position + 1),String.valueOf(model.getId()),model.getTitle());
                IntentMap.startIntent(context, null, model.getLayout(), model.getJsonUrl(), null);
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            lastLeftPressTime = 0;
                            lastRightPressTime = 0;
                            if(rowIndex == lastRowIndex){//最后一行
                                // With 12 items, position 8 gives 12-8=4, which is at most 6, so
                                // on the last row a down press shakes and is consumed. Position 3
                                // gives 9, so the key passes through.
                                if (getItemCount() - position <= Grid_Colume){
                                    holder.itemView.startAnimation(AnimTools.shakeUp2Down());
                                    return true;
                                }
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            lastRightPressTime = 0;
                            // On page 1 the leftmost column (positions 0, 6, 12 and so on) just
                            // shakes and consumes the key.
                            if((1 == pageIndex && position % Grid_Colume == 0)){
                                holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                return true;
                            }else if(context != null && context instanceof ActivityMain && position % Grid_Colume == 0){
                                long currentTime = System.currentTimeMillis();
                                // A first press, or one more than 2000 ms after the last hint,
                                // shakes, toasts and consumes the key. A quicker second press
                                // resets the print flag and returns false, so normal focus
                                // handling takes over.
                                if(currentTime - lastLeftPressTime >  2000){
                                    holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                    PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_lastpage));
                                    lastLeftPressTime = currentTime;
                                    return true;
                                }else{
                                    PrintUtil.resetFlag();
                                }
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            lastLeftPressTime = 0;
                            // this is for mainActivity's viewpager
                            if (context != null && context instanceof ActivityMain && position % Grid_Colume == (Grid_Colume-1)) {
                                long currentTime = System.currentTimeMillis();
                                // A press within 2000 ms of the hint switches the ViewPager to
                                // pageIndex; otherwise the hint is shown and the time is stored.
                                // Either way the key is consumed.
                                if(currentTime - lastRightPressTime <  2000){
                                    PrintUtil.resetFlag();
                                    ((ActivityMain)context).setViewPagerCurrentItem(pageIndex);
                                }else{
                                    holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                    PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
                                    lastRightPressTime = currentTime;
                                }
                                return true;
                            }
                            break;
                        default:
                            lastLeftPressTime = 0;
                            lastRightPressTime = 0;
                            break;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        if (models == null)
            return 0;
        // Under six items the whole list is shown, so 4 items give 4.
        if (models.size() < Grid_Colume) {
            return models != null ? models.size() : 0;
        }
        // At six or more items only full rows are shown. For example, 14 gives 14 - 14 % 6 = 12,
        // dropping the partial last row.
        return models != null ? models.size() - models.size() % Grid_Colume : 0;
    }

    static class BigDataViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView pointsView;
        private final SimpleDraweeView posterView;
        private final TextView footmarkView;

        BigDataViewHolder(View itemView) {
            super(itemView);
            // Makes each card focusable so the remote's focus can land on it and fire the
            // listeners set in onBindViewHolder.
            itemView.setFocusable(true);
            titleView = (TextView) itemView.findViewById(R.id.assets_Name);
            pointsView = (TextView) itemView.findViewById(R.id.footmark);
            footmarkView = (TextView) itemView.findViewById(R.id.footmark);
            posterView = (SimpleDraweeView) itemView.findViewById(R.id.assets_postr);
        }
    }
}
