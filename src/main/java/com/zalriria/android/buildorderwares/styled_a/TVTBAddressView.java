/*
 * Stacks three single-line texts in a focusable column: who receives, or the reason there is no
 * address; the area; and an optional presale note. showAddress and showNoAddress switch the area
 * line on and off. The presale line is set on its own and stays hidden until it gets text.
 */
package com.zalriria.android.buildorderwares.styled_a;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The order page's address row: who and where, or a line saying why there is none. */
public class TVTBAddressView extends LinearLayout {
    private final TextView infoView;
    private final TextView areaView;
    private final TextView preSellView;

    public TVTBAddressView(Context context) {
        this(context, null);
    }

    public TVTBAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setFocusable(true);
        infoView = line(context, Color.WHITE);
        areaView = line(context, Color.parseColor("#ccffffff"));
        preSellView = line(context, Color.parseColor("#ff7a00"));
        preSellView.setVisibility(View.GONE);
    }

    private TextView line(Context context, int color) {
        TextView view = new TextView(context);
        view.setTextColor(color);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        // Lines are added in call order, so the constructor's order fixes their order on screen.
        addView(view);
        return view;
    }

    public void showAddress(String info, String area) {
        infoView.setText(info);
        areaView.setText(area);
        areaView.setVisibility(View.VISIBLE);
    }

    public void showNoAddress(String text) {
        infoView.setText(text);
        areaView.setText("");
        areaView.setVisibility(View.GONE);
    }

    /** The presale note (where the goods are received) under the address. */
    public void showNormalAndPreSellAddressDesc(String desc) {
        preSellView.setText(desc);
        // Null or empty text hides the line, so passing either removes the note.
        preSellView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
    }

    public String getInfoText() {
        return infoView.getText().toString();
    }
}
