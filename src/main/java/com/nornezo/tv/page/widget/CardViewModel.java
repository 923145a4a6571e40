/*
 * ViewModel used as a factory: each getCardview call builds a new CardView1 from the given params
 * and keeps no reference to it.
 */
package com.nornezo.tv.page.widget;

import android.content.Context;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModel;

public class CardViewModel extends ViewModel {

    public CardView1 getCardview(Context context, ViewGroup.LayoutParams layoutParams, int picWidth, int picHeight, float scale, boolean bringToFront) {

        return new CardView1(context, layoutParams, picWidth, picHeight, scale, bringToFront);
    }
}
