/*
 * Lays out a home page as one vertical list: an optional head view, one row per HomeBlockModel,
 * then an optional foot view. Each body row's view type is the block's widget id from WidgetIdMap.
 * Every row starts as an empty vertical LinearLayout, and bindBlock rebuilds it on each bind with
 * a title and item views wrapped into lines of a computed column count. Item clicks go through a
 * callback that writes the click path into TVApp.baseUrl and reports it to WasuStatistics.
 */
package com.nornezo.tv.page.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.config.WidgetIdMap;

import com.nornezo.statistics.WasuStatistics;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.page.home.WasuStatisticsCallBack;
import com.nornezo.tv.page.home.fragment.BaseFragment;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.page.home.model.HomeBlockModel;
import com.nornezo.tv.page.home.model.HomeItemList;
import com.nornezo.tv.page.home.template.CircleItemView;
import com.nornezo.tv.page.home.template.PopRec1View;
import com.nornezo.tv.page.home.template.PreOrderItemView;
import com.nornezo.tv.page.home.template.ReplayRecItemView;
import com.nornezo.tv.page.widget.TemplateCardView1;

import java.util.ArrayList;
import java.util.List;

/**
 * The home's content list: the head view (a banner), one row per block of the page's body, then the
 * foot view. A block's widget code ({@link WidgetIdMap}) picks the template of its items: circles,
 * pre-orders, replays, pop cards, a title alone, or poster cards in as many columns as the code's
 * last number says.
 */
public class HomeContentAdapter extends RecyclerView.Adapter<HomeContentAdapter.BlockHolder> {
    /**
     * Negative types for the head and foot. onBindViewHolder tells them from body rows by type
     * alone, so WidgetIdMap must never return these values for a block.
     */
    private static final int TYPE_HEAD = -1;
    private static final int TYPE_FOOT = -2;

    private final Context mContext;
    private BaseFragment mBaseFragment;
    /**
     * One view each, shown as a single list item and moved into that item's holder when the holder
     * is created.
     */
    private View headView;
    private View footerView;
    /**
     * Own copy of the blocks; setBodydata refills it rather than keeping the caller's list.
     */
    private final List<HomeBlockModel> bodyData = new ArrayList<>();
    private String pageType = "";
    private String pageName = "";
    private String prePositionName = "";

    public HomeContentAdapter(Context context) {
        mContext = context;
    }

    public HomeContentAdapter(Context context, BaseFragment fragment) {
        mContext = context;
        mBaseFragment = fragment;
    }

    public void setPageType(String pageType) {
        // Page type and name are read only when a click is reported, not when rows bind.
        this.pageType = pageType;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPrePositionName(String prePositionName) {
        this.prePositionName = prePositionName;
    }

    public void setHeadView(View headView) {
        this.headView = headView;
        // Adding or removing the head shifts every body position by one, so the whole list is
        // redrawn.
        notifyDataSetChanged();
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    public void setBodydata(List<HomeBlockModel> data) {
        bodyData.clear();
        if (data != null) {
            bodyData.addAll(data);
        }
        notifyDataSetChanged();
    }

    private int headCount() {
        return headView == null ? 0 : 1;
    }

    /**
     * The index in the body of an adapter position (the head view is not counted).
     */
    public int getRealFirstVisiablity(int position) {
        // With a head, adapter position 1 is block 0; without one, positions and block indexes are
        // the same. The head's own position gives -1.
        return position - headCount();
    }

    @Override
    public int getItemCount() {
        // Head, three blocks and foot give 5; with neither extra view, the count is the number of
        // blocks.
        return headCount() + bodyData.size() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headCount()) {
            return TYPE_HEAD;
        }
        int index = getRealFirstVisiablity(position);
        // Any position past the last block is the foot.
        if (index >= bodyData.size()) {
            return TYPE_FOOT;
        }
        // The widget id becomes the view type, so RecyclerView keeps a separate pool per widget
        // id, although every body row is created the same way.
        return WidgetIdMap.getInstance().getWidgetId(bodyData.get(index).getWidgetCode());
    }

    @NonNull
    @Override
    public BlockHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            // Head and foot holders reuse the same views. detach frees them from any earlier
            // parent, since a view that has a parent cannot be added to another.
            return new BlockHolder(detach(headView));
        }
        if (viewType == TYPE_FOOT) {
            return new BlockHolder(detach(footerView));
        }
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BlockHolder(row);
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(@NonNull BlockHolder holder, int position) {
        int type = getItemViewType(position);
        // Head and foot carry their own content; only body rows are bound.
        if (type == TYPE_HEAD || type == TYPE_FOOT) {
            return;
        }
        bindBlock((LinearLayout) holder.itemView, bodyData.get(getRealFirstVisiablity(position)), type, position);
    }

