/*
 * Binds a row's program list into a RecyclerView, with one focusable poster-and-title cell per
 * program, sized from two dimension resources. The constructor reads the list, the pixel sizes and
 * the two statistics codes once. onCreateViewHolder sizes each inflated cell, and onBindViewHolder
 * loads the picture and attaches focus, click and key listeners for that position. A click stores
 * the enter tag, sends two statistics events and opens the program's screen. The D-pad edge
 * timestamps are fields of the adapter, so all of its cells share them. Subclasses only choose the
 * column count, the item cap and the poster size.
 */
package com.nornezo.cs.widget.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

import java.util.List;

/**
 * 首页栏目中竖版海报的行（Vertical_Six）：每行Grid_Colume（6）个，取行数据RecommendRowDataModel的节目；
 * 6个以上时不显示末尾不满一行的部分（见getItemCount）。按键与点击同大数据推荐行BigDataVerticalItemAdapter。
 */
public class BaseVerticalItemAdapter extends RecyclerView.Adapter<BaseVerticalItemAdapter.VerticalItemHolder> {
    private Context context;
    private List<RecommendRowDataModel.DataBean.ListBean> models;
    private int itemWidth;
    private int itemHeight;
    private int pageIndex;
    private String sectionKey;
    public int focusIdx = 0;
    private String categoryCode = "";
    private String subCode = "";
    private int rowIndex;
    private int lastRowIndex;
    /**
     * Times in ms of the last consumed edge press. Zero means no press is pending. All cells of
     * this adapter share them, so a double press can span two rebinds.
     */
    private long lastLeftPressTime;
    private long lastRightPressTime;
    private RecyclerView recyclerView;
    public static final int Grid_Colume = 6;
    /**
     * Cells per row of the caller's grid. It is used for the edge columns, the last-row check and
     * trimming the count, and it must be above zero because position % columns divides by it.
     */
    private final int columns;
    /**
     * When above zero, this caps the number of shown items. Zero means the count is trimmed to
     * whole rows instead.
     */
    private final int maxItems;

    public BaseVerticalItemAdapter(Context context, RecommendRowDataModel rowData, RecyclerView recyclerView, int pageIndex, String sectionKey, int rowIndex,int lastRowIndex) {
        // Six columns with no cap, so the count is trimmed to whole rows of six.
        this(context, rowData, recyclerView, pageIndex, sectionKey, rowIndex, lastRowIndex, Grid_Colume, 0,
                R.dimen.d_175dp, R.dimen.d_233dp);
    }

    /**
     * 其他模板的行：columns为每行的个数（与调用方的网格一致），maxItems大于0时最多显示这么多个节目，
     * 海报宽高取widthRes、heightRes
     */
    protected BaseVerticalItemAdapter(Context context, RecommendRowDataModel rowData, RecyclerView recyclerView, int pageIndex, String sectionKey, int rowIndex, int lastRowIndex,
                                      int columns, int maxItems, int widthRes, int heightRes) {
        this.context = context;
        // A null row or null data leaves models null, and getItemCount then reports zero, so
        // onBindViewHolder is never reached.
        this.models = rowData != null && rowData.getData() != null ? rowData.getData().getList() : null;
        // Pixel sizes are read once here and reused for every cell and for the image request.
        this.itemWidth = context.getResources().getDimensionPixelOffset(widthRes);
        this.itemHeight = context.getResources().getDimensionPixelOffset(heightRes);
        this.columns = columns;
        this.maxItems = maxItems;
        this.pageIndex = pageIndex;
        this.sectionKey = sectionKey;
        this.rowIndex = rowIndex;
        this.lastRowIndex = lastRowIndex;
        // sectionKey must be non-null. Only a key with exactly two parts fills the codes: "a_b"
        // gives "a" and "b", while "a_b_c" or "ab" leave both as "".
        String[] array = sectionKey.split("_");
        if(array.length == 2){
            categoryCode = array[0];
            subCode = array[1];
        }
        this.recyclerView = recyclerView;
    }

