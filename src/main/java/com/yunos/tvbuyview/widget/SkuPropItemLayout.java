/*
 * Renders one SKU property row: a name label and a SkuView holding one non-focusable TextView per
 * value, with a focus frame and a background behind it. The SkuView owns key focus. Moving onto a
 * value while focused calls SkuEngine.selectedPropAdd, and clicking a value adds or deletes it
 * depending on whether the engine already holds a selection for this row's propId. refreshState
 * combines that engine answer with the local focus flag to pick the frame image. setSkuPropView
 * must run before updateItemState, since it sets propId and fills the children that
 * updateItemState searches.
 */
package com.yunos.tvbuyview.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.base.SkuEngine;
import com.yunos.tvbuyview.fragments.base.SkuEngine.PropItem;

import java.util.List;

/**
 * SKU对象
 */
@SuppressLint("ViewConstructor")
public class SkuPropItemLayout extends RelativeLayout {
    private Context context;
    /**
     * Shared selection state. This row reads and writes it only through propId and PropItem
     * values.
     */
    private SkuEngine engine;
    /**
     * Taken from the first item in setSkuPropView, and 0 until then.
     */
    private long propId;
    private int width;
    private TextView nameView;
    private SkuView contentView;
    private ImageView focusView;
    private View bgView;
    /**
     * Mirrors the focus of contentView. Its focus listener writes it and refreshState reads it.
     */
    private boolean focused = false;

    public SkuPropItemLayout(Context context, SkuEngine engine, int width) {
        super(context);
        this.context = context;
        this.engine = engine;
        this.width = width;
        // Same 4% side margin as the count row; for example, width 1000 gives 40.
        int margin = (int) (width * 0.04f);

        View itemLayout = LayoutInflater.from(this.context).inflate(R.layout.item_vertical_sku_prop_lay, this);
        nameView = (TextView) itemLayout.findViewById(R.id.sku_prop_item_name);
        RelativeLayout skuPropItemLayout = (RelativeLayout) itemLayout.findViewById(R.id.sku_prop_item_layout);
        focusView = (ImageView) itemLayout.findViewById(R.id.view_sku_prop_focus);
        bgView = itemLayout.findViewById(R.id.sku_prop_item_bg);

        LayoutParams layoutParams = (LayoutParams) nameView.getLayoutParams();
        layoutParams.width = (int) (width * 0.56f);
        layoutParams.leftMargin = margin;

        contentView = (SkuView) itemLayout.findViewById(R.id.sku_prop_item_content);
        LayoutParams skuLayoutParams = (LayoutParams) contentView.getLayoutParams();
        skuLayoutParams.leftMargin = margin;

        LayoutParams param = (LayoutParams) focusView.getLayoutParams();
        int padding = (int) this.context.getResources().getDimension(R.dimen.dp_8);
        int leftMargin = (int) this.context.getResources().getDimension(R.dimen.dp_4);
        // The focus frame is the 56% content width plus dp_8 and is shifted left by dp_4, so it
        // sits around the value area rather than flush with it.
        param.width = (int) (width * 0.56f + padding);
        param.leftMargin = margin - leftMargin;

        LayoutParams bgPram = (LayoutParams) bgView.getLayoutParams();
        bgPram.width = (int) (width * 0.56f);
        bgPram.leftMargin = margin;

        skuPropItemLayout.setVisibility(VISIBLE);
        initListeners();
    }

