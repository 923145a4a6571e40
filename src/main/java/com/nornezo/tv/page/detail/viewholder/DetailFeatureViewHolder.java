/*
 * Shows an episode list as a ViewPager of pages plus a horizontal tab row whose tabs each label a
 * group of six episodes, such as "01-06". The constructor wires the pager adapter, the tab
 * adapter, the layout manager and the tab row's listeners once. setData then refills both adapters
 * from a DetailSpecialModel and may schedule a delayed tab selection. The model's isOutFocus and
 * focusPosition fields carry focus state between two listeners: moving down out of a tab records
 * that tab, and the next time the row gains focus it goes back to that tab instead of switching
 * pages.
 */
package com.nornezo.tv.page.detail.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornezo.module.log.LogManager;
import com.nornezo.tv.R;
import com.nornezo.tv.page.detail.adapter.DetailFeatureViewPagerAdapter;
import com.nornezo.tv.page.detail.adapter.DetailSeriseTabAdapter;
import com.nornezo.tv.page.detail.dertailinterface.FocusSearchListener;
import com.nornezo.tv.page.detail.dertailinterface.ItemClick;
import com.nornezo.tv.page.detail.model.DetailSpecialModel;
import com.nornezo.tv.page.detail.widget.BaseViewPager;
import com.nornezo.tv.page.detail.widget.TabRecyclerView;
import com.nornezo.tv.page.home.recommend.OnItemFocusChangeListener;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.widget.CardViewLinerLayoutManage;

import java.util.ArrayList;
import java.util.List;

public class DetailFeatureViewHolder extends DetailViewHolder {

    private final String TAG = "DetailSeriseViewHolder";

    /**
     * Current row data, replaced on every setData call and read by the focus listeners; it is null
     * until the first bind, so both listeners check for null.
     */
    DetailSpecialModel model;

    DetailFeatureViewPagerAdapter mViewPagerAdapter;
    DetailSeriseTabAdapter mTabAdapter;

