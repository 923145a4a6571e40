package com.nornezo.cs.ui;

/**
 * 搜索、筛选无结果：宿主的推荐（没有时为热门数据）
 */
public class FragmentSearchNoResult extends FragmentSearchRecommend {
}
