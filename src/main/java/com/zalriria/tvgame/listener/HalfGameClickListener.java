/*
 * Has one callback per button, and none of them take arguments, so the implementer must hold
 * whatever state a click needs.
 */
package com.zalriria.tvgame.listener;

/**
 * The buttons of the half-screen game (GameButtonComponent), handled by PlayGameView.
 */
public interface HalfGameClickListener {
    void onStartGameClick();

    void onTryAgainClick();

    void onAddBagClick();

    void onReceivePrizeClick();

    void onChooseAddressClick();
}
