/*
 * Declares a single callback for asking a view to scroll back to its top.
 */
package com.nornezo.tv.page.home.homeinterface;

public interface HomeConentInterFace {
    void scrollToTop();
}
