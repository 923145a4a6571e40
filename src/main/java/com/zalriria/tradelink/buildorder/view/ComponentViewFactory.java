/*
 * Turns checkout components into small display rows for the order list. Most rows come from one
 * inflated title/value layout with a dp_16 top margin, while dividers, summaries and multi-row
 * blocks are built in code. Callers get a view to append, or null when a component is absent or
 * has no row for its type and tag, and must skip nulls. Prices read from component strings have
 * the full-width yuan sign replaced by the unit text resource. Several rows go through a
 * highlighter that colours amounts written as a yen sign, a space and a number. The class holds no
 * fields, so one instance can build any number of rows.
 */
package com.zalriria.tradelink.buildorder.view;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.LabelComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectOption;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.TableComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.ToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TaxInfoComponent;
import com.zalriria.common.util.Utils;
import com.zalriria.tradelink.component.GoodsGroupComponent;
import com.zalriria.tradelink.component.ItemGroupComponent;
import com.zalriria.tvvenue.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ComponentViewFactory {

    /**
     * Dispatches first on the component type and then on the tag resolved from the tag string;
     * every path that does not return a row reaches the shared null at the end. The type, and the
     * tag wherever an inner switch uses it, must be non-null, because switching on a null enum
     * reference throws NullPointerException.
     */
    public View createComponentView(Component component, ViewGroup parent) {
        if (component == null) {
            return null;
        }

        ComponentType type = component.getType();
        ComponentTag tag = ComponentTag.getComponentTagByDesc(component.getTag());
        switch (type) {
            // The LABEL block has no break at its end, and the breaks inside it only leave the
            // inner switch on tag. So a label that no inner case returned for continues into the
            // SELECT block, where it gets a row only if it is also a SelectComponent with a
            // matching tag.
            case LABEL:
            {
                LabelComponent labelComponent = (LabelComponent) component;
                switch (tag) {
                    case UNKNOWN:
                        // An UNKNOWN tag is matched against raw tag strings, ignoring case. One
                        // string shows the label value as a title with no value text. The other
                        // shows it in grey; its value colour of 0 is never applied, because the
                        // value is null.
                        if("tmallGroupLijian".equalsIgnoreCase(component.getTag())) {    //天猫团: 礼金
                            return createInfoRow(parent, labelComponent.getValue(), null);
                        }else if("presellDesc".equalsIgnoreCase(component.getTag())) {
                            return createInfoRow(parent, labelComponent.getValue(), null, 0xFF838EA4, 0);
                        }
                        break;
                    case PROMOTION: {
                        //这里只用于显示 店铺优惠
                        String value = labelComponent.getValue();
                        if (!TextUtils.isEmpty(value)) {
                            final String prompt =
                                    parent.getResources().getString(R.string.tvtao_buildorder_shopdiscount);//店铺优惠
                            // Only a label whose text contains the shop-discount string produces a
                            // row here. The row title is the generic discount string in both
                            // branches below.
                            if (value.indexOf(prompt, 0) >= 0) {
                                String promotionInfo = null;
                                // When quark counts as zero (for example "0.00"), the value is the
                                // label text after its first prompt.length() characters, trimmed,
                                // and no row is made if nothing is left. Otherwise the value is
                                // the quark amount followed by the discount suffix: "5.00" gives
                                // "5.00" plus that suffix.
                                if (isZeroPrice(labelComponent.getData().getString("quark"))) {
                                    promotionInfo = value.substring(prompt.length());
                                    if (!TextUtils.isEmpty(promotionInfo)) {
                                        promotionInfo = promotionInfo.trim();
                                    } else {
                                        promotionInfo = null;
                                    }
                                } else {
                                    String suffix =
                                            parent.getResources().getString(R.string.tvtao_buildorder_youhui);//优惠
                                    promotionInfo = labelComponent.getData().getString("quark") + suffix;
                                }

                                if(promotionInfo != null) {
                                    return createInfoRow(parent, parent.getResources().getString(R.string.tvtao_buildorder_discount), promotionInfo);
                                }
                            }
                        }
                    }
                    break;
                }
            }
            //没有 break: 继续按 tag 判断 voucher / promotion
            case SELECT:
            {
                    // A voucher select shows its chosen option's price, parsed as an integer and
                    // divided by 100. "500" becomes 5.0 and, being positive, gets a leading minus,
                    // giving "-5.0" plus the discount suffix. A null selected option, an empty or
                    // zero price, or a price that is not a whole number such as "5.00" (parseInt
                    // throws, and the catch swallows it) gives no row.
                    if (component instanceof SelectComponent && TextUtils.equals(component.getTag(), "voucher")) {    //显示优惠券
                        SelectComponent selectComponent = (SelectComponent) component;
                        if (selectComponent != null) {
                            SelectOption selectOption = selectComponent.getSelectedOption();
                            if (selectOption != null) {
                                String title = parent.getResources().getString(R.string.tvtao_buildorder_tmall_coupon);
                                String price = selectOption.getPrice();
                                if (!TextUtils.isEmpty(price) && !isZeroPrice(price)) {
                                    try {
                                        int iPecentage = Integer.parseInt(price);
                                        String suffix = parent.getResources().getString(R.string.tvtao_buildorder_youhui);//优惠
                                        // String.valueOf on the float quotient: 1234 gives
                                        // "12.34", and -500 gives "-5.0", which already carries
                                        // its minus.
                                        String appText = String.valueOf(iPecentage / 100.0f);
                                        if(iPecentage > 0){
                                            appText = "-" + appText;
                                        }
                                        SpannableStringBuilder showCoupon = buildHighlightedText(0xFF000000, appText + suffix, true);
                                        if(showCoupon!=null){
                                            return createInfoRow(parent, title, showCoupon);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }else if (component instanceof SelectComponent && TextUtils.equals(component.getTag(), "promotion")) {
                        // A promotion select shows its own title with the chosen option's name
                        // coloured black; with no option chosen it gives no row.
                        SelectComponent selectComponent = (SelectComponent) component;
                        if (selectComponent.getSelectedOption() != null) {
                            String title = selectComponent.getTitle();
                            String suffix = selectComponent.getSelectedOption().getName();
                            Spannable span = new SpannableString(suffix);
                            span.setSpan(new ForegroundColorSpan(0xFF000000), 0, suffix.length(),
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            return createInfoRow(parent, title, span);
                        }
                    }
            }
            break;
            case TABLE:
            {
                // Only tables whose tag is exactly "stepPay" (case-sensitive here) are drawn;
                // other tables give null.
                if (TextUtils.equals(component.getTag(), "stepPay")) {
                    return createTableView(parent, (TableComponent) component);
                }
            }
            break;
            case TOGGLE: {
                switch (tag) {
                    case TMALL_POINT:
                        // Both toggle cases show a row only when the quark amount is non-empty and
                        // the toggle is checked. The amount is parsed as a double and left at 0 if
                        // unparsable. It is then passed to the format string twice: as is, and as
                        // its absolute value times 100 truncated to int, so "-3.5" supplies -3.5
                        // and 350.
                        ToggleComponent pointToggle = (ToggleComponent) component;
                        String tmallPoint = pointToggle.getData().getString("quark");
                        if (!TextUtils.isEmpty(tmallPoint) && pointToggle.isChecked()) {
                            String tmallPointTag =
                                    parent.getResources().getString(R.string.tvtao_buildorder_tianmaojifen);
                            double dPoint = 0.0f;
                            try {
                                dPoint = Double.parseDouble(tmallPoint);
                            } catch (Exception e) {
                                //ignore
                            }
                            int iPoint = (int) (Math.abs(dPoint) * 100);
                            SpannableStringBuilder price = buildHighlightedText(0xFF000000, parent.getResources()
                                    .getString(R.string.tvtao_buildorder_jifenshiyong, dPoint, iPoint), true);
                            return createInfoRow(parent, tmallPointTag, price);
                        }
                        break;
                    case TBGOLD:
                        // Same rule as the case above, with its own label and format string.
                        ToggleComponent goldToggle = (ToggleComponent) component;
                        String tbgold = goldToggle.getData().getString("quark");
                        if (!TextUtils.isEmpty(tbgold) && goldToggle.isChecked()) {
                            String tbgoldText =
                                    parent.getResources().getString(R.string.tvtao_buildorder_taojinbi);
                            double dListQuantity = 0.0f;
                            try {
                                dListQuantity = Double.parseDouble(tbgold);
                            } catch (Exception e) {
                                //ignore
                            }
                            int iQuantity = (int) (Math.abs(dListQuantity) * 100);
                            SpannableStringBuilder price = buildHighlightedText(0xFF000000, parent.getResources()
                                    .getString(R.string.tvtao_buildorder_taojinbishiyong, dListQuantity, iQuantity), true);
                            return createInfoRow(parent, tbgoldText, price);
                        }
                        break;
                }
            }
            break;
            case BIZ: {
                // The inner switch has only a default, so BIZ components never produce a row here
                // and end in null.
                switch (tag) {
                    default:
                        break;
                }
            }
            break;
            default:
                break;
        }

        return null;
    }

    /**
     * Draws a light-grey line dp_1 tall across the parent's width. The first int is used as the
     * top margin and the second as the bottom margin; no horizontal margin is set.
     */
    public View createDivider(ViewGroup parent, int hMargin, int vMargin) {
        View view = new View(parent.getContext());
        view.setBackgroundColor(0xFFEDEEF0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                parent.getResources().getDimensionPixelSize(R.dimen.dp_1));
        params.topMargin = hMargin;
        params.bottomMargin = vMargin;
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Returns a vertical block of two rows: a fixed deposit/paid row in grey, then a row from the
     * component's value and desc fields, with each full-width yuan sign swapped for the unit text.
     * A null field passes through and shows as empty text. The outer layout gets no layout params
     * here, so the container's defaults apply when it is added.
     */
    public View createDepositView(Component depositComponent, ViewGroup parent) {
        if (depositComponent == null) {
            return null;
        }

        final String unitText = parent.getContext().getResources().getString(R.string.tvtao_price_unit_text);

        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        String tagStr = "定金";
        layout.addView(createInfoRow(layout, tagStr, "已付", 0xFF838EA4, 0xFF838EA4));

        String leftStr = depositComponent.getFields().getString("value");
        leftStr = (leftStr != null) ? leftStr.replace("￥", unitText) : leftStr;

        String rightStr = depositComponent.getFields().getString("desc");
        rightStr = (rightStr != null) ? rightStr.replace("￥", unitText) : rightStr;

        layout.addView(createInfoRow(layout, leftStr, rightStr));

        return layout;
    }

    /**
     * Keeps the row layout's default colours.
     */
    public View createTaxView(TaxInfoComponent component, ViewGroup parent) {
        return createTaxView(component, parent, false);
    }
    public View createTaxView(TaxInfoComponent component, ViewGroup parent, boolean reverseColor) {
        final String unitText = parent.getResources().getString(R.string.tvtao_price_unit_text);
        // The fallback text is desc (or "" when null) followed by value. It is replaced whenever
        // the tax field parses as a number, which is divided by 100 and printed with two decimals
        // after the unit text, so "1234" gives the unit then "12.34". A null or non-numeric tax
        // keeps the fallback, after the exception is printed.
        String tax = (component.getDesc() == null ? "" : component.getDesc()) + component.getValue();
        try {
            tax = String.format("%s %.2f", unitText, Double.parseDouble(component.getTax()) / 100);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With reverseColor both title and value turn grey; the shown caller sets it when a
        // step-pay table is present.
        if(reverseColor) {
            return createInfoRow(parent, component.getTitle(), tax, 0xFF838EA4, 0xFF838EA4);
        } else {
            return createInfoRow(parent, component.getTitle(), tax);
        }
    }

    public View createDeliveryView(DeliveryMethodComponent slowMethodComponent, ViewGroup parent,
                                   boolean reverseColor) {
        if (slowMethodComponent == null) {
            return null;
        }

        // A delivery component with no selected id gives no row.
        String deliveryMethodId = slowMethodComponent.getSelectedId();
        if (!TextUtils.isEmpty(deliveryMethodId)) {
            // The price is the selected option's price string after the unit text and a space,
            // used without reformatting. getOptionById must return an option for the selected id,
            // because its price is read directly.
            String deliveryMethodPrice = String.format("%s %s",
                    parent.getResources().getString(R.string.tvtao_price_unit_text),
                    slowMethodComponent.getOptionById(deliveryMethodId).getPrice());
            String deliveryTitle = slowMethodComponent.getTitle();
            // A title that contains the delivery-method string is replaced by the freight string
            // as a whole; any other title is kept unchanged.
            if (deliveryTitle.indexOf( parent.getResources().getString(R.string.tvtao_buildorder_peisongfangshi)) >= 0) { //配送方式
                deliveryTitle = parent.getResources().getString(R.string.tvtao_buildorder_yunfei); //运费
            }

            if(reverseColor) {
                return createInfoRow(parent, deliveryTitle, deliveryMethodPrice, 0xFF838EA4, 0xFF838EA4);
            } else {
                return createInfoRow(parent, deliveryTitle, deliveryMethodPrice);
            }
        }

        return null;
    }

    /**
     * Builds a right-aligned black line made of the quantity prefix and the subtotal text; any
     * amount the highlighter matches in the subtotal turns orange. The prefix is inserted after
     * highlighting. SpannableStringBuilder.insert shifts existing spans, so the colour stays on
     * the price. Returns null when the group has no summary component.
     */
    public View createSummaryView(GoodsGroupComponent goodsGroup, ViewGroup parent) {
        View result = null;
        if (goodsGroup.getSummaryComponent() != null) {
                TextView summaryView = new TextView(parent.getContext());
                summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        parent.getResources().getDimensionPixelSize(R.dimen.dp_20));
                summaryView.setTextColor(0xFF000000);
                summaryView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

                final String unitText =
                        parent.getResources().getString(R.string.tvtao_price_unit_text);
                SpannableStringBuilder summaryText = buildHighlightedText(0xFFFF5500,
                        String.format("小计: %s",
                                Utils.getPriceString(unitText, goodsGroup.getSummaryComponent().getPrice())), true);
                summaryText.insert(0, String.format("共%s件, ", goodsGroup.getSummaryComponent().getQuantity()));
                summaryView.setText(summaryText);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = parent.getResources().getDimensionPixelSize(R.dimen.dp_16);
                params.bottomMargin = parent.getResources().getDimensionPixelSize(R.dimen.dp_40);
                summaryView.setLayoutParams(params);
                result = summaryView;
        }
        return result;
    }

    /**
     * The same row as the goods-group overload, read from an item group's summary component.
     */
    public View createSummaryView(ItemGroupComponent itemGroup, ViewGroup parent) {
        View result = null;
        if (itemGroup.getSummaryComponent() != null) {
            TextView summaryView = new TextView(parent.getContext());
            summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    parent.getResources().getDimensionPixelSize(R.dimen.dp_20));
            summaryView.setTextColor(0xFF000000);
            summaryView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

            final String unitText =
                    parent.getResources().getString(R.string.tvtao_price_unit_text);
            SpannableStringBuilder summaryText = buildHighlightedText(0xFFFF5500,
                    String.format("小计: %s",
                            Utils.getPriceString(unitText, itemGroup.getSummaryComponent().getPrice())), true);
            summaryText.insert(0, String.format("共%s件, ", itemGroup.getSummaryComponent().getQuantity()));
            summaryView.setText(summaryText);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = parent.getResources().getDimensionPixelSize(R.dimen.dp_16);
            params.bottomMargin = parent.getResources().getDimensionPixelSize(R.dimen.dp_40);
            summaryView.setLayoutParams(params);
            result = summaryView;
        }
        return result;
    }

    /**
     * Treats null, empty, "0", "0.0" and "0.00" as zero by exact string match; other spellings
     * such as "0.000" or "-0" count as non-zero.
     */
    private boolean isZeroPrice(String price) {
        return (TextUtils.isEmpty(price) || TextUtils.equals(price, "0.00") || TextUtils.equals(price,
                "0.0") || TextUtils.equals(price, "0"));
    }

    /**
     * Inflates the shared title/value row without attaching it, and sets full-width, wrap-content
     * LinearLayout params with a dp_16 top margin. Because the params are on the view, callers can
     * use addView(view) and keep them. Text colours stay as the layout defines them, and a missing
     * title or value view is simply skipped.
     */
    private View createInfoRow(ViewGroup parent, CharSequence title, CharSequence value) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tvtao_trade_ordersubinfo, parent, false);
        TextView titleView = (TextView) root.findViewById(R.id.title);
        TextView valueView = (TextView) root.findViewById(R.id.value);

        if (titleView != null) {
            titleView.setText(title);
        }

        if (valueView != null) {
            valueView.setText(value);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = parent.getResources().getDimensionPixelSize(R.dimen.dp_16);
        root.setLayoutParams(params);

        return root;
    }

    /**
     * A colour is applied only when its text is non-empty, so a null or empty title or value keeps
     * the layout's colour.
     */
    private View createInfoRow(ViewGroup parent, CharSequence title, CharSequence value, int textColor,
                               int valueColor) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tvtao_trade_ordersubinfo, parent, false);
        TextView titleView = (TextView) root.findViewById(R.id.title);
        TextView valueView = (TextView) root.findViewById(R.id.value);

        if (titleView != null) {
            titleView.setText(title);
            if (!TextUtils.isEmpty(title)) {
                titleView.setTextColor(textColor);
            }
        }

        if (valueView != null) {
            valueView.setText(value);
            if (!TextUtils.isEmpty(value)) {
                valueView.setTextColor(valueColor);
            }
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = parent.getResources().getDimensionPixelSize(R.dimen.dp_16);
        root.setLayoutParams(params);

        return root;
    }

    /**
     * Builds one row per table row, with column 0 as the title and column 1 as the value, and
     * replaces full-width yuan signs in the value with the unit text. For a stepPay tag (ignoring
     * case) every row after the first is grey, so the first row keeps default colours. Any other
     * tag gives default colours throughout, and a table with zero rows gives an empty layout.
     */
    private View createTableView(ViewGroup parent, TableComponent tableComponent) {
        final String unitText = parent.getResources().getString(R.string.tvtao_price_unit_text);

        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < tableComponent.getRowNum(); ++i) {
            View stepPayRow = null;
            if (i > 0 && "stepPay".equalsIgnoreCase(tableComponent.getTag())) {
                String value = tableComponent.getSlot(i, 1).getValue();
                if (value != null) {
                    value = value.replace("￥", unitText);
                }
                stepPayRow = createInfoRow(layout, tableComponent.getSlot(i, 0).getValue(), value, 0xFF838EA4, 0xFF838EA4);
            } else {
                String value = tableComponent.getSlot(i, 1).getValue();
                if (value != null) {
                    value = value.replace("￥", unitText);
                }
                stepPayRow = createInfoRow(layout, tableComponent.getSlot(i, 0).getValue(), value);
            }
            layout.addView(stepPayRow);
        }
        return layout;
    }

    /**
     * When activePre is true, colours every match of a yen sign, a space and one or two number
     * groups (optional minus, digits, optional dot, digits). Each span grows one character left if
     * that character is '-', and one character right unless the match ends the text. For "-¥ 12.50
     * x" the match spans indices 1 to 8 and grows to 0 to 9, so the minus and the following space
     * are coloured too. With activePre false the text comes back uncoloured.
     */
    private SpannableStringBuilder buildHighlightedText(int color, String text, boolean activePre) {
        SpannableStringBuilder result = new SpannableStringBuilder(text);
        if (activePre) {
            Pattern pattern = Pattern.compile("¥ (-{0,1}\\d+\\.{0,1}\\d*){1,2}");
            Matcher matcher = pattern.matcher(text);

            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                if (start > 0 && "-".equals(text.substring(start - 1, start))) {
                    start--;
                }

                if (end < text.length()) {
                    end++;
                }

                ForegroundColorSpan green = new ForegroundColorSpan(color);
                result.setSpan(green, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return result;
    }
}
