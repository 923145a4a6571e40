package com.zalriria.tvgame.wheel;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * 回收滚轮item视图的类
 */

public class ItemRecycler {
    private List<View> cachedViews;//缓存的视图
    private List<View> trashViews;//丢弃的视图

    private WheelView wheelView;
    /**
     * 构造函数
     *
     * @param wheelView 轮子
     */
    public ItemRecycler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    /**
     * 回收轮子线性的物品图布局
     *
     * @param itemsLayout 线性容器
     * @param firstItem 第一项
     * @param range 回收范围
     * @return 新的第一项号码
     */
    public int recycle(LinearLayout itemsLayout, int firstItem, WheelRange range) {
        // lastItem is the wheel index of the child at index. It advances on every pass, removed or
        // not, because a removal shifts the next child into the same slot.
        int index = 0;
        int lastItem = firstItem;
        while (index < itemsLayout.getChildCount()) {
            //如果当前的item不在范围内，那么就回收并移除该Item
            if (!range.contains(lastItem)) {
                recycleView(itemsLayout.getChildAt(index), lastItem);
                itemsLayout.removeViewAt(index);
                // Only removals at the head move the first visible index. For example, firstItem 5
                // with children 5..9 and range 6..8 removes 5 (returning 6) and also removes 9
                // from the tail.
                if (index == 0) {
                    // removed first item, we should update firstItem counter
                    // 移除第一项item，那么第一个item的position就+1
                    firstItem++;
                }
            } else {
                index++; // item came to container, proceed further
            }
            lastItem++;// next item
        }
        return firstItem;
    }

    /**
     * Gets cached view if exists
     * @return 获取缓存的视图
     */
    public View getCachedView() {
        return pollView(cachedViews);
    }

    /**
     * 获取一个丢弃的视图
     * @return 拿出一个丢掉的视图
     */
    public View getTrashView() {
        return pollView(trashViews);
    }

    /**
     * 清楚所有的缓存
     */
    public void clear() {
        if (cachedViews != null) {
            cachedViews.clear();
        }
        if (trashViews != null) {
            trashViews.clear();
        }
    }

    /**
     * 添加一个新的视图
     *
     * @param view  视图
     * @param views 集合
     * @return 视图集合
     */
    private List<View> addToList(View view, List<View> views) {
        // Lists are created lazily, so callers must keep the returned list.
        if (views == null) {
            views = new LinkedList<>();
        }
        views.add(view);
        return views;
    }

    /**
     * 将物品视图移移除并且加入到回收视图列表中
     *
     * @param view         物品视图
     * @param position     回收物品所在的位置
     */
    private void recycleView(View view, int position) {
        WheelAdapter adapter = wheelView.getViewAdapter();
        int itemsCount = adapter.getCount();

        // In a non-cyclic wheel, out-of-range positions are empty slots and their views go to the
        // trash list. All other views are cached for reuse.
        if ((position < 0 || position >= itemsCount) && !wheelView.isCyclic()) {
            // 如果不是循环滚动那么超出范围的item都放入丢弃列表
            trashViews = addToList(view, trashViews);
        } else {
            while (position < 0) {
                position += itemsCount;
            }
            position %= itemsCount;
            cachedViews = addToList(view, cachedViews);
        }
    }

    /**
     * 查询第一个视图
     *
     * @param views 需要回收的视图集合
     * @return 从集合中舍弃一个视图并返回该视图
     */
    private View pollView(List<View> views) {
        // Returns null when the list is missing or empty; views are handed out oldest first.
        View view = null;
        if (views != null && views.size() > 0) {
            view = views.get(0);
            views.remove(0);
        }
        return view;
    }
}