    @Override
    public VerticalItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.poster_with_title_outside, parent, false);
        // The poster's parent frame takes both sizes, while the cell itself only gets the width,
        // so the cell's height stays as the inflated layout sets it.
        VerticalItemHolder holder = new VerticalItemHolder(convertView);
        ((View) holder.posterView.getParent()).getLayoutParams().width = itemWidth;
        ((View) holder.posterView.getParent()).getLayoutParams().height = itemHeight;
        convertView.getLayoutParams().width = itemWidth;
        return holder;
    }

    @Override
    public void onBindViewHolder(final VerticalItemHolder holder, final int position) {
        // position is always below getItemCount, so items beyond the trim or the cap are never
        // bound.
        final RecommendRowDataModel.DataBean.ListBean model = models.get(position);
        holder.titleView.setText(model.getTitle());
        // The picture is requested at the cell's own pixel size.
        FrescoImageFetcherModule.getInstance().attachImage(model.getPicUrl(), holder.posterView, 4, itemWidth, itemHeight);

        // The listeners are replaced on every bind and capture this bind's position and model, so
        // a recycled holder acts for its new item.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The focused cell scales to 1.1, and the title's selected state follows focus.
                FocusAnimUtils.animItem(v, hasFocus, 1.1F);
                holder.titleView.setSelected(hasFocus);
                // Runs on focus loss as well as gain, so focusIdx holds whichever item last
                // changed focus.
                focusIdx = position;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rowIndex and the 1-based column are joined with no separator. With sectionKey
                // "a_b", rowIndex 2 and position 0 this gives "a_b_21".
                AppUtil.playEnter = sectionKey + "_" + rowIndex + (position + 1);
                // The program id is reported first, then the home-page click with its page and
                // codes, and only then does the app leave for the program's screen.
                WasuStatistics.getInstance().click(model.getId());
                // The statistics path uses a 1-based row and column. rowIndex 2, position 0 gives
                // subCode + "_3_1".
                WasuStatistics.getInstance().homeItemClick(pageIndex,categoryCode,subCode + "_"+(rowIndex+1)+"_"+ (position + 1),model.getId(),model.getTitle());
                // The program's layout value and data address decide and feed the next screen.
                IntentMap.startIntent(context, null, model.getLayout(), model.getJsonUrl(), null);
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled; key-up always returns false and gets default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            // Any down press clears both double-press timers, so the next left or
                            // right press starts a new two-press sequence.
                            lastLeftPressTime = 0;
                            lastRightPressTime = 0;
                            if(rowIndex == lastRowIndex){//最后一行
                                // Catches the last row of items of the last row. With
                                // 12 items, positions 6..11 pass (12 - 6 = 6). The press is
                                // consumed with a shake instead of moving focus.
                                if (getItemCount() - position <= columns){
                                    holder.itemView.startAnimation(AnimTools.shakeUp2Down());
                                    return true;
                                }
                            }
                            // Down presses that are not caught return false, so focus moves down
                            // normally.
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // A left press ends any pending right double press.
                            lastRightPressTime = 0;
                            // Leftmost column on page 1: the press is always consumed with a
                            // shake.
                            if((1 == pageIndex && position % columns == 0)){
                                holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                return true;
                            }else if(context != null && context instanceof ActivityMain && position % columns == 0){
                                long currentTime = System.currentTimeMillis();
                                // On other pages, the first left press on the leftmost column
                                // shakes, toasts and is consumed. A second press within 2000 ms
                                // returns false, so focus handling moves on normally.
                                if(currentTime - lastLeftPressTime >  2000){
                                    holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                                    PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_lastpage));
                                    lastLeftPressTime = currentTime;
                                    return true;
                                }else{
                                    // Trace: lastLeftPressTime starts at 0, so the first press
                                    // always shakes and stores its time, t. A second press at
                                    // t+1500 is not more than 2000 ms later, so it lands here. It
                                    // keeps t and returns false.
                                    PrintUtil.resetFlag();
                                }
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // A right press ends any pending left double press.
                            lastLeftPressTime = 0;
                            // this is for mainActivity's viewpager
                            if (context != null && context instanceof ActivityMain && position % columns == (columns-1)) {
                                long currentTime = System.currentTimeMillis();
                                // Within 2000 ms of the last shake, the second press turns the
                                // pager to pageIndex. Otherwise the press shakes, toasts and
                                // stores its time. Both branches consume the press.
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
                            // Any other key breaks a pending double press.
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
        // With a cap, up to maxItems items are shown, and the whole-row trim below is skipped. For
        // example, 12 items with a cap of 8 give 8.
        if (maxItems > 0) {
            return Math.min(models.size(), maxItems);
        }
        // Fewer models than one row are all shown, for example 5 gives 5. Otherwise the count
        // is cut to a multiple of 6, for example 14 gives 12.
        if (models.size() < columns) {
            return models != null ? models.size() : 0;
        }
        return models != null ? models.size() - models.size() % columns : 0;
    }

    /**
     * Caches the views of one inflated cell so that binding does no lookups.
     */
    static class VerticalItemHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final SimpleDraweeView posterView;
        private final TextView footmarkView;

        VerticalItemHolder(View itemView) {
            super(itemView);
            // Needed so the D-pad can focus the item and fire the focus and key listeners.
            itemView.setFocusable(true);
            titleView = (TextView) itemView.findViewById(R.id.assets_Name);
            footmarkView = (TextView) itemView.findViewById(R.id.footmark);
            posterView = (SimpleDraweeView) itemView.findViewById(R.id.assets_postr);
        }
    }
}
