/*
 * A StandardFragment page with only a footer and a 20dp top gap on its list.
 */
package com.nornezo.tv.page.home.fragment;

import android.os.Bundle;

import com.nornezo.tv.R;
import com.nornezo.tv.page.home.foot.FootView;

public class HotFragment extends StandardFragment {

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setFootView(new FootView(getContext()));
        if (mRecyclerView != null) {
            // Sets all four paddings, so left, right and bottom become 0.
            mRecyclerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.d_20dp), 0, 0);
        }
    }
}
