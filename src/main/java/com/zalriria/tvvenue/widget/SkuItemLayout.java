/*
 * Builds one horizontal row in code: a white name label first, then a focusable white text button
 * for each value of the given property. Each button's click goes through choose, which keeps at
 * most one button of the row highlighted in the shared chosen field. It then tells the listener
 * twice, changed before selected. Rows do not know of each other, so any rule across properties is
 * the listener's.
 */
package com.zalriria.tvvenue.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.tvdetail.bean.taobao.SkuBaseBean;

/**
 * One property row of the full-screen SKU page: its name, then a button for each value. A click
 * chooses the value (or clears it when it was chosen) and tells the listener.
 */
public class SkuItemLayout extends LinearLayout {

    public interface SkuSelectListener {
        /** The value was clicked: the choice of the property changes. */
        void onSkuChanged(long property, long value);

        /** The property's choice was applied: what depends on it is refreshed. */
        void onSkuSelected(long property, long value);
    }

    private final SkuBaseBean.PropsBean prop;
    /**
     * The highlighted button of this row, or null when no value is chosen; choose is the only
     * writer.
     */
    private View chosen;

    public SkuItemLayout(Context context, SkuBaseBean.PropsBean prop, final SkuSelectListener listener) {
        super(context);
        this.prop = prop;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView name = new TextView(context);
        name.setText(prop.getName());
        name.setTextColor(Color.WHITE);
        addView(name);
        // Child 0 is always the label, so value buttons start at child index 1, in the order of
        // prop.getValues().
        for (final SkuBaseBean.PropsBean.ValuesBean value : prop.getValues()) {
            final TextView button = new TextView(context);
            button.setText(value.getName());
            button.setTextColor(Color.WHITE);
            button.setFocusable(true);
            button.setPadding(24, 8, 24, 8);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the highlighted button again clears the row; clicking another moves
                    // the highlight to it.
                    choose(chosen == button ? null : button);
                    if (listener != null) {
                        // Both calls carry the clicked value's vid even when the click has just
                        // cleared the choice, so a listener that must tell the two apart has to
                        // track its own state.
                        listener.onSkuChanged(SkuItemLayout.this.prop.getPid(), value.getVid());
                        listener.onSkuSelected(SkuItemLayout.this.prop.getPid(), value.getVid());
                    }
                }
            });
            addView(button);
        }
    }

    public long getPropId() {
        return prop.getPid();
    }

    /**
     * The old button is cleared before the new one is marked, so the row never shows two; passing
     * null only clears.
     */
    private void choose(View button) {
        if (chosen != null) {
            chosen.setSelected(false);
            chosen.setBackgroundColor(Color.TRANSPARENT);
        }
        chosen = button;
        if (button != null) {
            button.setSelected(true);
            button.setBackgroundColor(0xffff5500);
        }
    }
}
