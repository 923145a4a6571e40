/*
 * Image view that swaps its background for the no-default card background while it holds a
 * drawable, and puts the earlier background back once the drawable is cleared. isSetNoBg records
 * which state is active, so the earlier background is captured only on the first non-null drawable
 * and kept in mLastBackground for the restore.
 */
package com.nornezo.tv.page.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.nornezo.tv.R;

/**
 * 有图片时换成无默认图的背景，图片清空时恢复原来的背景
 */
public class CardView1ImageView extends AppCompatImageView {

    private boolean isSetNoBg = false;
    private Drawable mLastBackground;

    public CardView1ImageView(Context context) {
        super(context);
    }

    public CardView1ImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView1ImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null) {
            if (!isSetNoBg) {
                isSetNoBg = true;
                mLastBackground = getBackground();
                setBackgroundResource(R.drawable.sel_cardview_nodefault_bg);
            }
        } else {
            if (isSetNoBg) {
                isSetNoBg = false;
                setBackground(mLastBackground);
            }
        }
    }
}
