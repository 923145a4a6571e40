/*
 * Shows one pager page of series items, at most 15 of them, in a horizontal focus-aware recycler.
 * A global play index observed from PlayInfoViewModel is turned into a position local to this page
 * by subtracting mViewpagerPosition * 15. The playing item then gets its isPlaying flag set and a
 * payload refresh. Payload binds only toggle the selected state of positionView, while full binds
 * fill the data-binding variable and the corner mark. Focus helpers retry every 200 ms until the
 * wanted item view exists or the retry budget runs out.
 */
package com.nornezo.tv.page.detail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornezo.tv.R;
import com.nornezo.tv.manage.RemoteConfigManager;
import com.nornezo.tv.model.CornerMarks;
import com.nornezo.tv.page.detail.DetailConstant;
import com.nornezo.tv.page.detail.dertailinterface.ItemClick;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.detail.viewholder.DetailViewHolder;
import com.nornezo.tv.page.detail.widget.DeatilFocusRecycler;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.util.AnimationUtils2;

import java.util.List;

public class DetailSeriseVPItemAdapter extends RecyclerView.Adapter<DetailSeriseVPItemAdapter.SeriseViewHolder> {
    private final String TAG = "DetailSeriseVPItemAdapter";

    private List<DetailSpecialBean> data;

    private int layoutId;

    private int variableId;
    private LayoutInflater inflater;
    private Context context;
    private ItemClick itemClick;
    /**
     * Page-local position of the item currently marked as playing, or -1 when no item on this page
     * is marked.
     */
    int lastPlayPostion = -1;
    /**
     * Index of the pager page this adapter serves; multiplied by 15 to convert between global and
     * local positions.
     */
    int mViewpagerPosition;
    DeatilFocusRecycler recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Remaining focus retries; each failed 200 ms retry decrements it.
     */
    int reFocusTimes;
    Handler mHandler;

    public DetailSeriseVPItemAdapter() {
    }

    public void setViewpagerPosition(int mViewpagerPosition) {
        this.mViewpagerPosition = mViewpagerPosition;
    }

    /**
     * Out-of-range positions, including -1, are ignored. The Boolean payload makes RecyclerView
     * call the three-argument onBindViewHolder with non-empty payloads, so only the selected state
     * is redrawn.
     */
    private void reFresh(int pos, boolean b) {
        if (data == null || pos < 0 || pos >= data.size()) return;
        data.get(pos).isPlaying = b;
        notifyItemChanged(pos, b);
    }

    public void setRecyclerView(DeatilFocusRecycler recyclerView) {
        this.recyclerView = recyclerView;
    }

    public List<DetailSpecialBean> getData() {
        return data;
    }

    public void setData(List<DetailSpecialBean> data) {
        this.data = data;
    }

