/*
 * Builds the order detail screen inside the given FrameLayout: a RecyclerView of order rows, a
 * summary bar with totals, a tip area about invalid goods, and fade masks at the top and bottom.
 * It registers with the checkout controller as "orderInfoList". On confirm or adjust success it
 * becomes visible and reloads the components, while rebate results rebind the rows and refresh the
 * summary. setComponents updates the summary first, then creates or refreshes the
 * ComponentAdapter, and after layout refreshes the tip and masks; the same refresh runs whenever
 * scrolling stops. The root view holds focus and turns D-pad up/down into 300 px smooth scrolls.
 */
package com.zalriria.tradelink.buildorder.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RealPayComponent;
import com.zalriria.android.focus3.FocusAssist;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.Utils;
import com.zalriria.tradelink.buildorder.CheckoutController;
import com.zalriria.tradelink.component.GoodsGroupComponent;
import com.zalriria.tvvenue.R;

import java.util.List;

/**
 * 订单详情
 */
public class OrderInfoView implements CheckoutController.ResultListener {
    private RecyclerView listView;
    private View rootView;
    private ImageView maskUp, maskDown;
    private TextView tipArea;
    private SummaryHolder summaryHolder;
    private CheckoutController tradeController;
    private ComponentAdapter adapter;
    /**
     * Set when the latest component list contains an InvalidGroupSection; it gates the tip-area
     * refresh after scrolling.
     */
    private boolean hasInvalidGroup = false;

