/*
 * Shows a grid of DetailSpecialBean cards taken from a serialized BlockBean, with an optional
 * LVideoBanner header when addHead is set. onCreateView binds the views, registers on EventBus,
 * reads the "isFirstInit", "name" and "model" arguments, creates the banner and then fills the
 * grid through setDatas. addHead controls the span lookup, the adapter's view types and positions,
 * and whether the lifecycle callbacks start or stop the banner, so setAddHead must be called
 * before the view is created. Clicking a card records a click statistic labelled with a page and
 * slot, then opens the target with the whole list and the chosen index.
 */
package com.nornezo.tv.page.home.lvideo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.tv.R;
import com.nornezo.tv.page.anniversary.widget.ItemView;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.home.fragment.BaseUILazyFragment;
import com.nornezo.tv.util.DetailTipUtils;

import java.util.ArrayList;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LVideoFragment extends Fragment {

    /**
     * Backs every non-header cell. setDatas clears and refills it, and each click sends the whole
     * list in the intent.
     */
    private ArrayList<DetailSpecialBean> datas = new ArrayList<>();
    @BindView(R.id.recyclerView)
    LVideoContentRecyclerView recyclerView;
    private ContentAdapter mContentAdapter;

    /**
     * When true, position 0 is the banner and list item i sits at position i + 1. The span lookup,
     * the adapter and onResume, onStop and setUserVisibleHint all read it.
     */
    private boolean addHead;

    @BindView(R.id.home_nodata_layout)
    LinearLayout home_nodata_layout;

    /**
     * Comes from the "isFirstInit" argument and goes to the banner only once, because setDatas
     * resets it to false.
     */
    private boolean isFirst = false;

    /**
     * Created lazily by whichever callback runs first, since setUserVisibleHint can be called
     * before onResume.
     */
    private Handler mHandler;

    /**
     * Kept across view recreation and used directly as the header cell's item view, so only one
     * header instance exists.
     */
    private LVideoBanner mLVideoBanner;

    private String parentTitle;

    private LVideoModel.BlockBean mBlockBean;
    /**
     * These listeners receive every setUserVisibleHint change, whether or not a header is shown.
     */
    private LinkedList<BaseUILazyFragment.UserVisibleHintChangeListener> userVisibleHintChangeListenerLinkedList
            = new LinkedList<>();

    public void addUserVisibleHintChangeListener(BaseUILazyFragment.UserVisibleHintChangeListener userVisibleHintChangeListener){
        userVisibleHintChangeListenerLinkedList.add(userVisibleHintChangeListener);
    }

    public void removeUserVisibleHintChangeListener(BaseUILazyFragment.UserVisibleHintChangeListener userVisibleHintChangeListener){
        userVisibleHintChangeListenerLinkedList.remove(userVisibleHintChangeListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout
                .fragment_lvideo, container, false);
        ButterKnife.bind(this, view);
        // onCreateView can run again on the same instance, and only onDetach unregisters, so the
        // check prevents a second registration.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // The adapter is reused when the view is recreated; only the RecyclerView is new.
        if (mContentAdapter == null)
            mContentAdapter = new ContentAdapter();
        recyclerView.setAdapter(mContentAdapter);
        recyclerView.setNeedToast(true);
        recyclerView.setShowTopTips(true);
        ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(new
                GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // With a header, position 0 takes 4 spans and every other cell takes 1.
                        return addHead && position == 0 ? 4 : 1;
                    }
                });
        // Arguments must be read before setDatas, which uses mBlockBean and isFirst.
        Bundle params = getArguments();
        if (params != null) {
            isFirst = params.getBoolean("isFirstInit", false);
            parentTitle = params.getString("name", "");
            mBlockBean = (LVideoModel.BlockBean) params.getSerializable("model");
        }

        // The banner has to exist before setDatas, because setDatas hands it the block data when
        // addHead is set.
        if (mLVideoBanner == null) {
            mLVideoBanner = new LVideoBanner(getActivity(), this);
        }


        setDatas(mBlockBean);
        return view;
    }

    public void setDatas(LVideoModel.BlockBean blockBean) {
        // A null block, null data or empty data hides the grid and shows the no-data layout,
        // leaving datas and the adapter untouched.
        if (blockBean == null || blockBean.getData() == null || blockBean.getData().isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            home_nodata_layout.setVisibility(View.VISIBLE);
            return;
        }
        datas.clear();
        // With a header, the banner gets every block and the grid shows only block 2's list. With
        // 3 blocks the grid shows block 2; with 2 blocks it stays empty. Without a header, only
        // block 0's list is shown.
        if (addHead) {
            int size = blockBean.getData().size();
            mLVideoBanner.addDataModel(blockBean.getData());
            mLVideoBanner.setIsFirst(isFirst);
            isFirst = false;// 仅第一次才赋值true
            // Index 2 exists only when there are at least 3 blocks.
            if (size > 2) {
                datas.addAll(blockBean.getData().get(2).getList());
            }
        } else {
            datas.addAll(blockBean.getData().get(0).getList());
        }
        mContentAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScrollTopEvent event) {
        // Delivered on the main thread, so it can touch the RecyclerView directly.
        recyclerView.scrollToTop();
    }

    /**
     * Does not refresh the adapter or span lookup, so it must come before onCreateView fills the
     * grid.
     */
    public void setAddHead(boolean addHead) {
        this.addHead = addHead;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHandler == null)
            mHandler = new Handler();
        if (addHead) {
            // After 200 ms the banner plays only if the fragment is still marked visible at that
            // moment.
            mHandler.postDelayed(() -> {
                if (mLVideoBanner != null && getUserVisibleHint()) {
                    mLVideoBanner.setLVideoFragment(this);
                    mLVideoBanner.playVideo();
                }
            }, 200);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mHandler == null)
            mHandler = new Handler();
        if (addHead) {
            // Stops the banner 200 ms after the fragment stops.
            mHandler.postDelayed(() -> {
                if (mLVideoBanner != null) {
                    mLVideoBanner.stop();
                }
            }, 200);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        for (BaseUILazyFragment.UserVisibleHintChangeListener userVisibleHintChangeListener:userVisibleHintChangeListenerLinkedList){
            userVisibleHintChangeListener.onUserVisibleHintChange(isVisibleToUser);
        }
        if (mHandler == null)
            mHandler = new Handler();
        if (addHead) {
            // After 600 ms, the isVisibleToUser value captured at call time decides whether the
            // banner plays or stops.
            mHandler.postDelayed(() -> {
                if (mLVideoBanner != null) {
                    if (isVisibleToUser) {
                        mLVideoBanner.setLVideoFragment(this);
                        mLVideoBanner.playVideo();
                    } else {
                        mLVideoBanner.stop();
                    }
                }
            }, 600);
        }
    }




    /**
     * Header holders wrap the banner and skip binding, so their mCardView1 stays null.
     * onBindViewHolder returns early for the header and never touches it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView == mLVideoBanner) {
                return;
            }
            ButterKnife.bind(this, itemView);
        }

        // 标准栏目
        @BindView(R.id.standrand_item)
        ItemView mCardView1;
    }

    public class ContentAdapter extends RecyclerView.Adapter<LVideoFragment.ViewHolder> {
        static final int TYPE_HEADER = 0;
        static final int TYPE_STANDRARD = 1;

        /**
         * Maps a first-visible position between header and no-header layouts: without a header 5
         * becomes 4; with a header the value is returned unchanged.
         */
        public int getRealFirstVisiablity(int firstVisiablity) {
            if (!addHead) {
                return firstVisiablity - 1;  // 无Head header
            }
            return firstVisiablity;  // 有Head header
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0, and only while addHead is set, is the header.
            if (addHead && position == 0)
                return TYPE_HEADER;
            return TYPE_STANDRARD;
        }

        @NonNull
        @Override
        public LVideoFragment.ViewHolder onCreateViewHolder(@NonNull ViewGroup
                                                                    parent, int viewType) {

            if (viewType == TYPE_HEADER) {
                // The header reuses the single banner view instead of inflating a layout.
                return new LVideoFragment.ViewHolder(mLVideoBanner);
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R
                    .layout.fragment_lvideo_standrad, null);
            return new LVideoFragment.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull LVideoFragment.ViewHolder holder,
                                     final int position) {
            int viewType = getItemViewType(position);
            if (viewType == TYPE_HEADER)
                return;
            // Turns a position into a datas index: with a header, position 1 reads datas[0].
            final int playIndex = addHead ? position - 1 : position;

            final DetailSpecialBean detailSpecialBean = datas.get(playIndex);

            holder.mCardView1.setPoster(detailSpecialBean.getPicUrl());
            holder.mCardView1.setTitle(detailSpecialBean.getTitle());
            holder.mCardView1.setScore(detailSpecialBean.getPoints());
            holder.mCardView1.setDesc(detailSpecialBean.getSummary());
            holder.mCardView1.setCorner(detailSpecialBean.getCmark(), Color.GRAY);
            String info = DetailTipUtils.getDetailTip(detailSpecialBean.getLayout(),
                    detailSpecialBean.getItemNum(), detailSpecialBean.getNowItem(),
                    detailSpecialBean.getPeriod());
            holder.mCardView1.setUpdateInfo(info);

            // 不需要对position -1操作
            holder.mCardView1.setOnClickListener(v -> {
                // 获取推荐位统计名称
                StringBuffer statisticsSuffix = new StringBuffer(parentTitle);
                // Splits positions into groups of 8 / 2 = 4 to build a "#page-slot" label. With a
                // header, position 5 gives 5 % 4 = 1 > 0, so page 5 / 4 + 1 = 2 and slot (5 - 1) %
                // 4 + 1 = 1, which is "#2-1". Position 4 gives page (4 + 1) / 4 = 1 and slot 4,
                // which is "#1-4".
                int curPage = 0;
                if (addHead) {
                    curPage = (position % (8 / 2)) > 0 ?
                            (position / (8 / 2)) + 1 :
                            (position + 1) / (8 / 2);
                    statisticsSuffix.append("#" + curPage + "-" + ((position - 1) %
                            (8 / 2) + 1));
                } else {
                    // Without a header the count is 1-based from position 0: position 3 gives (3 +
                    // 1) % 4 = 0, so page 4 / 4 = 1 and slot 3 % 4 + 1 = 4, which is "#1-4".
                    // Position 4 gives "#2-1".
                    curPage = ((position + 1) % (8 / 2)) > 0 ?
                            (((position + 1) / (8 / 2)) + 1) :
                            ((position + 1) / (8 / 2));
                    statisticsSuffix.append("#" + curPage + "-" + (position % (8 / 2)
                            + 1));
                }
                // 推荐类统计
                WasuStatistics.getInstance().click("梨视频", "梨视频", statisticsSuffix
                        .toString(), detailSpecialBean.getTitle(), "");
                // The target receives both the clicked index and the full list. Which screen opens
                // is decided by IntentMap from the item's layout and JSON url.
                Intent intent = new Intent();
                intent.putExtra("playIndex", playIndex);
                intent.putExtra("argument",datas);
                IntentMap.startIntent(getActivity(), intent, detailSpecialBean.getLayout(),
                        detailSpecialBean.getJsonUrl());
            });
        }


        @Override
        public int getItemCount() {
            int count = datas.size();
            // With a header, at most 28 items plus the banner are shown: 40 items give 29 rows, 10
            // give 11, and an empty list gives 1, the banner alone. Without a header, at most 60
            // items are shown.
            if (addHead) {
                // 有Head时，数据减少了1个
                if (count > 28)
                    return 29;
                else
                    return count + 1;
            } else {
                if (count > 60)
                    return 60;
                else
                    return count;
            }

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Balances the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }

}
