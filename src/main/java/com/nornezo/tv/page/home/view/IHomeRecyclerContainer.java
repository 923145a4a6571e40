/*
 * Lets home containers pick a view for a focused child, or return null.
 */
package com.nornezo.tv.page.home.view;

import android.view.View;

public interface IHomeRecyclerContainer {
    View getScrollVisibleView(View focus);
}
