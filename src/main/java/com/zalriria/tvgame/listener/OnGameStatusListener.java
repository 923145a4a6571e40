/*
 * Has two callbacks without arguments, one for when the overlay appears and one for when it is
 * dismissed.
 */
package com.zalriria.tvgame.listener;

/**
 * Tells the host when the game overlay shows and when it goes away.
 */
public interface OnGameStatusListener {
    void show();

    void onDismiss();
}
