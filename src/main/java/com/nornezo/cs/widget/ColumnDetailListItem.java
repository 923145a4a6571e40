/*
 * Builds a horizontal row in code: a single-line white title taking the leftover width, and a grey
 * date at its natural width on the right. setData fills both from a DemandSeries.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornezo.cs.model.DemandSeries;

/** A row of a column's list: the episode's title and its date. */
public class ColumnDetailListItem extends LinearLayout {

    private final TextView titleView;
    private final TextView dateView;

    public ColumnDetailListItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine();
        // Width 0 with weight 1 gives the title only the space the date leaves, so a long title is
        // cut rather than pushing the date out.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        dateView = new TextView(context);
        dateView.setTextColor(Color.LTGRAY);
        addView(dateView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(DemandSeries series) {
        titleView.setText(series == null ? "" : series.getTitle());
        // A null series or a null date shows empty text instead of leaving earlier text in place.
        dateView.setText(series == null || series.getDatetime() == null ? "" : series.getDatetime());
    }
}
