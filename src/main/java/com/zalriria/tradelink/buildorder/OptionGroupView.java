/*
 * Renders checkout components as rows of an order option group inside a rounded, stroked
 * container, and scrolls the page as focus moves through those rows. The caller builds an
 * OptionGroupView, adds getView() to its layout, then calls renderAll. Each rendered component
 * fills row 0, and an installment toggle may fill row 1. Rows are reused when their component
 * class matches. Each render call starts a new generation, and rows not stamped with it are
 * removed afterwards. One static focus listener, with its index history, is shared by every
 * instance in the process.
 */
package com.zalriria.tradelink.buildorder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentStatus;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentToggleComponent;
import com.zalriria.android.buildorderwares.styled_a.LGBFrameLayout;
import com.zalriria.android.buildorderwares.styled_a.LGSLinearLayout;
import com.zalriria.android.focus3.FocusAssist;
import com.zalriria.tvvenue.R;
import com.zalriria.tvvenue.activity.FullAddressActivity;

/**
 * Wraps the inflated group layout and delegates row building to an inner renderer that owns the
 * row bookkeeping.
 */
public class OptionGroupView {
    private static final String TAG = "f";

    /**
     * Kept for inflating rows, reading resources and reaching the hosting activity's presenter
     * when events are posted.
     */
    private Context context;
    private View view;
    /**
     * Container that holds the option rows; every row add and remove in this class goes through
     * it.
     */
    private LGSLinearLayout linearLayout;
    private ComponentRenderer renderer;

