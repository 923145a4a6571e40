/*
 * Builds a fixed-size dialog in code. A title sits on top and the summary fills the rest in a
 * focused scroll view, all on a translucent dark panel.
 */
package com.nornezo.cs.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 节目简介的“更多”对话框：标题与完整简介，简介过长时可上下滚动
 */
public class DialogMoreIntroduce extends Dialog {

    private final CharSequence title;
    private final String summary;

    public DialogMoreIntroduce(Context context, CharSequence title, String summary) {
        super(context);
        this.title = title;
        this.summary = summary;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView. It removes the default dialog title bar so only
        // this layout's title shows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = getContext().getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (32 * density);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.argb(230, 20, 20, 20));
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(26);
        root.addView(titleView);
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setFocusable(true);
        TextView summaryView = new TextView(getContext());
        // A null summary shows as empty text rather than being passed as null.
        summaryView.setText(summary == null ? "" : summary);
        summaryView.setTextColor(Color.WHITE);
        summaryView.setTextSize(20);
        summaryView.setLineSpacing(0, 1.3f);
        scrollView.addView(summaryView);
        // Height 0 with weight 1 makes the scroll view take all the height left under the title,
        // so long text scrolls inside the 460 dp window.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        lp.topMargin = (int) (16 * density);
        root.addView(scrollView, lp);
        setContentView(root);
        if (getWindow() != null) {
            // The transparent window background leaves only the root's dark colour with alpha 230
            // visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The size is in dp. At density 1.5 it is 1140 by 690 px.
            getWindow().setLayout((int) (760 * density), (int) (460 * density));
        }
        scrollView.requestFocus();
    }
}
