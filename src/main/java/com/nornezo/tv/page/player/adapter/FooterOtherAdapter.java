/*
 * Builds the single footer row that holds a collect item and a skip/no-skip pair. Focus recolors
 * the related tip text, toggles an icon and then forwards to the inherited focus listener. Key and
 * click events go to the inherited listeners. mIsShowSkip is read only when the holder is created,
 * so setShowSkip must be called before the row is first laid out. Later calls do not affect an
 * existing holder. Binding sets the item texts and links the skip and no-skip items to each other.
 */
package com.nornezo.tv.page.player.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.page.player.widget.MediaFooterItemView;

public class FooterOtherAdapter extends ListenerAdapter<FooterOtherAdapter.OtherViewHolder> {
    /**
     * Read only by showSkip in the holder constructor, not on bind.
     */
    private boolean mIsShowSkip = false;

    public void setShowSkip(boolean showSkip) {
        mIsShowSkip = showSkip;
    }

    @NonNull
    @Override
    public OtherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OtherViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footer_other, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OtherViewHolder holder, int position) {
        // Each skip item is given the other as its related view, which ties the pair together.
        holder.mCollectItemV.setItemText("加入");
        holder.mSkipItemV.setItemText("跳过");
        holder.mSkipItemV.setRelativeItemViews(holder.mNoSkipItemV);
        holder.mNoSkipItemV.setItemText("不跳过");
        holder.mNoSkipItemV.setRelativeItemViews(holder.mSkipItemV);
    }

    @Override
    public int getItemCount() {
        // Always one row, which holds all three items.
        return 1;
    }

    class OtherViewHolder extends RecyclerView.ViewHolder {
        private MediaFooterItemView mCollectItemV;
        private MediaFooterItemView mSkipItemV;
        private MediaFooterItemView mNoSkipItemV;
        private TextView mCollectTipsTV;
        private TextView mSkipTipsTV;
        private View mCollectIconV;
        private View mSkipIconV;

        OtherViewHolder(@NonNull View itemView) {
            super(itemView);
            mCollectItemV = itemView.findViewById(R.id.footer_other_collect_item);
            mCollectItemV.setIsInterceptFocusSearch(true);
            mCollectItemV.setOnKeyListener(mOnKeyListener);
            mCollectItemV.setOnClickListener(mOnClickListener);
            // The lambda uses the tip and icon views, which are assigned further down the
            // constructor. This works because the lambda only runs on a focus change, after
            // construction has finished.
            mCollectItemV.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus){
                    mCollectTipsTV.setTextColor(mCollectTipsTV.getResources().getColor(R.color.color_ffca28));
                    mCollectIconV.setVisibility(View.VISIBLE);
                }else{
                    mCollectTipsTV.setTextColor(mCollectTipsTV.getResources().getColor(R.color.white));
                    mCollectIconV.setVisibility(View.INVISIBLE);
                }
                // Forwarded after the local color and icon change, for every focus change.
                mOnFocusChangeListener.onFocusChange(v, hasFocus);
            });

            // Shared by the skip and no-skip items, so moving focus between them toggles the same
            // icon and tip text. The collect tip view is used only to reach Resources.
            View.OnFocusChangeListener onSkipFocusChangeListener = (v, hasFocus) -> {
              if (hasFocus){
                  mSkipIconV.setVisibility(View.VISIBLE);
                  mSkipTipsTV.setTextColor(mCollectTipsTV.getResources().getColor(R.color.color_ffca28));
              }else{
                  mSkipIconV.setVisibility(View.INVISIBLE);
                  mSkipTipsTV.setTextColor(mCollectTipsTV.getResources().getColor(R.color.white));
              }
              mOnFocusChangeListener.onFocusChange(v, hasFocus);
            };
            mSkipItemV = itemView.findViewById(R.id.footer_other_skip_item);
            mSkipItemV.setIsInterceptFocusSearch(true);
            mSkipItemV.setOnKeyListener(mOnKeyListener);
            mSkipItemV.setOnClickListener(mOnClickListener);
            mSkipItemV.setOnFocusChangeListener(onSkipFocusChangeListener);
            mNoSkipItemV = itemView.findViewById(R.id.footer_other_no_skip_item);
            mNoSkipItemV.setIsInterceptFocusSearch(true);
            mNoSkipItemV.setOnKeyListener(mOnKeyListener);
            mNoSkipItemV.setOnClickListener(mOnClickListener);
            mNoSkipItemV.setOnFocusChangeListener(onSkipFocusChangeListener);
            mCollectTipsTV = itemView.findViewById(R.id.footer_other_collect_tv);
            mSkipTipsTV = itemView.findViewById(R.id.footer_other_skip_tip_tv);
            mCollectIconV = itemView.findViewById(R.id.footer_other_collect_icon_v);
            mSkipIconV = itemView.findViewById(R.id.footer_other_skip_icon_v);

            // Visibility of the skip controls is decided once, from the flag's value when the
            // holder is built.
            showSkip();
        }

        private void showSkip() {
            if (mIsShowSkip) {
                mSkipItemV.setVisibility(View.VISIBLE);
                mNoSkipItemV.setVisibility(View.VISIBLE);
                mSkipTipsTV.setVisibility(View.VISIBLE);
            } else {
                // When the skip items are hidden, the collect item's next-right focus target is
                // itself, so pressing right keeps focus on it.
                mCollectItemV.setNextFocusRightId(mCollectItemV.getId());
                // INVISIBLE rather than GONE keeps the hidden items' space, so the collect item
                // stays where it is.
                mSkipItemV.setVisibility(View.INVISIBLE);
                mNoSkipItemV.setVisibility(View.INVISIBLE);
                mSkipTipsTV.setVisibility(View.INVISIBLE);
            }
        }
    }
}
