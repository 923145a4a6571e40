/*
 * Lays out venue goods in rows of nine. Position 0 is a header row that also binds the top bar,
 * the positions in between are normal rows, and one extra position after the last group is a
 * bottom row with no data. setGoodItems splits the goods into a map keyed by group index, and
 * onBindViewHolder looks that map up by adapter position, so group k appears at position k. The
 * rule, login button, header offset, benefit entry, custom entry and eight listeners are stored in
 * fields and handed to VenueListHolder on each bind, so they must be set before rows are bound.
 */
package com.zalriria.tvvenue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.common.bean.GoodItem;
import com.zalriria.tvdetail.bean.TBDetailResultV6;
import com.zalriria.tvvenue.R;
import com.zalriria.tvvenue.bean.BenefitEntryBean;
import com.zalriria.tvvenue.bean.CustomBean;
import com.zalriria.tvvenue.bean.LoginButtonBean;
import com.zalriria.tvvenue.bean.RuleBean;
import com.zalriria.tvvenue.holder.VenueListHolder;
import com.zalriria.tvvenue.widget.KMDetailItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KMVenuelListAdapter extends RecyclerView.Adapter {

    public static int NO_SELECTION = -1;
    private Context context;
    /**
     * Keys run from 0 to groupCount-1 with no gaps; getItemViewType relies on this when it treats
     * position size() as the bottom row.
     */
    private HashMap<Integer, List<GoodItem>> goodItemGroups = new HashMap<>();

    private String pageName;
    /**
     * Position of the most recently bound row, which need not be the row on screen or in focus.
     */
    private int currentPosition = 0;
    /**
     * A single map passed into every bindItems call, so all rows share it.
     */
    private HashMap<Integer, KMDetailItemView> holderCache = new HashMap<>();
    private CustomBean customBean;
    private BenefitEntryBean benefitEntry;
    private RuleBean rule;
    private LoginButtonBean loginButton;
    private int headerOffset;

    public KMVenuelListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Regroups without notifying the adapter, so refreshing the list is left to the caller.
     */
    public void setGoodItems(List<GoodItem> goodItems) {
        goodItemGroups = groupGoodItems(goodItems);
    }

    /**
     * Returns the adapter's own map, not a copy.
     */
    public HashMap<Integer, List<GoodItem>> getGoodItems() {
        return goodItemGroups;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.tvtao_item_km_venue_goods_header, parent, false);
            // Passes true for the header layout and false for normal rows.
            return new VenueListHolder(view, true);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.tvtao_item_km_venue_bottom, parent, false);
            // The bottom row has no holder class and no binding; it only shows its inflated
            // layout.
            return new RecyclerView.ViewHolder(view) {
            };
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.tvtao_item_km_venue_goods_normal, parent, false);
            return new VenueListHolder(view, false);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Updated before the holder check, so binding the bottom row also changes it.
        currentPosition = position;
        if (viewHolder instanceof VenueListHolder) {
            // Only position 0 receives the top-bar data and its four listeners; it then binds
            // group 0 like any other row.
            if (position == 0) {
                ((VenueListHolder) viewHolder).bindTopBar(rule, loginButton, headerOffset, benefitEntry, customBean, loginListener, footerListener, benefitListener, customListener);
            }
            ((VenueListHolder) viewHolder).bindItems(goodItemGroups.get(position), position, pageName,
                    itemFocusListener, goodClickListener, detailFocusListener, detailClickListener, holderCache);

        }
    }

    @Override
    public int getItemViewType(int position) {

        // With 2 groups the count is 3: position 0 is the header showing group 0, position 1 is a
        // normal row showing group 1, and position 2, equal to the group count, is the bottom row.
        if (position == 0) {
            return 0;
        } else if (position == goodItemGroups.size()) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // No groups means no rows at all, not even the header; otherwise one bottom row follows
        // the groups.
        return goodItemGroups.size() == 0 ? 0 : goodItemGroups.size() + 1;
    }

    // Splits the items into groups of nine; a trailing incomplete group is dropped.
    private HashMap<Integer, List<GoodItem>> groupGoodItems(List<GoodItem> goodItems) {
        // Null input leaves the existing groups unchanged. Otherwise the same map instance is
        // cleared and refilled, so a map obtained earlier from getGoodItems shows the new groups.
        if (goodItems != null) {
            goodItemGroups.clear();
            // Integer division drops the remainder: 20 items give 2 groups, holding indices 0-8
            // and 9-17, and items 18 and 19 are not shown.
            for (int j = 0; j < goodItems.size() / 9; j++) {
                List<GoodItem> group = new ArrayList<>();
                for (int i = 0; i < 9; i++) {
                    group.add(goodItems.get(j * 9 + i));
                }
                goodItemGroups.put(j, group);
            }
        }
        return goodItemGroups;
    }

    public void setRule(RuleBean rule) {
        this.rule = rule;
    }

    public void setLoginButton(LoginButtonBean loginButton) {
        this.loginButton = loginButton;
    }

    /**
     * Passed only to the header row's top bar.
     */
    public void setHeaderOffset(int headerOffset) {
        this.headerOffset = headerOffset;
    }


    public void setBenefitEntry(BenefitEntryBean benefitEntry) {
        this.benefitEntry = benefitEntry;
    }

    // The custom entry is only kept when no benefit entry has been set.
    public void setCustomBean(CustomBean customBean) {
        // The check runs at call time, so setBenefitEntry must be called first for it to block the
        // custom entry; a benefit entry set later leaves an already stored custom entry in place.
        if (benefitEntry == null)
            this.customBean = customBean;
    }

    /*****************
     * =========== Listener ========*
     */
    public interface ItemFocusListener {
        void onItemFocus(int currentPosition, View view);
    }

    public interface GoodClickListener {
        void onGoodClick(GoodItem goodItem, int position);
    }

    public interface DetailFocusListener {
        void onDetailFocus(View view, TBDetailResultV6 detailResultV6);
    }

    public interface DetailClickListener {
        void onDetailClick(View view, TBDetailResultV6 detailResultV6);
    }

    public interface LoginClickListener {
        void onLoginClick();
    }

    public interface FooterClickListener {
        void onFooterClick();
    }

    public interface BenefitClickListener {
        void onBenefitClick(View view, BenefitEntryBean benefitEntry);
    }

    public interface CustomClickListener {
        void onCustomClick(View view, CustomBean customBean);
    }

    /**
     * Listeners are only stored here and passed to holders when a row is bound; each clear method
     * sets its listener to null for later binds.
     */
    private ItemFocusListener itemFocusListener;
    private GoodClickListener goodClickListener;
    private DetailFocusListener detailFocusListener;
    private DetailClickListener detailClickListener;
    private LoginClickListener loginListener;
    private FooterClickListener footerListener;
    private BenefitClickListener benefitListener;
    private CustomClickListener customListener;

    public void setItemFocusListener(ItemFocusListener listener) {
        itemFocusListener = listener;
    }

    public void clearItemFocusListener() {
        itemFocusListener = null;
    }

    public void setGoodClickListener(GoodClickListener listener) {
        goodClickListener = listener;
    }

    public void clearGoodClickListener() {
        goodClickListener = null;
    }

    public void setDetailFocusListener(DetailFocusListener listener) {
        detailFocusListener = listener;
    }

    public void clearDetailFocusListener() {
        detailFocusListener = null;
    }

    public void setDetailClickListener(DetailClickListener listener) {
        detailClickListener = listener;
    }

    public void clearDetailClickListener() {
        detailClickListener = null;
    }

    public void clearLoginListener() {
        loginListener = null;
    }

    public void clearFooterListener() {
        footerListener = null;
    }

    public void clearBenefitListener() {
        benefitListener = null;
    }

    public void clearCustomListener() {
        customListener = null;
    }

    public void setLoginListener(LoginClickListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setFooterListener(FooterClickListener footerListener) {
        this.footerListener = footerListener;
    }

    public void setBenefitListener(BenefitClickListener benefitListener) {
        this.benefitListener = benefitListener;
    }

    public void setCustomListener(CustomClickListener customListener) {
        this.customListener = customListener;
    }
    /*****************
     * =========== Listener end ========*
     */
}