    public OptionGroupView(Context context, ViewGroup parent) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.tvtao_new_order_option_group_layout, parent, false);
        linearLayout = (LGSLinearLayout) view.findViewById(R.id.stroked_linear_layout);
        linearLayout.setStyle(LGSLinearLayout.Style.round);
        {
            // Focus decoration and the scroll behaviour are registered only when the context is an
            // Activity, because FocusAssist is obtained per window.
            if (context instanceof Activity) {
                FocusAssist.FocusListener focusListener = OptionGroupView.focusListener;
                Window window = ((Activity) context).getWindow();
                FocusAssist focusAssist = FocusAssist.obtain(window);
                Drawable focusBg = context.getResources().getDrawable(R.drawable.buildorderwares_focus_style_b);
                focusAssist.register(linearLayout, focusListener, focusBg, null);
            }
        }

        // Created last because its rows are inflated into linearLayout, which must already be
        // found.
        renderer = new ComponentRenderer();
    }

    /**
     * A null array renders nothing, and null elements are skipped by render. Each element starts
     * its own generation, so after the loop only the rows of the last rendered component remain.
     */
    public void renderAll(Component... components) {
        for (int i = 0; components != null && i < components.length; i++) {
            render(components[i]);
        }
    }

    private void render(Component component) {
        if (component != null) {
            renderer.render(component);
        }

    }

    public View getView() {
        return view;
    }

    /**
     * Static, so the indexes history is shared across every OptionGroupView and every container it
     * is registered on.
     */
    private static FocusAssist.FocusListener focusListener = new FocusAssist.FocusListener() {

        // Focus history of child indexes, oldest first; -1 means no entry yet.
        int[] indexes = {-1, -1, -1};

        public ScrollView findScrollView(View view) {
            if (view == null) {
                return null;
            } else if (view instanceof ScrollView) {
                return (ScrollView) view;
            }
            ViewParent p = view.getParent();
            // The loop pre-decrements, so it checks the parent and at most 18 further ancestors,
            // 19 in all.
            int searchLevel = 20;
            while (p != null && --searchLevel > 0) {
                if (p instanceof ScrollView) {
                    return (ScrollView) p;
                }
                p = p.getParent();
            }
            return null;
        }

        public boolean isNotFullyVisible(View view) {
            if (view == null) {
                return false;
            }
            Rect r = new Rect();
            // Example: a 100px row whose visible rect is 60px high counts as not fully visible,
            // and so does a row with no visible part at all.
            return !view.getGlobalVisibleRect(r) || r.height() < view.getHeight();
        }

        // Example: top 200 with a LinearLayout topMargin of 12 gives 188, so scrolling there shows
        // the margin above the row too.
        public int getTopEdge(View view) {
            int topEdge;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int refY = view.getTop();
            if (lp instanceof LinearLayout.LayoutParams) {
                topEdge = refY - ((LinearLayout.LayoutParams) lp).topMargin;
            } else {
                topEdge = refY;
            }
            return topEdge;
        }

        // Same as getTopEdge but adds the bottom margin, so a scroll target keeps the gap below
        // the row in view.
        public int getBottomEdge(View view) {
            int bottomEdge;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int refY = view.getBottom();
            if (lp instanceof LinearLayout.LayoutParams) {
                bottomEdge = refY + ((LinearLayout.LayoutParams) lp).bottomMargin;
            } else {
                bottomEdge = refY;
            }
            return bottomEdge;
        }

        @Override
        public void onFocusIn(View view, View from, View to) {
            // The focused view's direct parent is taken as the row list whose siblings are
            // examined.
            ViewGroup positionHolder = (ViewGroup) view.getParent();

            // 计算滚动方式：
            // 焦点下移时，若其后第二个（没有则第一个）子视图未完全显示，把它的底边滚到视口底部；
            // 焦点上移时，若其前第二个（没有则第一个）子视图未完全显示，把它的顶边滚到视口顶部。

            // 检索每一个子视图
            for (int index = 0; index < positionHolder.getChildCount(); index++) {
                View child = positionHolder.getChildAt(index);
                View prev2nd = (index - 2 >= 0) ? positionHolder.getChildAt(index - 2) : null;
                View next2nd = (index + 2 < positionHolder.getChildCount()) ? positionHolder.getChildAt(index + 2) : null;
                View prev1st = (index - 1 >= 0) ? positionHolder.getChildAt(index - 1) : null;
                View next1st = (index + 1 < positionHolder.getChildCount()) ? positionHolder.getChildAt(index + 1) : null;

                // 找到已聚焦的子视图
                if (child == view) {
                    // 记录最近几次聚焦的子视图下标
                    indexes[0] = indexes[1] != -1 ? indexes[1] : indexes[0];
                    // Shifting only non-empty entries keeps the last real index. Example: first
                    // focus on 0 gives {-1,-1,0}, treated as moving down, then focus on 2 gives
                    // {-1,0,2}, also down.
                    indexes[1] = indexes[2] != -1 ? indexes[2] : indexes[1];
                    indexes[2] = index;

                    // Equal indexes, such as refocusing the same child, cause no scroll.
                    if (indexes[2] > indexes[1]) {
                        // 这是向下移动
                        ScrollView scroller = findScrollView(child);
                        if (next2nd != null) {
                            if (isNotFullyVisible(next2nd)) {
                                // Target y is the row's bottom edge minus the viewport height,
                                // which lines that row's bottom up with the viewport bottom.
                                scroller.smoothScrollTo(0, getBottomEdge(next2nd) - scroller.getHeight());
                            }
                        } else if (next1st != null) {
                            if (isNotFullyVisible(next1st)) {
                                scroller.smoothScrollTo(0, getBottomEdge(next1st) - scroller.getHeight());
                            }
                        }
                    } else if (indexes[2] < indexes[1]) {
                        // 这是向上移动
                        ScrollView scroller = findScrollView(child);
                        if (prev2nd != null) {
                            if (isNotFullyVisible(prev2nd)) {
                                // Scrolls so the top edge, margin included, of the row two above
                                // (or one above) sits at the viewport top.
                                scroller.smoothScrollTo(0, getTopEdge(prev2nd));
                            }
                        } else if (prev1st != null) {
                            if (isNotFullyVisible(prev1st)) {
                                scroller.smoothScrollTo(0, getTopEdge(prev1st));
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onFocusOut(View view, View from, View to) {
        }
    };

    /**
     * Holds the generation counter and reuses row views across render calls.
     */
    private class ComponentRenderer {

        /**
         * Generation number. It starts at 0, goes up once per render and is never reset, so a
         * row's stamp tells whether the current pass touched it.
         */
        private int count = 0;

        /**
         * Events reach the page only when the host is FullAddressActivity; any other context drops
         * them silently.
         */
        private void postEvent(CheckoutController.ResultMsg msg) {
            if (context instanceof FullAddressActivity) {
                ((FullAddressActivity) context).getPresenter().sendMsg(msg);
            }
        }

        public void render(Component component) {
            // The container is cleared only on the very first pass, so rows left from the layout
            // file are dropped. Later passes rely on removeStaleViews instead.
            count++;
            if (count == 1) {
                // 首次渲染时清空容器
                linearLayout.removeAllViews();
            }
            {
                ComponentItem primaryComponentItem = obtainItem(0, component);
                primaryComponentItem.bind(count);
                // Defaults to a standalone row style. It is switched to a group start below when a
                // second row is attached.
                primaryComponentItem.row.setStyle(LGBFrameLayout.Style.single);

                // Currency text that replaces the "￥" sign in subtitles.
                String unitPrice = view.getResources().getString(R.string.tvtao_price_unit_text);

                // Only an installment toggle can produce a second row at index 1. Other component
                // types always end up with one row.
                if (component instanceof InstallmentToggleComponent) {
                    if 	(component.getExtension(0)!=null) {
                        if (component.getExtension(0) instanceof InstallmentPickerComponent) {
                            Component secondaryComponent = (Component) component.getExtension(0);
                            // A visible picker extension gets its own bound row. If the extension
                            // is not a picker, no second row is added.
                            if (secondaryComponent.getStatus() != ComponentStatus.HIDDEN) {
                                ComponentItem secondaryComponentItem = obtainItem(1, secondaryComponent);
                                secondaryComponentItem.bind(count);
                                primaryComponentItem.row.setStyle(LGBFrameLayout.Style.vGroupBgn);
                                secondaryComponentItem.row.setStyle(LGBFrameLayout.Style.vGroupEnd);

                                // 通知页面分期选择项已显示
                                postEvent(new CheckoutController.ResultMsg(CheckoutController.MsgType.installmentPickerComponentShow, secondaryComponentItem.view));
                            } else {
                                // 分期选择项隐藏时，用一行显示开关的副标题
                                InstallmentToggleComponent toggle = (InstallmentToggleComponent) component;
                                // A hidden picker with an empty subtitle leaves the toggle as a
                                // single row. Its earlier second row is then removed as stale.
                                if (!TextUtils.isEmpty(toggle.getSubtitle())) {
                                    ComponentItem secondaryComponentItem = obtainItem(1, secondaryComponent);
                                    secondaryComponentItem.bindSubtitle(count, toggle.getSubtitle().replace("￥", unitPrice), 0xFF707680);
                                    primaryComponentItem.row.setStyle(LGBFrameLayout.Style.vGroupBgn);
                                    secondaryComponentItem.row.setStyle(LGBFrameLayout.Style.vGroupEnd);
                                }
                            }
                        }
                    } else {
                        InstallmentToggleComponent toggle = (InstallmentToggleComponent) component;
                        if (!TextUtils.isEmpty(toggle.getSubtitle())) {
                            // A null component never matches in obtainItem, so this subtitle row
                            // is always freshly created, not reused.
                            ComponentItem secondaryComponentItem = obtainItem(1, null);
                            secondaryComponentItem.bindSubtitle(count, toggle.getSubtitle().replace("￥", unitPrice), 0xFF707680);
                            primaryComponentItem.row.setStyle(LGBFrameLayout.Style.vGroupBgn);
                            secondaryComponentItem.row.setStyle(LGBFrameLayout.Style.vGroupEnd);
                        }
                    }
                }
            }
            // Must run after binding, since binding stamps the rows kept for this generation.
            removeStaleViews();
        }

        /**
         * Walks backwards so that removing a child does not shift the indexes still to be visited.
         */
        private void removeStaleViews() {
            // 移除不属于当前轮次的子视图
            for (int k = linearLayout.getChildCount() - 1; k >= 0; k--) {
                View v = linearLayout.getChildAt(k);
                Object oItem = v.getTag();
                // Children without a ComponentItem tag, for example ones inflated from the layout,
                // are always removed.
                if (!(oItem instanceof ComponentItem)) {
                    linearLayout.removeView(v);
                } else {
                    ComponentItem item = (ComponentItem) oItem;
                    if (item.generation != count) {
                        linearLayout.removeView(v);
                    }
                }
            }
        }

        /**
         * Reuse is tried only at child position i. A child there is reused only if its tagged item
         * wraps a component of exactly the same class, and a new item is built otherwise.
         */
        public ComponentItem obtainItem(int i, Component component) {
            // 从 linearLayout 已有栅格中，优先遴选一枚可匹配栅格。
            ComponentItem primaryComponentItem = null;
            int k = 0;
            while (k < linearLayout.getChildCount()) {
                if (k == i) {
                    View childView = linearLayout.getChildAt(k);
                    Object oItem = childView.getTag();
                    primaryComponentItem = (ComponentItem) oItem;
                    if (primaryComponentItem != null) {
                        if (primaryComponentItem.matchesComponent(component)) {
                            break; // 发现了可匹配的可复用栅格
                        }
                    }
                }
                k++;
            }
            // 未找到可匹配栅格
            if (k >= linearLayout.getChildCount()) {
                primaryComponentItem = null;
            }

            if (primaryComponentItem == null) {
                primaryComponentItem = new ComponentItem(component);
            } else {
                // Reused rows get the new instance, so that bind shows the current data.
                primaryComponentItem.component = component; // 类型相同但实例不一定相同
            }
            return primaryComponentItem;
        }

        /**
         * Links one row view to its component and the generation that last bound it. The view's
         * tag points back to the item, which is how the renderer finds it again.
         */
        class ComponentItem {
            View view;
            OrderOptionView row;
            int generation;
            Component component;

            public ComponentItem(Component component) {
                this.component = component;
                // The row is inflated against linearLayout but attached only on the first bind or
                // bindSubtitle.
                row = new OrderOptionView(context, linearLayout);
                view = row.getView();
                view.setTag(this);
            }

            public void bind(int generation) {
                this.generation = generation;
                row.bindComponent(component);
                // The attach check stops a reused row from being added twice, which would fail
                // because it already has a parent.
                if (!isAttached()) {
                    linearLayout.addView(view);
                }
            }

            /**
             * Shows plain subtitle text in the given color through the row's invalid-state
             * display, without binding a component.
             */
            public void bindSubtitle(int generation, String subtitle, int stateColor) {
                this.generation = generation;
                row.showInvalid(subtitle, stateColor);
                if (!isAttached()) {
                    linearLayout.addView(view);
                }
            }

            public boolean isAttached() {
                return view != null && view.getParent() == linearLayout;
            }

            /**
             * Matches on exact runtime class only, so subclasses do not match and a null on either
             * side never matches.
             */
            private boolean matchesComponent(Component t) {
                boolean match = false;
                if (component != null) {
                    if (t != null) {
                        if (component.getClass() == t.getClass()) {
                            match = true;
                        }
                    }
                }
                return match;
            }

        }
    }
}
