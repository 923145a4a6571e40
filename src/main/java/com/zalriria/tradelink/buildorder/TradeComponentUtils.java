/*
 * Static helpers for a purchase screen built from trade SDK components: they pick out components
 * by parent, kind, tag and status, reorder them for display, find the submit and address
 * components, and build highlighted text spans. The list filters return new lists and can be
 * chained: getSelectableComponents drops hidden or blocked options, filterDesignSupported keeps
 * only the kinds with a layout, and sortComponentsByPriority fixes their order. Unlike the
 * filters, sortComponentsByPriority empties matched entries out of the list it is given. No state
 * is shared between calls.
 */
package com.zalriria.tradelink.buildorder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentStatus;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.MultiSelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.ToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.CouponComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RootComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.SubmitOrderComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TermsComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageNotification;
import com.zalriria.common.bean.Address;
import com.zalriria.tradelink.component.ExtraComponent;
import com.zalriria.tradelink.component.GoodsGroupComponent;
import com.yunos.tvbuyview.buildorder.component.GoodsSyntheticComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class TradeComponentUtils {

    /**
     * Keeps only direct children of the root component; deeper descendants are skipped even if
     * their parent chain reaches the root. A null list gives an empty list.
     */
    public static List<Component> getRootComponents(List<Component> cs) {
        List<Component> rootComps = new ArrayList<>();
        for (int i = 0; cs != null && i < cs.size(); ++i) {
            Component c = cs.get(i);
            if (c != null && c.getParent() instanceof RootComponent) {
                rootComps.add(c);
            }
        }
        return rootComps;
    }

    /**
     * A component must first pass isDisplayable, then be one of the listed kinds.
     */
    public static List<Component> getSelectableComponents(List<Component> cs) {
        List<Component> optionComps = new ArrayList<>();
        for (int i = 0; cs != null && i < cs.size(); ++i) {
            Component c = cs.get(i);
            if (c != null && isDisplayable(c)) {
                // Toggle, coupon, select, multi-select, terms and installment-toggle components
                // are dropped when their status is HIDDEN.
                if (c instanceof ToggleComponent && c.getStatus() != ComponentStatus.HIDDEN) {
                    optionComps.add(c);
                } else if (c instanceof CouponComponent && c.getStatus() != ComponentStatus.HIDDEN) {
                    optionComps.add(c);
                } else if (c instanceof SelectComponent && c.getStatus() != ComponentStatus.HIDDEN) {
                    optionComps.add(c);
                } else if (c instanceof MultiSelectComponent && c.getStatus() != ComponentStatus.HIDDEN) {
                    optionComps.add(c);
                } else if (c instanceof TermsComponent && c.getStatus() != ComponentStatus.HIDDEN) {
                    optionComps.add(c);
                } else if (c instanceof InstallmentToggleComponent && c.getStatus() != ComponentStatus.HIDDEN) {
                    optionComps.add(c);
                }else if (c instanceof InstallmentPickerComponent) {
                    optionComps.add(c);
                } else if (c instanceof ExtraComponent) {
                    optionComps.add(c);
                }
            }
        }
        return optionComps;
    }

    /**
     * Takes matched components out of the caller's list, so that list is changed and must be
     * mutable and non-null. Each pass scans from the end, so within a group the order is reversed.
     * Example: [A anonymous toggle, B coupon, C, D] gives [A, B, D, C] and leaves [C, D] in the
     * argument.
     */
    public static List<Component> sortComponentsByPriority(final List<Component> components) {
        List<Component> result = new ArrayList<>();
        for (int i = components.size() - 1; i >= 0; i--) {
            Component c = components.get(i);
            // First group: toggles tagged as anonymous purchase.
            if (c instanceof ToggleComponent && ComponentTag.ANONYMOUS.desc.equals(c.getTag())) {
                components.remove(i);
                result.add(c);
            }
        }
        // 选择优惠券
        for (int i = components.size() - 1; i >= 0; i--) {
            Component c = components.get(i);
            if (c instanceof SelectComponent && ("voucher".equals(c.getTag()) || ComponentTag.PROMOTION.desc.equals(c.getTag()))) {
                components.remove(i);
                result.add(c);
            }
        }
        // 额外的组件在添加
        for (int i = components.size() - 1; i >= 0; i--) {
            // Extra components come after voucher and promotion selects and before coupons.
            Component c = components.get(i);
            if (c instanceof ExtraComponent) {
                components.remove(i);
                result.add(c);
            }
        }

        //购物券
        for (int i = components.size() - 1; i >= 0; i--) {
            Component c = components.get(i);
            if (c instanceof CouponComponent) {
                components.remove(i);
                result.add(c);
            }
        }

        for (int i = components.size() - 1; i >= 0; i--) {
            Component c = components.get(i);
            if (c instanceof TermsComponent) {
                components.remove(i);
                result.add(c);
            }
        }
        for (int i = components.size() - 1; i >= 0; i--) {
            Component c = components.get(i);
            // Toggles tagged TBGOLD come after terms. Other toggles match no group and fall
            // through to the final pass.
            if (c instanceof ToggleComponent && ComponentTag.TBGOLD.desc.equals(c.getTag())) {
                components.remove(i);
                result.add(c);
            }
        }
        for (int i = components.size() - 1; i >= 0; i--) {
            Component c = components.get(i);
            if (c instanceof InstallmentToggleComponent) {
                components.remove(i);
                result.add(c);
            }
        }

        //分期免息-分期数选择
        for (int i = components.size() - 1; i >= 0; i--) {
            Component c = components.get(i);
            if (c instanceof InstallmentPickerComponent) {
                components.remove(i);
                result.add(c);
            }
        }
        // Everything left, including null entries, which no instanceof test matches, is appended
        // in reverse of its remaining order.
        for (int i = components.size() - 1; i >= 0; i--) {
            result.add(components.get(i));
        }
        return result;
    }

    /**
     * Every toggle is kept whatever its tag, but a select is kept only for the voucher or
     * platform-promotion tags. Any other non-null component is handed to reportComponent with the
     * same key and left out. Null entries are skipped without a report.
     */
    public static List<Component> filterDesignSupported(List<Component> cs) {
        List<Component> result = new ArrayList<>();
        for (int i = 0; cs != null && i < cs.size(); ++i) {
            Component c = cs.get(i);
            if (c != null) {
                if (c instanceof ToggleComponent) {
                    result.add(c);
                } else if (c instanceof SelectComponent) {
                    if ("voucher".equals(c.getTag())) {  //优惠券
                        result.add(c);
                    } else if (ComponentTag.PROMOTION.desc.equals(c.getTag())) {  //平台促销
                        result.add(c);
                    } else {
                        reportComponent(c, "filterDesignSupportedOptionComponent");
                    }
                } else if (c instanceof InstallmentToggleComponent) {
                    result.add(c);
                } else if (c instanceof InstallmentPickerComponent) {
                    result.add(c);
                } else if (c instanceof ExtraComponent) {
                    result.add(c);
                } else if (c instanceof CouponComponent) {
                    result.add(c);
                } else if (c instanceof TermsComponent) {
                    result.add(c);
                } else {
                    reportComponent(c, "filterDesignSupportedOptionComponent");
                }
            }
        }

        return result;
    }

    public static void reportComponent(Component c, String key) {
        if (c != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("type", c.getType().toString());
                object.put("tag", c.getTag());
                object.put("className", c.getClass().getName());
                // Data and fields are added only when present, so the object may hold only type,
                // tag and class name.
                if (c.getData() != null) {
                    object.put("data", c.getData().toJSONString());
                }
                if (c.getFields() != null) {
                    object.put("field", c.getFields().toJSONString());
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Returns false for the blocked cases below and true for everything else, including components
     * whose tag matches no ComponentTag.
     */
    private static boolean isDisplayable(Component c) {
        ComponentType type = c.getType();
        ComponentTag tag = ComponentTag.getComponentTagByDesc(c.getTag());
        String tagName = c.getTag();
        // Memo inputs are excluded.
        if (type == ComponentType.INPUT && tag == ComponentTag.MEMO) {
            return false;
        }
        // Agency-pay and tmallBao toggles are hidden as well.
        if (type == ComponentType.TOGGLE && tag == ComponentTag.AGENCY_PAY) {
            return false;
        }
        if (type == ComponentType.TOGGLE && TextUtils.equals("tmallBao", tagName)) {
            return false;
        }
        // 屏蔽分期适配组件
        if ("installmentAdaptor".equals(c.getTag())) {
            return false;
        }
        // 屏蔽不需要的平台促销
        // 屏蔽item级别promotion
        if (c instanceof SelectComponent) {
            // A promotion select is hidden only when its parent is an item or order; the same tag
            // under any other parent stays visible.
            if ("promotion".equals(c.getTag()) && (c.getParent() instanceof ItemComponent || c.getParent() instanceof OrderComponent)) {
                return false;
            }
            if ("mnj1Promotion".equals(c.getTag())) {
                return false;
            }
            //屏蔽发票
            if ("invoice".equals(c.getTag())) {
                return false;
            }
        }
        return true;
    }

    public static SubmitOrderComponent getSubmitOrderComponent(List<Component> cs) {
        SubmitOrderComponent soc = null;
        // The loop does not stop at the first match, so if several submit components are present
        // the last one is returned; null if there is none.
        for (int i = 0; cs != null && i < cs.size(); ++i) {
            Component c = cs.get(i);
            if (c != null && c instanceof SubmitOrderComponent) {
                soc = (SubmitOrderComponent) c;
            }
        }
        return soc;
    }

    public static boolean hasValidGoods(List<Component> comps) {
        List<Component> goodsComponents = comps;
        // Only GoodsGroupComponent entries are inspected. The method returns true on the first
        // inner goods entry whose item component exists and reports itself valid.
        for (Component c : goodsComponents) {
            if (c instanceof GoodsGroupComponent) { //改组件是tvtaobao自定义组件
                for (GoodsSyntheticComponent gsc : ((GoodsGroupComponent) c).getGoodsComponents()) {
                    if (gsc.getItemComponent() != null && gsc.getItemComponent().isValid()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static AddressComponent getAddressComponent(List<Component> cs) {
        AddressComponent ac = null;
        // Like getSubmitOrderComponent, the last address component in the list wins.
        for (int i = 0; cs != null && i < cs.size(); ++i) {
            Component c = cs.get(i);
            if (c != null && c instanceof AddressComponent) {
                ac = (AddressComponent) c;
            }
        }
        return ac;
    }

    /**
     * First tries a plain parse, so "-5" gives -5 and "" gives 0. If that fails, non-digit
     * characters are stripped and the parse is tried again, and 0 is returned if that parse fails
     * too.
     */
    public static int parseIntSafely(String text) {
        String temp = new String(text);
        if (temp.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(temp);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // Fall to the bottom of the function.
            // Exception, continue cleaning the non-number characters
        }
        Pattern pattern = Pattern.compile("[^0-9]");
        int length = temp.length();
        // Each pass finds the first non-digit and removes every occurrence of that character. Each
        // removal shortens the string, so length+1 passes are enough. Example: "a-5" becomes "-5"
        // and then "5", which parses to 5.
        for (int i = 0; i <= length; i++) {
            Matcher m = pattern.matcher(temp);
            if (m.find()) {
                temp = temp.replace("" + temp.charAt(m.start()), "");
            } else {
                break;
            }
        }
        try {
            return Integer.parseInt(temp);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // A digit-only string too large for an int fails both parses and ends here as 0.
            return 0;
        }
    }

    /**
     * 构建联动信息key,根据Notification的数据
     */
    public static String buildLinkageKey(LinkageNotification notification) {
        // The key is the linkage action and the trigger's data, each followed by a comma, for
        // example "action,data,". A null part is written as "null". A null notification gives an
        // empty key.
        if (notification != null) {
            return new StringBuffer().append(notification.getLinkageAction() + ",")
                    .append(notification.getTrigger().getData() + ",").toString();
        }
        return "";
    }

    public static boolean isValidAddress(Address address) {
        if (address == null) {
            return false;
        }
        // Only status 1 counts as valid; any other status is rejected.
        return 1==address.getStatus();
    }
    /**
     * 高亮数字
     */
    public static SpannableStringBuilder highlightNumbers(String text){
        /**
         * 匹配字符串中的数字 （包含带减号的数字 -22）
          */
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        // The pattern needs at least two digits. Its greedy middle group lets one match run from
        // the first digit to the last digit on the same line. Example: in "满100减20" the whole
        // "100减20" becomes one span.
        Matcher matcher = Pattern.compile("\\d+(.)*\\d+").matcher(text);
        while(matcher.find()) {//逐个查找数字
            int start = matcher.start();
            // A single minus sign just before the match is included, so "-22" is coloured as a
            // whole.
            if (start > 0 && "-".equals(text.substring(start - 1, start))) {
                start = start -1;
            }
            int end = matcher.end();
            // With SPAN_EXCLUSIVE_INCLUSIVE, text typed at the end of the span takes the colour,
            // but text inserted at its start does not.
            spannableString.setSpan(new ForegroundColorSpan(0xFFFF6C0F), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }
    /**
     * 高亮正确的手机淘宝标志
     */
    public static SpannableStringBuilder highlightMobileTag(String text){
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        // The tag is matched as literal text, since it contains no regex metacharacters. Every
        // occurrence gets the same colour and span flags as highlightNumbers.
        Matcher matcher = Pattern.compile("【手机淘宝】").matcher(text);
        while(matcher.find()){//逐个查找标志
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(0xFFFF6C0F), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }
}
