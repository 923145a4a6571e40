/*
 * A focusable TextView whose height follows its measured width times ratio.
 */
package com.zalriria.tvcomponent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalriria.tvcomponent.tangram.structure.BaseCell;
import com.zalriria.tvcomponent.tangram.structure.CellRender;

/**
 * 可自定义宽高比的TextView。
 */
public class RatioTextView extends TextView {

    /**
     * 高度与宽度之比
     */
    public double ratio = 1;

    public RatioTextView(Context context) {
        super(context);

        //设置为FOCUS类型
        setFocusable(true);
    }

    public RatioTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //设置为FOCUS类型
        setFocusable(true);
    }

    public RatioTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //设置为FOCUS类型
        setFocusable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is width times ratio, truncated toward zero: width 300 with ratio 0.5 gives 150,
        // the default ratio of 1 gives a square, and the height spec passed in is ignored.
        int mh = (int) (getMeasuredWidth() * ratio);
        int mw = getMeasuredWidth();
        setMeasuredDimension(mw, mh);
    }

    /**
     * Empty hook; nothing from the cell is applied to this view.
     */
    @CellRender
    public void cellInited(BaseCell cell){
    }

}
