/*
 * Action that opens a RuleDialog showing text taken from the action JSON, and optionally tints the
 * dialog background with a colour parsed from the same JSON.
 */
package com.zalriria.tvcomponent.protocol.action;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;

import com.zalriria.tvcomponent.dialog.RuleDialog;
import com.zalriria.tvcomponent.tangram.structure.BaseCell;

import org.json.JSONObject;

public class ShowTxtDialogAction implements BaseAction {

    public String txt;
    public String bgColor;

    @Override
    public void parse(JSONObject params) {
        // optString yields an empty string for a missing key, so when txt is absent handleClick
        // returns false.
        txt = params.optString("txt");
        bgColor = params.optString("bgColor");
    }

    @Override
    public boolean handleClick(Context context, BaseCell baseCell, View view) {
        if (!TextUtils.isEmpty(txt)) {

            RuleDialog ruleDialog = new RuleDialog(context);
            ruleDialog.scrollView.scrollTo(0, 0);
            ruleDialog.setContent(txt);
            // Color.parseColor throws on empty or unknown strings, which leaves 0. Because
            // "#00000000" also parses to 0, a fully transparent colour likewise keeps the layout's
            // own background.
            int color = 0;
            try {
                color = Color.parseColor(bgColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (color != 0) {
                ruleDialog.setBackground(new ColorDrawable(color));
            }
            ruleDialog.show();
            return true;
        } else {
            return false;
        }
    }
}
