/*
 * Holds one row of the venue list: a focus container with eight goods item views and one detail
 * view, plus a top bar handled by a TopBarHolder that is created lazily. bindItems fills the row
 * from a list whose indices 0 to 7 go to the goods items and index 8 to the detail view, so the
 * list needs at least nine entries. It also registers the row's detail view in a shared position
 * map. When focus enters a row, that row is recorded as the adapter's static NO_SELECTION, its
 * detail view is rebound, and banners in every other registered detail view are stopped.
 */
package com.zalriria.tvvenue.holder;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.common.bean.GoodItem;
import com.zalriria.tvvenue.R;
import com.zalriria.tvvenue.adapter.KMVenuelListAdapter;
import com.zalriria.tvvenue.bean.BenefitEntryBean;
import com.zalriria.tvvenue.bean.CustomBean;
import com.zalriria.tvvenue.bean.LoginButtonBean;
import com.zalriria.tvvenue.bean.RuleBean;
import com.zalriria.tvvenue.widget.KMDetailItemView;
import com.zalriria.tvvenue.widget.KMGoodsItemView;
import com.zalriria.tvvenue.widget.KMVenueFocusView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VenueListHolder extends RecyclerView.ViewHolder {
    KMVenueFocusView focusView;
    private TopBarHolder topBarHolder;
    private KMGoodsItemView goodsItem0, goodsItem1, goodsItem2, goodsItem3, goodsItem4, goodsItem5, goodsItem6, goodsItem7;
    private KMDetailItemView detailView;

    /**
     * When detailExtentTag is true, the detail view's focusFirstButton runs once at creation and
     * not on later binds.
     */
    public VenueListHolder(View itemView, boolean detailExtentTag) {
        super(itemView);
        focusView = itemView.findViewById(R.id.root_view);
        goodsItem0 = itemView.findViewById(R.id.venue_item_0);
        goodsItem1 = itemView.findViewById(R.id.venue_item_1);
        goodsItem2 = itemView.findViewById(R.id.venue_item_2);
        goodsItem3 = itemView.findViewById(R.id.venue_item_3);
        goodsItem4 = itemView.findViewById(R.id.venue_item_4);
        goodsItem5 = itemView.findViewById(R.id.venue_item_5);
        goodsItem6 = itemView.findViewById(R.id.venue_item_6);
        goodsItem7 = itemView.findViewById(R.id.venue_item_7);
        detailView = itemView.findViewById(R.id.venue_item_8);
        if (detailExtentTag) {
            detailView.focusFirstButton();
        }

    }

    /**
     * The TopBarHolder is built on the first call and reused on later binds of this holder, always
     * against this itemView.
     */
    public void bindTopBar(@Nullable RuleBean bean,
                           LoginButtonBean loginButtonBean,
                           int resourceId,
                           @Nullable BenefitEntryBean benefitEntryBean,
                           @Nullable CustomBean customBean,
                           KMVenuelListAdapter.LoginClickListener loginClickListener,
                           KMVenuelListAdapter.FooterClickListener footerClickListener,
                           KMVenuelListAdapter.BenefitClickListener benefitClickListener, KMVenuelListAdapter.CustomClickListener customClickListener) {
        if (topBarHolder == null) {
            topBarHolder = new TopBarHolder(itemView);
        }
        topBarHolder.bind(bean, loginButtonBean, resourceId, benefitEntryBean, customBean,loginClickListener,footerClickListener,benefitClickListener,customClickListener);
    }

    public void bindItems(final List<GoodItem> datas,
                          final int position,
                          final String detailExtentTag,
                          final KMVenuelListAdapter.ItemFocusListener focusListener,
                          KMVenuelListAdapter.GoodClickListener clickListener,
                          KMVenuelListAdapter.DetailFocusListener detailFocusListener,
                          KMVenuelListAdapter.DetailClickListener detailClickListener, final HashMap<Integer, KMDetailItemView> integerDetailItemViewHashMap) {
        // Holders are recycled, so one detailView can appear under several positions; the
        // reference comparison below stops it from stopping its own banner.
        integerDetailItemViewHashMap.put(position, detailView);
        focusView.setOnFocusEnterListener(yes -> {
            if (yes) {
                // NO_SELECTION is static and shared by all rows and records the last focused
                // position. A second focus entry into row 3 while 3 is still recorded skips the
                // callback and the rebind.
                if (KMVenuelListAdapter.NO_SELECTION != position) {
                    KMVenuelListAdapter.NO_SELECTION = position;
                    if (focusListener != null) {
                        focusListener.onItemFocus(position, focusView);
                    }
                    detailView.bindGoodItem(datas.get(8), position);
                    for (Map.Entry<Integer, KMDetailItemView> integerDetailItemViewEntry : integerDetailItemViewHashMap.entrySet()) {
                        if (integerDetailItemViewEntry.getValue() != detailView) {
                            integerDetailItemViewEntry.getValue().stopBanner();
                        }
                    }
                }
            }
        });
        // The first two rows align their content to the top, and all later rows centre it
        // vertically.
        if (position == 0 || position == 1) {
            focusView.setGravity(Gravity.TOP);
        } else {
            focusView.setGravity(Gravity.CENTER_VERTICAL);
        }
        goodsItem0.bindGoodItem(datas.get(0), 0);
        goodsItem1.bindGoodItem(datas.get(1), 1);
        goodsItem2.bindGoodItem(datas.get(2), 2);
        goodsItem3.bindGoodItem(datas.get(3), 3);
        goodsItem4.bindGoodItem(datas.get(4), 4);
        goodsItem5.bindGoodItem(datas.get(5), 5);
        goodsItem6.bindGoodItem(datas.get(6), 6);
        goodsItem7.bindGoodItem(datas.get(7), 7);
        // All eight items share a single click listener, and each one was bound above with its own
        // index from 0 to 7.
        goodsItem0.setOnItemClickListener(clickListener);
        goodsItem1.setOnItemClickListener(clickListener);
        goodsItem2.setOnItemClickListener(clickListener);
        goodsItem3.setOnItemClickListener(clickListener);
        goodsItem4.setOnItemClickListener(clickListener);
        goodsItem5.setOnItemClickListener(clickListener);
        goodsItem6.setOnItemClickListener(clickListener);
        goodsItem7.setOnItemClickListener(clickListener);
        detailView.setAddBagListener(detailFocusListener);
        detailView.setBuyListener(detailClickListener);
        // The detail view is bound with the row position rather than a slot index, unlike the
        // goods items.
        detailView.bindGoodItem(datas.get(8), position);
        detailView.setItemDetailTag(detailExtentTag);
    }
}
