/*
 * Turns a page's JSON into Card and BaseCell objects and shows the cells in the RecyclerView
 * attached by bindView. setData keeps the cards in page order and every shown cell in one flat
 * list, and the Adapter serves that list, so a cell's adapter position is its pos. Views are built
 * by reflection from their registered class and told about their cell, either through
 * ITangramViewLifeCycle or through their @CellRender methods. The click and focus supports are
 * held here so that cells can reach them through the engine, and destroy detaches the view and
 * empties the page.
 */
package com.zalriria.tvcomponent.tangram;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.tvcomponent.tangram.dataparser.concrete.Card;
import com.zalriria.tvcomponent.tangram.dataparser.concrete.Style;
import com.zalriria.tvcomponent.tangram.structure.BaseCell;
import com.zalriria.tvcomponent.tangram.structure.CellRender;
import com.zalriria.tvcomponent.tangram.structure.view.ITangramViewLifeCycle;
import com.zalriria.tvcomponent.tangram.support.SimpleClickSupport;
import com.zalriria.tvcomponent.tangram.support.SimpleFocusSupport;
import com.zalriria.tvcomponent.vlayout.VirtualLayoutManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows a page in a RecyclerView: setData takes the page's cards ([{"type", "id", "style", "items": [cells]}]),
 * each cell ({"type", "id", "style", params...}) shown by the view registered for its type (cells of other
 * types are left out) and numbered in page order.
 */
public class TangramEngine {
    private final Context context;
    private final Map<String, Class<? extends View>> cellTypes;
    private final Map<String, Class<? extends Card>> cardTypes;
    /**
     * A cell's RecyclerView view type is the index of its type string in this list, which is
     * filled once at construction.
     */
    private final List<String> viewTypes = new ArrayList<>();
    private final List<Card> cards = new ArrayList<>();
    /**
     * Holds every shown cell of every card in page order; the adapter reads this list directly.
     */
    private final List<BaseCell> cells = new ArrayList<>();
    private final Adapter adapter = new Adapter();
    private RecyclerView recyclerView;
    private SimpleClickSupport clickSupport;
    private SimpleFocusSupport focusSupport;

    TangramEngine(Context context, Map<String, Class<? extends View>> cellTypes, Map<String, Class<? extends Card>> cardTypes) {
        this.context = context;
        this.cellTypes = cellTypes;
        this.cardTypes = cardTypes;
        // The order comes from the HashMap's keys, so view-type numbers hold only within this
        // engine.
        viewTypes.addAll(cellTypes.keySet());
    }

    public void bindView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(new VirtualLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    public void addSimpleClickSupport(SimpleClickSupport support) {
        clickSupport = support;
    }

    public void addSimpleFocusSupport(SimpleFocusSupport support) {
        focusSupport = support;
    }

    public SimpleClickSupport getClickSupport() {
        return clickSupport;
    }

    public SimpleFocusSupport getFocusSupport() {
        return focusSupport;
    }

    public void setData(JSONArray data) {
        // Replaces the whole page by dropping earlier cards and cells first; a null data array
        // leaves the page empty.
        cards.clear();
        cells.clear();
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject cardJson = data.optJSONObject(i);
            // Non-object entries are skipped, and a card whose type is not registered becomes a
            // plain Card (see newCard).
            if (cardJson == null) continue;
            Card card = newCard(cardJson.optString("type"));
            card.stringType = cardJson.optString("type");
            card.id = cardJson.optString("id");
            card.style = Style.parse(cardJson.optJSONObject("style"));
            JSONArray items = cardJson.optJSONArray("items");
            for (int j = 0; items != null && j < items.length(); j++) {
                JSONObject cellJson = items.optJSONObject(j);
                // Cells whose type has no registered view are dropped, but their card is still
                // kept, even when it ends up with no cells.
                if (cellJson == null || !cellTypes.containsKey(cellJson.optString("type"))) continue;
                BaseCell cell = new BaseCell(this);
                cell.stringType = cellJson.optString("type");
                cell.id = cellJson.optString("id");
                cell.style = Style.parse(cellJson.optJSONObject("style"));
                cell.extras = cellJson;
                cell.parent = card;
                // pos is the flat list's size before the add, so it equals the adapter position.
                // For cards of 2 and 1 cells, the second card's cell gets pos 2.
                cell.pos = cells.size();
                card.cells.add(cell);
                cells.add(cell);
            }
            cards.add(card);
        }
        // One full refresh; no finer change events are sent.
        adapter.notifyDataSetChanged();
    }

