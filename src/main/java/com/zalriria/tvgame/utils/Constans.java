/*
 * Declares shared constants only, with no logic: string keys and view names, integer codes for
 * wheels and display states, and string tags for item types and data sources.
 */
package com.zalriria.tvgame.utils;

public class Constans {
    public static final String VIEW_ADDRESS_ERROR = "addressError";

    //预抽奖token key
    public static final String PRE_DRAW_TOKEN = "preDrawToken";
    //登录完成为抽奖视图
    public static final String View_NULL = "viewNull";


    //未登录状态的页面
    public static final int WHETHER_LOGIN = 5;
    //未登录 玩赚淘金
    public static final String View_Play_Game = "playGame";
    //未登录 淘宝登录
    public static final String View_Tao_Login = "taoLogin";

    public static final String Data_LOTTERY = "data_lottery";

    //点赞点击后 数据缓存
    public static final String Data_ZTC_ITEM = "data_ztcItem";

    //转盘页面存在多个转盘
    public static final int WHEEL_1 = 1;
    /**
     * Wheel numbers start at 1, not 0, so they cannot serve directly as zero-based array indexes.
     */
    public static final int WHEEL_2 = 2;
    public static final int WHEEL_3 = 3;

    /**
     * Each TYPE_ value is a distinct lowercase string, so a type is identified by exact equality
     * against these constants.
     */
    public static final String TYPE_LATOUR = "latour";

    public static final String TYPE_PLAY_GAME = "play_game";

    public static final String TYPE_POINT = "point";

    public static final String TYPE_COUPON = "coupon";

    public static final String TYPE_WIN_PRICE = "win_price";

    public static final String TYPE_H_GUESS_LIKE = "h_guess_like";

    public static final String DATA_TYPE_NETWORK = "network";

    public static final String DATA_TYPE_LOCAL = "local";


    //隐藏结果的样式
    public static final int Hide_Result = 4;



}
