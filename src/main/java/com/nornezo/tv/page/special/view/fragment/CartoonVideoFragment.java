/*
 * Shows one cartoon entry of a special-topic list as a horizontal, focusable row of fetched assets
 * plus a strip of captions naming neighbouring entries. The host passes the whole list and the
 * chosen index through setSpecialListData before the view is created. onViewCreated then binds the
 * views, sets a horizontal MiddleLayoutManager, fills the caption strip with initView and starts
 * the asset request with initData. The fetch callback stores the assets back into the shared
 * SpecialCatBean, builds the adapter and attaches it. Focus survives a hide and show because the
 * adapter's last focused index is copied into lastFocus and restored later.
 */
package com.nornezo.tv.page.special.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.lib.MiddleLayoutManager;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.special.adapter.PageRecycleAdapter;
import com.nornezo.tv.page.special.fetch.GetSpecialData;
import com.nornezo.tv.page.special.model.SpecialCatBean;
import com.nornezo.tv.page.special.view.widgets.SpecialRecycleView;
import com.nornezo.tv.page.userrecord.model.RecordDataModel;

import java.util.List;

/**
 * 卡通片
 */
public class CartoonVideoFragment extends Fragment {
    protected SpecialRecycleView recyclerView;

    protected MiddleLayoutManager layoutManager;
    protected boolean isDel;
    protected RecordDataModel mModel;
    protected PageRecycleAdapter baseAdapter;

    List<SpecialCatBean> specialCatBeanList;
    int position;
    String parentTitle = "";

    TextView bottom1;
    TextView bottom2;
    TextView bottom3;
    TextView bottom4;
    protected LinearLayout llbottom1;
    protected LinearLayout llbottom2;
    protected LinearLayout llbottom3;
    protected LinearLayout llbottom4;
    /**
     * Adapter position that had focus when the fragment was last hidden; -1 means there is nothing
     * to restore, so showing the fragment leaves focus alone.
     */
    int lastFocus = -1;

    /**
     * On hide, copies the adapter's focus index, or returns early if no adapter is attached yet.
     * On show, a runnable reposts itself every 20 ms until the layout manager exists and has laid
     * out a child at the focused position, then requests focus on that child.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("echo","kejian------------------"+hidden);
        if (!hidden) {
            if (lastFocus >= 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (layoutManager == null || layoutManager.findViewByPosition(baseAdapter.lastFocus) == null) {
                            handler.postDelayed(this, 20);
                        } else {
                            layoutManager.findViewByPosition(lastFocus).requestFocus();
                        }
                    }
                }, 20);
            }
        } else {
            if (baseAdapter == null)
                return;
            lastFocus = baseAdapter.lastFocus;
        }
    }

    public CartoonVideoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_cartoon_long_video, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (SpecialRecycleView) view.findViewById(R.id.recyclerView);
        bottom1 = (TextView) view.findViewById(R.id.bottom1);
        bottom2 = (TextView) view.findViewById(R.id.bottom2);
        bottom3 = (TextView) view.findViewById(R.id.bottom3);
        bottom4 = (TextView) view.findViewById(R.id.bottom4);

        llbottom1 = (LinearLayout) view.findViewById(R.id.llbottom1);
        llbottom2 = (LinearLayout) view.findViewById(R.id.llbottom2);
        llbottom3 = (LinearLayout) view.findViewById(R.id.llbottom3);
        llbottom4 = (LinearLayout) view.findViewById(R.id.llbottom4);

        layoutManager = new MiddleLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The list takes focus first so the D-pad lands on the asset row, which stays empty until
        // the fetch callback sets an adapter.
        recyclerView.requestFocus();
        // Both calls read specialCatBeanList and position, so setSpecialListData must have run
        // before this point; otherwise both return early and the page stays blank.
        initView();
        initData();
    }

    /**
     * 专题 卡通片
     */
    public void setSpecialListData(List<SpecialCatBean> specialCatBeanList, int position, String title) {
        // Only stores the references; the views read them once in onViewCreated, so a later call
        // does not redraw the page.
        this.specialCatBeanList = specialCatBeanList;
        this.position = position;
        this.parentTitle = title;
    }

