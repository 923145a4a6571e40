/*
 * Favorite-add callback: success, or failure with a message.
 */
package com.zalriria.tvgame.listener;

public interface OnGuessLikeFavoriteListener {

    void onSuccess();

    void onFailure(String message);
}
