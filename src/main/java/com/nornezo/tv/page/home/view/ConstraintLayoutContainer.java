/*
 * Container that reports itself as the scroll-visible view only for two widget codes set by its
 * owner and reports null otherwise. widgetCode starts at 0, so until setWidgetCode is called the
 * answer is always null.
 */
package com.nornezo.tv.page.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.nornezo.tv.lib.BaseConstraintLayout;

public class ConstraintLayoutContainer extends BaseConstraintLayout implements IHomeRecyclerContainer {
    public ConstraintLayoutContainer(Context context) {
        super(context);
    }

    public ConstraintLayoutContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayoutContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getScrollVisibleView(View focus) {
        // The answer depends on the code alone and ignores which child has focus.
        if (widgetCode == 20029 ||
        widgetCode == 20042) {
            return this;
        } else {
            return null;
        }
    }

    private int widgetCode;

    public void setWidgetCode(int widgetCode) {
        this.widgetCode = widgetCode;
    }

}
