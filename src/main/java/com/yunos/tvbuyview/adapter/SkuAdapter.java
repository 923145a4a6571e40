/*
 * Shows a horizontal row of SKU property values as focusable text cells and keeps their look in
 * step with a SkuEngine. Binding copies the PropItem's selected and enabled flags onto the view
 * and colors the text by enabled and focus state. A click toggles the value in the engine and
 * rebinds every tracked holder. Each bind records the holder by position in a SparseArray.
 * enableInitialFocus has to be called before views attach for initial focus to be requested.
 */
package com.yunos.tvbuyview.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.base.SkuEngine;

import java.util.List;

public class SkuAdapter extends RecyclerView.Adapter<SkuAdapter.SkuViewHolder> {

    private List<SkuEngine.PropItem> propItems;
    private LinearLayoutManager layoutManager;
    private Context context;
    private SkuEngine skuEngine;

    public SkuAdapter(Context context, LinearLayoutManager layoutManager, List<SkuEngine.PropItem> propItems, SkuEngine engine) {
        this.skuEngine    = engine;
        this.layoutManager = layoutManager;
        this.propItems     = propItems;
        this.context       = context;
    }

    /**
     * Maps position to the last holder bound there. A recycled holder can remain under an old key
     * after being rebound elsewhere, which refreshAllSkuViews detects by comparing the key with
     * holder.position.
     */
    private SparseArray<SkuViewHolder> viewHolders = new SparseArray<>();

    public SkuViewHolder createSkuViewHolder(ViewGroup parent, int viewType) {
        View   view        = LayoutInflater.from(context).inflate(R.layout.item_horizontal_sku_view, parent, false);
        return new SkuViewHolder(view);
    }

    /**
     * Disabled values get one color; enabled values get another while focused and white otherwise.
     * The focus listener rebinds on each focus change so the color follows focus.
     */
    public void bindSkuView(final SkuViewHolder holder, int pos) {
        viewHolders.put(pos, holder);
        SkuEngine.PropItem propItem = propItems.get(pos);
        holder.propItem = propItem;
        holder.position = pos;
        holder.itemView.setSelected(propItem.selected);
        holder.itemView.setEnabled(propItem.enable);
        if (!holder.propItem.enable) {
            holder.valueText.setTextColor(context.getResources().getColor(R.color.color6f89a3));
        } else {
            if (holder.itemView.isFocused()) {
                holder.valueText.setTextColor(context.getResources().getColor(R.color.color33aaff));
            } else {
                holder.valueText.setTextColor(context.getResources().getColor(R.color.colorWhite));
            }
        }
        holder.valueText.setText(propItem.valueName);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                bindSkuView(holder, holder.position);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TvBuyLog.d("SkuAdapter", "click to data = " + holder.propItem);
                // Clicks on disabled values are ignored. Otherwise the click toggles the value in
                // the engine, then rebinds each holder tracked at its current position so all of them show the engine's
                // state after the change.
                if (!holder.propItem.enable) {
                    return;
                }
                if (holder.propItem.selected) {
                    skuEngine.selectedPropDelete(holder.propItem);
                } else {
                    skuEngine.selectedPropAdd(holder.propItem);
                }
                refreshAllSkuViews(null);
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Left on the first cell and right on the last are consumed, so focus cannot leave
                // the row sideways.
                if (layoutManager == null) return false;
                View containerView = layoutManager.findContainingItemView(v);
                if (containerView == null) return false;
                int pos = layoutManager.getPosition(containerView);
                if (pos == 0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return true;
                }
                if (pos == getItemCount() - 1 && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true;
                }

                return false;
            }
        });
    }

    private boolean focusPending = false;

    public void enableInitialFocus() {
        focusPending = true;
    }

    /**
     * While a request is pending, the first attached holder that is enabled, selected or at
     * position 4 or later takes focus and clears the flag. For example, with cells 0..2 disabled
     * and 3 enabled, cell 3 takes focus when it attaches.
     */
    public void onSkuViewAttached(SkuViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (focusPending) {
            int pos = holder.getAdapterPosition();
            if (pos < propItems.size()
                && pos >= 0
                && ( propItems.get(pos).enable
                     || propItems.get(pos).selected
                     || pos >= 4
                     || pos == propItems.size())
            ) {
                holder.itemView.requestFocus();
                focusPending = false;
            }
        }
    }

    /**
     * The argument is not used. Entries whose key no longer matches the holder's position are
     * skipped, so each position is rebound at most once.
     */
    public void refreshAllSkuViews(SkuEngine.PropItem updatedItem) {
        for (int i = 0; i < viewHolders.size(); i++) {
            SkuViewHolder holder = viewHolders.valueAt(i);
            if (viewHolders.keyAt(i) != holder.position) {
                continue;
            }
            bindSkuView(holder, holder.position);
        }
    }

    @Override
    public int getItemCount() {
        return propItems.size();
    }

    @Override
    public void onBindViewHolder(SkuViewHolder holder, int position) {
        bindSkuView(holder, position);
    }

    @Override
    public SkuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSkuViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(SkuViewHolder holder) {
        onSkuViewAttached(holder);
    }

    /**
     * Keeps the bound item and position so the listeners act on the current data after rebinding.
     */
    static class SkuViewHolder extends RecyclerView.ViewHolder {
        SkuEngine.PropItem propItem;
        int position;
        TextView valueText;private SkuViewHolder(View itemView) {
            super(itemView);
            valueText = (TextView) itemView.findViewById(R.id.tv_sku_text);
        }
    }
}
