/*
 * Holds the codes used to build detail pages: price-type ints, layout code strings from data,
 * view-type ints, layout resource ids and data-binding variable ids. getLayoutInt turns a layout
 * code string into a view type, and getLayoutRes turns that view type into the section layout to
 * inflate. The two getCommonSingle methods give the single layout and its binding variable for the
 * two types that have them. For example "special" becomes 0x0F, whose section layout is
 * DETAIL_LAYOUT_COMMON_RES and whose single layout is DETAIL_LAYOUT_SPECIAL_RES with binding
 * variable 28.
 */
package com.nornezo.tv.page.detail;

import com.nornezo.tv.R;

public class DetailConstant {


    //    部分免费
    public static final int PART_FREE = 0;

    //    全部收费
    public static final int ALL_FEE = 1;

    //    全部免费
    public static final int ALL_FREE = 2;

    //   表示未播出
    public static final int unPlayingP = -1;


    //============================布局类型布局对应关系================

    public static final String Movie = "Movie";//媒资模块名称
    public static final String Column = "Column";//栏目模块名称
    public static final String Series = "Series";//剧集模块名称
    public static final String NewsSet = "NewsSet";//新闻剧集名称

    /**
     * Layout code strings matched by getLayoutInt; the DETAIL_LAYOUT_WATERFALL_STRING_* values
     * have no case there and reach the waterfall type only through its default, like any unknown
     * code.
     */
    public static final String DETAIL_LAYOUT_HEAD_STRING = "head";
    public static final String DETAIL_LAYOUT_SPECIAL_STRING = "special";
    public static final String DETAIL_LAYOUT_ABOUTSERISE_STRING = "DP_Asset_Series";
    public static final String DETAIL_LAYOUT_RECOMMEND_STRING = "DP_Related_Recommend";
    public static final String DETAIL_LAYOUT_LOADING_STRING = "loading";
    public static final String DETAIL_LAYOUT_SPECIAL_NODATA_STRING = "special_nodata";
    public static final String DETAIL_LAYOUT_FEATURE_STRING = "feature";
    public static final String DETAIL_LAYOUT_ABOUT_STRING = "DP_Related_Star";//相关明星
    public static final String DETAIL_LAYOUT_WATERFALL_STRING_3 = "Widget_Grid_1_3";
    public static final String DETAIL_LAYOUT_WATERFALL_STRING_4 = "Widget_Grid_1_4";
    public static final String DETAIL_LAYOUT_WATERFALL_STRING_5 = "Widget_Grid_1_5";
    public static final String DETAIL_LAYOUT_WATERFALL_STRING_6 = "Widget_Grid_1_6";
    public static final String DETAIL_LAYOUT_GUESSLIKE_STRING = "DP_Guess_Like";//猜你喜欢
    public static final String DETAIL_LAYOUT_SERISE_NODATA_STRING = "Serise_nodata";
    /**
     * Same text as Series above, so a "Series" layout code maps to DETAIL_LAYOUT_SERIES_INT.
     */
    public static final String DETAIL_LAYOUT_SERIES_STRING = "Series";//电影详情页选集模块
    public static final String DETAIL_LAYOUT_REVIEW_STRING = "review";
    public static final String DETAIL_LAYOUT_AD_STRING = "ad";

    /**
     * Each view-type code must differ from every other, because getLayoutRes switches on them and
     * Java rejects duplicate case labels. In decimal they are 11 to 22 (REVIEW is 16, which is
     * 0x10), plus 120 and 150.
     */
    public static final int DETAIL_LAYOUT_HEAD_INT = 0x0B;
    public static final int DETAIL_LAYOUT_SERIES_INT = 0x0C;
    public static final int DETAIL_LAYOUT_SERIES_NODATA_INT = 120;
    public static final int DETAIL_LAYOUT_FEATURE_INT = 0x0E;
    public static final int DETAIL_LAYOUT_SPECIAL_INT = 0x0F;
    public static final int DETAIL_LAYOUT_SPECIAL_NODATA_INT = 150;
    public static final int DETAIL_LAYOUT_REVIEW_INT = 16;
    public static final int DETAIL_LAYOUT_ABOUTSERISE_INT = 0x11;
    public static final int DETAIL_LAYOUT_RECOMMEND_INT = 0x12;
    public static final int DETAIL_LAYOUT_GUESSLIKE_INT = 0x13;
    public static final int DETAIL_LAYOUT_WATERFALL_INT = 0x14;
    public static final int DETAIL_LAYOUT_LOADING_INT = 0x15;
    public static final int DETAIL_LAYOUT_ABOUT_INT = 0x0D;
    public static final int DETAIL_LAYOUT_AD_INT = 0x16;

