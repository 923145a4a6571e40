/*
 * Lets one picker dialog show and edit any source of choices: an indexed list of categories, each
 * with its options, where the implementation holds picks until applyChanges writes them or
 * discardChanges drops them.
 */
package com.zalriria.tradelink.bean;

import java.util.List;

/**
 * What a multi-option picker shows: categories, each with its options. A pick is held until
 * applyChanges (confirm) or dropped by discardChanges (cancel).
 */
public interface MultiOptionComponent<T> {

    /** One category of the picker: its title and its options. */
    interface Category {
        String getTitle();

        List<? extends Option> getOptions();
    }

    /** One option of a category. */
    interface Option {
        String getName();

        boolean isSelected();
    }

    int getComponentCount();

    /**
     * index runs from 0 to getComponentCount minus 1.
     */
    T getComponentAt(int index);

    /** Picks option in category (held until applyChanges). */
    void select(Object category, Object option);

    void applyChanges();

    void discardChanges();
}
