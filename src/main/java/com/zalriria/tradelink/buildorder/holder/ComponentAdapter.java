/*
 * Feeds a RecyclerView with a filtered subset of checkout components, one row per kept component.
 * filterComponents builds a fresh list holding item groups, invalid-goods sections and those goods
 * groups that are not nested under a bond or invalid group. getItemViewType maps each kept class
 * to a row type, and onCreateViewHolder picks the matching holder for it. Binding goes through
 * ComponentBinder and passes the controller, which is held only weakly so the adapter never keeps
 * it alive.
 */
package com.zalriria.tradelink.buildorder.holder;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InvalidGroupComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderBondComponent;
import com.zalriria.tradelink.buildorder.CheckoutController;
import com.zalriria.tradelink.component.GoodsGroupComponent;
import com.zalriria.tradelink.component.ItemGroupComponent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 只显示GoodsGroupComponent、ItemGroupComponent以及失效宝贝分栏
 */
public class ComponentAdapter extends RecyclerView.Adapter {
    /**
     * Replaced on every filter pass and never the caller's list, so later changes to the input
     * list do not reach the adapter.
     */
    private List<Component> components;
    private WeakReference<CheckoutController> listener;

    public ComponentAdapter(List<Component> components, CheckoutController listener) {
        filterComponents(components);
        this.listener = new WeakReference<>(listener);
    }

    public void
    updateComponents(List<Component> components, boolean isUpate) {
        filterComponents(components);
        // When false, the new list is already in place but no change is signalled; notifying
        // RecyclerView is left to the caller.
        if (isUpate) {
            notifyDataSetChanged();
        }
    }

    private void
    filterComponents(List<Component> components) {
        this.components = new ArrayList<>();
        for (Component component : components) {
            // A goods group whose parent is an OrderBondComponent or InvalidGroupComponent is
            // dropped, and input order is kept; e.g. [goodsA (parent bond), itemGroupB, sectionC]
            // filters to [itemGroupB, sectionC].
            if (component instanceof GoodsGroupComponent && !(component.getParent() instanceof
                    OrderBondComponent) && !(component.getParent() instanceof InvalidGroupComponent)) {
                this.components.add(component);
            } else if (component instanceof ItemGroupComponent) {
                this.components.add(component);
            } else if (component instanceof InvalidGroupSection) {
                this.components.add(component);
            }
        }
    }

    /**
     * Row types; getItemViewType and onCreateViewHolder must agree on these values.
     */
    private static final int ORDER = 1;
    private static final int ORDERBOND = 2;
    private static final int INVALIDGROUP = 3;


    @Override
    public RecyclerView.ViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ORDER:
                return new OrderViewHolder(parent);
            case ORDERBOND:
                return new OrderBondViewHolder(parent);
            case INVALIDGROUP:
                return new InvalidGroupViewHolder(parent);
        }
        return null;
    }

    @Override
    public void
    onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ComponentBinder) {
            ComponentBinder binder = ((ComponentBinder) holder);
            Component data = components.get(position);
            // The controller may already have been collected, in which case binders receive null.
            binder.bind(data, listener == null ? null : listener.get(), position);
        }
    }

    @Override
    public int
    getItemViewType(int position) {
        Component data = components.get(position);
        // Goods groups become ORDER rows, item groups become ORDERBOND rows drawn by
        // OrderBondViewHolder, and invalid sections become INVALIDGROUP rows.
        if (data instanceof GoodsGroupComponent) {
            return ORDER;
        } else if (data instanceof ItemGroupComponent) {
            return ORDERBOND;
        } else if (data instanceof InvalidGroupSection) {
            return INVALIDGROUP;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return components.size();
    }
}
