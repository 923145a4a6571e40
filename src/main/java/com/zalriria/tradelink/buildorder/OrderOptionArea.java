/*
 * Builds the scrollable list of order option rows on the checkout screen and lays it out in
 * response to CheckoutController messages. On a confirm or adjust success, the hub's components
 * pass through a chain of TradeComponentUtils calls to the inner ComponentAdapter. The adapter
 * reuses or replaces one OptionGroupView row per component, and layoutOptions then measures the
 * rows to decide whether the area must scroll. A second listener reacts to installment picker
 * messages: it scrolls the shown view into sight, or steers the next focus request upward.
 * One-shot flags live in the hub's extras map, so they outlive this object.
 */
package com.zalriria.tradelink.buildorder;

import android.graphics.Rect;
import android.view.FocusFinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentToggleComponent;
import com.zalriria.android.buildorderwares.base.ESSCLScrollView;
import com.zalriria.android.focus3.FocusAssist;
import com.zalriria.android.focus3.RequestFocusRuleA;
import com.zalriria.tvvenue.R;
import com.zalriria.tvvenue.activity.FullAddressActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class OrderOptionArea  implements CheckoutController.ResultListener{
    private WeakReference<FullAddressActivity> activityRef;
    private ViewGroup container;
    private CheckoutController hub;
    private ESSCLScrollView scrollView;
    private LinearLayout contentLayout;
    private ComponentAdapter adapter;
    /**
     * Gap in pixels between rows. It is used as each non-first row's top margin and in the height
     * total in layoutOptions.
     */
    private int itemSpacing;


    public OrderOptionArea(FullAddressActivity activityRef, ViewGroup container, final CheckoutController hub) {
        this.activityRef = new WeakReference<>(activityRef);
        this.container = container;
        this.hub = hub;
        // Registers under the simple class name, separately from the componentShowListener key
        // added in initViews, so both listeners get hub messages.
        this.hub.addListener(getClass().getSimpleName(), this);
        itemSpacing = this.activityRef.get().getResources().getDimensionPixelSize(R.dimen.values_dp_20);
        // Clears the container before inflating, so building twice on the same container doesn't
        // stack two layouts.
        this.container.removeAllViews();
        LayoutInflater.from(this.activityRef.get()).inflate(R.layout.tvtao_new_order_option_area_layout, this.container);
        initViews();
    }

    private void initViews(){
        scrollView = container.findViewById(R.id.scroll_view);
        contentLayout = container.findViewById(R.id.linear_layout);
        scrollView.setFocusable(false);
        // Stays invisible until layoutOptions has measured the rows.
        scrollView.setVisibility(View.INVISIBLE);
        adapter = new ComponentAdapter();
        hub.addListener("componentShowListener", new CheckoutController.ResultListener() {
            @Override
            public void onResult(CheckoutController.ResultMsg msg) {
                // After a 200 ms delay, converts the picker view's drawing rect into contentLayout
                // coordinates and scrolls only if its bottom lies below the visible window.
                // Example: height 400, scrollY 100, rect.bottom 620 is past 500, so it scrolls to
                // 220 and the bottom edge meets the viewport bottom.
                if(msg.getWhat() == CheckoutController.MsgType.installmentPickerComponentShow && msg.data instanceof View) {
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Rect rect = new Rect();
                            ((View) msg.data).getDrawingRect(rect);
                            contentLayout.offsetDescendantRectToMyCoords(((View) msg.data), rect);
                            if (rect.bottom > scrollView.getHeight() + scrollView.getScrollY()) {
                                scrollView.smoothScrollTo(0, rect.bottom - scrollView.getHeight());
                            }
                        }
                    }, 200);
                }
                // An invalid picker installs a one-shot focus rule. When FocusAssist first
                // consults it, the rule unregisters itself, then moves focus to the nearest
                // focusable above the current focus in contentLayout, and returns false if there
                // is none.
                if(msg.getWhat() == CheckoutController.MsgType.installmentPickerComponentShow && "invalid".equals(msg.extra)) {
                    FocusAssist.obtain(activityRef.get().getWindow()).registerRequestFocusRule(new RequestFocusRuleA() {
                        @Override
                        public boolean requestFocus(int i, Rect rect) {
                            FocusAssist.obtain(activityRef.get().getWindow()).unregisterRequestFocusRule(this);

                            View theNext = FocusFinder.getInstance().findNextFocus(contentLayout, contentLayout.findFocus(), View.FOCUS_UP);
                            if (theNext != null) {
                                return theNext.requestFocus();
                            }
                            return false;
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onResult(CheckoutController.ResultMsg msg) {
        // Only confirm or adjust success rebuilds the rows. With no components, the existing rows
        // are just laid out again, and a null pipeline result changes nothing.
        if(msg.what == CheckoutController.MsgType.reqConfirmOrderSuccess || msg.what == CheckoutController.MsgType.reqAdjustBuildOrderSuccess) {
            if(hub.getComponents() != null){
                List<Component> components = TradeComponentUtils.sortComponentsByPriority(TradeComponentUtils.filterDesignSupported(TradeComponentUtils.getSelectableComponents(TradeComponentUtils.getRootComponents(hub.getComponents()))));
                if(components != null) {
                    adapter.setComponents(components);
                    layoutOptions();
                }
            }else {
                layoutOptions();
            }
        }
    }

    /**
     * Sums the measured height of every row plus itemSpacing between consecutive rows. Example:
     * rows of 300 and 200 px with spacing 20 give 520, and a 480 px container then takes the
     * overflow branch.
     */
    private void layoutOptions(){
        View firstChild = null;
        int translation = 0;
        int height = 0;
        for (int i = 0, len = contentLayout.getChildCount(); i < len; i++){
            View child = contentLayout.getChildAt(i);
            if(i==0){
                firstChild = child;
            }else{
                height = height + itemSpacing;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            final int childWidthSpec = ViewGroup.getChildMeasureSpec(contentLayout.getMeasuredWidthAndState(), 0, lp.width );
            final int childHeightSpec = ViewGroup.getChildMeasureSpec(contentLayout.getMeasuredHeightAndState(), 0, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            height = height + child.getMeasuredHeight();
        }

        // On overflow, the container's top margin moves onto the first row, so it scrolls with the
        // content, and the container gets itemSpacing at the bottom instead. Because topMargin is
        // then 0, later calls find translation 0 and leave the first row alone.
        if (height > container.getHeight()) {
            if(container.getLayoutParams() instanceof ConstraintLayout.LayoutParams){
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) container.getLayoutParams();
                if(lp != null){
                    translation = lp.topMargin;
                    lp.topMargin=0;
                    lp.bottomMargin = itemSpacing;
                    container.setLayoutParams(lp);
                }
            }

            if (firstChild != null&& translation!= 0) {
                LinearLayout.LayoutParams firstLp = (LinearLayout.LayoutParams) firstChild.getLayoutParams();
                firstLp.topMargin = translation;
                firstChild.setLayoutParams(firstLp);
            }
            // The flag makes only the first overflowing layout scroll to the bottom and send
            // optionsInflateOver 800 ms later. Later overflowing layouts do neither.
            if (hub.getExtras().get("fullScroll(android.view.View.FOCUS_DOWN) do once") == null) {
                hub.getExtras().put("fullScroll(android.view.View.FOCUS_DOWN) do once", "did");
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.setVisibility(View.VISIBLE);
                        scrollView.fullScroll(ESSCLScrollView.FOCUS_DOWN);
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hub.sendMsg(new CheckoutController.ResultMsg(CheckoutController.MsgType.optionsInflateOver));
                            }
                        }, 800);
                    }
                });
            }
        } else {
            // Without overflow, the flag is only recorded, so a later overflow skips the
            // auto-scroll. Here optionsInflateOver is posted on every call.
            if (hub.getExtras().get("fullScroll(android.view.View.FOCUS_DOWN) do once") == null) {
                hub.getExtras().put("fullScroll(android.view.View.FOCUS_DOWN) do once", "did");
            }
            scrollView.setVisibility(View.VISIBLE);
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    hub.sendMsg(new CheckoutController.ResultMsg(CheckoutController.MsgType.optionsInflateOver));
                }
            });
        }
    }

    /**
     * Matches contentLayout's children to a component list by position, with bindCount as a
     * generation number. Each bound holder is stamped with it, and any child not stamped with the
     * current value is removed afterwards.
     */
    private class ComponentAdapter {

        private int bindCount;

        public ComponentAdapter() {
            bindCount = 0;
        }

        public void setComponents(List<Component> components) {
            bindCount++;
            // Only the first call clears contentLayout. Later calls reuse the existing rows.
            if(bindCount == 1){
                contentLayout.removeAllViews();
            }
            InstallmentToggleComponent installmentToggleComponent = null;
            InstallmentPickerComponent installmentPickerComponent = null;
            // If several pickers or toggles are present, the last of each wins.
            for (int i = 0; i < components.size(); i++) {
                if (components.get(i) instanceof InstallmentPickerComponent){
                    installmentPickerComponent = (InstallmentPickerComponent) components.get(i);
                }
                if (components.get(i) instanceof InstallmentToggleComponent){
                    installmentToggleComponent = (InstallmentToggleComponent) components.get(i);
                }
            }

            // A toggle and picker pair are linked through each other's extension slot 0. The
            // picker is then removed from the caller's list, so it gets no row of its own. A lone
            // toggle has that slot cleared.
            if (installmentToggleComponent != null && installmentPickerComponent != null){
                installmentToggleComponent.setExtension(0, installmentPickerComponent);
                installmentPickerComponent.setExtension(0, installmentToggleComponent);
                components.remove(installmentPickerComponent);
            }else if (installmentToggleComponent != null){
                installmentToggleComponent.setExtension(0, null);
            }

            // Binding is by list index, so a null entry is skipped but still takes up its index.
            for (int i = 0; i < components.size(); i++) {
                bindComponent(i, components.get(i));
            }
            removeStaleViews();
        }

        private void removeStaleViews() {
            // Walks backward so that removals don't shift the indices still to visit.
            for (int i = contentLayout.getChildCount() - 1; i >= 0; i--) {
                final View view = contentLayout.getChildAt(i);
                if (!(view.getTag() instanceof ComponentHolder)) {
                    contentLayout.removeView(view);
                } else {
                    final ComponentHolder holder = (ComponentHolder) view.getTag();
                    if (holder.bindVersion != bindCount) {
                        contentLayout.removeView(view);
                    }
                }
            }
        }

        private void bindComponent(int position, Component component){
            if (component == null) {
                return;
            }
            final ComponentHolder holder = obtainHolder(position, component);
            holder.bind(bindCount);
        }

        /**
         * Reuses the view at the same index only if it holds the same component class. Otherwise a
         * new holder is made, and its view replaces the old view at position, keeping its layout
         * params. Past the last child, bind appends the new view at the end.
         */
        public ComponentHolder obtainHolder(int position, Component data) {
            ComponentHolder holder = null;
            int childIndex = -1;
            // Sets childIndex to position when position is below the child count, and leaves it at
            // -1 otherwise.
            for (int i = 0; i < contentLayout.getChildCount(); i++) {
                if (i == position) {
                    childIndex = i;
                    break;
                }
            }

            if (childIndex >= 0) {
                final View view = contentLayout.getChildAt(childIndex);
                final ComponentHolder cachedHolder = (ComponentHolder) view.getTag();
                if (cachedHolder != null && cachedHolder.isSameType(data)) {
                    holder = cachedHolder;
                }
            }
            // 创建 view
            if (holder == null) {
                holder = new ComponentHolder(data);
                if (childIndex >= 0) {
                    final ViewGroup.LayoutParams oldLp = contentLayout.getChildAt(childIndex).getLayoutParams();
                    contentLayout.removeViewAt(childIndex);
                    contentLayout.addView(holder.itemView, childIndex, oldLp);
                }
            } else {
                // A reused holder keeps its view and presenter; only the component is swapped
                // before bind renders it again.
                holder.component = data;
            }

            return holder;
        }

        class ComponentHolder {

            public ComponentHolder(Component component) {
                this.component = component;
                presenter = new OptionGroupView(activityRef.get(), contentLayout);
                itemView = presenter.getView();
                // The tag points back to the holder, which is how obtainHolder and
                // removeStaleViews find it.
                itemView.setTag(this);
            }

            View itemView;
            Component component;
            OptionGroupView presenter;
            int bindVersion;

            public void bind(int bindCount) {
                bindVersion = bindCount;
                presenter.renderAll(component);
                if (!isAttached()) {
                    // 添加到 contentLayout
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The first row appended gets no top margin, and each later one is set off by
                    // itemSpacing.
                    if(contentLayout.getChildCount() != 0){
                        lp.topMargin = itemSpacing;
                    }
                    contentLayout.addView(itemView, lp);
                }
            }

            public boolean isAttached() {
                return itemView != null && itemView.getParent() == contentLayout;
            }

            private boolean isSameType(Component data) {
                // Matches on exact runtime class, so a subclass instance never reuses a row made
                // for its parent class.
                return this.component != null && data != null && this.component.getClass() == data.getClass();
            }
        }
    }

}
