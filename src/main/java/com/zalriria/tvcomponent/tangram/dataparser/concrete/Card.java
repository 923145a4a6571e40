/*
 * Holds a card's parsed type, id and style, plus the cells that setData added, in order;
 * getLayoutHelper sizes a helper by the cell count.
 */
package com.zalriria.tvcomponent.tangram.dataparser.concrete;

import com.zalriria.tvcomponent.tangram.structure.BaseCell;
import com.zalriria.tvcomponent.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A card of a page: its type, id, style and cells.
 */
public class Card {
    public String id;
    public String stringType;
    public Style style;
    public final List<BaseCell> cells = new ArrayList<>();

    /**
     * Makes a new helper on every call, counting the cells at that moment.
     */
    public LayoutHelper getLayoutHelper() {
        return new LayoutHelper(cells.size());
    }
}
