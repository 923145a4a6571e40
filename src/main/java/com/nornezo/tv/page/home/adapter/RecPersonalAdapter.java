/*
 * Feeds a staggered grid showing an optional recommendation block, a favourites title and
 * favourite cards, all kept flat in one backing list. When a recommendation block is added, its
 * title sits at index 0 and its cards right after it, but the adapter shows those cards as a
 * single full-width row at position 1. getRealData and getItemCount shift adapter positions past
 * the folded cards. Callers are expected to build content in list order: clear, then
 * addRecommendData, then setFavTitle, then the append methods. Click handlers write the shared
 * TVApp.baseUrl from prePositionName before sending a click statistic and starting navigation.
 */
package com.nornezo.tv.page.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.config.WidgetIdMap;

import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.page.home.model.BaseMultiItemEntity;
import com.nornezo.tv.page.home.model.BlockTitleModel;
import com.nornezo.tv.page.home.model.HomeBlockModel;
import com.nornezo.tv.page.home.model.HomeItemList;
import com.nornezo.tv.page.home.widget.RecPersonalCardView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RecPersonalAdapter extends RecyclerView.Adapter<RecPersonalAdapter.BaseRecPersonalHolder> {

    /**
     * View types: title rows and the recommendation row span the full grid width, while flow items
     * fill one column each.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;
    private static final int TYPE_FLOW = 2;

    /**
     * ROW_POS is the adapter position of the recommendation row, and ROW_COUNT caps how many
     * recommended cards it holds.
     */
    private static final int ROW_POS = 1;
    private static final int ROW_COUNT = 4;
    /**
     * mRecommendCount is how many recommended cards follow the header in mDataList.
     * mRecommendOffset is the shift that maps adapter positions after the row back to list
     * indices.
     */
    private int mRecommendCount = ROW_COUNT;
    private int mRecommendOffset = ROW_COUNT - 1;

    /**
     * Set once a recommendation block is stored. It turns on the position folding and blocks any
     * second block until clear().
     */
    private boolean hasRecommend = false;

    private List<BaseMultiItemEntity> mDataList = new ArrayList<>();
    private String prePositionName = "";
    private String title = "";

    public void addRecommendData(HomeBlockModel blockModel) {

        if (hasRecommend) {
            return;
        }

        List<HomeItemList> bodyData = blockModel.getBodyData();
        // Only the widget id 10010 is handled here. Any other block is ignored and hasRecommend
        // stays false.
        int widgetId = WidgetIdMap.getInstance().getWidgetId(blockModel.getWidgetCode());

        if (10010 == widgetId) {
            //推荐位

            if (!bodyData.isEmpty()) {
                //判断一行可否放完推荐位的数量
                HomeItemList itemList = bodyData.get(0);
                List<AssetsDataModel> dataList = itemList.getDataList();

                // An empty first item list adds nothing, so a later block can still be accepted.
                if (dataList == null || dataList.isEmpty()) {
                    return;
                }
                hasRecommend = true;
                //添加推荐位标题
                BlockTitleModel title = new BlockTitleModel();
                title.setTitle(blockModel.getTitle());
                title.setType(TYPE_HEADER);
                mDataList.add(title);

                // More than four cards are cut to four, and the count keeps its default. Fewer
                // cards shrink the count and offset. For example, 2 cards give count 2 and offset
                // 1.
                if (dataList.size() > ROW_COUNT) {
                    dataList = dataList.subList(0, ROW_COUNT);
                } else {
                    mRecommendCount = dataList.size();
                    mRecommendOffset = mRecommendCount - 1;
                }
                mDataList.addAll(dataList);
            }
        }
    }

    /**
     * Appends a title entry and remembers its text for the favourite click labels. No change
     * notification is sent, so the caller must refresh the view.
     */
    public void setFavTitle(HomeBlockModel model) {
        BlockTitleModel title = new BlockTitleModel();
        title.setTitle(model.getTitle());
        title.setType(TYPE_HEADER);
        this.title = model.getTitle();
        mDataList.add(title);
    }

    /**
     * Restores every recommendation counter to its default so the next addRecommendData starts
     * from an empty layout.
     */
    public void clear() {
        mDataList.clear();
        hasRecommend = false;
        mRecommendCount = ROW_COUNT;
        mRecommendOffset = ROW_COUNT - 1;
        notifyDataSetChanged();
    }

    /**
     * The insert position is the backing-list index.
     */
    public void appendFavData(List<AssetsDataModel> dataModelList) {
        int pos = mDataList.size();
        mDataList.addAll(dataModelList);
        notifyItemRangeInserted(pos, dataModelList.size());
    }

    /**
     * With shouldNotify false, the item is stored silently and the caller must notify later.
     */
    public void appendFavItem(AssetsDataModel item, boolean shouldNotify) {
        int pos = mDataList.size();
        mDataList.add(item);
        if (shouldNotify) {
            notifyItemRangeInserted(pos, 1);
        }
    }

    /**
     * Maps an adapter position to a backing entity, or returns null when the position is outside
     * the list. With four recommended cards, adapter position 2 becomes index 2+3=5, which is the
     * favourites title.
     */
    public BaseMultiItemEntity getRealData(int pos) {
        if (pos < 0 || pos >= mDataList.size()) {
            return null;
        }
        //对标头和推荐位做处理
        if (hasRecommend && pos > ROW_POS) {
            return mDataList.get(pos + mRecommendOffset);
        }
        return mDataList.get(pos);
    }

    /**
     * Reads the view type from the holder's layout position, so it must run after the holder is
     * laid out.
     */
    private boolean isFullSpan(BaseRecPersonalHolder holder) {
        int type = getItemViewType(holder.getLayoutPosition());
        return type == TYPE_HEADER || type == TYPE_ROW;
    }

    @Override
    public int getItemViewType(int position) {
        BaseMultiItemEntity multiItemEntity = getRealData(position);
        if (multiItemEntity instanceof BlockTitleModel) {
            //标题
            return TYPE_HEADER;
        }

        // Position 1 is the row only when a block exists. Otherwise it is an ordinary title or
        // card.
        if (hasRecommend && position == ROW_POS) {
            //推荐位
            return TYPE_ROW;
        }

        return TYPE_FLOW;
    }

    @Override
    public BaseRecPersonalHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = null;
        BaseRecPersonalHolder holder;
        switch (viewType) {
            case TYPE_HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rec_personal_title, parent, false);
                holder = new TitleRecPersonalHolder(view);
                break;
            case TYPE_ROW:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rec_personal_row, parent, false);
                holder = new RowRecPersonalHolder(view);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rec_personal_flow, parent, false);
                holder = new ItemRecPersonalHolder(view);
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(@NotNull BaseRecPersonalHolder holder, int position) {
        if (holder instanceof RowRecPersonalHolder) {
            // The row receives the cards directly after the header, indices 1 through
            // mRecommendCount, instead of one mapped entity.
            holder.bindData(mDataList.subList(1, mRecommendCount + 1));
        } else {
            holder.bindData(getRealData(position));
        }

    }

    /**
     * Full-span is applied at attach time because only StaggeredGridLayoutManager layout params
     * carry the flag.
     */
    @Override
    public void onViewAttachedToWindow(BaseRecPersonalHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(isFullSpan(holder));
        }
    }


    @Override
    public int getItemCount() {
        // All recommended cards collapse into one row. For example, 1 header, 4 cards, 1 title and
        // 10 favourites make 16 entries but 13 positions.
        if (hasRecommend) {
            return mDataList.size() - mRecommendCount + 1;
        }
        return mDataList.size();
    }

    /**
     * Inner (non-static) holders so that click handlers can read the adapter's mDataList, title
     * and prePositionName.
     */
    public abstract class BaseRecPersonalHolder extends RecyclerView.ViewHolder {

        public BaseRecPersonalHolder(@NonNull View itemView) {
            super(itemView);
        }

        abstract void bindData(Object data);
    }

    public class TitleRecPersonalHolder extends BaseRecPersonalHolder {

        private TextView titleView;

        public TitleRecPersonalHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView;
        }

        @Override
        public void bindData(Object data) {
            if (data == null) {
                return;
            }
            if (data instanceof BlockTitleModel) {
                BlockTitleModel model = (BlockTitleModel) data;
                titleView.setText(model.getTitle());
            }
        }
    }

    /**
     * Holds the recommendation cards as children of one horizontal LinearLayout.
     */
    public class RowRecPersonalHolder extends BaseRecPersonalHolder {
        private LinearLayout itemLayout;

        public RowRecPersonalHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView;
        }

        @Override
        void bindData(Object data) {
            if (data instanceof List) {
                List<AssetsDataModel> dataModels = (List<AssetsDataModel>) data;
                int childCount = itemLayout.getChildCount();

                // Existing child cards are reused, and new ones are inflated only when the list is
                // longer than the child count. Children beyond the list size are left untouched.
                for (int i = 0; i < dataModels.size(); i++) {
                    RecPersonalCardView cardView;
                    if (i < childCount) {
                        cardView = (RecPersonalCardView) itemLayout.getChildAt(i);
                    } else {
                        cardView = (RecPersonalCardView) LayoutInflater.from(itemLayout.getContext()).inflate(R.layout.item_rec_personal_recommend, itemLayout, false);
                        itemLayout.addView(cardView);
                    }
                    bindItemData(cardView, dataModels.get(i), i);
                }
            }
        }

        private void bindItemData(RecPersonalCardView view, AssetsDataModel model, int index) {
            view.setData(model);
            view.setOnClickListener(v -> {
                // Labels are one-based, so the third card gives prePositionName + "_Banner#1-3".
                TVApp.baseUrl = prePositionName + "_Banner#1-" + (index + 1);
                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, prePositionName, TVApp.baseUrl, model.getTitle(), "");
                IntentMap.startIntent(view.getContext(), null, model.getLayout(), model.getJsonUrl());
            });
        }
    }

    public class ItemRecPersonalHolder extends BaseRecPersonalHolder {
        private RecPersonalCardView cardView;

        public ItemRecPersonalHolder(View itemView) {
            super(itemView);
            cardView = (RecPersonalCardView) itemView;
        }

        @Override
        public void bindData(Object data) {
            if (data == null) {
                return;
            }
            if (data instanceof AssetsDataModel) {
                AssetsDataModel model = (AssetsDataModel) data;
                cardView.setData(model);

                cardView.setOnClickListener(v -> {
                    try {
                        // The index is found by identity search in the whole backing list.
                        // Subtracting 5 skips the header, four cards and the title. With a full
                        // row, the first favourite at index 6 gives label 1.
                        int index = mDataList.indexOf(model);
                        index = index - 5;
                        TVApp.baseUrl = prePositionName + "_" + title + "#1-" + index;
                        WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, prePositionName, TVApp.baseUrl, model.getTitle(), "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs outside the try, so navigation still happens if building the statistic
                    // throws.
                    IntentMap.startIntent(cardView.getContext(), null, model.getLayout(), model.getJsonUrl());
                });
            }
        }
    }

    /**
     * Prefix used by every click label and statistic, so it should be set before cards can be
     * clicked.
     */
    public void setPrePositionName(String prePositionName) {
        this.prePositionName = prePositionName;
    }
}
