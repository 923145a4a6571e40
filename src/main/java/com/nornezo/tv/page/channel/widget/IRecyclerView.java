/*
 * Contract for a view that can play a shake animation on another view.
 */
package com.nornezo.tv.page.channel.widget;

import android.view.View;

public interface IRecyclerView {
    void shockAnim(View view);
}
