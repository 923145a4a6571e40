/*
 * Lists an item's description images one per row and appends a final footer row that shows the
 * item's properties in two columns. Positions below descImages.size() map to images and use the
 * default view type. The position equal to descImages.size() gets type 1 and a FootViewHolder. The
 * footer reads the TBDetailResultV6 from setDetailResult at bind time, so that result must be set
 * before the footer is bound, or the footer adds no rows.
 */
package com.zalriria.tvvenue.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ali.auth.third.core.util.StringUtil;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvdetail.bean.Enity;
import com.zalriria.tvdetail.bean.TBDetailResultV6;
import com.zalriria.tvvenue.R;
import com.zalriria.tvvenue.bean.DescImage;
import com.zalriria.tvvenue.widget.BigImageView;

import java.util.List;

public class DetailDescAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<DescImage> descImages;
    private TBDetailResultV6 detailResult;


    /**
     * The list is kept as given and read on every count and bind.
     */
    public DetailDescAdapter(List<DescImage> descImages) {
        this.descImages = descImages;
    }


    // View type 1 is the footer that lists the item's properties.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 1) {
            View detailFootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_new_detail_foot, parent, false);
            viewHolder = new FootViewHolder(detailFootView);
        } else {
            // Image rows are built in code at full width and content height; adjustViewBounds lets
            // the view's height follow the image's aspect ratio.
            BigImageView bigImageView = new BigImageView(parent.getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            bigImageView.setLayoutParams(layoutParams);
            bigImageView.setAdjustViewBounds(true);
            viewHolder = new DescImageViewHolder(bigImageView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder ignores the position and renders from detailResult.
        if (holder instanceof DescImageViewHolder) {
            DescImage descImage = descImages.get(position);
            TvBuyLog.i("DetailDescAdapter","bindView descImage = " + descImage.toString() + " position = " + position);
            ((DescImageViewHolder) holder).bind(descImage);
        } else if (holder instanceof FootViewHolder) {
            ((FootViewHolder) holder).renderOptions();
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so an empty image list still yields one row.
        return descImages.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer; every other position gets the base class's default
        // type 0.
        if (position == descImages.size()) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    /**
     * Does not notify the adapter, so a footer that is already bound keeps its rows until it is
     * bound again.
     */
    public void setDetailResult(TBDetailResultV6 detailResultV6) {
        this.detailResult = detailResultV6;
    }

    public class DescImageViewHolder extends RecyclerView.ViewHolder {

        BigImageView descImage;

        public DescImageViewHolder(View itemView) {
            super(itemView);
            descImage = (BigImageView) itemView;
        }

        /**
         * A null bean or an empty src is skipped, and the recycled view is left as it was.
         */
        public void bind(DescImage descImage) {

            if (descImage != null) {
                String img = descImage.getSrc();
                if (!StringUtil.isEmpty(img)) {
                    // The second argument to loadImage is the dp_800 dimension converted to
                    // pixels.
                    this.descImage.loadImage(img, this.descImage.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_800));
                }
            }
        }


    }


    public class FootViewHolder extends RecyclerView.ViewHolder {


        LinearLayout rootView;
        LinearLayout optionContainer;

        public FootViewHolder(View itemView) {
            super(itemView);
            rootView = (LinearLayout) itemView;
            optionContainer = itemView.findViewById(R.id.layout_container);
        }


        // Lays out the properties two per row.
        private void renderOptions() {

            // Returns without touching the footer when there is no result or no domain units.
            if (detailResult == null) {
                return;
            }
            List<Enity> entites = detailResult.getDomainUnit();
            if (entites == null || entites.isEmpty()) {
                return;
            }

            try {
                // Removes earlier rows first, so rebinding does not duplicate them.
                optionContainer.removeAllViews();
                int size = entites.size();
                // Rounds up to whole rows: 5 properties give 5 / 2 = 2, plus one for the
                // remainder, so 3 rows.
                int groupCount = size / 2;
                if (size % 2 != 0) {
                    ++groupCount;
                }

                for (int i = 1; i <= groupCount; i++) {
                    View container = LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_new_detail_foot_options, optionContainer, false);

                    TextView leftOption = (TextView) container.findViewById(R.id.txt_left_options);
                    TextView rightOption = (TextView) container.findViewById(R.id.txt_right_options);

                    // Row i, counted from 1, shows entries 2i-2 and 2i-1. With 5 entries, row 3
                    // shows index 4 on the left, and its right side is hidden because index 5 is
                    // past the end.
                    Enity leftEntity = entites.get(2 * i - 2);
                    leftOption.setText(leftEntity.name + "：" + leftEntity.value);
                    leftOption.setVisibility(View.VISIBLE);

                    int rightIndex = 2 * i - 1;
                    if (rightIndex < entites.size()) {
                        Enity rightEntity = entites.get(rightIndex);
                        rightOption.setText(rightEntity.name + "：" + rightEntity.value);
                        rightOption.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE keeps the right cell's space on a half-filled
                        // row.
                        rightOption.setVisibility(View.INVISIBLE);
                    }
                    optionContainer.addView(container);
                    // The footer is made visible once at least one row has been added.
                    if (rootView.getVisibility() == View.GONE) {
                        rootView.setVisibility(View.VISIBLE);
                    }
                }

            } catch (Exception e) {
                // Any exception while building rows hides the whole footer.
                e.printStackTrace();
                rootView.setVisibility(View.GONE);
            }
        }
    }
}
