/*
 * Holds the string layout codes that callers pass as laycode to IntentMap.startIntent, along with
 * codes for page modules and item templates. Only some of them are keys in IntentMap's
 * layoutClassMap; a code passed in that is absent there, such as DETAIL_VARIETY, makes
 * dispatchIntent fall back to the caller's default class. Lookups compare values exactly and
 * case-sensitively, so the mixed casing in values like "Home_short_Video", "Node_list_Pic" and
 * "Guessing_center" matters, and changing a value silently reroutes it.
 */
package cn.com.nornezo.main;

/**
 * 页面布局常量
 *
 */
public class LayoutCodeMap {
    /**
     * 首页
     */
    public static final String WASU_HOME = "Home";

    /**
     * 首页 - 推荐模块布局
     */
    public static final String Home_Rec_Layout = "Home_Rec";

    /**
     * 首页 - 点播模块布局
     */
    public static final String Home_Demand_Layout = "Home_Demand";

    /**
     * 首页 - VIP频道模块布局
     */
    public static final String Home_Vip_Layout = "Home_Vip";

    /**
     * 首页 - 4K频道
     */
    public static final String Home_4K = "Home_4K";

    /**
     * 首页 - 短视频频道
     */
    public static final String Home_Short_Video = "Home_short_Video";

    /**
     * 首页 - 长视频频道
     */
    public static final String Home_Long_Video = "Home_long_video";

    /**
     * 首页 - 好货直播频道
     */
    public static final String Home_Live = "Home_Live";

    /**
     * 首页 - 购物
     */
    public static final String Home_Shop = "Home_Shop";

    /**
     * 首页 - 专区
     */
    public static final String Home_Special = "Home_Special";
    /**
     * 电视连续剧
     */
    public static final String DETAIL_SERIES = "Detail_Series";

    /**
     * 电影
     */
    public static final String DETAIL_MOVIE = "Detail_Movie";

    /**
     * lebo
     */
    public static final String LEBO_DETAIL = "Detail_Lebo";

    /**
     * 综艺
     */
    public static final String DETAIL_VARIETY = "Detail_Variety";

    /**
     * 短视频
     */
    public static final String DETAIL_NEWS = "Detail_News";

    /**
     * 播放器
     */
    public static final String PLAYER_WASU = "Player_Wasu";

    /**
     * Link
     */
    public static final String LINK = "Link";

    /**
     * LINK 淘宝 TV
     */
    public static final String TAOBAO_TV = "LINK_TAOBAO_TV";

    /**
     * 专题列表页
     */
    public static final String SUBJECTLIST = "SubjectList";

    /**
     * 我的收藏
     */
    public static final String WASU_FAVORITE = "Wasu_Favorite";

    /**
     * 我的历史记录
     */
    public static final String WASU_HISORTY = "Wasu_History";

    /**
     * 我的个人中心
     */
    public static final String WASU_USER_CENTER = "Wasu_UserCenter";
    /**
     * 搜索
     */
    public static final String WASU_SEARCH = "Wasu_Search";
    /**
     * 视频筛选
     */
    public static final String WASU_FILTER = "Wasu_Filter";

    /**
     * Key for ActivityCNLTVCSModel in IntentMap; its value "CNLTV_Subject" does not follow the
     * WASU_ constant name, so search by value when tracing a route.
     */
    public static final String WASU_CNLTV = "CNLTV_Subject";
    /**
     * 拉起应用
     */
    public static final String OPENTOAPP = "OpenToApp";

    /**
     * 循环播放器
     */
    public static final String PLAYER_WASU_LOOP = "Player_Wasu_Loop";

    /**
     * 频道列表页
     */
    public static final String MOVIE_LIST = "Movie_List";


    /**
     * 柱状图node
     */
    public static final String NODE_LIST_SINGLE = "Node_List_Single";

    /**
     * 双柱状图node
     */
    public static final String NODE_LIST_DOUBLE = "Node_List_Double";

    /**
     * 饼状图图node
     */
    public static final String NODE_LIST_PIC = "Node_list_Pic";

    /**
     * 混合频道模版
     **/
    public static final String HORIZONTAL_FOUR = "Horizontal_Four";
    /**
     * None of the template codes from HORIZONTAL_FOUR through NEWS_LIST_SINGLE is a key in
     * IntentMap's table; sent as a laycode, each opens the caller's defClass and reaches it only
     * as the LAYOUT_CODE extra.
     */
    public static final String HORIZONTAL_SIX = "Horizontal_Six";
    public static final String HORIZONTAL_THREE = "Horizontal_Three";
    public static final String VERTICAL_SIX = "Vertical_Six";
    public static final String GRID_SIX = "Grid_Six";
    /**
     * Only MOVIE_LIST, above, is mapped in IntentMap (to ActivityChannel); the variety, series and
     * news list codes here are not.
     */
    public static final String VARIETY_LIST = "Variety_List";
    public static final String SERIES_LIST = "Series_List";
    public static final String NEWS_LIST = "News_List";
    public static final String NEWS_LIST_SINGLE = "News_List_Single";

