/*
 * Callback contract from a playable list to the screen that hosts it. The five abstract methods
 * must be implemented, while changePage, focusUp and headHasFocus do nothing by default, so only
 * screens with pages or page heads override them.
 */
package com.nornezo.cs.viewinterface;

import com.nornezo.cs.model.DemandProgramColumn;

/**
 * What an episode or recommendation list (Episode, ShortVRecommendView, ShortSeriesChoiceView) tells
 * the screen that plays it.
 */
public interface EpisodeInterface {

    void onDataError(String msg, int viewIndex);

    void LoadDataSuccess();

    /** Play the list's column from the given index. */
    void changePlayResource(DemandProgramColumn column, int currentIndex);

    void verticalScrolling(int vertical);

    void PlayRecommendAsset(String url, int index);

    /** The list turned to its next (true) or previous page; screens that page nothing ignore it. */
    default void changePage(boolean next) {
    }

    /** UP from the page heads: the focus leaves the list upwards. */
    default void focusUp() {
    }

    /** Focus moved up to the list's page heads. */
    default void headHasFocus() {
    }
}
