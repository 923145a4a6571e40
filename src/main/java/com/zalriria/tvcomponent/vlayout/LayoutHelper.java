/*
 * Keeps the item count given at construction, unchanged afterwards; Card makes a new one per call
 * from its cell count.
 */
package com.zalriria.tvcomponent.vlayout;

/**
 * How a card lays out its cells; it knows how many there are.
 */
public class LayoutHelper {
    private final int itemCount;

    public LayoutHelper(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getItemCount() {
        return itemCount;
    }
}
