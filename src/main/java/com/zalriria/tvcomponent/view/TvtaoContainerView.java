/*
 * Tangram container view built from an inflated layout. It has an inner frame that takes the
 * cell's clicks and size, a focus background shown while that frame has focus, and a title line
 * describing the cell.
 */
package com.zalriria.tvcomponent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalriria.tvcomponent.R;
import com.zalriria.tvcomponent.tangram.structure.BaseCell;
import com.zalriria.tvcomponent.tangram.structure.view.ITangramViewLifeCycle;

/**
 * 主要实现：
 * 1.静态容器类（包含一个子view）
 * 2.显示标题
 * 3.对焦时背景色高亮
 * 4.响应点击事件
 */
public class TvtaoContainerView extends FrameLayout implements ITangramViewLifeCycle {

    private View rootView;
    private FrameLayout layoutContainer;
    private TextView titleView;

    public TvtaoContainerView(Context context) {
        this(context, null);
    }

    public TvtaoContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvtaoContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();

    }

    private void init() {

        //添加布局
        rootView = inflate(getContext(), R.layout.tvtao_container_view, this);

        //获取布局中的控件
        View focusView = findViewById(R.id.view_focus_bg);
        titleView = findViewById(R.id.tv_title);
        layoutContainer = findViewById(R.id.layout_container);

        //设置容器OnFocusChangeListener，对焦时显示焦点背景
        layoutContainer.setOnFocusChangeListener(new OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // INVISIBLE rather than GONE keeps the background's layout space, so toggling
                // focus does not change the layout.
                if (hasFocus){
                    focusView.setVisibility(VISIBLE);
                }else {
                    focusView.setVisibility(INVISIBLE);
                }
            }
        });

    }

    @Override
    public void cellInited(BaseCell cell) {
        // Clicks land on the inner container, which passes them to the cell.
        layoutContainer.setOnClickListener(cell);
    }

    @Override
    public void postBindView(BaseCell cell) {
        //设置大小
        if (cell.style != null) {
            // Size and background colour go to the inner container, not to this frame; without a
            // style both keep their previous values.
            ViewGroup.LayoutParams layoutParams = this.layoutContainer.getLayoutParams();
            layoutParams.height = cell.style.height;
            layoutParams.width = cell.style.width;

            layoutContainer.setBackgroundColor(cell.style.bgColor);
        }

        int position = cell.pos;
        String id = cell.id;

        String title = cell.parent.getClass().getSimpleName();

        // The title joins id, position, the parent's simple class name and the title parameter, so
        // id c1 at pos 2 under a parent of class GridCard reads "c1 pos: 2 GridCard " followed by
        // that parameter.
        titleView.setText(id + " pos: " + position + " " + title + " " + cell.optStringParam("title"));
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }
}