    public OrderInfoView(Context context, FrameLayout appView, CheckoutController tradeController) {

        rootView = LayoutInflater.from(context).inflate(R.layout.tvtao_trade_orderlist, null, false);
        // Stays invisible until the first successful confirm or adjust result.
        rootView.setVisibility(View.INVISIBLE);
        rootView.setFocusable(true);
        rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void
            onFocusChange(View v, boolean hasFocus) {
                // While focused, the scrollbar stays shown; once focus leaves, it fades again.
                listView.setScrollbarFadingEnabled(!hasFocus);
                listView.postInvalidate();
            }
        });
        appView.addView(rootView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        if (context instanceof Activity) {
            // The focus drawable is registered only when the context is an Activity, because the
            // registration needs its window.
            FocusAssist.obtain(((Activity) context).getWindow()).register(rootView, null, context.getResources().getDrawable(R.drawable.buildorderwares_focus_style_a), null);
        }

        maskDown = (ImageView) rootView.findViewById(R.id.mask_down);
        maskUp = (ImageView) rootView.findViewById(R.id.mask_up);
        listView = (RecyclerView) rootView.findViewById(R.id.orderinfolist);
        tipArea = rootView.findViewById(R.id.tiparea);
        // The list itself does not take focus; keys reach the rootView listener, which scrolls the
        // list.
        listView.setFocusable(false);

        int dividerWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_1);
        listView.addItemDecoration(new DividerDecoration(0xFFD7DBE3, dividerWidth));

        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean
            onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled, so one press scrolls once; e.g. DPAD_DOWN moves 300 px
                // down. Other keys return false and pass on.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    scrollListBy(-300);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    scrollListBy(300);
                    return true;
                }
                return false;
            }
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void
            onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void
            onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The tip and masks are recomputed only when the list comes to rest, not on every
                // scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (hasInvalidGroup) {
                        updateTipArea();
                    }
                    updateMaskVisibility();
                }
            }
        });

        summaryHolder = new SummaryHolder(rootView.findViewById(R.id.sumarea));

        LinearLayoutManager lm = new LinearLayoutManager(context);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        this.tradeController = tradeController;
        // From here on onResult can arrive; it relies on listView and summaryHolder, which are
        // already set above.
        this.tradeController.addListener("orderInfoList", this);
        listView.setLayoutManager(lm);
    }


    private void updateTipArea() {
        // Skipped while the screen is not shown, which leaves the previous background in place.
        if (!rootView.isShown()) {
            return;
        }
        if (!hasInvalidGroup || listView.getChildCount() == 0) {
            tipArea.setBackgroundResource(R.drawable.tvtao_trade_bg_tiparea_blank);
            return;
        }

        View lastChild = listView.getChildAt(listView.getChildCount() - 1);

        if (lastChild == null) {
            tipArea.setBackgroundResource(R.drawable.tvtao_trade_bg_tiparea_blank);
            return;
        }
        int pos = listView.getChildAdapterPosition(lastChild);
        if (pos < listView.getAdapter().getItemCount() - 1) {
            tipArea.setBackgroundResource(R.drawable.tvtao_trade_bg_tiparea_show);
        } else {
            if (lastChild.getTop() > listView.getHeight() - listView.getPaddingBottom() - 10) {
                tipArea.setBackgroundResource(R.drawable.tvtao_trade_bg_tiparea_show);
            } else {
                tipArea.setBackgroundResource(R.drawable.tvtao_trade_bg_tiparea_blank);
            }
        }
    }

    /**
     * The up mask hides only when item 0 is the first laid-out child with its top at or below the
     * list top. The down mask hides only when the last item is laid out and its bottom fits within
     * the list height. An empty list hides both masks.
     */
    private void updateMaskVisibility() {
        if (listView.getChildCount() >= 1) {
            View firstChild = listView.getChildAt(0);
            if (firstChild == null) {
                return;
            }
            int pos = listView.getChildAdapterPosition(firstChild);
            if (pos == 0) {
                if (firstChild.getTop() >= 0) {
                    maskUp.setVisibility(View.GONE);
                } else {
                    maskUp.setVisibility(View.VISIBLE);
                }
            } else {
                maskUp.setVisibility(View.VISIBLE);
            }

            View lastChild = listView.getChildAt(listView.getChildCount() - 1);
            pos = listView.getChildAdapterPosition(lastChild);
            if (pos < listView.getAdapter().getItemCount() - 1 || lastChild.getBottom() > listView.getHeight()) {
                maskDown.setVisibility(View.VISIBLE);
            } else {
                maskDown.setVisibility(View.GONE);
            }
        } else {
            maskUp.setVisibility(View.GONE);
            maskDown.setVisibility(View.GONE);
        }
    }

    /**
     * Distance in pixels; positive values scroll down and negative values scroll up, smoothly.
     */
    public void scrollListBy(int by) {
        listView.smoothScrollBy(0, by);
    }

    /**
     * The adapter is created once and reused; later calls swap its list.
     */
    public void setComponents(List<Component> components, boolean isupdate) {
        updateSummary(components);
        if (adapter == null) {
            adapter = new ComponentAdapter(components, tradeController);
            listView.setAdapter(adapter);
        } else {
            adapter.updateComponents(components, isupdate);
        }
        // Posted so the check runs after the new rows are laid out; if a scroll is in progress,
        // the idle callback does the refresh instead.
        rootView.post(new Runnable() {
            @Override
            public void
            run() {
                if (listView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    updateTipArea();
                    updateMaskVisibility();
                }
            }
        });
    }

    /**
     * Null input leaves the summary and the tip as they were.
     */
    private void updateSummary(List<Component> components) {
        if (components == null) {
            return;
        }
        // Reset first, so a reload without invalid goods clears both the flag and the tip text.
        hasInvalidGroup = false;
        tipArea.setText(null);
        RealPayComponent realPayComponent = null;
        // If several RealPayComponents exist, the last one wins. The final update repeats it, or
        // shows zero totals when none was found.
        for (Component component : components) {
            if (component instanceof RealPayComponent) {
                realPayComponent = (RealPayComponent) component;
                if (summaryHolder != null) {
                    summaryHolder.update(realPayComponent, tradeController);
                }
            } else if (component instanceof InvalidGroupSection) {
                hasInvalidGroup = true;

                int amount = 0;
                List<GoodsGroupComponent> groups = ((InvalidGroupSection) component).getGoodsGroups();
                //获得失效宝贝的数量
                for (GoodsGroupComponent group : groups) {
                    // The count is of items, not groups: groups of 2 and 3 items give 5 in the tip
                    // text.
                    amount += group.getGoodsItems().size();
                }

                // String.format uses the default locale for the number.
                tipArea.setText(String.format("亲，您有%d件失效商品", amount));
            }
        }
        summaryHolder.update(realPayComponent, tradeController);
    }

    @Override
    public void
    onResult(CheckoutController.ResultMsg msg) {
        TvBuyLog.d("OrderInfoViewHolder", "onMessage:" + msg.getWhat());

        // Confirm or adjust success shows the screen and reloads everything with a change
        // notification.
        if (msg.getWhat() == CheckoutController.MsgType.reqConfirmOrderSuccess
                || msg.getWhat() == CheckoutController.MsgType.reqAdjustBuildOrderSuccess) {
            rootView.setVisibility(View.VISIBLE);
            setComponents(tradeController.getComponents(), true);
        } else if (msg.getWhat() == CheckoutController.MsgType.qryRebateError || msg.getWhat() == CheckoutController
                .MsgType.qryRebateSuccess) {
            // Rebate results only rebind the rows and refresh the summary. Unlike updateSummary,
            // hasInvalidGroup and the tip text are not reset first, so they change only when an
            // invalid section is found.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            List<Component> components = tradeController.getComponents();
            RealPayComponent realPayComponent = null;
            if (components != null) {
                for (Component component : components) {
                    if (component instanceof RealPayComponent) {
                        realPayComponent = (RealPayComponent) component;

                        if (summaryHolder != null) {
                            summaryHolder.update(realPayComponent, tradeController);
                        }
                    } else if (component instanceof InvalidGroupSection) {
                        hasInvalidGroup = true;

                        int amount = 0;
                        List<GoodsGroupComponent> groups = ((InvalidGroupSection) component).getGoodsGroups();
                        //获得失效宝贝的数量
                        for (GoodsGroupComponent group : groups) {
                            amount += group.getGoodsItems().size();
                        }

                        tipArea.setText(String.format("亲，您有%d件失效商品", amount));
                    }
                }
            }
            summaryHolder.update(realPayComponent, tradeController);
        }


    }

    /**
     * Fills the bottom total bar from a RealPayComponent.
     */
    private static class SummaryHolder {
        private TextView totalCount, totalPrice, rebateValue, rebateTitle;
        private View view;

        public SummaryHolder(View sumarea) {
            this.view = sumarea;
            totalCount = sumarea.findViewById(R.id.totalcount);
            totalPrice = sumarea.findViewById(R.id.totalprice);
            rebateTitle = sumarea.findViewById(R.id.rebatetitle);
            rebateValue = sumarea.findViewById(R.id.rebatevalue);
        }

        public void
        update(RealPayComponent realPayComponent, CheckoutController tradeController) {
            String priceUnitStr = view.getResources().getString(R.string.tvtao_price_unit_text);
            // Null means there is no payable total: the count shows 0, the price shows 0.0 and the
            // rebate labels are hidden.
            if (realPayComponent == null) {
                totalCount.setText("共0件, 订单合计:");
                totalPrice.setText(Utils.getPriceString(priceUnitStr, 0.0));
                rebateValue.setVisibility(View.GONE);
                rebateTitle.setVisibility(View.GONE);
                return;
            }
            String price = realPayComponent.getPrice();

            // An empty price leaves the previous price text and visibility unchanged.
            if (!TextUtils.isEmpty(price)) {
                totalPrice.setText(Utils.getPriceString(priceUnitStr, price));
                totalPrice.setVisibility(View.VISIBLE);
            }
            String quantity = realPayComponent.getQuantity();

            // The quantity is inserted as given, as a string.
            totalCount.setText(String.format("共%s件, 订单合计:", quantity));

            //预估返
            rebateTitle.setText("预估返:");
        }
    }

    /**
     * Draws a line under every row except the last, across the list's padded width, using the
     * given color and stroke width (dp_1 here).
     */
    private static class DividerDecoration extends RecyclerView.ItemDecoration {
        private Paint paint = new Paint();

        DividerDecoration(int color, float width) {
            super();
            paint.setColor(color);
            paint.setStrokeWidth(width);
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        public void
        onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            int l = parent.getPaddingLeft();
            int r = parent.getMeasuredWidth() - parent.getPaddingRight();
            for (int i = 0, size = parent.getChildCount(); i < size; ++i) {
                View child = parent.getChildAt(i);
                int adaterPosition = parent.getChildAdapterPosition(child);
                // The last adapter item gets no line; e.g. with 4 items, lines go under items 0, 1
                // and 2.
                if (adaterPosition == parent.getAdapter().getItemCount() - 1) {
                    continue;
                }
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // y is one pixel above the bottom of the child's margin box, so the line sits
                // inside the row's slot rather than on the next row.
                float y = child.getBottom() + params.bottomMargin - 1;
                c.drawLine(l, y, r, y, paint);
            }
        }
    }
}