    private void bindBlock(LinearLayout row, final HomeBlockModel block, int widgetId, int position) {
        // The row may be recycled from another block, so its old views are dropped and everything
        // is rebuilt.
        row.removeAllViews();
        if (!TextUtils.isEmpty(block.getTitle())) {
            TextView title = new TextView(row.getContext());
            title.setText(block.getTitle());
            row.addView(title);
        }
        if (widgetId == 20032) {
            // Widget_Title: the title alone
            return;
        }
        // Items of all the block's lists are joined in order into one sequence; null lists and
        // null data lists are skipped.
        List<AssetsDataModel> items = new ArrayList<>();
        if (block.getBodyData() != null) {
            for (HomeItemList itemList : block.getBodyData()) {
                if (itemList != null && itemList.getDataList() != null) {
                    items.addAll(itemList.getDataList());
                }
            }
        }
        LinearLayout line = new LinearLayout(row.getContext());
        line.setOrientation(LinearLayout.HORIZONTAL);
        row.addView(line);
        // TVApp.baseUrl is a shared static field rewritten on every click. For example,
        // prePositionName home, block title Hot and tag 3 give home_Hot#3, which is then reported
        // with this adapter's page type and name.
        WasuStatisticsCallBack callBack = (tag, name, pos) -> {
            TVApp.baseUrl = prePositionName + "_" + block.getTitle() + "#" + tag;
            WasuStatistics.getInstance().click(pageType, pageName, TVApp.baseUrl, name, "");
        };
        // The same column count drives the line wrapping here and the card width below.
        int columns = columns(block.getWidgetCode(), items.size());
        for (int i = 0; i < items.size(); i++) {
            // A new line starts each time i reaches a multiple of the column count: 3 columns and
            // 7 items give lines of 3, 3 and 1. The max with 1 keeps a column count of 0 from
            // dividing by zero.
            if (i > 0 && i % Math.max(columns, 1) == 0) {
                line = new LinearLayout(row.getContext());
                line.setOrientation(LinearLayout.HORIZONTAL);
                row.addView(line);
            }
            line.addView(itemView(row.getContext(), widgetId, items.get(i), i, columns, position, callBack));
        }
    }

    private View itemView(Context context, int widgetId, AssetsDataModel model, int index, int columns, int position,
                          WasuStatisticsCallBack callBack) {
        // Circle and pop items receive the row's adapter position. Pre-order and replay items
        // receive the item's index in the block, and the row position goes to their callback.
        switch (widgetId) {
            case 20005:
            case 20025:
            case 20028:
            case 20029:
            case 20034: {
                CircleItemView view = new CircleItemView(context);
                view.setData(model, position);
                view.setWasuStatisticsCallBack(callBack);
                return view;
            }
            case 20006: {
                PreOrderItemView view = new PreOrderItemView(context);
                view.setData(model, index);
                view.setWasuStatisticsCallBack(callBack, position);
                return view;
            }
            case 20007: {
                ReplayRecItemView view = new ReplayRecItemView(context);
                view.setData(model, index);
                view.setWasuStatisticsCallBack(callBack, position);
                return view;
            }
            case 20010:
            case 20011: {
                PopRec1View view = new PopRec1View(context);
                view.setData(model);
                view.setWasuStatisticsCallBack(callBack);
                return view;
            }
            default: {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                // Width is the screen's width split by columns, not the list's width. On a
                // 1920-pixel screen, 6 columns give cards of 320 by 426 and 4 columns give 480 by
                // 270.
                int width = metrics.widthPixels / Math.max(columns, 1);
                // five or more columns are posters, fewer are stills
                int height = columns >= 5 ? width * 4 / 3 : width * 9 / 16;
                TemplateCardView1 card = new TemplateCardView1(context, new LinearLayout.LayoutParams(width, height),
                        width, height, 0.2f, false);
                card.setmAssetsDataModel(model, position);
                card.setmWasuStatisticsCallBack(callBack);
                return card;
            }
        }
    }

    /**
     * The columns of a grid: the last number of its widget code (Widget_Grid_1_6: 6), else its item count.
     */
    static int columns(String widgetCode, int itemCount) {
        // Without a widget code the item count is used, so all items share one line.
        if (widgetCode != null) {
            String[] parts = widgetCode.split("_");
            try {
                // Only the leading digits of the last underscore part count: Widget_Grid_1_6 gives
                // 6, and a part like 6x also gives 6. A part with no leading digit, such as Title,
                // becomes empty and fails to parse.
                return Integer.parseInt(parts[parts.length - 1].replaceAll("\\D.*", ""));
            } catch (NumberFormatException e) {
                // no number at the end
            }
        }
        // Also reached when the number is too large for an int, since parseInt then throws
        // NumberFormatException.
        return itemCount;
    }

    static class BlockHolder extends RecyclerView.ViewHolder {
        BlockHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
