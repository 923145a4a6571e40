/*
 * Builds the default search page list: search history entries and hot search words, each block
 * headed by a title row. Taps on rows become search events or clear the history. Callers fill
 * mDataList with setHistoryData and then setHotData; the history block has to come first, because
 * clearHistory removes rows by index from the start of the list. Tapping a word posts a
 * SearchBusEvent on the default EventBus carrying its text and position.
 */
package com.nornezo.tv.page.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.manage.BoxStoreManager;
import com.nornezo.tv.model.DBSearchHistory;
import com.nornezo.tv.model.DBSearchHistory_;
import com.nornezo.tv.page.home.model.BlockTitleModel;
import com.nornezo.tv.page.search.holder.BaseSearchViewHolder;
import com.nornezo.tv.page.search.model.SearchBusEvent;
import com.nornezo.tv.page.search.model.SearchHotModel;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import sta.util.PreferenceHelper;

/**
 * 热门搜索和历史搜索的adapter
 *
 */

public class SearchDefaultAdapter extends BaseSearchAdapter {

    public static final int TYPE_NORMAL_TITLE = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_SEARCH_TITLE = 0;
    /**
     * Number of entries last passed to setHistoryData, not counting their title row. clearHistory
     * uses it as the length of the history block and does nothing while it is 0.
     */
    private int mHistoryCount = 0;
    private Context mContext;
    private ISearchAdapterListener searchAdapterListener;
    public SearchDefaultAdapter(Context context) {
        mContext = context;
    }

    /**
     * Appends a history title row (type 0) and then the entries, without notifying the
     * RecyclerView, so the caller must refresh. A null or empty list adds nothing, not even the
     * title.
     */
    public void setHistoryData(List<? extends MultiItemEntity> list){
        if (list == null || list.isEmpty()){
            return;
        }
        BlockTitleModel historyModel = new BlockTitleModel();
        historyModel.setType(TYPE_SEARCH_TITLE);
        mDataList.add(historyModel);
        mHistoryCount = list.size();
        mDataList.addAll(list);
    }

    /**
     * Logs the click. When history is shown, it tells the listener, drops the first mHistoryCount
     * + 1 rows, deletes the stored records and refreshes. With 3 entries, [history title, h1, h2,
     * h3, hot title, ...] loses indexes 0 to 3 and keeps the hot block.
     */
    private void clearHistory() {
        WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_SEARCH, StatisticsCommon.PAGE_NAME_SEARCH, "0-4", "历史清空_0-4","");
        if (mHistoryCount > 0) {
            if(searchAdapterListener!=null)searchAdapterListener.beforeClearHistory();
            // the history title plus the history items
            List<MultiItemEntity> deleteModels = new ArrayList<>(mDataList.subList(0, mHistoryCount + 1));
            mDataList.removeAll(deleteModels);
            try {
                // Deletes every record whose mode equals the user_mode preference. A database
                // failure is only printed, and the list refresh and afterClearHistory still run.
                Box<DBSearchHistory> dbSearchHistoryDao = BoxStoreManager.getBoxStore().boxFor(DBSearchHistory.class);
                int mode = PreferenceHelper.getInt(mContext, null, "user_mode");
                dbSearchHistoryDao.remove(dbSearchHistoryDao.query()
                        .equal(DBSearchHistory_.mode, (long)mode)
                        .orderDesc(DBSearchHistory_.createTime)
                        .build()
                        .find());
            }catch (Exception e){
                e.printStackTrace();
            }
            notifyDataSetChanged();
            if(searchAdapterListener!=null)searchAdapterListener.afterClearHistory();
        }
    }

    /**
     * Appends the hot title row (type 1) and then the words, with no notify; null or empty input
     * adds nothing. Call it after setHistoryData so history stays at the start of the list.
     */
    public void setHotData(List<? extends MultiItemEntity> list){
        if (list == null || list.isEmpty()){
            return;
        }
        BlockTitleModel hotModel = new BlockTitleModel();
        hotModel.setType(TYPE_NORMAL_TITLE);
        mDataList.add(hotModel);
        mDataList.addAll(list);
    }

    @Override
    public int getItemViewType(int position) {
        // Title rows return their BlockTitleModel item type; every other entity is a word row of
        // TYPE_ITEM.
        MultiItemEntity data = getData(position);
        if (data instanceof BlockTitleModel){
            return ((BlockTitleModel)data).getItemType();
        }else {
            return TYPE_ITEM;
        }
    }

    @NonNull
    @Override
    public BaseSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        switch (viewType){
            case TYPE_SEARCH_TITLE:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history_title, parent,false);
                return new HistoryTitleViewHolder(itemView);
            case TYPE_NORMAL_TITLE:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_normal_title, parent,false);
                // The hot title is not focusable, so remote focus skips it. The history title
                // stays focusable so it can be clicked to clear.
                itemView.setFocusable(false);
                return new TextViewHolder(itemView);
            default:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_text_view, parent,false);
                return new TextViewHolder(itemView);
        }
    }

    public class HistoryTitleViewHolder extends BaseSearchViewHolder{

        public HistoryTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(v->{
                clearHistory();
            });
        }

        @Override
        public void bindData(Object object,int position) {

        }

        @Override
        public void setKeyWord(String keyword) {}
    }

    public class TextViewHolder extends BaseSearchViewHolder{

        private TextView textView;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView instanceof TextView) {
                textView = (TextView) itemView;
            }else {
                textView = itemView.findViewById(R.id.title);
            }
        }

        @Override
        public void bindData(Object object,int position) {
            if (object == null){
                return;
            }
            // Hot words and history records set the text; any other type keeps the view's current
            // text, yet the listener below is still attached.
            if (object instanceof SearchHotModel.HotItemModel){
                SearchHotModel.HotItemModel hotItemModel = (SearchHotModel.HotItemModel)object;
                textView.setText(hotItemModel.getWord());
            }else if (object instanceof DBSearchHistory){
                DBSearchHistory dbSearchHistory = (DBSearchHistory)object;
                textView.setText(dbSearchHistory.word);
            }
            textView.setOnClickListener(v -> {
                // The event carries the text now shown and the position captured at bind time.
                SearchBusEvent searchBusEvent = new SearchBusEvent("search", textView.getText().toString());
                searchBusEvent.setPosition(position);
                searchBusEvent.setComeFromDefaultFragment(true);
                EventBus.getDefault().post(searchBusEvent);
            });
        }

        @Override
        public void setKeyWord(String keyword) {}
    }

    public void setSearchAdapterListener(ISearchAdapterListener listener){
        this.searchAdapterListener = listener;
    }
    /**
     * Called around clearHistory, and only when history was shown; afterClearHistory runs once the
     * list has been refreshed.
     */
    public interface ISearchAdapterListener{
        void beforeClearHistory();
        void afterClearHistory();
    }
}
