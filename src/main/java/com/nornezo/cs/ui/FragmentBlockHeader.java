/*
 * Runs the header strip of a channel page. The strip holds a row of tab TextViews built from a
 * BlockPageAdapter's page titles, search, filter and VIP buttons that change shape on focus, and a
 * user icon. The host must call saveData before the adapter first reports a change, then
 * setViewPager, setTabAdapter and setCatProp, and may call setSearchElement and setFilterElement.
 * Tab focus sets selectedTab and, through a delayed handler message, switches the ViewPager page.
 * Page changes flow back into the title text. Moving focus down from the tabs slides the top
 * layout up by animating its top margin through ViewWrapper, and Back or Up slides it back. Login
 * state comes from a stored head URL plus AuthSDK values, and a VIP history request stores the
 * vipState value that picks the VIP button text.
 */
package com.nornezo.cs.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import basic.BuilderTypeManager.BuildType;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.Common;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.adapter.BlockPageAdapter;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.VipStateModel;
import com.nornezo.model.userlogin.DialogLogin;
import com.nornezo.compfactory.WasuCompFactory;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.widget.FocusGridViewEx;
import com.nornezo.cs.widget.mediacontrol.DialogPlanBuy;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.http.HttpRequestModule;
import com.nornezo.module.http.RequestParams;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import sta.util.PreferenceHelper;
import com.nornezo.widgets.morphingbutton.MorphingButton;
import com.nornezo.widgets.tools.AppUtils;

import java.util.Map;

// 菜单页头部信息模块
public class FragmentBlockHeader extends FragmentChannelBase {

    private static final String TAG = FragmentBlockHeader.class.getSimpleName();
    private RelativeLayout topLayout;
    private ViewPager viewPager;
    private MorphingButton vipButton;
    private MorphingButton searchButton;
    private MorphingButton filterButton;
    private TextView titleView;
    private TextView tabNameView;
    private TextView friendlyTextView;
    private LinearLayout tabLayout;
    private LinearLayout tabNameLayout;
    private CatData catData;
    private ImageView userIconLayout;
    private LinearLayout userCenterLayout;
    private ImageView userIconView;

    private BlockPageAdapter tabAdapter;
    private DialogLogin loginDialog;
    /**
     * Makes populateTabs run only on the adapter's first onChanged. Later data changes do not
     * rebuild the tab row.
     */
    private boolean tabsBuilt = false;
    /**
     * Index of the current tab and page, or -1 until a tab first gains focus or a page is
     * selected. It is used both as a tabLayout child index and as a ViewPager item index, so the
     * two must stay in step.
     */
    private int selectedTab = -1;
    /**
     * Measured height of topLayout, read each time the header hides. Its negative is the top
     * margin that moves the layout fully out of view.
     */
    private int topLayoutHeight;
    /**
     * Set only when the hide animation ends and cleared only when the show animation ends. While
     * an animation is still running, the flag keeps its old value.
     */
    private boolean topLayoutHidden = false;
    /**
     * True while the last tab has focus. It is set in tabFocusListener and cleared when that tab
     * loses focus.
     */
    private boolean lastTabFocused = false;
    /**
     * True while tab 0 has focus. focusSearch uses it to keep focus on the first tab when moving
     * left.
     */
    private boolean firstTabFocused = false;
    /**
     * Static, so every header instance shares it. onPageSelected sets it to true when the new page
     * index is lower than the previous one held in titleView's tag.
     */
    public static boolean viewpagerRightSlide = false;
    /**
     * Static flag that is true while any tab has focus and false after a tab loses focus.
     */
    public static boolean headerFocused = false;
    private ViewWrapper viewWrapper;
    private SparseArray<Map> cachedMaps = new SparseArray<Map>();
    /**
     * Number of child categories whose name matches the search or filter marker. Page i is read as
     * child category filterCatCount + i. For example, with childCats [search, filter, A, B] the
     * count is 2, so page 0 maps to index 2, which is A.
     */
    private int filterCatCount = 0;

    private CatData.BaseElement searchElement;
    private CatData.BaseElement filterElement;
    private VipStateModel vipStateModel;
    /**
     * Stays -1 until setCatProp runs, and onResume refreshes user info only after that. A value of
     * 5 selects the DialogPlanBuy purchase path for the VIP button.
     */
    private int assetType = -1;
    /**
     * Tag passed to DialogPlanBuy. refreshUserInfo sets it from assetType.
     */
    private String assetFrom = "";
    /**
     * Written by updateVipState and read by handler message 2 to choose between the renewal text
     * and the open-VIP text.
     */
    private boolean isVip = false;
    /**
     * Cached result of the last isLoggedIn call. Handler message 2 changes the VIP text only when
     * this is true.
     */
    private boolean loggedIn = false;
    /**
     * Last VIP label shown. vipFocusListener re-applies the same text on focus changes and only
     * switches the background color.
     */
    private String vipText;
    /**
     * Icon for the collapsed circular search button. The focused, expanded form uses
     * searchFocusIconRes.
     */
    @DrawableRes
    private int searchIconRes = R.drawable.home_search_icon;
    @DrawableRes
    private int searchFocusIconRes = R.drawable.search_focus_icon;

