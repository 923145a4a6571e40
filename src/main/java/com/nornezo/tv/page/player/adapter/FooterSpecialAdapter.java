/*
 * Binds a list of special entries to MediaFooterSpecialItem rows in the player footer, passing
 * each row its entry, the shared MediaController, the current type string and its position.
 * Highlighting follows one of two rules. Rows for which the item reports a variety-show review
 * take the item's own playing state, and all other rows are highlighted when their position equals
 * the current index. Listeners from ListenerAdapter are attached once per view holder at creation.
 */
package com.nornezo.tv.page.player.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.player.widget.MediaController;
import com.nornezo.tv.page.player.widget.MediaFooterSpecialItem;

import java.util.List;

public class FooterSpecialAdapter extends ListenerAdapter<FooterSpecialAdapter.FooterSpecialViewHolder> {

    /**
     * Starts empty rather than null, so rows bound before setType get a non-null type unless null
     * is passed in later.
     */
    private String mType = "";

    private List<DetailSpecialBean> mSpecials;

    private MediaController mController;

    public FooterSpecialAdapter() {

    }

    public void setDetailSpecial(List<DetailSpecialBean> specials) {
        this.mSpecials = specials;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setMediaController(MediaController controller) {
        mController = controller;
    }

    @NonNull
    @Override
    public FooterSpecialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footer_special_item_vh, parent, false);
        return new FooterSpecialViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final FooterSpecialViewHolder holder, final int position) {
        MediaFooterSpecialItem item = (MediaFooterSpecialItem) holder.itemView;
        item.setDetailSpecial(mSpecials.get(position));
        item.setMediaController(mController);
        item.setType(mType);
        item.setPosition(position);
        // The item is asked only after this position's entry, controller and type have been pushed
        // into it, so for a recycled view the choice reflects the current row.
        if (item.isVarietyShowReview()) {
            item.setHighlight(item.isVarietyShowReviewPlaying());
        } else {
            item.setHighlight(mCurrentIndex == position);
        }
    }

    @Override
    public int getItemCount() {
        return mSpecials == null? 0: mSpecials.size();
    }

    class FooterSpecialViewHolder extends RecyclerView.ViewHolder {

        FooterSpecialViewHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setOnKeyListener(mOnKeyListener);
            itemView.setOnClickListener(mOnClickListener);
            itemView.setOnFocusChangeListener(mOnFocusChangeListener);
        }

    }

}
