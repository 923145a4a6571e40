/*
 * Shared constants for statistics: bit flags that choose which reporting channels are on, log
 * level names, base info keys, timing thresholds in milliseconds, and string and int codes for
 * page types, page names, play types, play end reasons and asset types.
 */
package com.nornezo.statistics.comm;

/**
 * 统计公共基本信息
 */
public class StatisticsCommon {

    /**开启不同数据统计类型**/
    public static final int ALI_OPEN = 1 << 0;
    /**
     * The flags are single bits, so they can be combined with | and tested with &. For example,
     * ALI_OPEN | RESTFUL is 1 + 32 = 33, and 33 & ALIBIGDATA_OPEN is 0, so that channel is off.
     * Bits 1 and 2 are not assigned here.
     */
    public static final int ALIBIGDATA_OPEN = 1 << 3;   //阿里大数据统计
    public static final int ALIOSS_OPEN = 1 << 4;       //阿里OSS存储
    public static final int RESTFUL = 1 << 5;   //restful提交
    /**
     * NONE is zero, so it turns every channel off and matches no flag under &.
     */
    public static final int NONE = 0;

    public static final String DEBUG = "debug";
    public static final String WARN = "warn";
    public static final String INFO = "info";
    public static final String ERROR = "error";
    public static final String VERBOSE = "verbose";

    public static final String BASE_INFO_STBID ="stbid";
    public static final String BASE_INFO_USERKEY ="userkey";
    public static final String BASE_INFO_PHONE ="phone";
    public static final String BASE_INFO_USERACCOUNT ="useraccount";

    //3分钟
    public static int PLAY_TIME = 3*60*1000;
    //30分钟
    public static int USE_TIME = 30*60*1000;

    //流程行为跳转枚举值
    public static String PAGE_TYPE_FRONT = "front";//首页
    /**
     * These page values are public static but not final, so any code can reassign them at run
     * time, and every later reader sees the new value.
     */
    public static String PAGE_TYPE_HISTORY = "history";//历史
    public static String PAGE_TYPE_FAV = "fav";//收藏
    public static String PAGE_TYPE_CHILD_HISTORY = "child_history";//少儿历史
    public static String PAGE_TYPE_CHILD_FAV = "child_fav"; //少儿收藏

    public static String PAGE_TYPE_SPECIAL_SHORT = "special_short"; //专辑合辑-短视频
    /**
     * The constant named DETAIL holds "detail_long", not "detail".
     */
    public static String PAGE_TYPE_DETAIL = "detail_long"; //点播详情长视频
    public static String PAGE_TYPE_SPECIAL_LONG = "special_long";  //专辑合辑-长视频

    public static String PAGE_TYPE_STAR_DETAIL = "star_detail"; //演职员详情
    public static String PAGE_TYPE_COLUMN = "column"; //栏目
    public static String PAGE_TYPE_SEARCH = "search"; //搜索页
    public static String PAGE_TYPE_MY_ORDER = "my_order"; //我的预约
    public static String PAGE_TYPE_MY_SUBSCRIBE = "my_subscribe"; //我的订阅

    //点播
    public static String PAGE_TYPE_SEEK_PLAY = "seek_play";
    public static String PAGE_TYPE_LIVE_PLAY = "live_play"; //直播
    //回看
    public static String PAGE_TYPE_BACK_PLAY = "back_play";
    //全屏播放
    public static String PAGE_TYPE_FULL_PLAY= "full_play";
    public static String PAGE_TYPE_DETAIL_WATCHTV = "detail_watchtv";

    public static String PAGE_NAME_FRONT_OLD = "老年首页";
    public static String PAGE_NAME_FRONT_CHILD = "少儿首页";
    public static String PAGE_NAME_CHILD_HISTORY = "少儿历史";
    public static String PAGE_NAME_CHILD_FAV = "少儿收藏";

    public static String PAGE_NAME_FRONT = "首页";
    public static String PAGE_NAME_HISTORY = "历史";
    public static String PAGE_NAME_FAV = "收藏";
    public static String PAGE_NAME_SEARCH = "搜索";
    public static String PAGE_NAME_MY_ORDER = "我的预约";
    public static String PAGE_NAME_MY_SUBSCRIBE = "我的订阅";

    /**
     * Unlike the Chinese page names above, these four play page names equal the matching PAGE_TYPE
     * values; for example, PAGE_NAME_LIVE_PLAY and PAGE_TYPE_LIVE_PLAY are both "live_play".
     */
    public static String PAGE_NAME_LIVE_PLAY = "live_play";
    public static String PAGE_NAME_FULL_PLAY= "full_play";
    public static String PAGE_NAME_BACK_PLAY = "back_play";
    public static String PAGE_NAME_SEEK_PLAY = "seek_play";

    //视频播放状态
    public static final int PLAY_TYPE_OTHER = 0;
    /**
     * 普通点播
     */
    public static final int PLAY_TYPE_NORMAL = 1;
    /**
     * 直播
     */
    public static final int PLAY_TYPE_LIVE = 2;
    /**
     * 轮播
     */
    public static final int PLAY_TYPE_CAROUSEL = 3;
    /**
     * 点播连续剧
     */
    public static final int PLAY_TYPE_CONTINUE = 4;

    //播放结束标志
    public static final int PLAYEND_REASON_USER = 0;
    /**正常结束*/
    public static final int PLAYEND_REASON_COMPLETE = 1;
    /**异常结束*/
    public static final int PLAYEND_REASON_ERROR = 2;
    /**
     * Play end reasons run from 0 to 3: user, complete, error and other.
     */
    public static final int PLAYEND_REASON_OTHER = 3;

    public static String ASSET_TYPE_LIVE = "live";
    public static String ASSET_TYPE_SEEK = "seek";
    public static String ASSET_TYPE_LOOP = "loop";
    public static String ASSET_TYPE_PLAYBACK = "playback";

}
