/*
 * Builds in code a vertical item: a fixed-height picture above a single centred line of white name
 * text. Both are filled from a CatData.BaseElement. A click hands that element's layout code and
 * JSON URL to IntentMap.startIntent. Focus scales the whole item up slightly and recolours the
 * name, and losing focus undoes both. A click does nothing until setData has run, since onClick
 * ignores a null element.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.CatData;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

/**
 * An item of an activity special's row: its picture over its name; a click opens it by its layout code. A row
 * that only shows (setFocusEnable(false)) takes no focus.
 */
public class SpecialTpItem extends LinearLayout implements View.OnClickListener {

    private final SimpleDraweeView picView;
    private final TextView nameView;
    private CatData.BaseElement data;

    public SpecialTpItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        picView = new SimpleDraweeView(context);
        // The picture is 160 dp converted to pixels by screen density, so at density 1.5 it is 240
        // px tall.
        addView(picView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (160 * density)));
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setGravity(Gravity.CENTER);
        nameView.setSingleLine();
        addView(nameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    public void setFocusEnable(boolean enable) {
        // Clearing both flags keeps a display-only row out of key focus and click handling, so
        // onClick cannot fire from it. setClickable is called here after the constructor's
        // setOnClickListener, so the false value holds.
        setFocusable(enable);
        setClickable(enable);
    }

    public void setData(CatData.BaseElement data) {
        this.data = data;
        nameView.setText(data.getName());
        FrescoImageFetcherModule.getInstance().attachImage(data.getPicUrl(), picView);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        float scale = gainFocus ? 1.05f : 1f;
        // The animator starts from the current scale, so quick focus changes blend instead of
        // jumping; 1.05 grows the item by 5%.
        animate().scaleX(scale).scaleY(scale).setDuration(200).start();
        nameView.setTextColor(gainFocus ? Color.parseColor("#ffca28") : Color.WHITE);
    }

    @Override
    public void onClick(View v) {
        if (data != null) {
            IntentMap.startIntent(getContext(), null, data.getLayout(), data.getJsonUrl(), null);
        }
    }
}
