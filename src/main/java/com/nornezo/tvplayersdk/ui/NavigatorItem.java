/*
 * Pairs a title with an optional action; activate does nothing when the action is null.
 */
package com.nornezo.tvplayersdk.ui;

/**
 * One item of a {@link SidePanelNavigator}: its title and what activating it does.
 */
public class NavigatorItem {

    private final String title;
    private final Runnable action;

    public NavigatorItem(String title, Runnable action) {
        this.title = title;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public void activate() {
        if (action != null) {
            action.run();
        }
    }
}
