/*
 * A plain subclass of MiddleLayoutManager that adds nothing of its own, so the carousel scrolls
 * exactly as its parent does.
 */
package com.nornezo.widgets.tools;

import android.content.Context;

/**
 * The carousel channel list's layout manager: the focused channel scrolls to the middle of the list
 * (as MiddleLayoutManager).
 */
public class CarouselLayoutManager extends MiddleLayoutManager {

    public CarouselLayoutManager(Context context) {
        super(context);
    }
}