    //竖5版
    public static final String VERICAL_MOULD_FIVE = "Verical_Mould_Five";

    //横5版
    public static final String HORIZONTAL_MOULD_FIVE = "Horizontal_Mould_Five";

    //底部推荐模版
    public static final String SPECIAL_RECOMMEND = "Special_Recommend";

    //短视频推荐布局
    public static final String SPECIAL_GRID_SIX = "Special_Grid_Six";

    /**
     * Differs from VERTICAL_SIX only by the Special_ prefix; the two values are distinct strings,
     * so neither stands in for the other in a lookup.
     */
    public static final String SPECIAL_VERTICAL_SIX = "Special_Vertical_Six";

    //4k推荐 四宫格
    public static final String SPECIAL_GRID_FOUR = "Special_Grid_Four";
    /**
     * The number in each REC_MOULD_ name is only part of the string value; the inline comments
     * give cell ranges, e.g. 5-10 for REC_MOULD_TEN, rather than one count, and none of these
     * codes is mapped in IntentMap.
     */
    public static final String REC_MOULD_SIX = "Rec_Mould_Six"; //推荐六宫格模版
    public static final String REC_MOULD_FOUR = "Rec_Mould_Four"; //推荐四宫格模版
    public static final String REC_MOULD_TEN = "Rec_Mould_Ten"; //推荐5-10格模版
    public static final String REC_MOULD_NINE= "Rec_Mould_Nine"; //推荐7-9格格模版

    public static final String REC_MOULD_EIGHT= "Rec_Mould_Eight"; //推荐6-8格格模版

    //教育类型
    public static final String EDUCATION_DETAIL = "Education_Detail"; //Doc视频

    /**
     * PEAR_VIDEO and NETEASE_NEWS both map to ActivityNeteaseNews in IntentMap, so the LAYOUT_CODE
     * extra is the only thing that differs between the two launches.
     */
    public static final String PEAR_VIDEO = "Pear_Video"; //梨视频

    //飞狐模板
    public static final String FEI_HU = "Fei_Hu"; //飞狐专区

    //直播活动
    public static final String LIVE_ACTIVITY = "LiveActivity";
    //直播
    public static final String LIVE = "Live";

    //好货直播模版
    public static final String LIVE_GRID_SIX = "Live_Grid_Six";

    //微博列表页
    public static final String WEIBO_LIST = "Weibo_List";
    //帮助页面
    public static final String GUESSING_HELP = "Guess_Help";
    //竞猜详情页
    public static final String GUESSING_DETAIL = "Guess_Detail";
    //竞猜首页
    public static final String GUESSING_HOME = "Guessing_Home";
    //竞猜中心
    public static final String GUESSING_CENTER = "Guessing_center";


    //推荐模版
    /**
     * 活动模版
     */
    public static final String RECOMMEND_SUBJECT_ITEM = "Recommend_Subject_Item";

    /**
     * 电影模版
     */
    public static final String RECOMMEND_MOVIE = "Recommend_Movie";
    /**
     * 电影列表
     */
    public static final String RECOMMEND_MOVIE_LIST = "Recommend_Movie_List";
    /**
     * 电影列表标题模版
     */
    public static final String RECOMMEND_MOVIE_ITEM = "Recommend_Movie_Item";

    /**
     * 电视连续剧模版
     */
    public static final String RECOMMEND_SERIES = "Recommend_Series";
    /**
     * 电视连续剧模版
     */
    public static final String RECOMMEND_SERIES_LIST = "Recommend_Series_List";
    /**
     * 电视连续剧标题模版
     */
    public static final String RECOMMEND_SERIES_ITEM = "Recommend_Series_Item";

    /**
     * 短视频列表模版
     */
    public static final String RECOMMEND_NEWS = "Recommend_News";
    /**
     * 短视频列表模版
     */
    public static final String RECOMMEND_NEWS_LIST = "Recommend_News_List";
    /**
     * 短视频标题模版
     */
    public static final String RECOMMEND_NEWS_ITEM = "Recommend_News_Item";

    /**
     * 全球播首页
     */
    public static final String QQB_HOME = "Quanqiubo_Movie_List";

    /**
     * 全球播详情
     */
    public static final String QQB_DETAIL = "Quanqiubo_detail";

    /**
     * 购物首页
     */
    public static final String SHOP_LIST = "Shop_List";

    /**
     * 购物详情
     */
    public static final String SHOP_PLAY = "Shop_Play";

    /**
     * 网易新闻专题
     */
    public static final String NETEASE_NEWS = "NeteaseNews_Subject";
}
