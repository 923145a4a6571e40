/*
 * A TextView that reports every selection change to a single listener. The listener is called
 * after the selected state has already been stored by super.
 */
package com.nornezo.tv.page.special.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 选中状态变化时通知监听器的文本视图
 */
public class SlectedView extends TextView {


    public interface OnSelectedListener {
        void onSelectedListener(boolean hasFocus);
    }

    OnSelectedListener onSelectedListener;

    public SlectedView(Context context) {
        super(context);
    }

    public SlectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlectedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener is called on every call, even when the value has not changed.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        onSelectedListener.onSelectedListener(selected);

    }


    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }
}
