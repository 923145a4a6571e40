/*
 * Drives the episode picker on the detail page: a ViewPager of episode pages plus a horizontal tab
 * strip whose tabs each cover 15 episodes. setData fills the pager, builds the tab labels, and
 * diffs them into the tab adapter. Unless focus is parked, it also selects the tab and page for
 * the current play index from a PlayInfoViewModel scoped to the activity. The model field is
 * shared between setData and the focus listeners, which use isOutFocus and focusPosition to return
 * focus to the same tab after the user moves down out of the strip.
 */
package com.nornezo.tv.page.detail.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornezo.module.log.LogManager;
import com.nornezo.tv.R;
import com.nornezo.tv.page.detail.adapter.DetailSeriseTabAdapter;
import com.nornezo.tv.page.detail.adapter.DetailSeriseViewPagerAdapter;
import com.nornezo.tv.page.detail.dertailinterface.FocusSearchListener;
import com.nornezo.tv.page.detail.dertailinterface.ItemClick;
import com.nornezo.tv.page.detail.diffutils.DiffStringBean;
import com.nornezo.tv.page.detail.model.DetailSeriseModel;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.detail.widget.TabRecyclerView;
import com.nornezo.tv.page.home.recommend.OnItemFocusChangeListener;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.widget.CardViewLinerLayoutManage;

import java.util.ArrayList;
import java.util.List;

public class DetailSeriseViewHolder extends DetailViewHolder {

    private final String TAG = "DetailSeriseViewHolder";

    @BindView(R.id.detail_serise_viewpager)
    public ViewPager mSingleViewPager;
    @BindView(R.id.detail_serise_TVTabLayout)
    public TabRecyclerView mGroupTVTabLayout;
    @BindView(R.id.serise_title)
    public TextView mSeriseTitle;

    /**
     * Replaced on every setData call, even with null. The listeners below read it and skip their
     * work while it is null.
     */
    DetailSeriseModel model;
    DetailSeriseViewPagerAdapter mViewPagerAdapter;
    DetailSeriseTabAdapter mTabAdapter;
    CardViewLinerLayoutManage linerLayoutManage;
    PlayInfoViewModel playInfoViewModel;

