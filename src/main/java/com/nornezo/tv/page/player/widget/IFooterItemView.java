/*
 * Contract for a footer item view driven by its container, which passes it clicks, focus changes
 * and focus-search directions and reads back a boolean result from each.
 */
package com.nornezo.tv.page.player.widget;

public interface IFooterItemView {

    void setPosition(int pos);

    boolean handleClick();

    boolean handleFocus(boolean focus);

    boolean isInterceptFocusSearch(int direction);

    void setHighlight(boolean highlight);

    int getPosition();
}
