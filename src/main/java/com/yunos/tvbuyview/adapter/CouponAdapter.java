/*
 * Supplies coupon rows to an Android list view. The item layout is chosen from the type given at
 * construction and, for the vertical type, from the width passed to setWidth. getView inflates a
 * layout when no reusable view carrying a CouponHolder is offered, then builds a CouponHolder and
 * binds it with the label, the coupon at that position and the apply listener. setLabel, setWidth
 * and setApplyListener take effect only for rows created after they are called.
 */
package com.yunos.tvbuyview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.holder.CouponHolder;
import com.yunos.tvbuyview.interfaces.OnApplyCouponListener;
import com.yunos.tvbuyview.model.ShopCoupon;

import java.util.List;

public class CouponAdapter extends BaseAdapter {

    private List<ShopCoupon> coupons;
    private String label;
    private int layoutType;
    private int width;
    private OnApplyCouponListener applyListener;

    public CouponAdapter(List<ShopCoupon> coupons, int type) {//优惠券列表、布局类型
        this.coupons = coupons;
        this.layoutType = type;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Object getItem(int position) {
        return getCoupon(position);
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    /**
     * Returns null for a position outside 0..getCount()-1 instead of throwing. The bounds check
     * and the read both happen while holding the list's lock.
     */
    public ShopCoupon getCoupon(int position) {
        synchronized (coupons) {
            if (position >= 0 && position < getCount()) {
                return coupons.get(position);
            }
            return null;
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CouponHolder couponHolder;

        // A new view is built only when none is offered or the offered one has no CouponHolder
        // tag; otherwise the given view is returned unchanged.
        if (view == null || !(view.getTag() instanceof CouponHolder)) {
            int alignLineDP = parent.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_362);
            // 1: vertical, 2: horizontal, 3: full
            switch (layoutType) {
                case 1:
                    // Vertical coupons narrower than the dp_362 dimension use the small layout, so
                    // a width still 0 because setWidth was never called picks the small one
                    // whenever that dimension is positive.
                    if (width < alignLineDP) {
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtao_item_detail_coupon_v_small, parent, false);
                    } else {
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtao_item_detail_coupon_v, parent, false);
                    }
                    break;
                case 2:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtao_item_detail_coupon_h, parent, false);
                    break;
                case 3:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtao_item_detail_coupon_full, parent, false);
                    break;
                // Any other type inflates nothing, and view stays as it was passed in.
                default:
                    break;
            }

            if (position >= 0 && position < getCount()) {//有符合
                couponHolder = new CouponHolder(view, layoutType, width);
                couponHolder.bind(label, coupons.get(position), position, applyListener);
            }
        }
        return view;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setApplyListener(OnApplyCouponListener applyListener) {
        this.applyListener = applyListener;
    }

    /**
     * After this call, getView binds new holders with a null apply listener.
     */
    public void clearListener() {
        this.applyListener = null;
    }
}