    public DetailSeriseViewHolder(View view, ItemClick onItemclick) {
        super(view, onItemclick);

        ButterKnife.bind(this, view);

        mViewPagerAdapter = new DetailSeriseViewPagerAdapter(view.getContext(), mSingleViewPager);
        mViewPagerAdapter.setmOnItemClick(onItemclick);
        mSingleViewPager.setAdapter(mViewPagerAdapter);

        mTabAdapter = new DetailSeriseTabAdapter(
                view.getContext()
        );
        mGroupTVTabLayout.setAdapter(mTabAdapter);
        linerLayoutManage = new CardViewLinerLayoutManage(view.getContext());
        linerLayoutManage.setOrientation(RecyclerView.HORIZONTAL);
        mGroupTVTabLayout.setLayoutManager(linerLayoutManage);//设置布局管理器
        // Links the tab strip to the pager so tab selection and page changes stay in step.
        mGroupTVTabLayout.setupWithViewPager(mSingleViewPager);//设置与viewpage的绑定

        mTabAdapter.setItemFocusChangeListener(new OnItemFocusChangeListener() {
            @Override
            public void onFocusChange(int pos, boolean hasFocus) {
                LogManager.error(TAG, "onBindViewHolder , onFocusChange + hasFocus = " + hasFocus);

                // When isOutFocus is set, focus is coming back up from the pager. The tab that was
                // focused before is refocused instead of turning the page. If that tab view is no
                // longer laid out, the flag stays set, and the next focus gain tries again.
                if (hasFocus) {
                    if (model != null && model.isOutFocus) {
                        View view = linerLayoutManage.findViewByPosition(model.focusPosition);
                        if (view != null) {
                            model.isOutFocus = false;
                            view.requestFocus();
                        }
                    } else {
                        mSingleViewPager.setCurrentItem(pos);
                    }
                }
            }
        });

        /**
         * 焦点向下移出时记录当前 tab 的位置
         */
        mGroupTVTabLayout.setFocusSearchListener(new FocusSearchListener() {
            @Override
            public void onFocusSearch(View view, int itemPosition, int direction) {
                // Only downward moves record the position. Focus leaving left, right or up does
                // not set isOutFocus.
                if (direction == View.FOCUS_DOWN && model != null) {
                    model.isOutFocus = true;
                    model.focusPosition = itemPosition;
                }
            }
        });

        // The indicator view inside each tab is shown for the selected tab and hidden for the
        // others. INVISIBLE keeps its space, so tab widths do not change when the selection
        // changes.
        mGroupTVTabLayout.setSelectedListener(new TabRecyclerView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(View view) {
                View tabView = view.findViewById(R.id.detail_serise_tab_view);
                if (tabView != null) {
                    tabView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(View view) {
                View tabView = view.findViewById(R.id.detail_serise_tab_view);
                if (tabView != null) {
                    tabView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void setData(Object o) {
        // The cast throws ClassCastException if the caller passes anything other than a
        // DetailSeriseModel. The field is assigned before the checks, so a null or empty model
        // also clears the state the focus listeners rely on.
        model = (DetailSeriseModel) o;
        if (model == null || model.getSeriseList() == null || model.getSeriseList().size() == 0) {
            LogManager.error(TAG, "选集数据setdata 为空！");
            return;
        }

        LogManager.error(TAG, "model.isOutFocus = " + model.isOutFocus + " , model.focusPosition = " + model.focusPosition);
        mSeriseTitle.setText(model.getTitle());
        mViewPagerAdapter.setData(model.getSeriseList());
        mViewPagerAdapter.notifyDataSetChanged();
        //选集数据格式化处理
        List<DetailSpecialBean> list = model.getSeriseList();
        List<String> tabList = new ArrayList<>();
        if (list != null) {
            // Each full group of 15 items adds one tab when i reaches the group's last index. The
            // label uses the episode numbers of the group's first and last item. Example with 32
            // items numbered 1 to 32: i=14 gives "01-15", i=29 gives "16-30".
            for (int i = 0; i < list.size(); i++) {
                if ((i + 1) % 15 == 0) {
                    tabList.add(getFormatNumber(list.get(tabList.size() * 15).getEpisode()) + "-" + getFormatNumber(list.get(i).getEpisode()));
                }
            }
            // A partial last group gets its own tab, starting at index tabList.size()*15. In the
            // 32-item example this runs from list.get(30) to list.get(31) and gives "31-32". With
            // exactly 30 items no extra tab is added.
            if ((list.size()) % 15 != 0) {
                tabList.add(getFormatNumber(list.get(tabList.size() * 15).getEpisode()) + "-" + getFormatNumber(list.get(list.size() - 1).getEpisode()));
            }
        } else {
            LogManager.error(TAG, "选集list null！");
        }
        //使用 DiffUtil 做优化
        DiffStringBean diffSpecialBean = new DiffStringBean(mTabAdapter.getData(), tabList);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffSpecialBean, true);
        diffResult.dispatchUpdatesTo(mTabAdapter);
        mTabAdapter.setDataList(tabList);
        // Looked up once and then reused. The item view's context must be a FragmentActivity, or
        // the cast fails.
        if (playInfoViewModel == null) {
            playInfoViewModel = ViewModelProviders.of((FragmentActivity) itemView.getContext()).get(PlayInfoViewModel.class);
        }

        // Skipped while focus is parked below the strip, so returning focus is not overridden by a
        // jump to the playing episode. The selection runs 300 ms later from the item view's
        // message queue.
        if (!model.isOutFocus) {
            /*延迟 300 毫秒*/
            itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (playInfoViewModel.getPlayIndex().getValue() != null) {

                        // The 15 passed here must match the group size used to build the tab
                        // labels above, or the wrong tab is selected for the play index.
                        mGroupTVTabLayout.setSelectedPosition(playInfoViewModel.getPlayIndex().getValue(), 15);
                        mViewPagerAdapter.setPositionData(playInfoViewModel.getPlayIndex().getValue(), true);
                    }
                }
            }, 300);
        }
    }

    /**
     * Pads single-digit values to two characters, for example 7 becomes "07" and 12 stays "12".
     */
    private String getFormatNumber(int i) {
        if (i < 10) {
            return "0" + i;
        }
        return i + "";
    }
}
