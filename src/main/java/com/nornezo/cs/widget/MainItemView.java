/*
 * Base for main-page panels that may carry an auto-scrolling banner; pauseScroll and startScroll
 * fetch the banner lazily from getBanner and stop or start it, doing nothing while none is
 * returned.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class MainItemView extends FrameLayout{
    protected abstract WasuBanner getBanner();
    WasuBanner banner;
    public MainItemView(@NonNull Context context) {
        super(context);
    }

    public MainItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MainItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The banner is kept after the first non-null result of getBanner; while it is still null,
     * each call asks again.
     */
    public void pauseScroll(){
        if(banner == null){
            banner= getBanner();
        }
        if(banner!= null)
            banner.stop();

    }

    public void startScroll(){
        if(banner == null){
            banner= getBanner();
        }
        if(banner!= null)
            banner.start();
    }

}
