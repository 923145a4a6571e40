/*
 * Shows a row model's list as a three-column grid of brand cards with image and title, using the
 * same remote-key scheme as the poster grid. The constructor splits sectionKey into category and
 * sub codes and creates an ItemDecorationUtil on the RecyclerView. Each bind attaches listeners
 * that capture the position: focus animates the card and sets focusIdx, and click logs statistics
 * and starts the target screen with the title in an Intent extra. Keys shake at the grid's edges,
 * and in ActivityMain two right presses within two seconds on the last column change the page.
 * getItemCount always trims to whole rows of three.
 */
package com.nornezo.cs.widget.recyclerview.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.widget.ItemDecorationUtil;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

public class BrandsAdapter extends RecyclerView.Adapter<BrandsAdapter.BrandViewHolder> {
    private Context context;
    private RecommendRowDataModel rowData;
    private int itemWidth;
    private int itemHeight;
    private int pageIndex;
    private String sectionKey;
    /**
     * Set on every focus gain or loss to the position of the card involved.
     */
    public int focusIdx = 0;
    private String categoryCode = "";
    private String subCode = "";
    private int rowIndex;
    private int lastRowIndex;
    /**
     * Timestamps of the last left and right hint presses. Zero means none is pending.
     */
    private long lastLeftPressTime;
    private long lastRightPressTime;
    private RecyclerView recyclerView;
    /**
     * Columns per row, used both for the edge tests and for trimming in getItemCount.
     */
    public static final int Brand_Colume = 3;

    public BrandsAdapter(Context context, RecommendRowDataModel rowData, RecyclerView recyclerView, int pageIndex, String sectionKey, int rowIndex,int lastRowIndex) {
        this.context = context;
        // Image target size for brand posters, passed to the fetcher on each bind.
        this.itemWidth = context.getResources().getDimensionPixelOffset(R.dimen.d_373dp);
        this.itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.d_105dp);
        this.rowData = rowData;
        this.pageIndex = pageIndex;
        this.sectionKey = sectionKey;
        this.rowIndex = rowIndex;
        this.lastRowIndex = lastRowIndex;
        // A two-part key such as "abc_12" fills categoryCode "abc" and subCode "12"; any other
        // shape leaves both empty.
        String[] array = sectionKey.split("_");
        if(array.length == 2){
            categoryCode = array[0];
            subCode = array[1];
        }
        this.recyclerView = recyclerView;
        // The ItemDecorationUtil instance is built with this RecyclerView and 6, and the result is
        // not stored.
        new ItemDecorationUtil(this.recyclerView, 6);
    }

    @Override
    public BrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.base_item_brand, parent, false);
        return new BrandViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(BrandViewHolder holder, final int position) {
        // get(position) stays in range because getItemCount never exceeds the list size.
        final RecommendRowDataModel.DataBean.ListBean listBean = rowData.getData().getList().get(position);
        holder.titleView.setText(listBean.getTitle());
        FrescoImageFetcherModule.getInstance().attachImage(listBean.getPicUrl(), holder.posterView, 4, itemWidth, itemHeight);

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                FocusAnimUtils.animItem(v, hasFocus, 1.1F);
                focusIdx = position;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds the entry key from the row and the 1-based column with no
                        // separator. For example, rowIndex 1 and position 0 give sectionKey +
                        // "_11".
                        AppUtil.playEnter = sectionKey + "_" + rowIndex + (position + 1);
                        WasuStatistics.getInstance().click(String.valueOf(listBean.getId()));
                        // Statistics use a 1-based row. For example, subCode "12", rowIndex 1 and
                        // position 0 give "12_2_1".
                        WasuStatistics.getInstance().homeItemClick(pageIndex,categoryCode,subCode + "_"+(rowIndex+1)+"_"+ (position + 1),String.valueOf(listBean.getId()),listBean.getTitle());
                        Intent intent = new Intent();
                        // The title travels to the started screen under the PROGRAM_INFO key.
                        intent.putExtra(IntentConstant.PROGRAM_INFO.value(), listBean.getTitle());
                        IntentMap.startIntent(context, intent, listBean.getLayout(), listBean.getJsonUrl(), null);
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
                                // With 9 items, positions 6 to 8 give 3, 2 and 1, all at most 3,
                                // so down shakes there on the last row and is consumed.
                                if (getItemCount() - position <= Brand_Colume){
                                    holder.itemView.startAnimation(AnimTools.shakeUp2Down());
                                    return true;
                                }
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            lastRightPressTime = 0;
                            // Leftmost column is positions 0, 3, 6 and so on; on page 1 left only
                            // shakes there.
                            if((1 == pageIndex && position % Brand_Colume == 0)){
                                holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                return true;
                            }else if(context != null && context instanceof ActivityMain && position % Brand_Colume == 0){
                                long currentTime = System.currentTimeMillis();
                                // The first left press at the edge shows the previous-page hint
                                // and is consumed. A second one within 2000 ms resets the print
                                // flag and falls through unconsumed.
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
                            if (context != null && context instanceof ActivityMain && position % Brand_Colume == (Brand_Colume-1)) {
                                long currentTime = System.currentTimeMillis();
                                // A second press within 2000 ms moves the ViewPager to pageIndex;
                                // otherwise it shakes, toasts and starts the timer. Both paths
                                // consume the key.
                                if(currentTime - lastRightPressTime <  2000){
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
                            // Any other key cancels both pending double presses.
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
        // Drops the partial last row. For example, 8 items give 6, and 2 items give 0, so a list
        // shorter than three shows nothing. rowData.getData() must not be null here.
        if (rowData != null)
            return rowData.getData().getList().size() - rowData.getData().getList().size() % Brand_Colume;
        return 0;
    }
    static class BrandViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final SimpleDraweeView posterView;

        BrandViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.brand_title_topic);
            posterView = (SimpleDraweeView) itemView.findViewById(R.id.assets_postr);
        }
    }

}