    /**
     * Kept as a field because the focus-change listener uses it to look up the tab view at the
     * remembered focusPosition.
     */
    CardViewLinerLayoutManage linerLayoutManage;
    public DetailFeatureViewHolder(View itemView, ItemClick mOnItemClick) {
        super(itemView, mOnItemClick);
        ButterKnife.bind(this, itemView);
        mViewPagerAdapter = new DetailFeatureViewPagerAdapter(itemView.getContext(), mSingleViewPager);
        mViewPagerAdapter.setmOnItemClick(mOnItemClick);
        mSingleViewPager.setAdapter(mViewPagerAdapter);

        mTabAdapter = new DetailSeriseTabAdapter(itemView.getContext());
        mGroupTVTabLayout.setAdapter(mTabAdapter);

        linerLayoutManage = new CardViewLinerLayoutManage(itemView.getContext());
        linerLayoutManage.setOrientation(RecyclerView.HORIZONTAL);
        mGroupTVTabLayout.setLayoutManager(linerLayoutManage);
        mGroupTVTabLayout.setupWithViewPager(mSingleViewPager);

        mTabAdapter.setItemFocusChangeListener(new OnItemFocusChangeListener() {
            @Override
            public void onFocusChange(int position, boolean hasFocus) {
                LogManager.error(TAG, "onBindViewHolder , onFocusChange + hasFocus = " + hasFocus);
                // Only focus gain matters. If focus last left the row downward, it is sent back to
                // the recorded tab. Otherwise the focused tab's position is used directly as the
                // pager page index, so tab i shows page i.
                if (hasFocus) {
                    if (null != model && model.isOutFocus) {
                        // findViewByPosition returns null when that tab is not laid out;
                        // isOutFocus then stays true and the redirect is tried again on the next
                        // focus gain.
                        View view = linerLayoutManage.findViewByPosition(model.focusPosition);
                        if (null != view) {
                            model.isOutFocus = false;
                            view.requestFocus();
                        }
                    } else {
                        mSingleViewPager.setCurrentItem(position);
                    }
                }
            }
        });

        mGroupTVTabLayout.setFocusSearchListener(new FocusSearchListener() {
            @Override
            public void onFocusSearch(View focused, int position, int direction) {
                // Only a downward focus search marks the row as left; other directions leave the
                // model unchanged. The recorded position is the tab that focus is leaving.
                if (direction == View.FOCUS_DOWN) {
                    if (null != model) {
                        model.isOutFocus = true;
                        model.focusPosition = position;
                    }
                }
            }
        });

        mGroupTVTabLayout.setSelectedListener(new TabRecyclerView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(View tab) {
                // The indicator is shown on selection and set INVISIBLE on unselection, which
                // keeps its space in the tab layout.
                View indicator = tab.findViewById(R.id.detail_serise_tab_view);
                if (null != indicator) {
                    indicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(View tab) {
                View indicator = tab.findViewById(R.id.detail_serise_tab_view);
                if (null != indicator) {
                    indicator.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Fetched lazily in setData from the activity, so it is the activity-scoped instance; the item
     * view's context must be a FragmentActivity for the cast.
     */
    PlayInfoViewModel playInfoViewModel;
    @Override
    public void setData(Object data) {
        // The model is stored before the empty check, so a null or empty bind still replaces what
        // the focus listeners see.
        model = (DetailSpecialModel) data;

        // On null or empty data the method returns early, and the pager and tabs keep their
        // previous contents.
        if (null == model
                || null == model.getAssetsDataList()
                || 0 == model.getAssetsDataList().size()) {
            LogManager.error(TAG, "选集数据setdata 为空！");
            return;
        }
        mSeriseTitle.setText(model.getTitle());

        mViewPagerAdapter.setData(model.getAssetsDataList());
        mViewPagerAdapter.notifyDataSetChanged();

        // 每6集一个分组标签，如 01-06
        List<?> singleFeatures = model.getAssetsDataList();
        // tmp runs one ahead of i, and a full group is closed each time it reaches a multiple of
        // 6. For 14 episodes, tmp=6 adds "01-06" and tmp=12 adds "07-12"; 14 % 6 = 2 then adds the
        // remainder tab "13-14". With exactly 12 episodes there is no remainder tab, so the tab
        // count is always the episode count divided by 6, rounded up.
        List<String> tabFeatures = new ArrayList<>();
        int tmp = 1;
        for (int i = 0, len = singleFeatures.size(); i < len; ++i, ++tmp) {
            if (tmp % 6 == 0) {
                tabFeatures.add(getFormatNumber(tabFeatures.size() * 6 + 1) + "-" + getFormatNumber(tmp));
            }
        }
        if (singleFeatures.size() % 6 != 0) {
            // The start of the remainder group comes from the number of full groups already added:
            // 2 full tabs give a start of 2 * 6 + 1 = 13.
            tabFeatures.add(getFormatNumber(tabFeatures.size() * 6 + 1) + "-" + getFormatNumber(singleFeatures.size()));
        }

        mTabAdapter.setDataList(tabFeatures);
        mTabAdapter.notifyDataSetChanged();

        if (null == playInfoViewModel) {
            playInfoViewModel = ViewModelProviders.of((FragmentActivity) itemView.getContext()).get(PlayInfoViewModel.class);
        }

        // Selection of the first tab is skipped while focus is parked below the row. Otherwise the
        // post runs on the UI thread 300 ms after this bind returns, and only when the play index
        // is non-null.
        if (!model.isOutFocus) {
            itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != playInfoViewModel.getPlayIndex()) {
                        mGroupTVTabLayout.setSelectedPosition(0, 6);
                    }
                }
            }, 300);
        }
    }
    @BindView(R.id.detail_feature_viewpager)
    public BaseViewPager mSingleViewPager;

    @BindView(R.id.detail_feature_TVTabLayout)
    public TabRecyclerView mGroupTVTabLayout;

    @BindView(R.id.feature_title)
    public TextView mSeriseTitle;

    @BindView(R.id.feature_title2)
    public TextView mUpdateTitle;

    /**
     * Pads one-digit numbers to two characters so that tab labels line up: 7 becomes "07", 12
     * stays "12".
     */
    private String getFormatNumber(int number) {
        if (number < 10) {
            return "0" + number;
        }
        return "" + number;
    }
}