    /**
     * Several section types share this titled-recycler layout: SPECIAL in getLayoutRes,
     * ABOUTSERISE, RECOMMEND, GUESSLIKE, REVIEW and every unlisted view type.
     */
    public static final int DETAIL_LAYOUT_COMMON_RES = R.layout.item_detail_common_title_recycleview;
    public static final int DETAIL_LAYOUT_HEAD_RES = R.layout.item_detail_head;
    public static final int DETAIL_LAYOUT_SPECIAL_RES = R.layout.item_detail_special_single;
    public static final int DETAIL_LAYOUT_ABOUTSERISE_RES = R.layout.item_detail_common_title_recycleview;
    public static final int DETAIL_LAYOUT_RECOMMEND_RES = R.layout.item_detail_common_title_recycleview;
    public static final int DETAIL_LAYOUT_LOADING_RES = R.layout.item_detail_loading;
    public static final int DETAIL_LAYOUT_SPECIAL_NODATA_RES = R.layout.item_detail_special_nodata;
    public static final int DETAIL_LAYOUT_WATERFALL_RES = R.layout.detail_item_horizontal_recycler;
    public static final int DETAIL_LAYOUT_ABOUT_RES = R.layout.item_detail_adout_stars;
    public static final int DETAIL_LAYOUT_FEATURE_RES = R.layout.item_detail_feture;
    public static final int DETAIL_LAYOUT_GUESSLIKE_RES = R.layout.item_detail_common_title_recycleview;
    public static final int DETAIL_LAYOUT_SERISE_SINGLE_RES = R.layout.item_detail_serise_single;
    public static final int DETAIL_LAYOUT_SERISE_VP_RES = R.layout.item_detail_serise_viewpager;
    public static final int DETAIL_LAYOUT_SERIES_RES =R.layout.item_detail_series;
    public static final int DETAIL_LAYOUT_SERIES_NODATA_RES = R.layout.item_detail_serise_nodata;
    public static final int DETAIL_LAYOUT_REVIEW_RES = R.layout.item_detail_common_title_recycleview;
    public static final int DETAIL_LAYOUT_AD_RES = R.layout.item_detail_ad;
    /**
     * RECOMMEND, GUESSLIKE and ABOUTSERISE use the same single layout, which is also
     * DETAIL_COMMON_CARDVIEW_NB.
     */
    public static final int DETAIL_LAYOUT_RECOMMEND_RES_SINGLE = R.layout.item_detail_about_serise_single_unb;
    public static final int DETAIL_LAYOUT_GUESSLIKE_RES_SINGLE = R.layout.item_detail_about_serise_single_unb;
    public static final int DETAIL_LAYOUT_ABOUTSERISE_RES_SINGLE = R.layout.item_detail_about_serise_single_unb;
    public static final int DETAIL_LAYOUT_FEATURE_RES_SINGLE = R.layout.item_detail_special_single;
    public static final int DETAIL_LAYOUT_REVIEW_RES_SINGLE = R.layout.item_detail_review_single;

    // data binding variable ids of the single item layouts
    public static final int DETAIL_LAYOUT_SPECIAL_BR = 28;
    /**
     * 21 and 28 are the values returned by getCommonSingleBRbyViewType; the head's 52 is not
     * returned there.
     */
    public static final int DETAIL_LAYOUT_ABOUT_BR = 21;
    public static final int DETAIL_LAYOUT_HEAD_BR = 52;

    public static final String stasticHead = "详情";

    /**
     * These two are different layouts; only the _NB one is shared with the RES_SINGLE constants
     * above.
     */
    public static final int DETAIL_COMMON_CARDVIEW = R.layout.item_detail_about_serise_single;
    public static final int DETAIL_COMMON_CARDVIEW_NB = R.layout.item_detail_about_serise_single_unb;
    public static final int DETAIL_WATCHTV_SINGLE_MAX = 6;
    public static final int DETAIL_FEATURE_SINGLE_MAX = 6;
    public static final int DETAIL_SERISE_SINGLE_MAX = 15;


    /**
     * Returns the single layout for ABOUT (0x0D) or SPECIAL (0x0F) and 0 for every other type; 0
     * is never a valid resource id, so callers can test for it.
     */
    public static int getCommonSingleRESbyViewType(int viewType) {
        switch (viewType) {
            case DETAIL_LAYOUT_ABOUT_INT:
                return DETAIL_LAYOUT_ABOUT_RES;
            case DETAIL_LAYOUT_SPECIAL_INT:
                return DETAIL_LAYOUT_SPECIAL_RES;
            default:
                return 0;
        }
    }

    /**
     * Returns the binding variable id paired with the layout from getCommonSingleRESbyViewType: 21
     * for ABOUT, 28 for SPECIAL, 0 otherwise. Both methods must gain a case together when a new
     * single type is added.
     */
    public static int getCommonSingleBRbyViewType(int viewType) {
        switch (viewType) {
            case DETAIL_LAYOUT_ABOUT_INT:
                return DETAIL_LAYOUT_ABOUT_BR;
            case DETAIL_LAYOUT_SPECIAL_INT:
                return DETAIL_LAYOUT_SPECIAL_BR;
            default:
                return 0;
        }
    }

