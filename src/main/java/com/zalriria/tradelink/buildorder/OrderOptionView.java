/*
 * Builds one selectable row of the order page and binds it to a trade SDK Component. The
 * constructor inflates the row without attaching it, so the caller adds getView() to a parent.
 * bindComponent picks a bind method by the component's class and tag. Each bind method writes
 * title and description, sets the flag image, and installs a flag click listener that writes the
 * user's choice back into the component, or greys the row when the component is DISABLE. Focus
 * changes on the frame switch text states and pick a frame style from the row's position among its
 * siblings.
 */
package com.zalriria.tradelink.buildorder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentStatus;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectOption;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.ToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.CouponComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TermsComponent;
import com.zalriria.android.buildorderwares.styled_a.LGBFrameLayout;
import com.zalriria.android.buildorderwares.styled_a.NFITextView;
import com.zalriria.android.buildorderwares.styled_a.SSNFImageView;
import com.zalriria.android.focus3.FocusAssist;
import com.zalriria.tradelink.component.ExtraComponent;
import com.zalriria.tvvenue.R;
import com.zalriria.tvvenue.activity.FullAddressActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderOptionView {
    private View rootView;
    private NFITextView titleView;
    private SSNFImageView flagView;
    private NFITextView descView;
    private LGBFrameLayout frameLayout;
    private NFITextView extInfoView;
    /**
     * The context decides two things: focus styling is registered only for an Activity, and events
     * reach the presenter only for a FullAddressActivity.
     */
    private Context context;

    public OrderOptionView(Context context, ViewGroup container) {
        this.context = context;
        // attachToRoot is false, so the container only supplies layout parameters and the row
        // stays detached until the caller adds getView().
        this.rootView = LayoutInflater.from(this.context).inflate(R.layout.tvtao_buildorder_new_order_option_item_layout, container, false);
        bindViews();
    }

    private void bindViews() {
        frameLayout = rootView.findViewById(R.id.linear_gradient_frame_layout);
        titleView = rootView.findViewById(R.id.option_title);
        flagView = rootView.findViewById(R.id.option_flag);
        descView = rootView.findViewById(R.id.option_desc);
        extInfoView = rootView.findViewById(R.id.option_ext_info);
        if (context instanceof Activity) {
            FocusAssist.obtain(((Activity) context).getWindow()).register(frameLayout,
                    new FocusAssist.FocusListener() {

                        // Picks the focused frame style from the row's place in a vertical
                        // LinearLayout. Siblings of exactly the frame's class are collected in
                        // order, and the frame's index i among them is checked. i of 0 gives
                        // vGroupBgn, i equal to the parent's last child index gives vGroupEnd,
                        // both together give single, and anything else gives vGroupMid. For a
                        // parent holding only three such frames, they get vGroupBgn, vGroupMid and
                        // vGroupEnd. Any other parent keeps single.
                        LGBFrameLayout.Style getFocusStyle() {
                            LGBFrameLayout.Style style = LGBFrameLayout.Style.single;
                            if (frameLayout.getParent() instanceof LinearLayout) {
                                LinearLayout parent = (LinearLayout) frameLayout.getParent();
                                if (parent.getOrientation() == LinearLayout.VERTICAL) {
                                    List<View> bros = new ArrayList<>();
                                    for (int i = 0; i < parent.getChildCount(); i++) {
                                        View broView = parent.getChildAt(i);
                                        if (broView.getClass() == frameLayout.getClass()) {
                                            bros.add(broView);
                                        }
                                    }
                                    for (int i = 0; i < bros.size(); i++) {
                                        View broView = bros.get(i);
                                        if (broView == frameLayout) {
                                            if (i == 0 && i == parent.getChildCount() - 1) {
                                                style = LGBFrameLayout.Style.single;
                                            } else if (i == 0) {
                                                style = LGBFrameLayout.Style.vGroupBgn;
                                            } else if (i == parent.getChildCount() - 1) {
                                                style = LGBFrameLayout.Style.vGroupEnd;
                                            } else {
                                                style = LGBFrameLayout.Style.vGroupMid;
                                            }
                                        }
                                    }
                                }
                            }
                            return style;
                        }

                        @Override
                        public void onFocusIn(View container, View preview, View next) {
                            titleView.setState(NFITextView.State.focus);
                            descView.setState(NFITextView.State.focus);
                            extInfoView.setState(NFITextView.State.focus);
                            frameLayout.setStyle(getFocusStyle());
                        }

                        @Override
                        public void onFocusOut(View container, View preview, View next) {
                            titleView.setState(NFITextView.State.normal);
                            descView.setState(NFITextView.State.normal);
                            extInfoView.setState(NFITextView.State.normal);
                            frameLayout.setStyle(LGBFrameLayout.Style.blank);
                        }
                    }, null, null);
        }
    }
    /**
     * The selection lives only in the flag image state and isSelected reads it back, so click
     * handlers toggle by reading this view rather than the component.
     */
    public void setSelected(boolean isSelected){
        if (isSelected) {
            flagView.setState(SSNFImageView.State.selected);
        } else {
            flagView.setState(SSNFImageView.State.unselected);
        }
    }

    public boolean isSelected(){
        return flagView.getState() == SSNFImageView.State.selected;
    }

    /**
     * A null text leaves that view untouched, while an empty string clears it. Every full-width
     * yuan sign is replaced by a half-width one padded with spaces, so "￥12" shows as " ¥ 12".
     */
    public void setTexts(String title, String desc) {
        if (title != null) {
            titleView.setText(title.replace("￥", " ¥ "));
        }
        if (desc != null) {
            descView.setText(desc.replace("￥", " ¥ "));
        }
    }

    /**
     * Each bind method returns true once it has handled the component; any path that does not
     * return reaches bindUnsupported, which greys the row. A ToggleComponent tagged ANONYMOUS or
     * TBGOLD tries that tag's binder first and otherwise falls back to the plain toggle binder. A
     * SelectComponent is handled only for the voucher or PROMOTION tag, so any other select shows
     * as unsupported. A null component leaves the row as inflated.
     */
    public void bindComponent(Component component) {
        if (component == null)
            return;

        if (component instanceof ToggleComponent) {
            if (ComponentTag.ANONYMOUS.desc.equals(component.getTag())) {
                if (bindToggle((ToggleComponent) component)) {
                    return;
                }
            }
            if (ComponentTag.TBGOLD.desc.equals(component.getTag())) {
                if (bindTbgoldToggle((ToggleComponent) component)) {
                    return;
                }
            }
            if (bindToggle((ToggleComponent) component)) {
                return;
            }
        } else if (component instanceof SelectComponent) {
            if ("voucher".equals(component.getTag())) {
                if (bindVoucherSelect((SelectComponent) component)) {
                    return;
                }
            }
            if (ComponentTag.PROMOTION.desc.equals(component.getTag())) {
                if (bindPromotionSelect((SelectComponent) component)) {
                    return;
                }
            }
        } else if (component instanceof InstallmentToggleComponent) {
            if (bindInstallmentToggle((InstallmentToggleComponent) component)) {
                return;
            }
        } else if (component instanceof InstallmentPickerComponent) {
            if (bindInstallmentPicker((InstallmentPickerComponent) component)) {
                return;
            }
        } else if (component instanceof ExtraComponent) {
            if (bindEntryList((ExtraComponent) component)) {
                return;
            }
        } else if (component instanceof CouponComponent) {
            if (bindCoupon((CouponComponent) component)) {
                return;
            }
        } else if (component instanceof TermsComponent) {
            if (bindTerms((TermsComponent) component)) {
                return;
            }
        }
        bindUnsupported(component);
    }

    /**
     * Shows the toggle's name with an empty description and mirrors isChecked on the flag. A
     * DISABLE status greys the row without a listener, yet still counts as handled. Each click
     * flips the flag and copies the new state into the component. An exception is printed and
     * reported as not handled.
     */
    private boolean bindToggle(final ToggleComponent toggle) {
        try {
            String title = toggle.getName();
            boolean isSelected = toggle.isChecked();
            setTexts(title,"");
            setSelected(isSelected);
            if (toggle.getStatus() == ComponentStatus.DISABLE) {
                setInvalid();
                return true;
            }
            flagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSelected(!isSelected());
                    toggle.setChecked(isSelected());
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs the same steps as bindToggle and serves as the entry point for TBGOLD-tagged toggles.
     */
    private boolean bindTbgoldToggle(final ToggleComponent toggle) {
        try {
            String title = toggle.getName();
            boolean isSelected = toggle.isChecked();
            setTexts(title,"");
            setSelected(isSelected);
            if (toggle.getStatus() == ComponentStatus.DISABLE) {
                setInvalid();
                return true;
            }
            flagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSelected(!isSelected());
                    toggle.setChecked(isSelected());
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Turns a select into an on/off flag by pairing two options: the highest parsed price above
     * zero for on, and a zero-priced option for off, where the last zero-priced one wins. For
     * example, prices 0, 5 and 10 with ids a, b and c give num[0] c and num[1] a. If the selected
     * id is a, the flag starts off; otherwise it starts on. A click switches the selected id
     * between c and a. Without a zero-priced option, a click only shows a toast.
     */
    private boolean bindVoucherSelect(final SelectComponent select) {
        try {
            // [0]: id of the highest-priced option, [1]: id of the zero-priced option, [2]: selected option name
            final String[] num = {null, null, ""};
            String title = select.getTitle();
            List<SelectOption> options = select.getOptions();
            String selectedId = select.getSelectedId();
            if (selectedId != null && options != null) {
                // maxValue starts at 0, so when no price parses above zero, num[0] stays null.
                int maxValue = 0;
                for (int i = 0; i < options.size(); i++) {
                    SelectOption option = options.get(i);
                    if (option != null) {
                        int value = TradeComponentUtils.parseIntSafely(option.getPrice());
                        if (value > maxValue) {
                            num[0] = option.getId();
                            maxValue = value;
                        }
                        if (value == 0) {
                            num[1] = option.getId();
                        }
                        if (selectedId.equals(option.getId())) {
                            num[2] = option.getName();
                        }
                    }
                }
            }
            setTexts(title,num[2]);
            if (selectedId != null) {
                if (selectedId.equals(num[1])) {
                    setSelected(false);
                } else {
                    setSelected(true);
                }
            } else {
                setSelected(false);
            }
            if (select.getStatus() == ComponentStatus.DISABLE) {
                setInvalid();
                return true;
            }
            flagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //check item exists
                    if (num[1] != null) {
                        setSelected(!isSelected());
                        if (isSelected()) {
                            select.setSelectedId(num[0]);
                        } else {
                            select.setSelectedId(num[1]);
                        }
                    } else {
                        Toast.makeText(context, "不存在不可用选项", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses the same on/off pairing as bindVoucherSelect, but the off option is the one with id "0"
     * and the on option is the last option at any other index. For example, ids 0, p1 and p2 give
     * num[1] "0" and num[0] p2. When no id is "0", nonEmptyIndex stays -1, num[0] becomes the last
     * option, and a click only shows the toast.
     */
    private boolean bindPromotionSelect(final SelectComponent select) {
        try {
            // [0]: id of the last option other than "0", [1]: id of the "0" option, [2]: selected option name
            final String[] num = {null, null, ""};
            String title = select.getTitle();
            List<SelectOption> options = select.getOptions();
            String selectedId = select.getSelectedId();
            if (selectedId != null && options != null) {
                int nonEmptyIndex = -1;
                for (int i = 0; i < options.size(); i++) {
                    SelectOption option = options.get(i);
                    if (option != null) {
                        if (option.getId().equals("0")) {
                            num[1] = option.getId();
                            nonEmptyIndex = i;
                        }
                        if (selectedId.equals(option.getId())) {
                            num[2] = option.getName();
                        }
                    }
                }
                // A second pass is needed because the index of the "0" option is known only after
                // the first loop finishes.
                for (int i = 0; i < options.size(); i++) {
                    SelectOption option = options.get(i);
                    if (option != null) {
                        if (Math.abs(i - nonEmptyIndex) > 0) {
                            num[0] = option.getId();
                        }
                    }
                }
            }
            setTexts(title,num[2]);
            if (selectedId != null) {
                if (selectedId.equals(num[1])) {
                    setSelected(false);
                } else {
                    setSelected(true);
                }
            } else {
                setSelected(false);
            }
            if (select.getStatus() == ComponentStatus.DISABLE) {
                setInvalid();
                return true;
            }
            flagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //check item exists
                    if (num[1] != null) {
                        setSelected(!isSelected());
                        if (isSelected()) {
                            select.setSelectedId(num[0]);
                        } else {
                            select.setSelectedId(num[1]);
                        }
                    } else {
                        Toast.makeText(context, "不存在不可用选项", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike the other toggles, this forces the flag visible again, so a flag hidden by an earlier
     * setInvalid reappears on rebind. It also sets title and description state from whether the
     * frame holds focus right now.
     */
    private boolean bindInstallmentToggle(final InstallmentToggleComponent toggle) {
        try {
            String title = toggle.getTitle();
            boolean isSelected = toggle.isChecked();
            setTexts(title, "");
            setSelected(isSelected);
            flagView.setVisibility(View.VISIBLE);
            if (frameLayout.hasFocus()) {
                titleView.setState(NFITextView.State.focus);
                descView.setState(NFITextView.State.focus);
            } else {
                titleView.setState(NFITextView.State.normal);
                descView.setState(NFITextView.State.normal);
            }
            // When disabled, it sends installmentPickerComponentShow with the value "invalid" to
            // the presenter before greying the row.
            if (toggle.getStatus() == ComponentStatus.DISABLE) {
                dispatchEvent(new CheckoutController.ResultMsg(CheckoutController.MsgType.installmentPickerComponentShow, null, "invalid"));
                setInvalid();
                return true;
            }
            flagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSelected(!isSelected());
                    toggle.setChecked(isSelected());
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The title puts the price unit before the totalPay and poundage field values; if reading
     * those fields throws, the component's own title is used instead. A click opens the
     * installment picker dialog rather than toggling anything here.
     */
    private boolean bindInstallmentPicker(final InstallmentPickerComponent picker) {
        try {
            String desc = picker.getDesc();
            String unit = rootView.getResources().getString(R.string.tvtao_price_unit_text);
            String title = null;
            try {
                title = String.format("分期总额 %s%s 手续费 %s%s", unit, picker.getFields().getString("totalPay"), unit, picker.getFields().getString("poundage"));
            } catch (Exception e) {
                title = picker.getTitle();
            }
            setTexts(title, desc);
            flagView.setStyle(SSNFImageView.Style.Select);
            if (picker.getStatus() == ComponentStatus.DISABLE) {
                setInvalid();
                return true;
            }
            flagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckoutDialogs.showInstallmentPicker(context, picker);
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The flag shows selected when at least one entry is selected and stays unselected for an
     * empty entry list. A click opens the multi-option picker instead of toggling the row.
     */
    private boolean bindEntryList(final ExtraComponent extra) {
        try {
            String title = extra.getEntryTitle();
            String text = extra.getEntryDescription();
            setTexts(title, text);
            flagView.setStyle(SSNFImageView.Style.Toggle);
            boolean isSelected = false;
            for (ExtraComponent.Entry entry : extra.getEntries()) {
                if (entry.isSelected()) {
                    isSelected = true;
                    break;
                }
            }
            setSelected(isSelected);
            if (extra.getStatus() == ComponentStatus.DISABLE) {
                setInvalid();
                return true;
            }
            flagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckoutDialogs.showMultiOptionPicker(context, extra);
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The title is the coupon's total value string. Clicks flip the flag and write the new state
     * back to the coupon.
     */
    private boolean bindCoupon(final CouponComponent coupon) {
        try {
            String title = coupon.getTotalValue();
            boolean isSelected = coupon.getSelected();
            setTexts(title, "");
            flagView.setStyle(SSNFImageView.Style.Toggle);
            setSelected(isSelected);
            if (coupon.getStatus() == ComponentStatus.DISABLE) {
                setInvalid();
                return true;
            }
            flagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSelected(!isSelected());
                    coupon.setSelected(isSelected());
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Marks the terms as agreed and sends preSellProtocolStateChange on every bind before reading
     * isAgree, so the flag starts from the agreed state. Each click flips agreement and sends the
     * same message again.
     */
    private boolean bindTerms(final TermsComponent terms) {
        try {
            terms.setAgree(true);
            dispatchEvent(new CheckoutController.ResultMsg(CheckoutController.MsgType.preSellProtocolStateChange));
            String title = terms.getTitle();
            boolean isSelected = terms.isAgree();
            setTexts(title, "");
            flagView.setStyle(SSNFImageView.Style.Toggle);
            setSelected(isSelected);
            if (terms.getStatus() == ComponentStatus.DISABLE) {
                setInvalid();
                return true;
            }
            flagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSelected(!isSelected());
                    terms.setAgree(isSelected());
                    dispatchEvent(new CheckoutController.ResultMsg(CheckoutController.MsgType.preSellProtocolStateChange));
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reports the component through TradeComponentUtils, shows a fixed message and greys the row;
     * bindComponent does not use the false it returns.
     */
    private boolean bindUnsupported(Component component) {
        TradeComponentUtils.reportComponent(component, "inflateUnsupportedComponent");
        setTexts("当前电淘不支持该组件", "");
        setInvalid();
        return false;
    }

    public void setStyle(LGBFrameLayout.Style style) {
        this.frameLayout.setStyle(style);
    }

    /**
     * Hides the flag and clears its listener so a disabled row cannot be toggled. Title and
     * description switch to the invalid state, while the extension info text keeps its state.
     */
    public void setInvalid() {
        flagView.setVisibility(View.GONE);
        flagView.setOnClickListener(null);
        titleView.setState(NFITextView.State.invalid);
        descView.setState(NFITextView.State.invalid);
    }

    /**
     * Messages reach the controller only through a FullAddressActivity's presenter; with any other
     * context they are dropped without notice.
     */
    private void dispatchEvent(CheckoutController.ResultMsg msg) {
        if (context instanceof FullAddressActivity) {
            ((FullAddressActivity) context).getPresenter().sendMsg(msg);
        }
    }

    public View getView() {
        return rootView;
    }

    /**
     * Unlike setInvalid, this applies a caller-given invalid colour to the title, leaves the
     * description state and the flag listener as they are, and only hides the flag.
     */
    public void showInvalid(String desc, int color) {
        setTexts(desc, "");
        titleView.setInvalidColor(color);
        titleView.setState(NFITextView.State.invalid);
        flagView.setVisibility(View.GONE);
    }
}
