/*
 * A dialog showing a title and scrollable text, built from the theme and layout resources its
 * constructor loads. Callers then set the text, background and colour through the setters, which
 * all act on view references looked up once at construction.
 */
package com.zalriria.tvcomponent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalriria.common.uicontrol.utils.ColorParseUtil;
import com.zalriria.tvcomponent.R;

public class RuleDialog extends Dialog {
    public LinearLayout parent;
    public TextView title;
    public TextView content;
    public ScrollView scrollView;

    public RuleDialog(@NonNull Context context) {
        super(context, R.style.tvtao_venue_bundle_dialog);

        setContentView(R.layout.tvtao_dialog_rule);

        // These four fields are resolved right after setContentView, so they are non-null only if
        // the inflated layout contains those ids; every setter below relies on them.
        title = (TextView) findViewById(R.id.tv_rule_title);
        parent = (LinearLayout) findViewById(R.id.ll_rule_parent);
        content = (TextView) findViewById(R.id.tv_rule_content);
        scrollView = (ScrollView) findViewById(R.id.sl_rule_scroll);
    }

    public void setBackground(Drawable drawable) {
        if(parent != null && drawable != null) {
            // setBackground exists only from API 16; older versions fall back to
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                parent.setBackground(drawable);
            } else {
                parent.setBackgroundDrawable(drawable);
            }
        }
    }

    public void setContent(String txt) {
        if(txt != null && content != null) {
            content.setText(txt);
        }
    }

    public void setColor(String color) {
        // White is the fallback passed to the parser, so a colour string it cannot parse leaves
        // both the title and the content white.
        int useColor = getContext().getResources().getColor(R.color.tvtao_white);
        useColor = ColorParseUtil.parseColor(color, useColor);
        content.setTextColor(useColor);
        title.setTextColor(useColor);
    }

}
