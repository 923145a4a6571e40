/*
 * Recommendation row for the detail screen, built on the focus-aware base adapter, where each
 * entry is a picture URL and a name. The base class supplies the parent list, item listener and
 * item data; this class only inflates the item layout and fills the picture and name views.
 */
package com.nornezo.cs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.widgets.adapter.BaseFocusRecyclerViewAdapter;
import com.nornezo.widgets.adapter.BaseFocusRecyclerViewHolder;
import com.nornezo.widgets.focuswidget.FocusRecyclerView;

public class ChildrenDetailRecommendAdapter extends BaseFocusRecyclerViewAdapter<ChildrenDetailRecommendAdapter.listEntey> {
    private Context context;
    private final int maxItems = 10;

    /**
     * Holder for one recommendation, keeping the root view returned by getView and the picture and
     * name views.
     */
    public class MyViewHolder extends BaseFocusRecyclerViewHolder {
        View rootView;
        ImageView picImageView;
        TextView nameTextView;

        public MyViewHolder(View view, FocusRecyclerView recyclerView, OnItemListener listener) {
            super(view, recyclerView, listener);
            rootView = view;
            picImageView = (ImageView) view.findViewById(R.id.ivPic);
            nameTextView = (TextView) view.findViewById(R.id.name);
        }


        @Override
        protected View getView() {
            return rootView;
        }
    }

    public ChildrenDetailRecommendAdapter(FocusRecyclerView recyclerView, Context context) {
        super(recyclerView);
        this.context = context;
    }


    @Override
    protected BaseFocusRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
        // Inflates without a parent, so the item root's layout parameters from XML are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_children_recommend, null);
        // Passes the base adapter's parent list and listener on, so focus and click handling come
        // from the base class.
        return new MyViewHolder(view, getItemParent(), getItemListener());
    }

    @Override
    protected void bindData(BaseFocusRecyclerViewHolder holder, int position) {
        ImageView imageView = ((MyViewHolder) holder).picImageView;
        // A null entry gets only the default image; the name text is not set, so a reused holder
        // keeps its old name.
        if (getItemData(position) == null) {
            imageView.setImageResource(R.drawable.default_wasu_bg);
        } else {
            // The corner size for the image comes from a dimension resource.
            FrescoImageFetcherModule.getInstance().attachImage(getItemData(position).getPicUrl(), imageView, (int) this.context.getResources().getDimension(R.dimen.d_7dp));
            ((MyViewHolder) holder).nameTextView.setText(getItemData(position).getName());
        }
    }


    /**
     * Plain value holder pairing a picture URL with a display name.
     */
    public static class listEntey {
        String picUrl;
        String name;

        public listEntey(String picUrl, String name) {
            this.picUrl = picUrl;
            this.name = name;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
