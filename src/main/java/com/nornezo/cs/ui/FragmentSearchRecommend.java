/*
 * Shows a title line over a four-column grid of recommended programs supplied by the hosting
 * activity. onAttach requires that activity to implement ISearchRecommend. show reads the host's
 * recommendation, falls back to the host's hot data when the recommendation is null, turns each
 * entry into an Entry, and hands the list to the adapter. show is public so the host can refresh
 * after its data changes; it does nothing until the view exists. Clicking a cell stores the title
 * in AppUtil.playEnter and then opens the program by layout code and address.
 */
package com.nornezo.cs.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.RecommendModel;
import com.nornezo.cs.model.SearchModel;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索、筛选页的热门推荐：宿主（ISearchRecommend）给出推荐数据（没有时用热门数据），以网格列出，点击打开
 */
public class FragmentSearchRecommend extends Fragment {

    public interface ISearchRecommend {
        RecommendModel getRecommend();

        RecommendModel getHotData();
    }

    protected ISearchRecommend host;
    protected TextView titleView;
    protected AssetsAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails as soon as the fragment is attached, instead of failing later at the first call to
        // host.
        if (!(activity instanceof ISearchRecommend)) {
            throw new ClassCastException(activity.toString() + " must implement ISearchRecommend");
        }
        host = (ISearchRecommend) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(inflater.getContext());
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(22);
        root.addView(titleView);
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 4));
        adapter = new AssetsAdapter();
        recyclerView.setAdapter(adapter);
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        show();
        return root;
    }

    /** 按宿主当前的推荐数据刷新 */
    public void show() {
        // adapter is set only in onCreateView and host only in onAttach, so a call made earlier
        // returns without effect; onCreateView calls show itself once the grid exists.
        if (adapter == null || host == null) {
            return;
        }
        RecommendModel model = host.getRecommend();
        // The fallback to hot data happens only when getRecommend returns null; a non-null model
        // with no entries still wins and leaves the grid empty.
        if (model == null) {
            model = host.getHotData();
        }
        List<Entry> items = new ArrayList<Entry>();
        if (model != null) {
            for (RecommendModel.Recommend recommend : model.getRecommends()) {
                items.add(new Entry(recommend.getTitle(), recommend.getPicUrl(), recommend.getLayout(), recommend.getJsonUrl()));
            }
        }
        // The heading comes from resources only when there is something to show; otherwise it is
        // blank.
        titleView.setText(items.isEmpty() ? "" : titleView.getContext().getString(R.string.recommend));
        adapter.setItems(items);
    }

    /** 网格的一项：片名、海报、布局编码与地址 */
    static class Entry {
        final String title;
        final String picUrl;
        final String layout;
        final String jsonUrl;

        Entry(String title, String picUrl, String layout, String jsonUrl) {
            this.title = title;
            this.picUrl = picUrl;
            this.layout = layout;
            this.jsonUrl = jsonUrl;
        }

        /**
         * Converts search results into the same entry type so that the same adapter can show them;
         * a null list gives an empty result.
         */
        static List<Entry> of(List<SearchModel.AssetsItem> assets) {
            List<Entry> entries = new ArrayList<Entry>();
            if (assets != null) {
                for (SearchModel.AssetsItem asset : assets) {
                    entries.add(new Entry(asset.getTitle(), asset.getPicUrl(), asset.getLayout(), asset.getJsonUrl()));
                }
            }
            return entries;
        }
    }

    /** 节目网格：海报与片名，点击按节目的布局编码打开 */
    static class AssetsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The adapter keeps its own list, and setItems copies the given entries into it, so later
         * changes to the caller's list do not show until setItems is called again.
         */
        private final List<Entry> items = new ArrayList<Entry>();

        void setItems(List<Entry> newItems) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            float density = parent.getResources().getDisplayMetrics().density;
            LinearLayout item = new LinearLayout(parent.getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setFocusable(true);
            int padding = (int) (8 * density);
            item.setPadding(padding, padding, padding, padding);
            SimpleDraweeView picture = new SimpleDraweeView(parent.getContext());
            // Each poster is 150×210 dp, and the cell adds 8 dp of padding on every side.
            item.addView(picture, new LinearLayout.LayoutParams((int) (150 * density), (int) (210 * density)));
            TextView title = new TextView(parent.getContext());
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setTextColor(Color.WHITE);
            item.addView(title, new LinearLayout.LayoutParams((int) (150 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
            // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract; the
            // child views are found by index when binding, not kept in fields.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Entry asset = items.get(position);
            LinearLayout item = (LinearLayout) holder.itemView;
            // Child 0 is the picture and child 1 is the title, in the order onCreateViewHolder
            // added them; changing that order breaks these casts.
            FrescoImageFetcherModule.getInstance().attachImage(asset.picUrl, (SimpleDraweeView) item.getChildAt(0));
            ((TextView) item.getChildAt(1)).setText(asset.title);
            item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    v.setBackgroundColor(hasFocus ? Color.rgb(255, 202, 40) : Color.TRANSPARENT);
                }
            });
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static AppUtil.playEnter is overwritten with this title just before the
                    // screen opens.
                    AppUtil.playEnter = asset.title;
                    IntentMap.startIntent(v.getContext(), null, asset.layout, asset.jsonUrl, null);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
