/*
 * Shows one SKU property as a title next to a horizontal list of its values, with items built by
 * SkuAdapter. setSkuPropView must run first: it reads the name and id from the first item, sizes
 * the title and installs the adapter. Until then, setSelectedItem and clearSelection do nothing. A
 * layout listener shows an arrow while the list can still scroll right. A custom layout manager
 * sends downward focus straight to the next sibling view, unless that sibling is another
 * SkuPropertyView.
 */
package com.yunos.tvbuyview.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.adapter.SkuAdapter;
import com.yunos.tvbuyview.fragments.base.SkuEngine;

import java.util.List;

/**
 * 横向布局的SKU属性View
 */
@SuppressLint("ViewConstructor")
public class SkuPropertyView extends FrameLayout {
    public RecyclerView recyclerView;
    private ImageView arrowView;
    private TextView titleView;
    private SkuAdapter adapter;
    private LinearLayoutManager layoutManager;
    private Context context;
    private SkuEngine skuEngine;
    /**
     * Id of the displayed property, copied from the first item in setSkuPropView. It stays 0
     * before that call.
     */
    private long propId;

    public SkuPropertyView(Context context, final SkuEngine skuData) {
        super(context);
        this.context = context;
        this.skuEngine = skuData;
        LayoutInflater.from(this.context).inflate(R.layout.item_horizal_sku_prop_lay, this, true);
        titleView = findViewById(R.id.sku_prop_item_name);
        recyclerView = findViewById(R.id.sku_prop_item_recycle);
        // The list itself never takes focus, so focus lands on its item views.
        recyclerView.setFocusable(false);
        arrowView = findViewById(R.id.sku_prop_item_image);

        layoutManager = new LinearLayoutManager(this.context);
        // Focus searches that start from an item in the list pass through this override before the
        // normal search.
        layoutManager = new LinearLayoutManager(this.context) {
            //向下查找焦点时，直接交给下一个非SKU属性的兄弟View
            @Override
            public View onInterceptFocusSearch(View focused, int direction) {
                // Only FOCUS_DOWN is redirected. The loop finds this view's index among the
                // parent's children. For children [A, B, button], where A and B are both
                // SkuPropertyViews, moving down from A uses the default search, but moving down
                // from B returns the button. The last child also falls back to the default search.
                if (direction == View.FOCUS_DOWN) {
                    if (SkuPropertyView.this.getParent() instanceof ViewGroup) {
                        ViewGroup parent = (ViewGroup) SkuPropertyView.this.getParent();
                        for (int i = 0; i < parent.getChildCount(); i++) {
                            if (parent.getChildAt(i) == SkuPropertyView.this) {
                                if (i + 1 < parent.getChildCount() && !(parent.getChildAt(i + 1) instanceof SkuPropertyView)) {
                                    return (ViewGroup) parent.getChildAt(i + 1);
                                }
                            }
                        }
                    }
                }
                return super.onInterceptFocusSearch(focused, direction);
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The dp_2 dimension becomes the per-side item spacing, applied on the left, right and
        // bottom of each item.
        int space = context.getResources().getDimensionPixelSize(R.dimen.dp_2);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        // The listener runs after every layout pass, so the arrow follows changes in list content
        // and width.
        recyclerView.getViewTreeObserver()
                .addOnGlobalLayoutListener(globalLayoutListener);

        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // removeOnGlobalLayoutListener exists only from API 16, so older releases use the
                // deprecated name.
                if (Build.VERSION.SDK_INT < 16) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                }
            }
        });
    }

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // canScrollHorizontally(1) is true while items extend past the right edge. INVISIBLE
            // keeps the arrow's space, so hiding it does not shift the layout. The visibility
            // checks skip redundant setVisibility calls.
            if (recyclerView.canScrollHorizontally(1)) {
                //显示箭头
                if (arrowView.getVisibility() != View.VISIBLE) {
                    arrowView.setVisibility(VISIBLE);
                }
            } else {
                //隐藏箭头
                if (arrowView.getVisibility() != View.INVISIBLE) {
                    arrowView.setVisibility(INVISIBLE);
                }
            }
        }
    };

    public void setSkuPropView(List<SkuEngine.PropItem> list) {
        // The list must be non-empty, because get(0) throws on an empty list. Only the first
        // item's name and id are read.
        SkuEngine.PropItem aPropItem = list.get(0);
        String propName = aPropItem.propName;
        this.propId = aPropItem.propId;
        // Text size depends on name length: 5 characters use sp_19, 6 use sp_16, and any other
        // length or null uses sp_24.
        if (propName != null && propName.length() == 5) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sp_19));
        } else if (propName != null && propName.length() == 6) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sp_16));
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sp_24));
        }
        titleView.setText(aPropItem.propName);
        // Each call builds a new adapter that replaces the previous one. The adapter shares this
        // view's layout manager and engine.
        adapter = new SkuAdapter(context, layoutManager, list, skuEngine);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置当前选中的sku
     *
     * @param selectedItem 选中的属性项
     */
    public void setSelectedItem(SkuEngine.PropItem selectedItem) {
        // This is a no-op until setSkuPropView has installed an adapter.
        if (this.adapter != null) {
            adapter.refreshAllSkuViews(selectedItem);
        }
    }

    public long getPropId() {
        return propId;
    }

    public void clearSelection() {
        if (adapter != null) {
            // Delegates to the adapter's enableInitialFocus, and does nothing if no adapter exists
            // yet.
            adapter.enableInitialFocus();
        }
    }
}
