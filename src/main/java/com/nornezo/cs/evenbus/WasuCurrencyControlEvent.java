/*
 * Holds the phone's command flag, which stays 0 until setIsClickBack is called.
 */
package com.nornezo.cs.evenbus;

/**
 * A phone's command to every screen: isClickBack 1 is Back.
 */
public class WasuCurrencyControlEvent {
    private int isClickBack;

    public int getIsClickBack() {
        return isClickBack;
    }

    public void setIsClickBack(int isClickBack) {
        this.isClickBack = isClickBack;
    }
}
