/*
 * Holds key-value extras and shows each key as one picker category with a single on/off option.
 * Picks made through select go into pending, which isSelected reads first. Only applyChanges
 * copies them into the component's fields and notifies the linkage delegate; discardChanges just
 * empties pending. Entry objects are made fresh on each call and look up their state by key, so
 * any two entries for the same key agree.
 */
package com.zalriria.tradelink.component;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.zalriria.tradelink.bean.MultiOptionComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The extra choices of an order page (key to value) that the item and goods groups carry, put
 * together under the root by SplitJoinRules.SyntheticGroupJoinRule. Each is an entry the buyer
 * takes or not in the multi-option picker; a change asks the server.
 */
public class ExtraComponent extends Component implements MultiOptionComponent<ExtraComponent.Entry> {
    /**
     * Insertion order is kept, so entries, the title and the description follow the order in which
     * the extras were added.
     */
    private final Map<String, String> extras = new LinkedHashMap<>();
    /**
     * Held picks by key, true meaning taken and false not taken; a key that is absent here falls
     * back to the stored field.
     */
    private final Map<String, Boolean> pending = new LinkedHashMap<>();

    public ExtraComponent() {
        data.put("tag", "extra");
        type = ComponentType.SYNTHETIC;
    }

    /** A later value for the same key replaces the earlier one. */
    public void addExtra(String key, String value) {
        extras.put(key, value);
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    /** One extra: its key is its title, its value what it is; taken or not. */
    public class Entry implements Category, Option {
        private final String key;

        Entry(String key) {
            this.key = key;
        }

        @Override
        public String getTitle() {
            return key;
        }

        @Override
        public String getName() {
            return extras.get(key);
        }

        @Override
        public boolean isSelected() {
            Boolean picked = pending.get(key);
            return picked != null ? picked : getFields().getBooleanValue(key);
        }

        @Override
        public List<? extends Option> getOptions() {
            // The only option is the entry itself, so the picker shows one button per extra, and
            // that button's state is the entry's own isSelected.
            return Collections.singletonList(this);
        }
    }

    public List<Entry> getEntries() {
        List<Entry> entries = new ArrayList<>();
        for (String key : extras.keySet()) {
            entries.add(new Entry(key));
        }
        return entries;
    }

    /** The row's title: the first extra's key. */
    public String getEntryTitle() {
        // Because extras keeps insertion order, this is the first key that was added; it is the
        // empty string when there are no extras.
        return extras.isEmpty() ? "" : extras.keySet().iterator().next();
    }

    /** The row's text: the values of the extras taken. */
    public String getEntryDescription() {
        StringBuilder text = new StringBuilder();
        for (Entry entry : getEntries()) {
            if (entry.isSelected()) {
                // Example: with extras a→"X", b→"Y" and c→"Z", and a and c taken, the result is
                // "X，Z".
                text.append(text.length() > 0 ? "，" : "").append(entry.getName());
            }
        }
        return text.toString();
    }

    @Override
    public int getComponentCount() {
        return extras.size();
    }

    @Override
    public Entry getComponentAt(int index) {
        // The whole entry list is built on every call; an index at or past getComponentCount makes
        // get throw.
        return getEntries().get(index);
    }

    /** Picking an entry turns it over (held until applyChanges). */
    @Override
    public void select(Object category, Object option) {
        Entry entry = (Entry) category;
        // The entry flips from the state it shows now. Example: with the stored value false, the
        // first pick holds true and a second pick holds false again.
        pending.put(entry.key, !entry.isSelected());
    }

    @Override
    public void applyChanges() {
        for (Map.Entry<String, Boolean> pick : pending.entrySet()) {
            getFields().put(pick.getKey(), pick.getValue());
        }
        pending.clear();
        // The delegate is notified on every call, even when nothing was pending.
        notifyLinkageDelegate(true);
    }

    @Override
    public void discardChanges() {
        pending.clear();
    }
}
