/*
 * Shows the host activity's filter results as a 5-column grid, reusing FragmentSearchRecommend's
 * adapter. The list is read from the host once, when the view is created.
 */
package com.nornezo.cs.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.cs.model.FilterModel;
import com.nornezo.cs.model.SearchModel;

import java.util.List;

/**
 * 筛选结果：宿主（IFilterResult）按筛选条件取得的节目，以网格列出，点击打开
 */
public class FragmentFilterResult extends Fragment {

    public interface IFilterResult {
        List<SearchModel.AssetsItem> getFilterResult();

        FilterModel getFilterMode();
    }

    public RecyclerView mRecyclerView;
    private IFilterResult host;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time when the host lacks IFilterResult, because onCreateView depends on
        // it.
        if (!(activity instanceof IFilterResult)) {
            throw new ClassCastException(activity.toString() + " must implement IFilterResult");
        }
        host = (IFilterResult) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRecyclerView = new RecyclerView(inflater.getContext());
        mRecyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 5));
        FragmentSearchRecommend.AssetsAdapter adapter = new FragmentSearchRecommend.AssetsAdapter();
        mRecyclerView.setAdapter(adapter);
        // Items are set only here, so this code does not pick up later changes to the host's list.
        adapter.setItems(FragmentSearchRecommend.Entry.of(host.getFilterResult()));
        return mRecyclerView;
    }
}
