/*
 * Counts and returns the items of a fixed list and leaves each row's view to a ViewInterface set
 * by the page. A null list counts as empty. Without a ViewInterface, the recycled convertView is
 * returned as it is.
 */
package com.nornezo.cs.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：数据由列表提供，每项的视图由页面通过ViewInterface生成
 */
public class ContAdapter extends BaseAdapter {

    public interface ViewInterface {
        View getView(int position, Object data, View convertView, ViewGroup parent);
    }

    private final List<?> list;
    private ViewInterface viewInterface;

    /**
     * Keeps the list given, not a copy, so changes to it show after notifyDataSetChanged.
     */
    public ContAdapter(List<?> list) {
        this.list = list;
    }

    public void setViewInterface(ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount there is no null check here; it is reached only for positions below
        // getCount, which is 0 for a null list.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return viewInterface == null ? convertView : viewInterface.getView(position, getItem(position), convertView, parent);
    }
}
