/*
 * The contract through which a host fills the overlay's list with its own goods. The host passes
 * item ids, together with labels for statistics, to showItemsList(), and may register a
 * RequestListener to learn when those ids could not be loaded.
 */
package com.yunos.tvbuyview;

import java.util.List;

/**
 * A host's own goods list in the overlay: the items of the ids it gives
 * ({@link ZalriRiaBundle#getOperationCustom()}).
 */
public interface OperationCustom {

    /**
     * Shows the goods of these item ids in the overlay's list.
     *
     * @param list         item ids
     * @param pageName     the host's page, for statistics
     * @param title        the list's title
     * @param activityCode the host's activity code, for statistics
     */
    void showItemsList(List<String> list, String pageName, String title, String activityCode);

    void setRequestListener(RequestListener listener);

    /** Told when the goods of the ids could not be had (with the ids asked for, or null without ids). */
    interface RequestListener {
        void onFail(List<String> list);
    }
}
