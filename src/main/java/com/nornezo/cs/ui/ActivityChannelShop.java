package com.nornezo.cs.ui;

/**
 * 购物首页（布局编码Shop_List，首页的Home_Shop标签）：购物频道的栏目页，由ActivityChannel按传入的数据地址展示
 */
public class ActivityChannelShop extends ActivityChannel {
}
