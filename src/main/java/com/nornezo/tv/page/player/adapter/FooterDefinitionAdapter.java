/*
 * Lists definition tags in the player footer and highlights the tag whose position equals
 * mCurrentIndex, which is inherited from ListenerAdapter along with the listener fields. Each row
 * is a MediaFooterItemView that receives its tag and position on bind. The listeners must be in
 * place before holders are created, because each holder copies them in its constructor.
 */
package com.nornezo.tv.page.player.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.page.detail.model.TagBean;
import com.nornezo.tv.page.player.widget.MediaFooterItemView;

import java.util.List;

public class FooterDefinitionAdapter extends ListenerAdapter<FooterDefinitionAdapter.DefinitionViewHolder> {
    private List<TagBean.DataBean.TagsBean> mTagList;

    /**
     * Stores the list as given without notifying the adapter, so the caller must refresh the list
     * afterwards.
     */
    public void setTagsList(List<TagBean.DataBean.TagsBean> list) {
        mTagList = list;
    }

    @NonNull
    @Override
    public DefinitionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DefinitionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_footer_definition, parent, false));
    }

    /**
     * Position and highlight are set on every bind, so a recycled row drops a highlight left over
     * from its earlier position.
     */
    @Override
    public void onBindViewHolder(@NonNull DefinitionViewHolder holder, int position) {
        ((MediaFooterItemView) holder.itemView).setTas(mTagList.get(position));
        ((MediaFooterItemView) holder.itemView).setPosition(position);
        ((MediaFooterItemView) holder.itemView).setHighlight(mCurrentIndex == position);
    }

    @Override
    public int getItemCount() {
        return mTagList == null ? 0 : mTagList.size();
    }

    class DefinitionViewHolder extends RecyclerView.ViewHolder {
        /**
         * The parent adapter's focus, key and click listeners are attached once per holder, at
         * creation.
         */
        DefinitionViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnFocusChangeListener(mOnFocusChangeListener);
            itemView.setOnKeyListener(mOnKeyListener);
            itemView.setOnClickListener(mOnClickListener);
        }
    }
}