    /**
     * Icon for the collapsed filter button. The expanded form uses filterFocusIconRes.
     */
    @DrawableRes
    private int filterIconRes = R.drawable.channel_filter;
    @DrawableRes
    private int filterFocusIconRes = R.drawable.channel_filter_focused;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_block_header, null);
        topLayout = (RelativeLayout) view.findViewById(R.id.topLayout);
        vipButton = (MorphingButton) view.findViewById(R.id.btnVipInfo);
        searchButton = (MorphingButton) view.findViewById(R.id.btnSearch);
        filterButton = (MorphingButton) view.findViewById(R.id.btnFilter);
        // Only the VIP button gets a focus listener here. The search and filter buttons get theirs
        // in setSearchElement and setFilterElement.
        vipButton.setOnFocusChangeListener(vipFocusListener);
        searchButton.setOnClickListener(searchClickListener);
        filterButton.setOnClickListener(filterClickListener);
        friendlyTextView = (TextView) view.findViewById(R.id.friendlytext);
        titleView = (TextView) view.findViewById(R.id.titleView);
        tabNameView = (TextView) view.findViewById(R.id.tvtabname);
        tabLayout = (LinearLayout) view.findViewById(R.id.tabLayout);
        tabNameLayout = (LinearLayout) view.findViewById(R.id.tabnamelayout);
        // Wraps topLayout so an ObjectAnimator can drive its top margin through the "value"
        // property.
        viewWrapper = new ViewWrapper(topLayout);
        userIconLayout = (ImageView) view.findViewById(R.id.userIconLayout);
        userCenterLayout = (LinearLayout) view.findViewById(R.id.userCenterLayout);
        userIconView = (ImageView) view.findViewById(R.id.ivUserIcon);

        // Created once per view and reused by every showLoginDialog call. showLoginDialog replaces
        // its status listener each time.
        loginDialog = new WasuCompFactory().createUniLogin(getContext(), Common.loginurl);
        return view;
    }

    @Override
    protected boolean onBackPressed() {
        // Does nothing unless the top layout is hidden. When it is, the header slides back in and
        // focus returns to the tab of the current page, if that tab exists.
        if (topLayoutHidden) {
            showTopLayout();
            View view = getTabView(selectedTab);
            if (view != null) {
                view.requestFocus();
            }
        }
        // Returns false in every case, including after the header was restored.
        return false;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Keeps the header in step when the pager changes page by any means, not only through tab
        // focus.
        this.viewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        if (selectedTab != -1) {
                            FocusGridViewEx grid = (FocusGridViewEx) FragmentBlockHeader.this.viewPager
                                    .findViewWithTag("tag" + selectedTab);
                            if (grid != null) {
                                ViewGroup group = (ViewGroup) grid.getSelectedView();
                            }
                        }
                        // Ignores page indexes that have no matching tab view. The title tag is
                        // still updated below.
                        if (i < tabLayout.getChildCount()) {
                            // Reports the page's child category by adding the filterCatCount
                            // offset to the page index. The bounds check skips the report when the
                            // offset index runs past childCats.
                            if (catData != null && catData.getCat() != null && filterCatCount + i < catData.getChildCats().size()) {
                                WasuStatistics.getInstance().columnClick(catData.getCat().getName(),catData.getChildCats().get(filterCatCount+i).getName(),catData.getChildCats().get(filterCatCount+i).getCatId()+"");
                                if (getActivity() instanceof ActivityChannel) {
                                    ((ActivityChannel) getActivity()).setViewName(catData.getChildCats().get(filterCatCount + i).getName());
                                }
                            }
                            selectedTab = i;
                            // titleView is visible only while the top layout is hidden (see
                            // hideTopLayout), so the title follows the page only in that state.
                            if (titleView.getVisibility() == View.VISIBLE ) {
                                TextView textView = (TextView) tabLayout.getChildAt(selectedTab);
                                titleView.setText(textView.getText());

                                // titleView's tag holds the previous page index. If it is greater
                                // than i, the pager moved to a lower page, and the new page's grid
                                // preselects item 5 or its last child when it has fewer. Example:
                                // previous 3, new 2, with 8 children selects index 5; with 4
                                // children it selects index 3.
                                if (Integer.parseInt(titleView.getTag().toString()) > i ) {
                                    viewpagerRightSlide = true;
                                    FocusGridViewEx grid = (FocusGridViewEx) FragmentBlockHeader.this.viewPager
                                            .findViewWithTag("tag" + i);
                                    if (grid != null) {
                                        if (grid.getChildCount() >= 6) {
                                            grid.setSelectedViewIndex(5);
                                        } else if (grid.getChildCount() > 0) {
                                            grid.setSelectedViewIndex(grid.getChildCount() - 1);
                                        }
                                    }
                                } else {
                                    viewpagerRightSlide = false;
                                }
                            }
                        }
                        // Records this page as the previous page for the next comparison.
                        titleView.setTag(i);
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
    }

    @SuppressWarnings("deprecation")
    public void setCatProp(int catProp) {
        // Triggers refreshUserInfo at once, so the views from onCreateView must already exist.
        assetType = catProp;
        refreshUserInfo();
    }

    @SuppressWarnings("deprecation")
    public void setSearchElement(CatData.BaseElement element) {
        searchElement = element;
        searchButton.setVisibility(View.VISIBLE);
        // A focused button expands to a wide labelled pill, and an unfocused one shrinks back to a
        // circle, each over 100 ms.
        searchButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    expandSearchButton(100);
                } else {
                    collapseSearchButton(100);
                }
            }
        });
        searchButton.setVisibility(View.VISIBLE);
        // Starts the button in the collapsed circle form.
        collapseSearchButton(100);
    }

    public void setFilterElement(CatData.BaseElement element) {
        filterElement = element;
        // Mirrors setSearchElement: shows the button, sets focus-driven expand and collapse, and
        // starts collapsed.
        filterButton.setVisibility(View.VISIBLE);
        filterButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    expandFilterButton(100);
                } else {
                    collapseFilterButton(100);
                }
            }
        });
        filterButton.setVisibility(View.VISIBLE);
        collapseFilterButton(100);
    }

    @SuppressWarnings("deprecation")
    private void collapseSearchButton(int duration) {
        // The circle form uses the same 36dp value for width, height and corner radius, so the
        // button is round.
        MorphingButton.Params circle = MorphingButton.Params.create()
                .duration(duration)
                .cornerRadius(getDimenPixel(cn.com.nornezo.main.R.dimen.d_36dp))
                .width(getDimenPixel(cn.com.nornezo.main.R.dimen.d_36dp))
                .height(getDimenPixel(cn.com.nornezo.main.R.dimen.d_36dp))
                .icon(searchIconRes)
                .color(getResources().getColor(R.color.channel_icon_bg));
        searchButton.morph(circle);
    }
    @SuppressWarnings("deprecation")
    private void expandSearchButton(int duration) {
        // Collapses the filter button first, so at most one of the two buttons is expanded at a
        // time.
        collapseFilterButton(duration);
        // The 90dp width with a 36dp corner radius gives a pill shape wide enough for the icon and
        // the search label.
        MorphingButton.Params circle = MorphingButton.Params.create()
                .duration(duration)
                .cornerRadius(getDimenPixel(cn.com.nornezo.main.R.dimen.d_36dp))
                .width(getDimenPixel(cn.com.nornezo.main.R.dimen.d_90dp))
                .height(getDimenPixel(cn.com.nornezo.main.R.dimen.d_36dp))
                .icon(searchFocusIconRes)
                .color(getResources().getColor(R.color.new_focus_color))
                .text(getResources().getString(R.string.search_text));
        searchButton.morph(circle);
    }
    @SuppressWarnings("deprecation")
    private void collapseFilterButton(int duration) {
        MorphingButton.Params circle = MorphingButton.Params.create()
                .duration(duration)
                .cornerRadius(getDimenPixel(cn.com.nornezo.main.R.dimen.d_36dp))
                .width(getDimenPixel(cn.com.nornezo.main.R.dimen.d_36dp))
                .height(getDimenPixel(cn.com.nornezo.main.R.dimen.d_36dp))
                .icon(filterIconRes)
                .color(getResources().getColor(R.color.channel_icon_bg));
        filterButton.morph(circle);
    }
    @SuppressWarnings("deprecation")
    private void expandFilterButton(int duration) {
        // Mirrors expandSearchButton: collapses search first, then widens filter to a labelled
        // pill.
        collapseSearchButton(duration);
        MorphingButton.Params circle = MorphingButton.Params.create()
                .duration(duration)
                .cornerRadius(getDimenPixel(cn.com.nornezo.main.R.dimen.d_36dp))
                .width(getDimenPixel(cn.com.nornezo.main.R.dimen.d_90dp))
                .height(getDimenPixel(cn.com.nornezo.main.R.dimen.d_36dp))
                .icon(filterFocusIconRes)
                .color(getResources().getColor(R.color.new_focus_color))
                .text(getResources().getString(R.string.filter_text));
        filterButton.morph(circle);
    }

    @SuppressWarnings("deprecation")
    private void showHighlightedVipText(String text) {
        // Sets no duration, so MorphingButton's own default applies. The only difference from
        // showPlainVipText is the focus color.
        MorphingButton.Params square = MorphingButton.Params.create()
                .cornerRadius(getDimenPixel(cn.com.nornezo.main.R.dimen.d_36dp))
                .width(getDimenPixel(R.dimen.d_130dp))
                .height(getDimenPixel(cn.com.nornezo.main.R.dimen.d_36dp))
                .text(text)
                .color(getResources().getColor(R.color.new_focus_color));
        vipButton.morph(square);
    }

    @SuppressWarnings("deprecation")
    private void showPlainVipText(String text) {
        // Same 130dp rounded shape as the highlighted form, but with the normal icon background
        // color. This is the resting look of the VIP button.
        MorphingButton.Params square = MorphingButton.Params.create()
                .cornerRadius(getDimenPixel(cn.com.nornezo.main.R.dimen.d_36dp))
                .width(getDimenPixel(R.dimen.d_130dp))
                .height(getDimenPixel(cn.com.nornezo.main.R.dimen.d_36dp))
                .text(text)
                .color(getResources().getColor(R.color.channel_icon_bg));
        vipButton.morph(square);
    }


    /**
     * Custom D-pad focus routing for the header. A null result means this header adds no rule for
     * that move. Returning currentFocused keeps focus where it is.
     */
    public View focusSearch(View currentFocused, int direction) {
        View nextFocused = null;
        switch (direction) {
            case View.FOCUS_UP:
                // Up from a tab goes to the user icon, and up from the search, filter or VIP
                // button stays in place because they form the top row.
                if (tabLayout.hasFocus()) {
                    nextFocused = userIconLayout;
                } else if (hasTopFocus()) {
                    nextFocused = currentFocused;
                } else if (vipButton.hasFocus()) {
                    nextFocused = vipButton;
                } else {
                    // Any other Up comes from the page content. The header slides back in, and
                    // focus goes to the user icon when selectedTab is a valid tab, or to the tab
                    // row otherwise.
                    showTopLayout();
                    if (selectedTab >= 0 && selectedTab < tabLayout.getChildCount()) {
                        nextFocused = userIconLayout;
                    } else {
                        nextFocused = tabLayout;
                    }
                }
                break;
            case View.FOCUS_DOWN:
                if (hasTopFocus() ||
                        userCenterLayout.hasFocus() ||
                        vipButton.hasFocus()) {
                    // Down from the top row returns to the selected tab. Tab 0 and the unset value
                    // -1 both fall to the tab row itself, which lets the layout choose the child.
                    if (selectedTab > 0 && selectedTab < tabLayout.getChildCount()) {
                        View target = tabLayout.getChildAt(selectedTab);
                        nextFocused = target;
                    } else {
                        nextFocused = tabLayout;
                    }
                } else if (tabLayout.hasFocus()) {
                    // Down from a tab hides the header and returns null, leaving the next target
                    // to the default search.
                    hideTopLayout();
                }
                break;
            case View.FOCUS_LEFT:
                // Moving left, the top row runs filter, search, VIP (when visible) and then the
                // user icon. The user icon is the left edge, and the first tab also keeps focus.
                if (searchButton.hasFocus()) {
                    if (vipButton.getVisibility() == View.VISIBLE) {
                        nextFocused = vipButton;
                    } else {
                        nextFocused = userIconLayout;
                    }
                } else if (filterButton.hasFocus()) {
                    nextFocused = searchButton;
                } else if (firstTabFocused) {
                    nextFocused = currentFocused;
                } else if (vipButton.hasFocus()) {
                    nextFocused = userIconLayout;
                } else if (userIconLayout.hasFocus()) {
                    nextFocused = currentFocused;
                }
                break;
            case View.FOCUS_RIGHT:
                // Moving right, the order is the reverse: user icon, VIP or search, then filter,
                // which is the right edge.
                if (filterButton.hasFocus()) {
                    nextFocused = currentFocused;
                } else if (searchButton.hasFocus()) {
                    nextFocused = filterButton;
                } else if (userIconLayout.hasFocus()) {
                    if (vipButton.getVisibility() == View.VISIBLE) {
                        nextFocused = vipButton;
                    } else {
                        nextFocused = searchButton;
                    }
                } else if (vipButton.hasFocus()) {
                    nextFocused = searchButton;
                }
                break;
        }
        return nextFocused;
    }

    private void hideTopLayout() {
        // Reads the height at the moment of hiding, so the margin target follows the current
        // layout.
        topLayoutHeight = topLayout.getMeasuredHeight();
        ObjectAnimator hideHeader = ObjectAnimator
                .ofInt(viewWrapper, "value", -topLayoutHeight);
        hideHeader.setInterpolator(new DecelerateInterpolator());
        hideHeader.addListener(new android.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(android.animation.Animator animator) {
                // Hides the user center row as soon as the slide starts, rather than when it ends.
                userCenterLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animator) {
                try {
                    // Once the slide ends, the top layout is removed from layout, the tab row is
                    // hidden while keeping its space, and the title, friendly text and tab name
                    // row take its place.
                    topLayoutHidden = true;
                    topLayout.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.INVISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                    friendlyTextView.setVisibility(View.VISIBLE);
                    tabNameLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Log.e(TAG, "FMsg:hideTopLayout onAnimationEnd: throw error");
                }
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animator) {
            }

            @Override
            public void onAnimationRepeat(android.animation.Animator animator) {
            }
        });
        hideHeader.setDuration(100).start();
    }

    private void showTopLayout() {
        ObjectAnimator showHeader = ObjectAnimator
                .ofInt(viewWrapper, "value", 0);
        showHeader.setInterpolator(new DecelerateInterpolator());
        showHeader.addListener(new android.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(android.animation.Animator animator) {
                // Refreshes the VIP state as the slide starts. Handler message 2 can then update
                // the VIP text before the header is fully back.
                updateVipState();
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animator) {
                try {
                    // Reverses the hidden state: shows the top layout, tab row and user center,
                    // and hides the title, friendly text and tab name row.
                    topLayoutHidden = false;
                    topLayout.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.INVISIBLE);
                    tabLayout.setVisibility(View.VISIBLE);
                    friendlyTextView.setVisibility(View.INVISIBLE);
                    userCenterLayout.setVisibility(View.VISIBLE);
                    tabNameLayout.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    Log.e(TAG, "FMsg:showTopLayout onAnimationEnd: Throw Error");
                }
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animator) {
            }

            @Override
            public void onAnimationRepeat(android.animation.Animator animator) {
            }
        });
        showHeader.setDuration(100).start();
    }

    public boolean hasTopFocus() {
        // Counts only the search and filter buttons. The VIP button and user icon are checked
        // separately in focusSearch.
        return (searchButton.hasFocus() || filterButton.hasFocus());
    }

    public void setTabAdapter(BlockPageAdapter adapter) {
        tabAdapter = adapter;
        // The tab row is built on the adapter's first onChanged. populateTabs reads catData, so
        // saveData must run before the adapter reports data.
        tabAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                if (!tabsBuilt) {
                    populateTabs();
                    tabsBuilt = true;
                }
            }
        });
    }

    private void populateTabs() {
        // Uses catData.getCat(), so it fails if saveData has not supplied a category.
        tabNameView.setText(catData.getCat().getName());
        tabLayout.removeAllViews();
        int num = tabAdapter.getCount();
        // Index of the tab to focus first, taken from the adapter. Values outside 0 to num - 1
        // fall back to tab 0.
        int tabSelected = tabAdapter.getTabSelected();
        if (getActivity() instanceof ActivityChannel) {
            // The activity's view name is set only when the preferred tab index lies within the
            // page count.
            if (tabSelected < num) {
                ((ActivityChannel) getActivity()).setViewName(tabAdapter.getPageTitle(tabSelected) + "");
            }
        }
        for (int checkId = 0; checkId < num; checkId++) {
            TextView view = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_video_tab, null);
            view.setText(tabAdapter.getPageTitle(checkId));
            view.setOnFocusChangeListener(tabFocusListener);
            view.setClickable(true);
            view.setOnClickListener(tabClickListener);
            view.setFocusableInTouchMode(true);
            // Stores the index as a string. tabFocusListener parses it back into selectedTab.
            view.setTag("" + checkId);
            tabLayout.addView(view);
            // Tab 0 always requests focus and receives firstTabId. When tabSelected is non-zero
            // and in range, that tab requests focus later in the loop and ends up holding it.
            // Example: num 5 and tabSelected 2 gives tab 0 then tab 2 requesting focus, so tab 2
            // keeps it. With tabSelected 7, only tab 0 requests focus.
            if (tabSelected != 0) {
                if (tabSelected < num && tabSelected == checkId) {
                    view.requestFocus();
                } else if (checkId == 0) {
                    view.requestFocus();
                    view.setId(R.id.firstTabId);
                }
            } else {
                if (checkId == 0) {
                    view.requestFocus();
                    view.setId(R.id.firstTabId);
                }
            }

            // The last tab gets lastTabId, and pressing right on it moves to the view with
            // firstTabId, which wraps focus around the row.
            if (checkId == num - 1) {
                view.setId(R.id.lastTabId);
                view.setNextFocusRightId(R.id.firstTabId);
            }
        }
    }

    private View getTabView(int index) {
        // Returns null when index is out of range, including -1, and callers check for that.
        return tabLayout.getChildAt(index);
    }

    private View.OnFocusChangeListener tabFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if(b) {
                if (selectedTab != -1) {
                    FocusGridViewEx grid = (FocusGridViewEx) viewPager.findViewWithTag(
                            "tag" + selectedTab);
                    if (grid != null) {
                        ViewGroup group = (ViewGroup) grid.getSelectedView();
                    }
                }
                // Marks the header as focused and copies the tab's text into the title shown while
                // the header is hidden.
                headerFocused = true;
                titleView.setText(((TextView) view).getText());
                // Parses the string tag set in populateTabs. The same value goes into titleView's
                // tag so onPageSelected can compare it with the next page.
                selectedTab = Integer.parseInt((String) view.getTag());
                titleView.setTag(selectedTab);
                // lastTabFocused is recalculated on every focus gain. firstTabFocused is only ever
                // set to true here and is cleared on blur.
                lastTabFocused = (selectedTab == tabAdapter.getCount() - 1);
                if (selectedTab == 0) {
                    firstTabFocused = true;
                }
                // Debounces page switches. Each focus gain cancels the pending switch and
                // schedules a new one 100 ms later, which reads selectedTab when it runs. Fast
                // D-pad movement across tabs therefore switches the page only for the tab where
                // focus settles.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 100);
            } else {
                headerFocused = false;
                if (lastTabFocused) {
                    lastTabFocused = false;
                }
                if (firstTabFocused) {
                    firstTabFocused = false;
                }
            }
            // Runs for both focus gain and loss, growing or shrinking the tab.
            animateTabScale(view,b);
        }
    };

    private void animateTabScale(final View view, boolean focused) {
        // Focused tabs scale to 1.3 times their size and unfocused ones return to 1.0. Animating
        // from the current scale lets an interrupted animation continue smoothly.
        float v = focused? 1.3f:1.0f;
        // Apply scale animation
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", v);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", v);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(100);
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.start();
    }

    /**
     * Built with a callback on the looper of the thread that constructs the fragment. Message 1
     * switches the page, and message 2 refreshes the VIP label.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // Skips the page switch when the fragment is no longer attached to an
                    // activity. With false, the switch jumps to the page without scrolling.
                    if (getActivity() != null) {
                        viewPager.setCurrentItem(selectedTab, false);
                    }
                    break;
                case 2:
                    // Changes the text only when the user is logged in, so the login prompt set by
                    // refreshUserInfo stays in place for logged-out users.
                    if(loggedIn) {
                        if (isVip) {
                            vipText = " 续订有优惠";
                            showPlainVipText(vipText);
                        } else {
                            vipText = " 开通VIP";
                            showPlainVipText(vipText);
                        }
                    }
                    break;
            }
            return false;
        }
    });


    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Acts only on a tab that already holds focus. The header then slides up and focus
            // moves into the pager content.
            if(view.hasFocus()) {
                hideTopLayout();
                viewPager.requestFocus();
            }
        }
    };
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Does nothing until setSearchElement has supplied an element. The statistics call
            // also reads catData, so saveData must have run.
            if (searchElement != null) {
                WasuStatistics.getInstance().spec_Click("功能按钮",catData.getCat().getName(),searchButton.getText().toString(),null);
                // Records the element's name in AppUtil.playEnter before starting the screen
                // described by the element's layout and JSON URL.
                AppUtil.playEnter = searchElement.getName();
                IntentMap.startIntent(getActivity(), null, searchElement.getLayout(), searchElement.getJsonUrl(), null);
            }
        }
    };

    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Same flow as the search click, using the filter element and the filter button's
            // text.
            if (filterElement != null) {
                WasuStatistics.getInstance().spec_Click("功能按钮",catData.getCat().getName(),filterButton.getText().toString(),null);
                AppUtil.playEnter = filterElement.getName();
                IntentMap.startIntent(getActivity(), null, filterElement.getLayout(), filterElement.getJsonUrl(), null);
            }
        }
    };

    /**
     * Exposes topLayout's top margin as a "value" property. ObjectAnimator finds getValue and
     * setValue by reflection. The target's parent must be a RelativeLayout because the layout
     * params are cast to that type.
     */
    class ViewWrapper {
        private View mTargetView;

        public ViewWrapper(View targetView) {
            mTargetView = targetView;
        }

        public int getValue() {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTargetView.getLayoutParams();
            return layoutParams.topMargin;
        }

        /**
         * Writes the margin back through setLayoutParams, which triggers a relayout on every
         * animation frame.
         */
        public void setValue(int value) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTargetView.getLayoutParams();
            layoutParams.topMargin = value;
            mTargetView.setLayoutParams(layoutParams);
        }
    }


    private View.OnFocusChangeListener vipFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Keeps the current vipText and only switches between the focus color and the plain
            // color.
            if (hasFocus) {
                showHighlightedVipText(vipText);
            } else {
                showPlainVipText(vipText);
            }
        }
    };

    private void refreshUserInfo() {
        // Reads the head URL once, and the click listeners below capture it. A click checks the
        // head URL as it was at this refresh, while userKey and token are read from AuthSDK at
        // click time.
        final String headUrl = PreferenceHelper.getString(getActivity(), "usercenter", "headUrl");
        // With asset type 5, the VIP button opens a DialogPlanBuy purchase dialog. onPay treats
        // isOrder 0 as success and any other value as failure.
        if (assetType == 5) {
            assetFrom = "SOHU";
            WLog.d("TAG", "assetFrom == SOHU");
            vipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WasuStatistics.getInstance().spec_Click("功能按钮",catData.getCat().getName(),vipButton.getText().toString(),null);
                    new DialogPlanBuy(getActivity(), Common.OtherOrderUrl, assetFrom, new DialogPlanBuy.PayStatusListener() {
                        @Override
                        public void onPay(int isOrder, int payLoad) {
                            WLog.d(TAG, "status:" + isOrder + "--cade:" + payLoad);
                            if (isOrder == 0) {
                                Toast.makeText(getActivity(), "订购成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "订购失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).show();
                }
            });
            vipButton.setVisibility(View.VISIBLE);
        } else {
            assetFrom = "WASU";
            WLog.d("TAG", "assetFrom == WASU");
            vipButton.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("WrongConstant")
                @Override
                public void onClick(View v) {
                    WasuStatistics.getInstance().spec_Click("功能按钮",catData.getCat().getName(),vipButton.getText().toString(),null);
                    // 用户点击进入，如果已经登录进入用户中心，没登录进入登录对话框。
                    if (TextUtils.isEmpty(headUrl) || AuthSDK.getInstance().getValue("userKey") == null ||
                            AuthSDK.getInstance().getValue("token") == null) {
                        showLoginDialog();
                    } else {
                        IntentMap.startIntent(getActivity(), null, "Wasu_UserCenter",
                                "http://vip.media.example/business/2002/jsp/business/allProducts.jsp", null);
                    }
                }
            });
        }
        // 头像点击事件，已经登录进入用户中心，否则弹出登录对话框
        userIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WasuStatistics.getInstance().spec_Click("功能按钮",catData.getCat().getName(),"用户头像",null);
                if (TextUtils.isEmpty(headUrl) || AuthSDK.getInstance().getValue("userKey") == null ||
                        AuthSDK.getInstance().getValue("token") == null) {
                    showLoginDialog();
                } else {
                    IntentMap.startIntent(getActivity(), null, "Wasu_UserCenter", Common.UserCenterUrl, null);
                }
            }
        });

        // Also refreshes the loggedIn field that handler message 2 checks.
        if (isLoggedIn()) {
            WLog.d(TAG, "user login--headUrl-->" + headUrl);
            if (TextUtils.isEmpty(headUrl)) {
                ViewGroup.LayoutParams params = userIconView.getLayoutParams();
                //适配
                params.height = getDimenPixel(cn.com.nornezo.main.R.dimen.d_30dp);
                params.width = getDimenPixel(cn.com.nornezo.main.R.dimen.d_30dp);
                userIconView.setImageDrawable(getResources().getDrawable(R.drawable.channel_logo));
                userIconView.setLayoutParams(params);
                requestVipState();
            } else {
                // A logged-in user with a head URL gets a 46dp icon loaded from that URL, larger
                // than the 30dp placeholder.
                ViewGroup.LayoutParams params = userIconView.getLayoutParams();
                //适配
                params.height = getDimenPixel(cn.com.nornezo.main.R.dimen.d_46dp);
                params.width = getDimenPixel(cn.com.nornezo.main.R.dimen.d_46dp);
                FrescoImageFetcherModule.setRouteDisplayImager(userIconView, headUrl);
                userIconView.setLayoutParams(params);
                vipButton.setVisibility(View.VISIBLE);
            }
            // updateVipState sets the text here at once and also posts message 2, which writes the
            // same text again later on the handler's thread.
            if (updateVipState()) {
                vipText = " 续订有优惠";
                showPlainVipText(vipText);
            } else {
                vipText = " 开通VIP";
                showPlainVipText(vipText);
            }
            vipButton.setVisibility(View.VISIBLE);
        } else {
            // Logged out: shows the default 30dp icon and the login prompt. The VIP button's
            // visibility is left unchanged.
            ViewGroup.LayoutParams params = userIconView.getLayoutParams();
            //适配
            params.height = getDimenPixel(cn.com.nornezo.main.R.dimen.d_30dp);
            params.width = getDimenPixel(cn.com.nornezo.main.R.dimen.d_30dp);
            userIconView.setImageDrawable(getResources().getDrawable(R.drawable.default_user_icon));
            userIconView.setLayoutParams(params);

            vipText = " 请登录";
            showPlainVipText(vipText);
        }
    }

    private boolean isLoggedIn() {
        // All three are required: a non-empty stored head URL, plus non-null userKey and token in
        // AuthSDK.
        loggedIn =!TextUtils.isEmpty(PreferenceHelper.getString(getActivity(), "usercenter", "headUrl")) &&
                AuthSDK.getInstance().getValue("userKey") != null && AuthSDK.getInstance().getValue("token") != null;
        return loggedIn;
    }

    private void showLoginDialog() {
        // The listener is replaced on every call. On success, requestVipState runs, which ends in
        // refreshUserInfo, and a logon growth event is sent.
        loginDialog.setLoginStatusListener(new DialogLogin.LoginStatusListener() {
            @Override
            public void onLogStatus(boolean isSuccess) {
                if (isSuccess) {
                    requestVipState();
                    UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.LOGON);
                } else {
                    Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Avoids calling show on a dialog that is already visible.
        if (!loginDialog.isShowing()) {
            loginDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until setCatProp has run. After that, each resume picks up login or VIP changes
        // made on other screens.
        if (-1 != assetType) {
            refreshUserInfo();
        }
    }

    private void requestVipState() {
        // Builds the VIP history query from stored AuthSDK values. Only publicKey is URL-encoded,
        // and the other values are appended as they are.
        String userKey = "&userKey=" + AuthSDK.getInstance().getValue("userKey");
        String token = "&token=" + AuthSDK.getInstance().getValue("token");
        String siteid = "&siteId=" + BuildType.SITE_ID;
        String encryptV = "&encryptV=" + AuthSDK.getInstance().getValue("encryptV");
        String pubkey = "&publicKey=" + AppUtils.toURLEncoded(AuthSDK.getInstance().getValue("publicKey"));
        String url = "http://vip.media.example/business/product/productHistory.do?version=1" + userKey + token + siteid + encryptV + pubkey;
        RequestParams param = new RequestParams(url, null, new RequestParams.RequestListener() {
            @Override
            public boolean onResponse(int i, String s, int i1, Object o) {
                if (!TextUtils.isEmpty(s)) {
                    vipStateModel = JsonUtil.fromJson(s, VipStateModel.class);
                    if (vipStateModel != null) {
                        // Looks for the plan entry with one fixed object business id. When found,
                        // it stores that entry's ad-free flag as vipState and its expire time.
                        for (VipStateModel.UpmInfoEntity.PlanAndCategoryBOsEntity infoEntity : vipStateModel.getUpmInfo().getPlanAndCategoryBOs()) {
                            if (infoEntity != null && "40814315811460000001283".equalsIgnoreCase(infoEntity.getObjectBizId())) {
                                WLog.d("cm", infoEntity.getObjectName() + infoEntity.getObjectBizId() + infoEntity.getExpireTime() + infoEntity.getType());
                                AuthSDK.getInstance().saveValue("vipState", "" + infoEntity.getAdFree());
                                AuthSDK.getInstance().saveValue("vipExpireTime", "" + infoEntity.getExpireTime());
                            }
                        }
                    }
                } else {
                    WLog.e(TAG, "getUserVipState return String--->null");
                }
                // Refreshes the header whether or not the response was empty. refreshUserInfo then
                // reads vipState again through updateVipState.
                refreshUserInfo();
                return false;
            }
        });
        // Queues the request on the shared HTTP module. The response arrives later through the
        // listener above.
        HttpRequestModule.getInstance().addTask(param);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases views and pending messages after the base class has run its own destroy logic.
        cleanResource();
    }

    private boolean updateVipState() {
        // An empty or missing value and "0" both mean not VIP, and any other value means VIP. For
        // example, "1" returns true. Message 2 is posted in every case.
        final String vt = AuthSDK.getInstance().getValue("vipState");
        if (!TextUtils.isEmpty(vt)) {
            if ("0".equalsIgnoreCase(vt)) {
                isVip = false;
                handler.sendEmptyMessage(2);
            } else {
                isVip = true;
                handler.sendEmptyMessage(2);
            }
        } else {
            isVip = false;
            handler.sendEmptyMessage(2);
        }
        return isVip;
    }

    /**
     * Drops references, clears the pager, adapter, tab row and top layout, and removes all pending
     * handler messages. A queued page switch or VIP update therefore cannot touch cleared views.
     * The header's other methods must not be called after this.
     */
    public void cleanResource() {
        if (vipButton!=null){
            vipButton = null;
        }
        if (searchButton!=null){
            searchButton = null;
        }
        if (filterButton!=null){
            filterButton = null;
        }
        if (titleView!=null){
            titleView = null;
        }
        if (viewWrapper!=null){
            viewWrapper = null;
        }

        if (viewPager!=null){
            viewPager.removeAllViews();
            viewPager = null;
        }
        if (tabAdapter!=null){
            tabAdapter.clearData();
            tabAdapter = null;
        }
        if (tabLayout!=null){
            tabLayout.removeAllViews();
            tabLayout = null;
        }
        if (topLayout!=null){
            topLayout.removeAllViews();
            topLayout = null;
        }
        if (handler!=null){
            handler.removeMessages(1);
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Stores the category tree and counts child categories named the search marker or the filter
     * label. Each call adds to filterCatCount without resetting it.
     */
    public void saveData(CatData catData) {
        this.catData = catData;
        for (int i = 0; i < catData.getChildCats().size(); i++) {
            if ("children_search".equals(catData.getChildCats().get(i).getName()) || "筛选".equals(catData.getChildCats().get(i).getName())) {
                filterCatCount++;
            }
        }
    }
}