    /**
     * Maps a view type to the layout inflated for the whole section. SPECIAL gets the shared
     * titled recycler rather than its single layout, and ABOUT has no case, so it also falls to
     * DETAIL_LAYOUT_COMMON_RES.
     */
    public static int getLayoutRes(int viewType) {
        switch (viewType) {
            case DETAIL_LAYOUT_HEAD_INT:
                return DETAIL_LAYOUT_HEAD_RES;
            case DETAIL_LAYOUT_SERIES_INT:
                return DETAIL_LAYOUT_SERIES_RES;
            case DETAIL_LAYOUT_SERIES_NODATA_INT:
                return DETAIL_LAYOUT_SERIES_NODATA_RES;
            case DETAIL_LAYOUT_FEATURE_INT:
                return DETAIL_LAYOUT_FEATURE_RES;
            case DETAIL_LAYOUT_SPECIAL_INT:
                return DETAIL_LAYOUT_COMMON_RES;
            case DETAIL_LAYOUT_SPECIAL_NODATA_INT:
                return DETAIL_LAYOUT_SPECIAL_NODATA_RES;
            case DETAIL_LAYOUT_AD_INT:
                return DETAIL_LAYOUT_AD_RES;
            case DETAIL_LAYOUT_ABOUTSERISE_INT:
                return DETAIL_LAYOUT_ABOUTSERISE_RES;
            case DETAIL_LAYOUT_GUESSLIKE_INT:
                return DETAIL_LAYOUT_GUESSLIKE_RES;
            case DETAIL_LAYOUT_RECOMMEND_INT:
                return DETAIL_LAYOUT_RECOMMEND_RES;
            case DETAIL_LAYOUT_WATERFALL_INT:
                return DETAIL_LAYOUT_WATERFALL_RES;
            case DETAIL_LAYOUT_LOADING_INT:
                return DETAIL_LAYOUT_LOADING_RES;
            case DETAIL_LAYOUT_REVIEW_INT:
                return DETAIL_LAYOUT_REVIEW_RES;
            default:
                return DETAIL_LAYOUT_COMMON_RES;
        }
    }

    /**
     * layoutCode must not be null, since a switch on a null String throws NullPointerException.
     * Codes match exactly and case-sensitively; anything unmatched, such as "Widget_Grid_1_4" or
     * "Movie", becomes DETAIL_LAYOUT_WATERFALL_INT, which getLayoutRes then turns into
     * DETAIL_LAYOUT_WATERFALL_RES.
     */
    public static int getLayoutInt(String layoutCode) {
        int layoutInt;
        switch (layoutCode) {
            case DETAIL_LAYOUT_HEAD_STRING:
                layoutInt = DETAIL_LAYOUT_HEAD_INT;
                break;
            case DETAIL_LAYOUT_SERIES_STRING:
                layoutInt = DETAIL_LAYOUT_SERIES_INT;
                break;
            case DETAIL_LAYOUT_FEATURE_STRING:
                layoutInt = DETAIL_LAYOUT_FEATURE_INT;
                break;
            case DETAIL_LAYOUT_SPECIAL_STRING:
                layoutInt = DETAIL_LAYOUT_SPECIAL_INT;
                break;
            case DETAIL_LAYOUT_REVIEW_STRING:
                layoutInt = DETAIL_LAYOUT_REVIEW_INT;
                break;
            case DETAIL_LAYOUT_ABOUTSERISE_STRING:
                layoutInt = DETAIL_LAYOUT_ABOUTSERISE_INT;
                break;
            case DETAIL_LAYOUT_RECOMMEND_STRING:
                layoutInt = DETAIL_LAYOUT_RECOMMEND_INT;
                break;
            case DETAIL_LAYOUT_GUESSLIKE_STRING:
                layoutInt = DETAIL_LAYOUT_GUESSLIKE_INT;
                break;
            case DETAIL_LAYOUT_LOADING_STRING:
                layoutInt = DETAIL_LAYOUT_LOADING_INT;
                break;
            case DETAIL_LAYOUT_ABOUT_STRING:
                layoutInt = DETAIL_LAYOUT_ABOUT_INT;
                break;
            case DETAIL_LAYOUT_AD_STRING:
                layoutInt = DETAIL_LAYOUT_AD_INT;
                break;
            case DETAIL_LAYOUT_SPECIAL_NODATA_STRING:
                layoutInt = DETAIL_LAYOUT_SPECIAL_NODATA_INT;
                break;
            case DETAIL_LAYOUT_SERISE_NODATA_STRING:
                // Only the exact spelling "Serise_nodata" reaches this case; "Series_nodata" would
                // fall to the default.
                layoutInt = DETAIL_LAYOUT_SERIES_NODATA_INT;
                break;
            default:
                layoutInt = DETAIL_LAYOUT_WATERFALL_INT;
                break;
        }
        return layoutInt;

    }


}