    private void initListeners() {
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        //设置两个相邻view之间的距离
        contentView.setReferenceDistance(0);
        contentView.setItemSpace(getResources().getDimensionPixelSize(R.dimen.dp_10));

        // With reduced experience on, moves between values jump with no scroll animation;
        // otherwise the duration is 500.
        if (CommonConstans.getReduceExperience()) {
            contentView.setScrollDuration(0);
        } else {
            contentView.setScrollDuration(500);
        }
        // Left and right focus targets point at the content view itself, so those moves stay
        // inside this row.
        contentView.setNextFocusLeftId(R.id.sku_prop_item_content);
        contentView.setNextFocusRightId(R.id.sku_prop_item_content);
        contentView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focused = hasFocus;
                refreshState();
                TvBuyLog.e("SkuPropItemLayout", "mSkuPropView onFocusChange  " + hasFocus);
            }
        });

        contentView.setOnSelectedItemListener(new SkuView.OnSelectedItemListener() {
            @Override
            public void onItemSelected(int pos, View v, boolean hasFocus) {
                TvBuyLog.e("SkuPropItemLayout", "mSkuPropView setOnSelectedItemListener  " + hasFocus);
                // Only a selection made while focused reaches the engine, so stepping through
                // values with the D-pad adds each one in turn. Each view's tag carries its
                // PropItem.
                if (hasFocus) {
                    PropItem item = (PropItem) v.getTag();
                    engine.selectedPropAdd(item);
                }
            }
        });
    }

    /**
     * The frame level encodes both flags: 0 for neither, 1 for focused only, 2 for selected only
     * and 3 for both.
     */
    private void refreshState() {
        boolean selected = engine.checkPropIdHasSelect(this.propId);
        if (selected) {
            if (focused) {
                focusView.setImageLevel(3);
            } else {
                focusView.setImageLevel(2);
            }
        } else {
            if (focused) {
                focusView.setImageLevel(1);
            } else {
                focusView.setImageLevel(0);
            }
        }

        // The background follows focus alone, whatever the selection is.
        if (focused) {
            bgView.setSelected(true);
        } else {
            bgView.setSelected(false);
        }
    }

    public void setSkuPropView(List<PropItem> pItemLists) {
        // stays at the list size when no enabled item is selected
        int selectIndex = pItemLists.size();
        // The name and propId come from the first item, so the list must hold at least one; an
        // empty list makes get(0) throw.
        PropItem item = pItemLists.get(0);
        nameView.setText(item.propName);
        this.propId = item.propId;
        for (int i = 0; i < pItemLists.size(); i++) {
            PropItem pItem = pItemLists.get(i);
            // Only an item that is both enabled and selected counts, and the first such item wins.
            if (pItem.enable && pItem.selected) {
                selectIndex = i;
                break;
            }
        }
        int padding = (int) context.getResources().getDimension(R.dimen.dp_8);
        // Each value becomes a single-line TextView fixed at the 56% content width. It gets a
        // one-time marquee unless reduced experience is on.
        for (PropItem propItem : pItemLists) {
            TextView textView = new TextView(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setTextColor(getResources().getColorStateList(R.color.colorWhite));
            textView.setText(propItem.valueName);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_22));
            textView.setPadding(padding, 0, padding, 0);
            textView.setMinWidth((int) (width * 0.56f));
            textView.setMaxWidth((int) (width * 0.56f));
            textView.setSingleLine();
            if (!CommonConstans.getReduceExperience()) {
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                textView.setMarqueeRepeatLimit(1);
            }
            textView.setIncludeFontPadding(false);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTag(propItem);
            // Values never take focus themselves; key focus stays on contentView.
            textView.setFocusable(false);
            textView.setFocusableInTouchMode(false);
            contentView.addView(textView, layoutParams);

            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TvBuyLog.v("SkuPropItemLayout", "SkuPropItemLayout.setOnClickListener v = " + v);
                    PropItem item = (PropItem) v.getTag();

                    // Clicking toggles the row. If the engine already has a selection under this
                    // propId, the clicked item is passed to selectedPropDelete; otherwise it is
                    // added.
                    if (engine.checkPropIdHasSelect(propId)) {
                        engine.selectedPropDelete(item);
                    } else {
                        engine.selectedPropAdd(item);
                    }
                }
            });
        }
        // Passes the chosen index, or the list size when no enabled selected item was found.
        contentView.setSelect(selectIndex);
    }

    public void updateItemState(PropItem propItem) {
        PropItemState state;
        // Enabled and selected maps to UNKNOWN, which the switch below does not handle, so a
        // selected value keeps its current look.
        if (propItem.enable) {
            if (propItem.selected) {
                state = PropItemState.UNKNOWN;
            } else {
                state = PropItemState.ENABLE;
            }
        } else {
            state = PropItemState.DISABLE;
        }

        // The frame is refreshed first, even when the item has no view in this row.
        refreshState();
        TextView textView = null;
        for (int index = 0; index < contentView.getChildCount(); index++) {
            Object item = contentView.getChildAt(index).getTag();
            // Matching compares each child's tag by reference, so the item must be the same
            // PropItem instance given to setSkuPropView.
            if (propItem == item) {
                textView = (TextView) contentView.getChildAt(index);
                break;
            }
        }

        // An item belonging to another row finds no view here, so only the frame was updated.
        if (textView == null) {
            return;
        }

        switch (state) {
            case DISABLE:
                textView.setEnabled(false);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextColor(getResources().getColor(R.color.color6786a5));
                // setFlags replaces all paint flags. Here that means strike-through plus
                // antialiasing, and in ENABLE antialiasing alone, which removes the strike-through
                // again.
                textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                break;
            case ENABLE:
                textView.setEnabled(true);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextColor(getResources().getColor(R.color.colorWhite));
                textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                break;
        }
    }

    public long getPropId() {
        return propId;
    }

    /**
     * Visual state of one value view, chosen in updateItemState from the item's enable and
     * selected flags.
     */
    public enum PropItemState {
        UNKNOWN,
        UNSELECT,
        SELECTED,
        DISABLE,
        ENABLE
    }
}
