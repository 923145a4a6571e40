/*
 * Builds the channel header strip: a tab name, a page title and two morphing buttons that open
 * search and filter screens. saveData must run after onCreateView. It shows the buttons the
 * category's children call for. It also counts header-type children into headerOffset, which the
 * listener from setViewPager adds to each page index to pick the title. setSearchElement and
 * setFilterElement store the targets the click listeners launch, and attach focus listeners that
 * swap each button between its plain and focused style. focusSearch and request route D-pad focus
 * onto the visible buttons.
 */
package com.nornezo.cs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.nornezo.cs.model.CatData;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.morphingbutton.MorphingButton;

public class FragmentBlockHeaderNew extends FragmentChannelBase {
    /**
     * Targets opened by the two buttons; each click listener returns early while its element is
     * still null.
     */
    private CatData.BaseElement filterElement, searchElement;
    private TextView titleView;
    private MorphingButton searchButton;
    private MorphingButton filterButton;
    private TextView tabNameView;
    private CatData catData;
    /**
     * Number of children whose layout is one of the four header types counted in saveData; page
     * indexes are shifted by it to find the matching child.
     */
    private int headerOffset = 0;
    /**
     * Icon pairs for the style methods: the plain icon while a button is unfocused, the focus icon
     * while it has focus.
     */
    @DrawableRes
    private int searchIcon = R.drawable.home_search_icon,
            searchFocusIcon = R.drawable.search_focus_icon,
            filterIcon = R.drawable.channel_filter,
            filterFocusIcon = R.drawable.channel_filter_focused;
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (searchElement == null) {
                return;
            }
            // Logs the click with the category name and the button's current label before
            // navigating.
            WasuStatistics.getInstance().spec_Click("功能按钮", catData.getCat().getName(), searchButton.getText().toString(), null);
            // The element name goes into the shared AppUtil.playEnter field before the next screen
            // starts.
            AppUtil.playEnter = searchElement.getName();
            // No intent is passed, so the target screen gets only what the element's layout and
            // JSON URL select.
            IntentMap.startIntent(FragmentBlockHeaderNew.this.getActivity(), null, searchElement.getLayout(), searchElement.getJsonUrl(), null);
        }
    };
    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (filterElement == null) {
                return;
            }
            WasuStatistics.getInstance().spec_Click("功能按钮", catData.getCat().getName(), filterButton.getText().toString(), null);
            AppUtil.playEnter = filterElement.getName();
            Intent intent = new Intent();
            // Unlike search, the filter screen gets extras: the category name, and the search
            // element's JSON URL or null when no search element was set.
            intent.putExtra("tabName", catData.getCat().getName());
            intent.putExtra("url", searchElement != null ? searchElement.getJsonUrl() : null);
            IntentMap.startIntent(FragmentBlockHeaderNew.this.getActivity(), intent, filterElement.getLayout(), filterElement.getJsonUrl(), null);
        }
    };

    /**
     * Needs onCreateView to have run, since it attaches a listener to searchButton that restyles
     * the button on every focus change.
     */
    public void setSearchElement(CatData.BaseElement searchElement) {
        this.searchElement = searchElement;
        searchButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    applySearchFocusStyle();
                } else {
                    applySearchStyle();
                }
            }
        });
    }

    /**
     * Same contract as setSearchElement, applied to filterButton.
     */
    public void setFilterElement(CatData.BaseElement filterElement) {
        this.filterElement = filterElement;
        filterButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    applyFilterFocusStyle();
                } else {
                    applyFilterStyle();
                }
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_block_header_new, null);
        searchButton = (MorphingButton) view.findViewById(R.id.btnSearch);
        filterButton = (MorphingButton) view.findViewById(R.id.btnFilter);
        titleView = (TextView) view.findViewById(R.id.titleView);
        tabNameView = (TextView) view.findViewById(R.id.tvtabname);
        searchButton.setOnClickListener(searchClickListener);
        filterButton.setOnClickListener(filterClickListener);
        // Both buttons start in the unfocused style; focus changes do not restyle them until the
        // setters add focus listeners.
        applySearchStyle();
        applyFilterStyle();
        return view;
    }

    /**
     * duration(0) makes morph apply the new shape at once instead of animating. All four style
     * methods share size and corner radius and differ only in icon, background color and label.
     */
    private void applySearchStyle() {
        MorphingButton.Params circle = MorphingButton.Params.create()
                .duration(0)
                .cornerRadius(getDimenPixel(cn.com.nornezo.main.R.dimen.d_20dp))
                .width(getDimenPixel(R.dimen.d_107dp))
                .height(getDimenPixel(cn.com.nornezo.main.R.dimen.d_40dp))
                .icon(searchIcon)
                .color(getResources().getColor(R.color.channel_icon_bg))
                .text(getResources().getString(R.string.search_text));
        searchButton.morph(circle);
    }

    private void applySearchFocusStyle() {
        MorphingButton.Params circle = MorphingButton.Params.create()
                .duration(0)
                .cornerRadius(getDimenPixel(cn.com.nornezo.main.R.dimen.d_20dp))
                .width(getDimenPixel(R.dimen.d_107dp))
                .height(getDimenPixel(cn.com.nornezo.main.R.dimen.d_40dp))
                .icon(searchFocusIcon)
                .color(getResources().getColor(R.color.new_focus_color))
                .text(getResources().getString(R.string.search_text));
        searchButton.morph(circle);
    }

    private void applyFilterStyle() {
        MorphingButton.Params circle = MorphingButton.Params.create()
                .duration(0)
                .cornerRadius(getDimenPixel(cn.com.nornezo.main.R.dimen.d_20dp))
                .width(getDimenPixel(R.dimen.d_107dp))
                .height(getDimenPixel(cn.com.nornezo.main.R.dimen.d_40dp))
                .icon(filterIcon)
                .color(getResources().getColor(R.color.channel_icon_bg))
                .text(getResources().getString(R.string.filter_text));
        filterButton.morph(circle);
    }

    private void applyFilterFocusStyle() {
        MorphingButton.Params circle = MorphingButton.Params.create()
                .duration(0)
                .cornerRadius(getDimenPixel(cn.com.nornezo.main.R.dimen.d_20dp))
                .width(getDimenPixel(R.dimen.d_107dp))
                .height(getDimenPixel(cn.com.nornezo.main.R.dimen.d_40dp))
                .icon(filterFocusIcon)
                .color(getResources().getColor(R.color.new_focus_color))
                .text(getResources().getString(R.string.filter_text));
        filterButton.morph(circle);
    }

    /**
     * Returning false leaves back handling to the caller.
     */
    @Override
    protected boolean onBackPressed() {
        return false;
    }

    /**
     * Maps a D-pad direction to a header button. Left and up lead to the search button and right
     * to the filter button, each only when that button is not GONE; otherwise v is returned and
     * focus stays put. Any other direction returns null.
     */
    public View focusSearch(View v, int direction) {
        View result = v;
        switch (direction) {
            case View.FOCUS_LEFT:
            case View.FOCUS_UP:
                if (searchButton.getVisibility() != View.GONE) {
                    result = searchButton;
                }
                break;
            case View.FOCUS_RIGHT:
                if (filterButton.getVisibility() != View.GONE) {
                    result = filterButton;
                }
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    /**
     * Keeps the title in step with the pager. Example: with a search entry, a filter entry, then
     * content tabs, headerOffset is 2, so selecting page 0 shows the name of child 2.
     */
    public void setViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page changes are ignored until saveData has stored catData.
                if (catData == null) {
                    return;
                }
                if (catData.getChildCats().get(headerOffset + position) != null) {
                    titleView.setText(catData.getChildCats().get(position + headerOffset).getName());
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cleanResource();
    }

    /**
     * Drops the button references; request, focusSearch and the setters dereference them, so none
     * of them may run after onDestroy.
     */
    public void cleanResource() {
        if (searchButton != null) {
            searchButton = null;
        }
        if (filterButton != null) {
            filterButton = null;
        }
    }

    /**
     * Gives focus to the search button if it is visible, otherwise to the filter button, and
     * returns false when neither is VISIBLE so the caller can place focus elsewhere. Unlike
     * focusSearch, this also skips INVISIBLE buttons.
     */
    public boolean request() {
        if (searchButton.getVisibility() == View.VISIBLE) {
            searchButton.requestFocus();
            return true;
        }
        if (filterButton.getVisibility() == View.VISIBLE) {
            filterButton.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Must run after onCreateView. Buttons are only ever made visible here, never hidden, so their
     * starting visibility comes from the layout.
     */
    public void saveData(CatData catData) {
        this.catData = catData;
        tabNameView.setText(catData.getCat().getName());
        // Header entries are counted wherever they sit in the list, and a search or filter entry
        // also reveals its button.
        for (int i = 0; i < catData.getChildCats().size(); i++) {
            if ("Wasu_Search".equalsIgnoreCase(catData.getChildCats().get(i).getLayout())) {
                searchButton.setVisibility(View.VISIBLE);
                headerOffset++;
            }
            if ("Wasu_Filter".equalsIgnoreCase(catData.getChildCats().get(i).getLayout())) {
                filterButton.setVisibility(View.VISIBLE);
                headerOffset++;
            }
            if ("Recommend_Movie".equalsIgnoreCase(catData.getChildCats().get(i).getLayout()) ||
                    "Recommend_News".equalsIgnoreCase(catData.getChildCats().get(i).getLayout())) {
                headerOffset++;
            }
        }
        // The bounds check covers a category whose children are all header entries; in that case
        // the title is left unchanged.
        if (headerOffset < catData.getChildCats().size() && catData.getChildCats().get(headerOffset) != null) {
            titleView.setText(catData.getChildCats().get(headerOffset).getName());
        }

    }
}