    /**
     * Appends to the list given by setData, so setData must have been called with a non-null list
     * first; it does not notify the adapter.
     */
    public void addData(List<DetailSpecialBean> data) {
        this.data.addAll(data);
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public DetailSeriseVPItemAdapter(Context context, LinearLayoutManager layoutManager, @LayoutRes int layoutId, int variableId, @Nullable ItemClick itemClick) {
        this.context = context;
        this.layoutManager = layoutManager;
        this.layoutId = layoutId;
        this.variableId = variableId;
        this.itemClick = itemClick;
        inflater = LayoutInflater.from(context);
        mHandler = new Handler();
        // The context is cast both to FragmentActivity and to LifecycleOwner, so it must be an
        // activity that is both; the observer stays registered for that activity's lifecycle.
        ViewModelProviders.of((FragmentActivity) context).get(PlayInfoViewModel.class).getPlayIndex().observe((LifecycleOwner) context, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Any index of 10000 or more only clears the current mark on this page.
                if (integer >= 10000) {
                    reFresh(lastPlayPostion, false);
                    return;
                }
                // Example: with page 2 and index 37, the check 30 <= 37 < 45 passes, so the old
                // mark is cleared and local position 7 is marked.
                if (integer < (mViewpagerPosition + 1) * 15 && integer >= mViewpagerPosition * 15) {
                    reFresh(lastPlayPostion, false);
                    int realPosition = integer - mViewpagerPosition * 15;
                    reFresh(realPosition, true);
                    lastPlayPostion = realPosition;
                } else {
                    // The index belongs to another page, so the mark here is cleared only if one
                    // exists.
                    if (lastPlayPostion < 0) return;
                    reFresh(lastPlayPostion, false);
                    lastPlayPostion = -1;
                }
            }
        });
    }

    @Override
    public SeriseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates through data binding and keeps the binding on the holder so onBindViewHolder
        // can set its variable.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutId, viewGroup, false);
        SeriseViewHolder viewHolder = new SeriseViewHolder(binding.getRoot(), itemClick);
        viewHolder.setBinding(binding);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull SeriseViewHolder viewHolder, int position) {
        // The whole bean becomes the binding variable; executing pending bindings right away
        // applies it before the corner mark below is adjusted.
        viewHolder.binding.setVariable(variableId, data.get(position));
        viewHolder.binding.executePendingBindings();
        //角标处理
        if (TextUtils.isEmpty(data.get(position).getCmark())) {
            viewHolder.mCorner.setVisibility(View.GONE);
        } else {
            // The corner style is looked up by the item's cmark key. Each of background color,
            // text and text color is applied only when configured, and Color.parseColor throws on
            // a malformed color string.
            CornerMarks cornerMark = RemoteConfigManager.getInstance().getCornerMark(data.get(position).getCmark());
            if (cornerMark != null) {
                if (!TextUtils.isEmpty(cornerMark.fontBgColor)) {
                    ((GradientDrawable) viewHolder.mCorner.getBackground().mutate()).setColor(Color.parseColor(cornerMark.fontBgColor));
                }
                if (!TextUtils.isEmpty(cornerMark.fontName)) {
                    viewHolder.mCorner.setText(cornerMark.fontName);
                }
                if (!TextUtils.isEmpty(cornerMark.fontColor)) {
                    viewHolder.mCorner.setTextColor(Color.parseColor(cornerMark.fontColor));
                }
                viewHolder.mCorner.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mCorner.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SeriseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payloads this defers to the full two-argument bind; in every case it then syncs
        // positionView's selected state with isPlaying.
        if (payloads == null || payloads.size() == 0) {
            super.onBindViewHolder(holder, position, payloads);

        }
        if (data.get(position).isPlaying) {
            holder.positionView.setSelected(true);
        } else {
            holder.positionView.setSelected(false);
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return data == null ? 0 : data.size();
    }

    public void setLastPlayPostion(int lastPlayPostion) {
        this.lastPlayPostion = lastPlayPostion;
    }

    /**
     * Each request resets the retry budget to 50, which is about 10 seconds of 200 ms retries.
     */
    public void setFirstFocus() {
        reFocusTimes = 50;
        RequestViewFocus(0);
    }

    public void setLastFocus() {
        reFocusTimes = 50;
        // On an empty list this asks for position -1; no view is ever found, so it just retries
        // until the budget is spent.
        RequestViewFocus(getItemCount() - 1);
    }

    /**
     * If the view is laid out it is focused at once. Otherwise all pending handler posts are
     * cancelled, so only the latest request keeps retrying, and the lookup is tried again after
     * 200 ms.
     */
    private void RequestViewFocus(int position) {
        View viewByPosition = layoutManager.findViewByPosition(position);
        if (viewByPosition != null) {
            viewByPosition.requestFocus();
        } else {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View viewByPosition = layoutManager.findViewByPosition(position);
                    if (viewByPosition != null) {
                        viewByPosition.requestFocus();
                    } else {
                        reFocusTimes--;
                        if (reFocusTimes > 0) {
                            RequestViewFocus(position);
                        }
                    }
                }
            }, 200);

        }
    }


    /**
     * Holds one item view; focus changes scale the item, show the summary highlight and report the
     * position to the recycler, and clicks report the global index.
     */
    class SeriseViewHolder extends DetailViewHolder {
        @BindView(R.id.detail_serise_single_layout)
        RelativeLayout layout;
        @BindView(R.id.highlight)
        TextView highlightView;
        @BindView(R.id.position)
        TextView positionView;
        private TextView mCorner;

        public SeriseViewHolder(View itemView, ItemClick click) {
            super(itemView, click);

            ButterKnife.bind(this, itemView);
            // The corner stub is inflated once per holder, and mCorner keeps the inflated TextView
            // for every later bind.
            mCorner = (TextView) ((ViewStub) itemView.findViewById(R.id.stub_corner)).inflate();
            positionView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    AnimationUtils2.animateScale(layout, hasFocus, 1.1f);
                    DetailSpecialBean detailSpecialBean = null;
                    // getAdapterPosition can be -1 during layout changes; the bean then stays null
                    // and the highlight is hidden.
                    if (getAdapterPosition() < 0 || getAdapterPosition() >= data.size()) {

                    } else {
                        detailSpecialBean = data.get(getAdapterPosition());
                    }
                    // The highlight appears only while focused and only if the item has a summary;
                    // INVISIBLE keeps its layout space.
                    if (hasFocus && detailSpecialBean != null && !TextUtils.isEmpty(detailSpecialBean.getSummary())) {
                        highlightView.setSelected(true);
                        highlightView.setVisibility(View.VISIBLE);

                    } else {
                        highlightView.setSelected(false);
                        highlightView.setVisibility(View.INVISIBLE);
                    }

                    if (hasFocus) {
                        // When focus enters from outside the recycler, it first tries to restore
                        // its own selected item. If that succeeds, this item's position is not
                        // recorded.
                        if (recyclerView.isOutSide) {
                            recyclerView.isOutSide = false;
                            boolean b = recyclerView.requestSelectedFocus();
                            if (b) return;
                        }

                        int adapterPosition = getAdapterPosition();
                        recyclerView.setViewPosition(adapterPosition);
                    }
                }
            });
            positionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (itemClick != null) {
                        // Reports the global index: page 1, local item 4 gives 4 + 15 = 19.
                        itemClick.onItemClick(DetailConstant.DETAIL_LAYOUT_SERIES_INT, v, getAdapterPosition() + mViewpagerPosition * 15, data.get(getAdapterPosition()));
                    }
                }
            });
        }
    }


}
