/*
 * RelativeLayout base for home page items, holding an item's display data in public fields for
 * subclasses and callers to fill. Every constructor runs init, which makes the view focusable and
 * clickable, so remote-control focus and clicks land on the item itself rather than on its
 * children.
 */
package com.nornezo.tv.page.home.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

/**
 * 首页基本模板状态添加
 */
public class MainPageItemViewBase extends RelativeLayout {

    public String name;
    public String picUrl;
    public String description;
    public String linkUrl;
    public String jsonUrl;
    public int cornerCode;
    public String cornerUrl;
    public String dataId;
    /**
     * Paired with totalServal to describe the current episode position when isSeriaDrama is set.
     */
    public int currentServal; //剧集第几集
    public int totalServal;
    public boolean isSeriaDrama;
    public String score;

    public MainPageItemViewBase(Context context) {
        super(context);
        init();
    }

    public MainPageItemViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainPageItemViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MainPageItemViewBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        this.setFocusable(true);
        this.setClickable(true);

    }
}