    Handler handler = new Handler();

    private void initData() {
        if (specialCatBeanList == null || specialCatBeanList.size() <= 0) {
            return;
        }
        // position is used as an index here without a range check, so it must lie within the list.
        SpecialCatBean bean = specialCatBeanList.get(position);
        if (bean == null)
            return;
        String jsonUrl = bean.jsonUrl;
        if (TextUtils.isEmpty(jsonUrl))
            return;
        // On failure the callback does nothing, leaving the row empty; code and message are not
        // used.
        GetSpecialData.getAssetList(getActivity(), jsonUrl, new GetSpecialData.AssetListCallBack() {
            @Override
            public void onAssetListCallBack(boolean success, int code, String message, List<DetailSpecialBean> assets) {
                if (success) {
                    // Writes the fetched assets back into the shared bean, so any other holder of
                    // this list sees them too.
                    specialCatBeanList.get(position).assets = assets;
                    baseAdapter = new PageRecycleAdapter(getContext(), assets);
                    // The entry's own title and true are passed here, where the long-video page
                    // passes parentTitle and false.
                    baseAdapter.setAssetType(specialCatBeanList.get(position).layout, specialCatBeanList.get(position).title,
                            specialCatBeanList.get(position).explain, true);
                    recyclerView.setAdapter(baseAdapter);
                    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                            super.getItemOffsets(rect, view, parent, state);
                            // Every item gets the same right gap of d_22dp and no other offset.
                            rect.right = getResources().getDimensionPixelSize(R.dimen.d_22dp);
                        }
                    });
                }
            }
        });

    }

    /**
     * Fills the caption strip: bottom4 shows the previous entry, bottom3 the current one, bottom2
     * the next and, only on the first entry, bottom1 the one after next. Unused slots are hidden;
     * GONE collapses a slot while INVISIBLE keeps its space.
     */
    private void initView() {
        if (specialCatBeanList == null || specialCatBeanList.size() <= 0) {
            return;
        }
        int size = specialCatBeanList.size();
        if (position < 0 || position > size - 1) {
            return;
        }
        bottom3.setText(specialCatBeanList.get(position).explain);
        // With a single entry, only llbottom3 keeps its space, and it is INVISIBLE even though its
        // caption was set.
        if (size == 1) {
            llbottom1.setVisibility(View.GONE);
            llbottom2.setVisibility(View.GONE);
            llbottom3.setVisibility(View.INVISIBLE);
            llbottom4.setVisibility(View.GONE);
            return;
        }
        int previousPosition = position - 1;
        int nextPosition = position + 1;

        // Example: size 5, position 0 gives bottom2 = item 1 and bottom1 = item 2; size 2,
        // position 0 takes the middle branch and hides llbottom1.
        if (previousPosition < 0) {
            //当前已经是第一个了。
            llbottom4.setVisibility(View.GONE);
            if (nextPosition > size - 1) {
                llbottom2.setVisibility(View.INVISIBLE);
                llbottom1.setVisibility(View.INVISIBLE);
            } else if (nextPosition == size - 1) {
                //第二个显示
                bottom2.setText(specialCatBeanList.get(nextPosition).explain);
                llbottom1.setVisibility(View.INVISIBLE);
            } else {
                bottom2.setText(specialCatBeanList.get(nextPosition).explain);
                int afterNextPosition = nextPosition + 1;
                bottom1.setText(specialCatBeanList.get(afterNextPosition).explain);
            }
        } else {
            // Example: size 5, position 2 shows item 1 in bottom4 and item 3 in bottom2; at
            // position 4 llbottom2 is hidden as well.
            bottom4.setText(specialCatBeanList.get(previousPosition).explain);
            llbottom1.setVisibility(View.INVISIBLE);
            if (nextPosition > size - 1) {
                llbottom2.setVisibility(View.INVISIBLE);
            } else {
                bottom2.setText(specialCatBeanList.get(nextPosition).explain);
            }
        }
    }

    public void requestFocus() {
        // Does nothing until onViewCreated has bound recyclerView.
        if (recyclerView != null)
            recyclerView.requestFocus();
    }

}
