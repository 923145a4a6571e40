/*
 * Base class for one grid page of a channel; subclasses supply only the column count and the
 * picture size. Arguments are read in onCreate and the grid is built in onCreateView. The column
 * is fetched once: either the first time the page is both visible and has a view, or when
 * onSelected is called. The fetched flag blocks repeat fetches and is reset on failure, so the
 * next selection retries. lastFocused records the item that last gained focus; focusSearch uses it
 * to return focus there, and onBackPressed uses it to decide whether to jump back to the top.
 */
package com.nornezo.cs.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.protocol.CatProtocol;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.log.WLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道的一页（FragmentFactory/FragmentFactoryNew按参数layout、jsonUrl、position建立）：
 * 选中时取jsonUrl的栏目数据，以网格列出其节目，点击按节目的布局编码打开
 */
public abstract class FragmentPageBase extends FragmentChannelBase {

    private static final String TAG = "FragmentPageBase";

    protected RecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    protected final List<CatData.AssetElement> assets = new ArrayList<CatData.AssetElement>();
    protected String layout;
    protected String jsonUrl;
    protected int position;
    /**
     * Set before the request starts, so calls made while a request is still running do not start a
     * second one.
     */
    private boolean fetched;
    /**
     * The grid item that last gained focus; it is cleared when the page is unselected or its view
     * is destroyed.
     */
    private View lastFocused;

    /** 每行节目数 */
    protected abstract int getSpanCount();

    /** 节目图片的宽、高（像素） */
    protected abstract int[] getItemSize();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            layout = args.getString("layout");
            jsonUrl = args.getString("jsonUrl");
            position = args.getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        layoutManager = new GridLayoutManager(inflater.getContext(), getSpanCount());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new AssetAdapter());
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Covers a page that is already visible when its view is built; setUserVisibleHint can run
        // before the view exists, and in that case it skips the fetch.
        if (getUserVisibleHint()) {
            fetchData();
        }
        return recyclerView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // recyclerView is null before onCreateView and after onDestroyView; in that state the
        // fetch is left to onCreateView.
        if (isVisibleToUser && recyclerView != null) {
            fetchData();
        }
    }

    /** 成为当前页 */
    public void onSelected() {
        fetchData();
    }

    /** 离开当前页：回到第一项 */
    public void onUnSelected() {
        lastFocused = null;
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /** 从页外（频道头部）向本页找焦点：上次的焦点项，否则第一项 */
    public View focusSearch(View focused, int direction) {
        if (recyclerView == null || recyclerView.getChildCount() == 0) {
            return null;
        }
        // The parent check rejects a remembered view that is no longer a child of the grid.
        if (lastFocused != null && lastFocused.getParent() == recyclerView) {
            return lastFocused;
        }
        // Child 0 is the first view laid out, which is the first item only when the grid is
        // scrolled to the top.
        return recyclerView.getChildAt(0);
    }

    /** 返回键：不在第一行时回到第一项并处理掉 */
    @Override
    protected boolean onBackPressed() {
        // Returns false, leaving the key to the caller, only when the first visible position is 0
        // or -1 (empty) and focus is not below the first row. For example, with 4 columns, focus
        // on adapter position 5 makes this method handle the key.
        if (recyclerView == null || layoutManager.findFirstVisibleItemPosition() <= 0 && !isFocusBelowFirstRow()) {
            return false;
        }
        recyclerView.scrollToPosition(0);
        // findViewByPosition can return null straight after scrollToPosition, because layout has
        // not run yet; in that case focus is not moved.
        View first = layoutManager.findViewByPosition(0);
        if (first != null) {
            first.requestFocus();
        }
        return true;
    }

    private boolean isFocusBelowFirstRow() {
        return lastFocused != null && lastFocused.hasFocus()
                && recyclerView.getChildAdapterPosition(lastFocused) >= getSpanCount();
    }

    protected void fetchData() {
        if (fetched || TextUtils.isEmpty(jsonUrl)) {
            return;
        }
        fetched = true;
        CatProtocol.fetchData(getHandler(), jsonUrl, new CatProtocol.CatFetchCallback() {
            @Override
            public void onResult(boolean isSuccess, CatData catData) {
                if (!isSuccess) {
                    WLog.w(TAG, "fetch failed: " + jsonUrl);
                    // Cleared so that a later fetchData call retries the request.
                    fetched = false;
                    return;
                }
                // The list is replaced as a whole; if the view is already gone, the data is kept
                // and shown by the adapter the next onCreateView creates.
                assets.clear();
                assets.addAll(catData.getAssets());
                if (recyclerView != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    protected void onAssetClick(CatData.AssetElement asset) {
        // Opens the asset by its layout code and address; subclasses may override this.
        IntentMap.startIntent(getActivity(), null, asset.getLayout(), asset.getJsonUrl(), null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerView = null;
        lastFocused = null;
    }

    private class AssetHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView picture;
        final TextView title;

        AssetHolder(LinearLayout itemView, SimpleDraweeView picture, TextView title) {
            super(itemView);
            this.picture = picture;
            this.title = title;
        }
    }

    private class AssetAdapter extends RecyclerView.Adapter<AssetHolder> {

        @Override
        public AssetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Called for every holder created, so every cell gets the size returned at that
            // moment.
            int[] size = getItemSize();
            LinearLayout item = new LinearLayout(parent.getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setFocusable(true);
            SimpleDraweeView picture = new SimpleDraweeView(parent.getContext());
            item.addView(picture, new LinearLayout.LayoutParams(size[0], size[1]));
            TextView title = new TextView(parent.getContext());
            title.setSingleLine(true);
            // A MARQUEE title scrolls only while it is selected, and the focus listener sets that
            // in onBindViewHolder.
            title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            item.addView(title, new LinearLayout.LayoutParams(size[0], ViewGroup.LayoutParams.WRAP_CONTENT));
            return new AssetHolder(item, picture, title);
        }

        @Override
        public void onBindViewHolder(final AssetHolder holder, int position) {
            final CatData.AssetElement asset = assets.get(position);
            // Falls back to the name when the title is null or empty.
            holder.title.setText(TextUtils.isEmpty(asset.getTitle()) ? asset.getName() : asset.getTitle());
            FrescoImageFetcherModule.getInstance().attachImage(asset.getPicUrl(), holder.picture);
            // Both listeners are replaced on every bind, so a reused holder always acts on its
            // current asset.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    holder.title.setSelected(hasFocus);
                    if (hasFocus) {
                        lastFocused = v;
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAssetClick(asset);
                }
            });
        }

        @Override
        public int getItemCount() {
            return assets.size();
        }
    }
}
