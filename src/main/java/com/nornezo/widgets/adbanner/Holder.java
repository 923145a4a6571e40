/*
 * Defines a banner page: ADBanner calls createView first, then UpdateUI with the page's position
 * and data item.
 */
package com.nornezo.widgets.adbanner;

import android.content.Context;
import android.view.View;

/** One page of an ADBanner: makes its view, then shows the page's data in it. */
public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
