/*
 * Tangram view for one floor item: it inflates a layout holding a single TxtFloorItem and routes
 * that item's focus changes to the bound cell. On each bind it copies the cell's size, text and
 * colour parameters onto the item.
 */
package com.zalriria.tvcomponent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalriria.android.venuewares.TxtFloorItem;
import com.zalriria.tvcomponent.R;
import com.zalriria.tvcomponent.tangram.structure.BaseCell;
import com.zalriria.tvcomponent.tangram.structure.view.ITangramViewLifeCycle;

public class ItemFloorView extends FrameLayout implements ITangramViewLifeCycle {
    private TxtFloorItem tvFloorItem;

    public ItemFloorView(@NonNull Context context) {
        this(context, null);
    }

    public ItemFloorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemFloorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();

    }

    private void init() {
        inflate(getContext(), R.layout.tvtao_floor_item_view, this);
        tvFloorItem = findViewById(R.id.tv_floor_item);
    }

    @Override
    public void cellInited(BaseCell cell) {
        // The cell listens to the inner item, not to this frame, so only focus on the item reaches
        // the cell.
        tvFloorItem.setOnFocusChangeListener(cell);
    }

    @Override
    public void postBindView(BaseCell cell) {
        if (cell.style != null) {
            // The size is written into the existing layout params, so the view must already have
            // params from its parent; without a style the previous size stays.
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            layoutParams.height = cell.style.height;
            layoutParams.width = cell.style.width;
        }

        tvFloorItem.setText(cell.optStringParam("text"));
        // Colours are passed on as the raw strings from the cell parameters.
        tvFloorItem.setNormalTextColor(cell.optStringParam("textColor"));
        tvFloorItem.setFocusTextColor(cell.optStringParam("focusTextColor"));
        tvFloorItem.setFocusDrawableColor(cell.optStringParam("focusDrawableColor"));
        tvFloorItem.setSelectDrawableColor(cell.optStringParam("selectDrawableColor"));
        tvFloorItem.setDefaultDrawableColor(cell.optStringParam("defaultDrawableColor"));

    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }
}
