/*
 * A LinearLayout holding one TextView per kind of fact, keyed by name. The setters create, update
 * or remove a line. onBannerFlipped, called by BannerSwitch on each picture turn, shows one line
 * at a time in round robin while running. stop and resume only gate that rotation, and release
 * empties the view.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The detail's extra facts (postage, tax, weight, delivery time, promotion, coupons, guarantees),
 * one line each; while it runs, each flip of the picture banner shows the next line.
 */
public class DetailExtendsView extends LinearLayout {
    /**
     * Insertion order matches child order, and an updated key keeps its place, so the rotation
     * follows the order in which facts first appeared.
     */
    private final Map<String, TextView> lines = new LinkedHashMap<>();
    /**
     * Index of the line shown now; it is -1 before the first flip, so that flip shows the first
     * line.
     */
    private int shown = -1;
    private boolean running = true;

    public DetailExtendsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public DetailExtendsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    private void setLine(String key, String text) {
        TextView line = lines.get(key);
        // An empty or null text removes that fact's line instead of showing a blank one.
        if (TextUtils.isEmpty(text)) {
            if (line != null) {
                removeView(line);
                lines.remove(key);
            }
            return;
        }
        if (line == null) {
            line = new TextView(getContext());
            line.setTextColor(0xffffffff);
            lines.put(key, line);
            addView(line);
        }
        line.setText(text);
    }

    public void setDelivery(String delivery) {
        setLine("delivery", delivery);
    }

    public void setTax(String tax) {
        setLine("tax", tax);
    }

    public void setWeight(String weight) {
        setLine("weight", weight);
    }

    public void setDeliverTime(String deliverTime) {
        setLine("deliverTime", deliverTime);
    }

    public void setSalesPromotion(String title, String contents) {
        // The promotion contents win over the title when both are given; coupons likewise prefer
        // the more text.
        setLine("promotion", TextUtils.isEmpty(contents) ? title : contents);
    }

    public void setGoodsCoupons(String coupons, String more) {
        setLine("coupons", TextUtils.isEmpty(more) ? coupons : more);
    }

    public void setGuarantees(List<String> guarantees) {
        // Guarantees are joined into one line with two spaces between them; a null list removes
        // the line.
        setLine("guarantees", guarantees == null ? null : TextUtils.join("  ", guarantees));
    }

    /** The banner turned to its next picture: the next line shows, the others hide. */
    public void onBannerFlipped() {
        if (!running || getChildCount() == 0) {
            return;
        }
        // Wraps around the current child count. For example, with three lines the flips show 0, 1,
        // 2, 0. If a line was removed so that shown is 2 of 2, the next flip gives 3 % 2 = 1.
        shown = (shown + 1) % getChildCount();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == shown ? View.VISIBLE : View.GONE);
        }
    }

    public void resume() {
        running = true;
    }

    /**
     * Only stops the rotation; the line shown now stays visible.
     */
    public void stop() {
        running = false;
    }

    public void release() {
        stop();
        lines.clear();
        removeAllViews();
    }

    public void destroy() {
        release();
    }
}
