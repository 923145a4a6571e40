/*
 * Shows search results as a row of catalog tabs above a grid of spanCount columns, one tab per
 * result group. The host activity must implement ISearchResult; onActivityCreated reads its
 * SearchModel and builds the tabs. The first tab is then selected, and later tab changes arrive
 * through catalogListener. Both routes go through setCurrentCatalog, which copies that group's
 * items into the adapter. D-pad keys in the grid do three things: they move focus up to the tab
 * row, shake the last row, and fetch the next page of 100 near the loaded end. Each fetched page
 * is appended to its group, and loadingAssets keeps one request in flight per group.
 */
package com.nornezo.cs.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import basic.db.model.DBProgramSearch;

import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.nornezo.cs.model.Model;
import com.nornezo.cs.model.NowItemModel;
import com.nornezo.cs.model.SearchModel;
import com.nornezo.cs.module.SearchModule;
import com.nornezo.cs.protocol.SearchProtocol;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.widget.SearchResultCatalogItem;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;
import com.nornezo.widgets.tools.HeaderGridLayoutManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentSearchResult extends Fragment{

    public static final String KEY_SEARCH_RESULT = "searchResult";
    private final String tag = "FragmentSearchResult";

    private RecyclerView recyclerView;
    private HeaderGridLayoutManager layoutManager;
    SearchResultAdapter adapter;
    /**
     * Number of grid columns, also used by onItemKey to find the first and last rows.
     */
    private int spanCount = 4;
    private LinearLayout catalogWrapper;
    private SearchModel.Assets currentAssets;
    /**
     * Groups with a page request in flight; fetchPage skips a group found here by contains.
     */
    private final List<SearchModel.Assets> loadingAssets = new ArrayList<>();
    /**
     * Tab last passed to setCurrentCatalog, set even when its group is already shown; DPAD_UP from
     * the grid's first row focuses it.
     */
    SearchResultCatalogItem currentCatalog;
    /**
     * Tab drawn as selected; unlike currentCatalog it changes only when the shown group actually
     * switches.
     */
    private SearchResultCatalogItem selectedCatalog = null;

    private CatalogChangeListener catalogListener;
    private ISearchResult searchResultHost;

    public FragmentSearchResult(){

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            // The host supplies the model, the left focus target and the keyword; a host of
            // another type fails here with a message naming the activity.
            searchResultHost = (ISearchResult) activity;
        }catch(ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement ISearchResult");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handed to every tab in initCatalogs; on a tab change it selects that tab and refills
        // assetsList with just that tab's items.
        catalogListener = new CatalogChangeListener() {
            @Override
            public void onCatalogChange(SearchResultCatalogItem item) {
                setCurrentCatalog(item);
                SearchModel.Assets assets = item.returnAssets();
                assetsList.clear();
                assetsList.addAll(assets.getAssetsItems());
            }
        };
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_fragment_channel_movie_home);

        layoutManager = new HeaderGridLayoutManager(getContext(), spanCount);

        recyclerView.setLayoutManager(layoutManager);

        adapter = new SearchResultAdapter();
        recyclerView.setAdapter(adapter);
        // Cleared so that on a recreated view the first setCurrentCatalog never sees its group as
        // already shown and skips filling the new, empty adapter.
        currentAssets = null;
        // D-pad left from the grid goes to the host's navigation view.
        recyclerView.setNextFocusLeftId(searchResultHost.getNextLeftFocusViewId());

        catalogWrapper = (LinearLayout) view.findViewById(R.id.search_result_catalog_warper_linLay);

        return view;
    }

    /** 请求分页数据*/
    private void fetchPage(int page, final SearchModel.Assets targetAssets) {
        if (loadingAssets.contains(targetAssets)) {
            return;
        }
        // Marked before the request and unmarked in the callback, so repeated key presses during
        // loading do not send duplicates.
        loadingAssets.add(targetAssets);
        Uri fetchUri = Uri.parse(targetAssets.getJsonUrl()).buildUpon().appendQueryParameter("page", String.valueOf(page)).
                appendQueryParameter("psize", String.valueOf(100)).build();

        WLog.i(tag, "requestSearchDataBypage fetchUri=" + fetchUri.toString());

        SearchProtocol protocol = new SearchProtocol();
        protocol.fetch(fetchUri.toString(), new SearchProtocol.ProtocolCallbackBase() {

            @Override
            public void onProtocolCallback(boolean success, String url, Model data) {
                SearchModel model = (SearchModel) data;
                // Unmarked before the failure check, so a failed request does not block later
                // retries for this group.
                loadingAssets.remove(targetAssets);

                //处理访问网络失败的情况
                if (model == null || model.getAssetes() == null) {
                    return;
                }

                // Only the first group of the reply is read; its items are appended and its page
                // stored, so the next fetch asks for page + 1.
                SearchModel.Assets assets = model.getAssetes().get(0);

                for(int i =0;i < assets.getAssetsItems().size();i++){
                    targetAssets.getAssetsItems().add(assets.getAssetsItems().get(i));
                }
                targetAssets.setPage(assets.getPage());
                // The adapter holds its own copy, so only the shown group is copied again; another
                // group's new items appear when its tab is selected through showAssets.
                if (targetAssets == currentAssets) {
                    adapter.setItems(targetAssets.getAssetsItems());
                }
                adapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the activity exists, so the host can already return its search result.
        show();
    }

    private void show(){
        // With no model, nothing is built and the tab row stays empty.
        SearchModel model =searchResultHost.getSearchResult();
        if(model == null){
            WLog.w(tag, "show() no model found");
            return;
        }
        initCatalogs(model.getAssetes());
    }

    /**
     * Builds one tab per group. The tabs have ids ID + i, down focus goes to the grid, and right
     * focus on the last tab stays put. assetsList ends as all groups' items joined in order.
     */
    private void initCatalogs(List<SearchModel.Assets> assetes){
        if(assetes == null || assetes.isEmpty()){
            WLog.w(tag, "initCatalog() no assetes found");
            return;
        }

        assetsList.clear();
        int len = assetes.size();

        for(int i = 0; i < len; ++i){
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            SearchResultCatalogItem item = new SearchResultCatalogItem(getActivity().getBaseContext());
            item.setLayoutParams(param);
            // onItemKey finds the shown tab again by looking up this id, which is stored as the
            // grid's next-up focus.
            item.setId(SearchResultCatalogItem.ID+i);
            if(i == len - 1){ //最后一个item向右时焦点停留在自身
                item.setNextFocusRightId(item.getId());
            }
            item.setNextFocusDownId(recyclerView.getId());
            item.setData(assetes.get(i));
            item.setCatalogChangeListener(catalogListener);
            item.setIndex(i);
            catalogWrapper.addView(item);

            SearchModel.Assets assets = item.returnAssets();
            assetsList.addAll(assets.getAssetsItems());
        }

        // The first tab is selected initially. If no tab was added, this is null and
        // setCurrentCatalog only logs.
        SearchResultCatalogItem first = (SearchResultCatalogItem) catalogWrapper.getChildAt(0);
        setCurrentCatalog(first);

    }

    /**
     * initCatalogs fills it with every group's items, and a tab change replaces it with that tab's
     * items; in this class it is read only for the size in onItemClick's out-of-range log.
     */
    private List<SearchModel.AssetsItem> assetsList = new ArrayList<>();
    /**
     * Makes the group current and gives the adapter a fresh copy of its items, then redraws the
     * whole grid.
     */
    private void showAssets(SearchModel.Assets assets){

        currentAssets = assets;
        adapter.setItems(currentAssets.getAssetsItems());
        adapter.notifyDataSetChanged();
    }

    /**
     * A null tab only logs. currentCatalog is recorded before the same-group check. The highlight
     * moves from the old tab to the new one, and the grid's up-focus is pointed at the new tab.
     */
    private void setCurrentCatalog(SearchResultCatalogItem item){
        if(item == null){
            WLog.w(tag, "setCurrentCatalog() no view found");
            return;
        }

        currentCatalog  = item;
        SearchModel.Assets assets = item.getData();
        if(assets == null || assets == currentAssets){
            WLog.w(tag, "setCurrentCatalog() no assets found or it's the same one");
            return;
        }

        if(selectedCatalog != null){
            selectedCatalog.onCatalogSelecte(false);
        }
        item.onCatalogSelecte(true);

        selectedCatalog = item;

        // Besides routing DPAD_UP, this id is how onItemKey finds which group to page.
        recyclerView.setNextFocusUpId(item.getId());

        showAssets(item.getData());

    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Uses reflection to set the support Fragment's private mChildFragmentManager to null
            // after detach. A missing or inaccessible field is rethrown as an unchecked exception.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Every position uses a SearchItemHolder whatever the view type; items is a private copy
     * replaced only by setItems.
     */
    private class SearchResultAdapter extends RecyclerView.Adapter{

        private List<SearchModel.AssetsItem> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((SearchItemHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Copies the list, so later appends to a group's list are not seen until setItems is
         * called again.
         */
        public void setItems(List<? extends SearchModel.AssetsItem> assetsItems){
            items.clear();
            items.addAll(assetsItems);
        }

        public SearchModel.AssetsItem getItem(int position){
            // Returns null for a position past the end instead of throwing.
            return position < items.size()? items.get(position) : null;
        }

        public SearchItemHolder createItemHolder(ViewGroup parent, int viewType){
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_gridview_new, parent, false);
            return new SearchItemHolder(view);
        }

        /**
         * Picks the full or short view set for the item, then fills its title, picture, score,
         * episode mark and corner mark. Listeners are set again on each bind and capture the
         * position bound at that time.
         */
        public void bindItem(final SearchItemHolder holder, final int position){
            final SearchModel.AssetsItem item = getItem(position);

            ImageView picImage;
            TextView updateMark;
            TextView footmark;
            TextView headMark;
            // Items that are none of movie-or-series, union or unknow use the short layout; all
            // others use the full layout.
            if (!items.get(position).isMovieOrSeries() && !items.get(position).isUnion() && !items.get(position).isUnknow()) {
                holder.gridLayout.setVisibility(View.GONE);
                holder.gridShortLayout.setVisibility(View.VISIBLE);
                picImage = holder.picShortImage;
                updateMark = holder.updateMarkShort;
                footmark = holder.footmarkShort;
                headMark = holder.headMarkShort;
            } else {
                holder.gridLayout.setVisibility(View.VISIBLE);
                holder.gridShortLayout.setVisibility(View.GONE);
                picImage = holder.picImage;
                updateMark = holder.updateMark;
                footmark = holder.footmark;
                headMark = holder.headMark;
            }
            // 焦点变化监听（焦点动画等）
            holder.itemView.setOnFocusChangeListener((v, hasFocus)-> onItemFocusChanged(holder, v, hasFocus));

            // 点击监听
            holder.itemView.setOnClickListener((v)->{onItemClick(position, v);});

            // 键盘监听
            holder.itemView.setOnKeyListener((v, keyCode, event)-> {return onItemKey(position, v, keyCode, event);});

            // Hidden by default and tagged with the item, so a late episode reply can tell whether
            // a recycled view now shows a different item.
            updateMark.setVisibility(View.GONE);
            updateMark.setTag(item);
            if (item.getAssetType() != null) {
                // A score is shown only for Movie items with non-empty points.
                if (item.getAssetType().equalsIgnoreCase("Movie") && (!TextUtils.isEmpty(item.getPoints()))) {
                    footmark.setVisibility(View.VISIBLE);
                    footmark.setText(item.getPoints());
                    footmark.setTextColor(ContextCompat.getColor(getActivity(), R.color.fragment_block_text_score));
                } else {
                    footmark.setVisibility(View.GONE);
                }
                if (item.getAssetType().equalsIgnoreCase("Series")) {
                    // For series, -1 means the episode count must be fetched from getNowItemUrl,
                    // and 0 leaves the mark hidden. For example, nowItem 12 with itemNum 40
                    // shows "更新至 12 集", and 40 of 40 shows "全 40 集".
                    if(item.getNowItem() != -1) {
                        if (item.getNowItem() != 0) {
                            updateMark.setVisibility(View.VISIBLE);
                            if(item.getNowItem() == item.getItemNum()){
                                updateMark.setText("全 " + item.getItemNum() + " 集");
                            }else{
                                updateMark.setText("更新至 " + item.getNowItem() + " 集");
                            }
                        }
                    }else if(item.getNowItem() == -1){
                        // Captured for the async reply; a rebind changes its tag, and the reply
                        // then does nothing.
                        final TextView nowItemView = updateMark;
                        DataFetchModule.getInstance().fetchJsonGet(item.getNowItemUrl(), new DataFetchListener.JsonListener() {

                            @Override
                            public void onJsonGet(int requestTag, String url, JSONObject json) {
                                // Only a request tag of 0 with a non-null body, for a view still
                                // bound to this item, is treated as a usable reply.
                                if (requestTag == 0 && json != null && nowItemView.getTag() == item) {
                                    // Takes nowItem from the first data entry and uses the same
                                    // texts as the inline case: equal to itemNum gives "全 N 集",
                                    // otherwise "更新至 N 集".
                                    NowItemModel model = JsonUtil.fromJson(json.toString(), NowItemModel.class);
                                    int nowItem = model.getData().get(0).getNowItem();
                                    nowItemView.setVisibility(View.VISIBLE);
                                    if(nowItem == item.getItemNum()){
                                        nowItemView.setText("全 " + nowItem + " 集");
                                    }else{
                                        nowItemView.setText("更新至 " + nowItem + " 集");
                                    }

                                }
                            }
                        });
                    }
                }
            }
            holder.nameText.setText(item.getTitle());

            FrescoImageFetcherModule.getInstance().attachImage(item.getPicUrl(), picImage, 4);

            // The corner mark shows the cmark text when it is non-empty, and is hidden otherwise.
            if(!TextUtils.isEmpty(item.getCmark())) {
                headMark.setVisibility(View.VISIBLE);
                headMark.setText(item.getCmark());
            } else {
                headMark.setVisibility(View.GONE);
            }
        }

        private void onItemFocusChanged(SearchItemHolder holder, View v, boolean hasFocus){
            // Focus scales the cell to 1.05, and the title is marked selected while focused.
            FocusAnimUtils.animItem(v, hasFocus, 1.05f);
            holder.nameText.setSelected(hasFocus);
        }

        /**
         * The item is read from currentAssets, not the adapter. A statistics click is sent only
         * for the first 100 positions. The detail screen opens by layout and JSON URL, and a
         * history entry is saved; the item id must be numeric text for Integer.parseInt.
         */
        private void onItemClick(int position, View v){

            if(position < currentAssets.getAssetsItems().size()) {
                SearchModel.AssetsItem item = currentAssets.getAssetsItems().get(position);
                if(position < 100){
                    WasuStatistics.getInstance().BigDatasearchClick(searchResultHost.getSearchKeyword(),item.getId());
                }

                IntentMap.startIntent(getActivity(),null,item.getLayout(),item.getJsonUrl(),null);

                DBProgramSearch dbProgramSearch = new DBProgramSearch();
                dbProgramSearch.programId = Integer.parseInt(item.getId());
                dbProgramSearch.jsonUrl = item.getJsonUrl();
                dbProgramSearch.programName = item.getTitle();
                dbProgramSearch.programPic = item.getPicUrl();
                dbProgramSearch.layout = item.getLayout();
                dbProgramSearch.saveSearchTime = System.currentTimeMillis();
                SearchModule.getInstance().saveHistory(dbProgramSearch);
            } else{
                WLog.w(tag, "onItemClick() 点击项出现越界. 请求项：" + position + " 实际长度:" + assetsList.size());
            }
        }

        private boolean onItemKey(int position, View v, int keyCode, KeyEvent event) {
            if(event.getAction() == KeyEvent.ACTION_DOWN) {
                // Start of the last row. With 10 items and 4 columns, 10 % 4 = 2, so positions 8
                // and 9 are last; with 8 items the remainder is 0, so positions 4 to 7 are last.
                boolean lastRow = position >= getItemCount() - (getItemCount() % spanCount == 0 ? spanCount : getItemCount() % spanCount);
                if (v.isFocused() && lastRow && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    v.startAnimation(AnimTools.shakeUp2Down());
                    return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && position < spanCount) {

                    // Up from the first row goes to the current tab instead of the nearest view
                    // above.
                    currentCatalog.requestFocus();
                    return true;
                } else {
                    // Any other key press checks for preloading, using the group of the tab stored
                    // as the grid's up-focus.
                    SearchModel.Assets listData = ((SearchResultCatalogItem) catalogWrapper.findViewById(recyclerView.getNextFocusUpId())).getData();
                    int modelSize = listData.getAssetsItems().size();
                    int threshold = 10; //距已加载末尾不足该数量时预加载下一页
                    // With 100 of 250 loaded, position 91 (> 90) requests the next page and
                    // position 90 does not; once all 250 are loaded nothing is fetched.
                    if (position > modelSize-threshold && modelSize < listData.getTotal()) {
                        //如果当前的数量还没有到达总数量，则立即请求更多数据。
                        fetchPage(listData.getPage() + 1, listData);
                    }
                }
            }
            // False lets the RecyclerView go on with its normal focus movement.
            return false;
        }
    }

    /**
     * Holds both layouts' views; the full and short sets each have their own picture, marks and
     * frame, and the title view is shared by both.
     */
    static class SearchItemHolder extends RecyclerView.ViewHolder {//搜索结果item在这里定义
        ImageView picImage;
        ImageView picShortImage;
        TextView nameText;

        TextView footmark;
        TextView footmarkShort;
        TextView updateMark;
        TextView updateMarkShort;
        TextView headMark;
        TextView headMarkShort;

        FrameLayout gridLayout;
        FrameLayout gridShortLayout;

        public SearchItemHolder(View itemView) {
            super(itemView);
            picImage = (ImageView) itemView.findViewById(R.id.ivPic);
            updateMark = (TextView) itemView.findViewById(R.id.update_info_mark);
            updateMarkShort = (TextView) itemView.findViewById(R.id.update_info_mark_short);
            nameText = (TextView) itemView.findViewById(R.id.name);


            picShortImage = (ImageView) itemView.findViewById(R.id.ivPic_short);
            gridLayout = (FrameLayout) itemView.findViewById(R.id.fl_item_gridview);
            gridShortLayout = (FrameLayout) itemView.findViewById(R.id.fl_item_gridview_short);

            footmark = (TextView) itemView.findViewById(R.id.footmark);
            footmarkShort = (TextView) itemView.findViewById(R.id.footmark_short);

            headMark = (TextView) itemView.findViewById(R.id.head_mark);

            headMarkShort = (TextView) itemView.findViewById(R.id.head_mark_short);
        }
    }

    /**
     * Contract the host activity must meet; onAttach enforces it.
     */
    public interface ISearchResult{
        SearchModel getSearchResult();
        int getNextLeftFocusViewId(); //返回左侧导航的ID.
        String getSearchKeyword();
    }

    public interface CatalogChangeListener{
        void onCatalogChange(SearchResultCatalogItem item);
    }


}
