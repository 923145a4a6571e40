/*
 * Shows one long-video entry of a special topic: a coloured title and summary over a background
 * image, a horizontal row of fetched assets and a caption strip naming neighbouring entries.
 * setSpecialListData takes the whole SpecialCatListModel and an index and must run before the view
 * is created, because onViewCreated calls initView and initData once with those fields. The asset
 * request's callback attaches the adapter and, for the first entry only, may reveal an order
 * button driven by the model's extParams. Focus is restored through setUserVisibleHint, and
 * onKeyEvent moves focus from that button down into the list.
 */
package com.nornezo.tv.page.special.view.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.w.router.compat.IntentMap;
import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.lib.MiddleLayoutManager;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.special.adapter.PageRecycleAdapter;
import com.nornezo.tv.page.special.fetch.GetSpecialData;
import com.nornezo.tv.page.special.model.SpecialCatBean;
import com.nornezo.tv.page.special.model.SpecialCatListModel;
import com.nornezo.tv.page.special.view.widgets.SpecialRecycleView;
import com.nornezo.tv.page.userrecord.model.RecordDataModel;
import com.nornezo.tv.util.AnimationUtils2;
import com.nornezo.tv.util.GlideImageHelper;

import java.util.List;

/**
 * 长视频
 */
public class LongVideoFragment extends Fragment {
    protected SpecialRecycleView recyclerView;

    protected MiddleLayoutManager layoutManager;
    protected boolean isDel;
    protected RecordDataModel mModel;
    protected PageRecycleAdapter baseAdapter;
    /**
     * Set only when the fragment is given index 0, so the order button can appear only on the
     * first entry.
     */
    SpecialCatListModel.ExtParams mExtParams;
    List<SpecialCatBean> specialCatBeanList;
    int position;
    /**
     * Stays empty when the model has no detail block; it is passed to the adapter as the title for
     * every entry.
     */
    String parentTitle = "";

    TextView tvSpeTitle;
    TextView tvSpeSummary;
    View shade;
    protected ImageView ivBg;
    TextView bottom1;
    TextView bottom2;
    TextView bottom3;
    TextView bottom4;
    protected LinearLayout llbottom1;
    protected LinearLayout llbottom2;
    protected LinearLayout llbottom3;
    protected LinearLayout llbottom4;
    /**
     * Order button; initData makes it visible only when the index 0 and payButtonUrl conditions
     * hold.
     */
    ImageView imgOrder;

    /**
     * Adapter focus index saved when the page stops being user-visible; -1 skips restoration.
     */
    int lastFocus = -1;

