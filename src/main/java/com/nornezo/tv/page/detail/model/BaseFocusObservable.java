/*
 * Data-binding observable whose focus handlers pass the view, its focus state and a scale factor,
 * 1.1 by default or the caller's value, to AnimationUtils2.animateScale, printing and otherwise
 * ignoring any exception it throws.
 */
package com.nornezo.tv.page.detail.model;

import android.view.View;

import com.nornezo.tv.util.AnimationUtils2;

import androidx.databinding.BaseObservable;

public class BaseFocusObservable extends BaseObservable {
    public void onViewFocus(View itemView, boolean hasFocus) {
        try {
            AnimationUtils2.animateScale(itemView, hasFocus,1.1f);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void onViewFocus(View itemView, boolean hasFocus,double v) {
        float v1 = (float) v;
        try {
            AnimationUtils2.animateScale(itemView, hasFocus,v1);

        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
