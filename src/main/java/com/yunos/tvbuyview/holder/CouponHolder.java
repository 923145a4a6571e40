/*
 * Binds one shop coupon to a RecyclerView row and claims it on click. bind writes the amount,
 * conditions and validity into the row's text views and sets a click listener. The listener sends
 * an ApplyCouponRequest through AlibcMtop: on success the row shows 已领取 and the listener is told
 * it succeeded; on error the listener gets the response's error message. In mode 1, bind also
 * narrows the info area and the button to fit the given width.
 */
package com.yunos.tvbuyview.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.interfaces.OnApplyCouponListener;
import com.yunos.tvbuyview.model.ShopCoupon;
import com.yunos.tvbuyview.request.ApplyCouponRequest;

public class CouponHolder extends RecyclerView.ViewHolder{
    /**
     * Only the value 1 makes bind call adjustButtonWidth.
     */
    private int mode;
    private Context context;
    private RelativeLayout infoLayout;
    private TextView moneyView;
    private TextView requireMoneyView;
    private TextView requireGoodsView;
    private TextView requireTimeView;
    private TextView applyView;
    private int width;

    public CouponHolder(View view, int mode, int width) {
        super(view);
        this.mode = mode;
        this.context = view.getContext();
        this.width = width;
        infoLayout = view.findViewById(R.id.rl_info);
        moneyView = view.findViewById(R.id.tv_money);
        requireMoneyView = view.findViewById(R.id.tv_require_money_use);
        requireGoodsView = view.findViewById(R.id.tv_require_goods_use);
        requireTimeView = view.findViewById(R.id.tv_require_time_use);
        applyView = view.findViewById(R.id.tv_apply);

    }

    /**
     * A null coupon returns early, so a reused row keeps the text and click listener from its
     * previous coupon.
     */
    public void bind(final String sellerId, final ShopCoupon coupon, int position, final OnApplyCouponListener listener) {
        if(coupon == null) {
            return;
        }

        // discountFee must be an integer string: "5.00" makes parseInt throw
        // NumberFormatException, and this method does not catch it.
        int value = Integer.parseInt(coupon.getDiscountFee());
        moneyView.setText("¥ " + value);
        requireMoneyView.setText(coupon.getDesc().replace("（不含邮费）", ""));
        requireTimeView.setText(coupon.getValidTime());
        // Types other than 1 and 0 leave this view's earlier text in place.
        if(coupon.getType() == 1){
            requireGoodsView.setText("全店通用");
        }else if(coupon.getType() == 0) {
            requireGoodsView.setText("部分商品可用");
        }

        // Replaced on every bind, so a click always claims the coupon bound last to this row.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String couponId = coupon.getActivityId();
                applyCoupon(couponId, sellerId, listener);
            }
        });

        // Only the row at position 0 takes focus when it is bound.
        if(position == 0) {
            itemView.requestFocus();
        }

        if(mode == 1) {
            adjustButtonWidth(width);
        }
    }

    private void applyCoupon(String couponId, String sellerId , final OnApplyCouponListener callback) {

        AlibcMtop networkClient = AlibcMtop.getInstance();
        ApplyCouponRequest request = new ApplyCouponRequest(sellerId,couponId);
        networkClient.sendRequest(new NetworkClient.NetworkRequestListener() {
                                      @Override
                                      public void onSuccess(int i, NetworkResponse networkResponse) {
                                          TvBuyLog.i("HApplyCouponHolder", "applyCoupon = " + networkResponse.jsonData);
                                          // Only the success path changes the button; on error the
                                          // row looks as it did before.
                                          applyView.setText("已领取");
                                          applyView.setTextColor(Color.parseColor("#3e4d6d"));
                                          if(callback != null) {
                                              callback.onResult("领取成功", true);
                                          }
                                      }

                                      @Override
                                      public void onError(int i, NetworkResponse networkResponse) {
                                          TvBuyLog.i("HApplyCouponHolder", "applyCoupon = " + networkResponse.errorMsg);
                                          if(callback != null) {
                                              callback.onResult(networkResponse.errorMsg, false);
                                          }
                                      }
                                  }, request);
    }

    /**
     * 可用宽度小于标准宽度时，压缩信息区和按钮的宽度
     */
    public void adjustButtonWidth(int width) {

        // If the three dimensions resolve to 282, 112 and 426 px and width is 400, the difference
        // of 26 becomes 13 each, giving an info width of 269 and a button width of 99. Integer
        // division drops 1 px when the difference is odd. When width is at least the standard
        // width, nothing is changed, so earlier-shrunk params stay. Both views' parents must use
        // LinearLayout params for the casts to succeed.
        int normalInfoWidth = context.getResources().getDimensionPixelOffset(com.zalriria.com.R.dimen.dp_282);
        int normalApplyWidth = context.getResources().getDimensionPixelOffset(com.zalriria.com.R.dimen.dp_112);
        int normalItemWidth = context.getResources().getDimensionPixelOffset(com.zalriria.com.R.dimen.dp_426);
        if(width < normalItemWidth) {
            // 差值平分给信息区和按钮
            int listItemDiffWidth = (normalItemWidth - width) / 2;

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) infoLayout.getLayoutParams();
            params.width = normalInfoWidth - listItemDiffWidth;
            infoLayout.setLayoutParams(params);
            LinearLayout.LayoutParams paramsApply = (LinearLayout.LayoutParams)applyView.getLayoutParams();
            paramsApply.width = normalApplyWidth - listItemDiffWidth;
            applyView.setLayoutParams(paramsApply);
        }
    }
}
