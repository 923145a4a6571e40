package com.nornezo.cs.ui;

/**
 * 个人中心（布局编码Wasu_UserCenter）：ActivityFavAndHistory不带历史/收藏布局编码时打开的第一页（FragmentUserCenter）
 */
public class ActivityUserCenter extends ActivityFavAndHistory {
}
