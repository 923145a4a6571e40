/*
 * Renders text-only carousel cards from a row model's list in rows of six, with the 6 written out
 * in the code. Focus swaps the title's background and text colours, toggles a shadow, scales the
 * card and records focusedPosition. Click logs the entry key and statistics, then passes the item
 * and a "loop_" tag to the OnCarouselCallBack given to the constructor. Keys go to handleKeyEvent:
 * left on page 1's first column shakes, and in ActivityMain a right press on the last column or
 * last item needs a second press within two seconds to change the page.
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
import cn.com.nornezo.main.R;

import com.nornezo.cs.model.RecommendRowDataModel;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.viewinterface.OnCarouselCallBack;
import com.nornezo.statistics.WasuStatistics;
import sta.util.StringUtils2;
import com.nornezo.widgets.tools.AnimTools;

public class CarouselAdapter extends RecyclerView.Adapter<CarouselAdapter.CarouselViewHolder> {

    public interface OnCarouselAdapterClick{
        void onClick(RecommendRowDataModel.DataBean.ListBean item);
    }
    private Context context;
    private RecommendRowDataModel rowData;
    private int pageIndex;
    private String sectionKey;
    private String categoryCode = "";
    private String subCode = "";
    /**
     * Updated on every focus change of any card with that card's position.
     */
    private int focusedPosition = 0;
    private int rowIndex;
    private int lastRowIndex;
    /**
     * Time of the last next-page hint. Keys other than left and right reset it to zero.
     */
    private long lastNextPressTime;
    private RecyclerView recyclerView;
    private OnCarouselCallBack callBack;

    /**
     * callBack must not be null, because every click calls it.
     */
    public CarouselAdapter(Context context, RecommendRowDataModel rowData, RecyclerView recyclerView, int pageIndex, String sectionKey, int rowIndex, int lastRowIndex, OnCarouselCallBack callBack) {
        this.context = context;
        this.rowData = rowData;
        this.pageIndex = pageIndex;
        this.sectionKey = sectionKey;
        this.rowIndex = rowIndex;
        this.lastRowIndex = lastRowIndex;
        this.callBack = callBack;
        // A two-part key such as "abc_12" fills both codes; any other shape leaves them empty.
        String[] array = sectionKey.split("_");
        if (array.length == 2) {
            categoryCode = array[0];
            subCode = array[1];
        }
        this.recyclerView = recyclerView;
    }

    @Override
    public CarouselViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.base_item_carousel, parent, false);
        return new CarouselViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(CarouselViewHolder holder, final int position) {
        final RecommendRowDataModel.DataBean.ListBean bean = rowData.getData().getList().get(position);
        // Blank titles are set to "" so a recycled holder doesn't keep the previous item's text.
        if(!StringUtils2.isEmpty(bean.getTitle())){
            holder.titleView.setText(bean.getTitle());
        }else{
            holder.titleView.setText("");
        }

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focused cards get a yellow title background, group_special text and no shadow.
                // Unfocused cards reverse the colours and add a shadow.
                if(hasFocus){
                    holder.titleView.setBackgroundColor(context.getResources().getColor(R.color.yellow));
                    holder.titleView.setTextColor(context.getResources().getColor(R.color.group_special));
                    holder.titleView.setShadowLayer(0f,0f,0f,0);
                }else{
                    holder.titleView.setBackgroundColor(context.getResources().getColor(R.color.group_special));
                    holder.titleView.setTextColor(context.getResources().getColor(R.color.group_special_text_focus));
                    holder.titleView.setShadowLayer(5f, 2f, 5f, context.getResources().getColor(R.color.black_shadow));
                }
                FocusAnimUtils.animItem(v, hasFocus, 1.12F);
                holder.titleView.setSelected(hasFocus);
                focusedPosition = position;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   // For example, rowIndex 0 and position 2 give
                                                   // sectionKey + "_03".
                                                   AppUtil.playEnter = sectionKey + "_" + rowIndex + (position + 1);
                                                   WasuStatistics.getInstance().click(String.valueOf(bean.getId()));
                                                   // Unlike the entry key above, this row number is not
                                                   // incremented. For example, subCode "12", rowIndex 0
                                                   // and position 2 give "12_0_3".
                                                   WasuStatistics.getInstance().homeItemClick(pageIndex,categoryCode,subCode + "_"+rowIndex+"_"+ (position + 1),String.valueOf(bean.getId()),bean.getTitle());
                                                   // The tag passed on reads, for example,
                                                   // "loop_12_0_3".
                                                   callBack.onClick(bean,"loop_" + subCode + "_" + rowIndex + "_" + (position + 1));
                                               }
                                           });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return handleKeyEvent(v, keyCode, event, position, holder);
            }
        });
    }

    private boolean handleKeyEvent(View v, int keyCode, KeyEvent event, int position, RecyclerView.ViewHolder holder) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left has no double-press step: on page 1's first column it only shakes, and
                    // anywhere else it resets the print flag and lets the key pass.
                    if ((1 == pageIndex && position % 6 == 0)) {
                        holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                        return true;
                    }else
                        PrintUtil.resetFlag();
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // The last item counts as an edge even when its row is short. For example,
                    // with 4 items position 3 qualifies, as does position 5 in a full row.
                    if (context != null && context instanceof ActivityMain && (position == getItemCount() - 1 || position % 6 == (6 - 1))) {
                        long currentTime = System.currentTimeMillis();
                        // A second press within 2000 ms resets the flag and moves the ViewPager to
                        // pageIndex; otherwise it shakes, toasts and stores the time. Both paths
                        // consume the key.
                        if (currentTime - lastNextPressTime < 2000) {
                            PrintUtil.resetFlag();
                            ((ActivityMain) context).setViewPagerCurrentItem(pageIndex);
                        } else {
                            holder.itemView.startAnimation(AnimTools.shakeLeft2Right());
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));
                            lastNextPressTime = currentTime;
                        }
                        return true;
                    }
                    break;
                default:
                    lastNextPressTime = 0;
                    break;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        if (rowData == null)
            return 0;
        // Under six items the whole list is shown, for example 4 gives 4. From six upward only
        // full rows are kept, for example 13 gives 12.
        if (rowData.getData().getList().size() < 6) {
            return rowData != null ? rowData.getData().getList().size() : 0;
        }
        return rowData != null ? rowData.getData().getList().size() - rowData.getData().getList().size() % 6 : 0;
    }

    /**
     * All items share a single view type.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }


    class CarouselViewHolder extends RecyclerView.ViewHolder {
        //循环内容view
        private TextView titleView;

        CarouselViewHolder(View itemView) {
            super(itemView);
            // The title is the only view bound per item; focus styling and click handling act on
            // it and on itemView.
            titleView = (TextView) itemView.findViewById(R.id.brand_title_up);
        }
    }
}