    /**
     * Follows the same save-and-restore scheme as a hide and show cycle, but driven by the visible
     * hint and polling every 200 ms. Hiding copies baseAdapter.lastFocus, which is skipped while
     * no adapter exists. Showing reposts a runnable until the layout manager has a child at that
     * position, then focuses it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reads back the value just stored by super, so it equals isVisibleToUser.
        if (getUserVisibleHint()) {
            if (lastFocus >= 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (layoutManager == null || layoutManager.findViewByPosition(baseAdapter.lastFocus) == null) {
                            handler.postDelayed(this, 200);

                        } else {
                            layoutManager.findViewByPosition(lastFocus).requestFocus();
                        }
                    }
                }, 200);
            }
        } else {
            if (baseAdapter == null)
                return;
            lastFocus = baseAdapter.lastFocus;
        }

    }

    public LongVideoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_special_long_video, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (SpecialRecycleView) view.findViewById(R.id.recyclerView);
        tvSpeTitle = (TextView) view.findViewById(R.id.tvSpeTitle);
        tvSpeSummary = (TextView) view.findViewById(R.id.tvSpeSummary);
        shade = view.findViewById(R.id.shade);
        ivBg = (ImageView) view.findViewById(R.id.ivBg);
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
        // Unlike CartoonVideoFragment, the list is not given focus here.
        recyclerView.setLayoutManager(layoutManager);

        imgOrder = (ImageView) view.findViewById(R.id.img_order);

        initView();
        initData();
    }

    /**
     * 专题 长视频
     */
    public void setSpecialListData(SpecialCatListModel specialCatListModel, int position) {
        // Keeps a reference to the model's block list rather than a copy; the fetch callback later
        // writes assets into these same beans.
        this.specialCatBeanList = specialCatListModel.data.block;
        this.position = position;
        // detail may be missing, in which case parentTitle keeps its empty default.
        if (specialCatListModel.data.detail != null) {
            this.parentTitle = specialCatListModel.data.detail.title;
        }

        if (position == 0) {
            mExtParams = specialCatListModel.data.extParams;
        }
    }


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
        GetSpecialData.getAssetList(getActivity(), jsonUrl, new GetSpecialData.AssetListCallBack() {
            @Override
            public void onAssetListCallBack(boolean success, int code, String message, List<DetailSpecialBean> assets) {
                if (success) {
                    specialCatBeanList.get(position).assets = assets;
                    baseAdapter = new PageRecycleAdapter(getContext(), assets);
                    // parentTitle and false are passed here, where the cartoon page passes the
                    // entry's own title and true.
                    baseAdapter.setAssetType(specialCatBeanList.get(position).layout, parentTitle,
                            specialCatBeanList.get(position).explain, false);
                    recyclerView.setAdapter(baseAdapter);
                    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                            super.getItemOffsets(rect, view, parent, state);
                            rect.right = getResources().getDimensionPixelSize(R.dimen.d_22dp);
                            // Each item gets a d_22dp right gap and a d_18dp bottom gap.
                            rect.bottom = getResources().getDimensionPixelSize(R.dimen.d_18dp);
                        }
                    });

                    // The order button needs all three conditions: index 0, extParams present and
                    // a non-empty payButtonUrl. payPic is loaded without a check of its own.
                    if (position == 0 && mExtParams != null
                            && !TextUtils.isEmpty(mExtParams.payButtonUrl)) {
                        GlideImageHelper.loadUrlImage(mExtParams.payPic, imgOrder);
                        imgOrder.setVisibility(View.VISIBLE);
                        // A click opens payButtonUrl through IntentMap with type "Link"; the
                        // lambda reads mExtParams at click time.
                        imgOrder.setOnClickListener(view -> IntentMap.startIntent(getActivity(), null,
                                "Link", mExtParams.payButtonUrl));

                        // Passes the focus state to animateScale with a factor of 1.1f on every
                        // focus change.
                        imgOrder.setOnFocusChangeListener((view, b) -> AnimationUtils2.animateScale(view, b, 1.1f));
                    }
                }
            }
        });


    }

    /**
     * Applies the entry's title colour, title, summary and background, then fills the caption
     * strip using the cartoon page's neighbour rules. Here unused slots are always INVISIBLE
     * rather than GONE, so the strip keeps its width.
     */
    private void initView() {
        if (specialCatBeanList == null || specialCatBeanList.size() <= 0) {
            return;
        }
        if (position < 0 || position > specialCatBeanList.size() - 1) {
            return;
        }
        // A null titleColor throws on length() and an unparsable one throws in parseColor; both
        // land in the catch before any colour is set.
        try {
            String specTitleColor = specialCatBeanList.get(position).titleColor;
            // A four-character value keeps its first character and doubles the other three, so
            // "#f0a" becomes "#ff00aa", a form Color.parseColor accepts.
            if (specTitleColor.length() == 4) {
                String r = specTitleColor.substring(0, 1);
                String g = specTitleColor.substring(1, 2);
                String b = specTitleColor.substring(2, 3);
                String a = specTitleColor.substring(3, 4);
                specTitleColor = r + g + g + b + b + a + a;
            }
            int color = Color.parseColor(specTitleColor);
            tvSpeTitle.setTextColor(color);
            tvSpeSummary.setTextColor(color);
        } catch (Exception e) {
            // missing or invalid colour: keep the default text colour
        }
        tvSpeTitle.setText(specialCatBeanList.get(position).title);
        tvSpeSummary.setText(specialCatBeanList.get(position).summary);
        // skipMemoryCache(true) keeps the background out of Glide's memory cache, so each load
        // bypasses it.
        GlideImageLoader.with(getContext()).load(specialCatBeanList.get(position).picUrl).skipMemoryCache(true).into(ivBg);


        int size = specialCatBeanList.size();
        // A single entry also drops the shade and hides every caption slot, including the current
        // one.
        if (size == 1) {
            shade.setVisibility(View.GONE);
            llbottom1.setVisibility(View.INVISIBLE);
            llbottom2.setVisibility(View.INVISIBLE);
            llbottom3.setVisibility(View.INVISIBLE);
            llbottom4.setVisibility(View.INVISIBLE);
        } else {

            int previousPosition = position - 1;
            int nextPosition = position + 1;
            // bottom3 is filled only when there are at least two entries.
            bottom3.setText(specialCatBeanList.get(position).explain);
            // Example: with size 3 and position 0, bottom2 = item 1 and bottom1 = item 2. With
            // size 3 and position 1, the else branch sets bottom4 = item 0 and bottom2 = item 2
            // and hides llbottom1.
            if (previousPosition < 0) {
                //当前已经是第一个了。
                llbottom4.setVisibility(View.INVISIBLE);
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
                bottom4.setText(specialCatBeanList.get(previousPosition).explain);
                llbottom1.setVisibility(View.INVISIBLE);
                if (nextPosition > size - 1) {
                    llbottom2.setVisibility(View.INVISIBLE);
                } else {
                    bottom2.setText(specialCatBeanList.get(nextPosition).explain);
                }
            }

        }
    }

    Handler handler = new Handler();

    /**
     * Consumes DPAD_DOWN only while the order button has focus, sending focus to the list and
     * returning true; every other event returns false for the caller to handle. imgOrder is read
     * without a null check, so this must run after onViewCreated.
     */
    public boolean onKeyEvent(KeyEvent event) {
        if (imgOrder.isFocused() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            recyclerView.requestFocus();
            return true;
        }
        return false;
    }
}
