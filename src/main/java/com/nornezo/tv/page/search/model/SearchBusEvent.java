/*
 * An event whose action and value are fixed at construction. Position and the default-page flag
 * are optional and stay 0 and false unless they are set.
 */
package com.nornezo.tv.page.search.model;

/**
 * What the search screen's parts tell SearchActivity: an action ("search", "word_selected",
 * "result_click") with its word, and for a word from the default page, where it stood.
 */
public class SearchBusEvent {
    /**
     * action and value are final, so each new message needs a new event.
     */
    private final String action;
    private final String value;
    private int position;
    private boolean comeFromDefaultFragment;

    public SearchBusEvent(String action, String value) {
        this.action = action;
        this.value = value;
    }

    public String getAction() {
        return action;
    }

    public String getValue() {
        return value;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isComeFromDefaultFragment() {
        return comeFromDefaultFragment;
    }

    public void setComeFromDefaultFragment(boolean comeFromDefaultFragment) {
        this.comeFromDefaultFragment = comeFromDefaultFragment;
    }
}