    /**
     * Needs a public no-argument constructor on the registered class. Any failure to instantiate
     * falls back to a plain Card, so setData never fails here.
     */
    private Card newCard(String type) {
        Class<? extends Card> cardClass = cardTypes.get(type);
        try {
            return cardClass == null ? new Card() : cardClass.newInstance();
        } catch (Exception e) {
            return new Card();
        }
    }

    /**
     * Compares against the type string each card was read with, where a missing type was read as
     * ""; type must not be null.
     */
    public List<Card> getCardByType(String type) {
        List<Card> found = new ArrayList<>();
        for (Card card : cards) {
            if (type.equals(card.stringType)) found.add(card);
        }
        return found;
    }

    /**
     * Detaches the adapter from the view and calls destroy on both supports; the support fields
     * stay set.
     */
    public void destroy() {
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (clickSupport != null) clickSupport.destroy();
        if (focusSupport != null) focusSupport.destroy();
        cards.clear();
        cells.clear();
    }

    private static class Holder extends RecyclerView.ViewHolder {
        BaseCell cell;

        Holder(View itemView) {
            super(itemView);
        }
    }

    private class Adapter extends RecyclerView.Adapter<Holder> {
        @Override
        public int getItemViewType(int position) {
            // Cells enter the list only when their type is registered, so this index is found as
            // long as all types were registered before build.
            return viewTypes.indexOf(cells.get(position).stringType);
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            try {
                // The view class needs a public constructor taking a Context; without one this
                // throws IllegalStateException naming the type.
                View view = cellTypes.get(viewTypes.get(viewType)).getConstructor(Context.class).newInstance(context);
                return new Holder(view);
            } catch (Exception e) {
                throw new IllegalStateException("cell view " + viewTypes.get(viewType), e);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            BaseCell cell = cells.get(position);
            holder.cell = cell;
            View view = holder.itemView;
            Style style = cell.style;
            // Only a width or height above 0 is used; otherwise the view fills the width and wraps
            // its height. A style with width 300 and height 0 gives 300 x WRAP_CONTENT, and no
            // style gives MATCH_PARENT x WRAP_CONTENT.
            view.setLayoutParams(new RecyclerView.LayoutParams(style != null && style.width > 0 ? style.width : ViewGroup.LayoutParams.MATCH_PARENT,
                    style != null && style.height > 0 ? style.height : ViewGroup.LayoutParams.WRAP_CONTENT));
            // cellInited comes before postBindView on every bind, including the rebind of a
            // recycled view.
            if (view instanceof ITangramViewLifeCycle) {
                ((ITangramViewLifeCycle) view).cellInited(cell);
                ((ITangramViewLifeCycle) view).postBindView(cell);
            } else {
                // For other views, every public method marked @CellRender, inherited ones too, is
                // called with the cell; a method that throws or takes other arguments is silently
                // skipped.
                for (Method method : view.getClass().getMethods()) {
                    if (method.isAnnotationPresent(CellRender.class)) {
                        try {
                            method.invoke(view, cell);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }

        @Override
        public void onViewRecycled(@NonNull Holder holder) {
            // holder.cell is null for a holder that was never bound, and only lifecycle views are
            // told of the unbind.
            if (holder.itemView instanceof ITangramViewLifeCycle && holder.cell != null) {
                ((ITangramViewLifeCycle) holder.itemView).postUnBindView(holder.cell);
            }
        }

        @Override
        public int getItemCount() {
            return cells.size();
        }
    }
}
