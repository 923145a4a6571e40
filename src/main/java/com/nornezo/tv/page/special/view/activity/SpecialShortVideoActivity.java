/*
 * Shows a topic page with a video area, a center list of items and a right list of categories,
 * backed by a ShortVideoPresenter that gets this activity, the two view models and the dataUri
 * extra. init reads the screen size and the extra, builds both lists with empty adapters, and then
 * creates the presenter. The public methods let a caller such as the presenter set the background,
 * texts and list data. dispatchKeyEvent moves remote-control focus between the video area and the
 * two lists, using each adapter's lastFocusPos to stop focus at list ends.
 */
package com.nornezo.tv.page.special.view.activity;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.w.router.annotation.Route;
import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.manage.player.VideoViewModel;
import com.nornezo.tv.manage.player.VideoViewModelProvider;
import com.nornezo.tv.page.BaseActivity;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.special.adapter.RecycleCenterAdapter;
import com.nornezo.tv.page.special.adapter.RecycleRightAdapter;
import com.nornezo.tv.page.special.model.SpecialCatBean;
import com.nornezo.tv.page.special.model.SpecialLiveDataModel;
import com.nornezo.tv.page.special.presenter.ShortVideoPresenter;
import com.nornezo.tv.page.special.view.widgets.CenterFocusRecyclerView;

import java.util.List;

@Route("Subject_News_TP1")
public class SpecialShortVideoActivity extends BaseActivity {
    private String TAG = "SpecialShorVideoActivity";
    public RecycleCenterAdapter centerAdapter;
    RecycleRightAdapter rightAdapter;
    @BindView(R.id.tvSpeTitle)
    TextView tvSpeTitle;
    @BindView(R.id.tvSpeSummary)
    TextView tvSpeSummary;

    @BindView(R.id.recyCenter)
    public CenterFocusRecyclerView recyCenter;
    @BindView(R.id.recyRight)
    public CenterFocusRecyclerView recyRight;
    @BindView(R.id.rlRight)
    RelativeLayout rlRight;
    @BindView(R.id.rlVideo)
    RelativeLayout rlvideo;

    @BindView(R.id.video)
    public FrameLayout video;
    @BindView(R.id.tvVideoSummary)
    TextView tvVideoSummary;

    String jsonUrl;

    SpecialLiveDataModel mModel;
    ShortVideoPresenter presenter;
    PlayInfoViewModel playInfoViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_short_video);
        ButterKnife.bind(this);

        init();
    }

    /**
     * Default size for the background image target, used only until init overwrites both values
     * with the real display pixels.
     */
    int screenWidth = 1280;
    int screenHeight = 720;

    private void init() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // May be null if the intent lacks the extra; it is handed to the presenter unchanged.
        jsonUrl = getIntent().getStringExtra("dataUri");
        mModel = ViewModelProviders.of(this).get(SpecialLiveDataModel.class);
        playInfoViewModel = ViewModelProviders.of(this).get(PlayInfoViewModel.class);

        // Both adapters must exist before the presenter is built, because setSigngleView and
        // freshCenterUI dereference rightAdapter and recyCenter's adapter.
        initRecyRight();
        initRecyCenter();
        presenter = new ShortVideoPresenter(this, mModel, playInfoViewModel, jsonUrl);
    }

    public void initFirstFocus() {
        rlvideo.requestFocus();
    }

    public void setVideoText(String summary) {
        tvVideoSummary.setText(summary);
    }

    public void showCatView(String bgImg, String summary, String title, String catTitleColor) {
        // The image is requested at the screen size and bypasses the memory cache; when it arrives
        // it replaces the whole window background, not a single view.
        GlideImageLoader.with(this).load(bgImg)
                .skipMemoryCache(true)
                .into(new SimpleTarget<Drawable>(screenWidth, screenHeight) {
                    @Override
                    public void onResourceReady(final Drawable resource, Transition<? super Drawable> transition) {
                        getWindow().setBackgroundDrawable(resource);
                    }
                });

        tvSpeSummary.setText(summary);
        tvSpeTitle.setText(title);
        try {

            // A four-character value keeps its first character and doubles each of the other
            // three, so "#f80" becomes "#ff8800" for Color.parseColor.
            if (catTitleColor.length() == 4) {
                String r = catTitleColor.substring(0, 1);
                String g = catTitleColor.substring(1, 2);
                String b = catTitleColor.substring(2, 3);
                String a = catTitleColor.substring(3, 4);
                catTitleColor = r + g + g + b + b + a + a;
            }
            // A null color, a failed parse or any other exception is swallowed, so both texts keep
            // their previous color.
            int color = Color.parseColor(catTitleColor);
            tvSpeTitle.setTextColor(color);
            tvSpeSummary.setTextColor(color);
        } catch (Exception e) {
        }
    }

    /**
     * 设置专用栏目列表内容
     */
    private void initRecyRight() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyRight.setLayoutManager(manager);
        // Starts with null data; setSigngleView supplies the category list later.
        rightAdapter = new RecycleRightAdapter(this, null, mModel);
        recyRight.setAdapter(rightAdapter);
        recyRight.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 1dp gap under every category row; the center list uses 22dp instead.
                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.d_1dp);
            }
        });
    }

    /**
     * 设置专用内容
     */
    private void initRecyCenter() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyCenter.setLayoutManager(manager);
        // This adapter is only a placeholder until freshCenterUI replaces it with one built from a
        // category.
        centerAdapter = new RecycleCenterAdapter(this, null, mModel);
        recyCenter.setAdapter(centerAdapter);
        recyCenter.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.d_22dp);
            }
        });
    }


    //当Center 和Right 都只剩单一数据时 隐藏Right
    public void setSigngleView(List<SpecialCatBean> listCats) {
        // Only a list of exactly one category hides the right column and shifts the center list
        // right by 68dp. A null or longer list leaves the layout as it is.
        if (listCats != null && listCats.size() == 1) {
            recyRight.setVisibility(View.GONE);
            rlRight.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyCenter.getLayoutParams();
            layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.d_68dp);
            recyCenter.setLayoutParams(layoutParams);
        }
        // The right adapter receives the list in every case, including null or a single entry.
        rightAdapter.setData(listCats);
    }

    public void freshCenterUI(SpecialCatBean catBean) {
        // A new adapter is created, not updated in place. dispatchKeyEvent reads centerAdapter, so
        // its focus checks follow the new adapter and its own lastFocusPos.
        centerAdapter = new RecycleCenterAdapter(this, catBean, mModel);
        recyCenter.setAdapter(centerAdapter);
        centerAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // OK on the focused video area switches the shared video view model to full
                    // screen and consumes the key.
                    if (rlvideo.hasFocus()) {
                        VideoViewModelProvider.getViewModel(this).switchScreenState(VideoViewModel.ScreenState.FULL);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (recyCenter.hasFocus()) {
                        // Consuming UP on the first row keeps focus from leaving the top of the
                        // list. The video area always swallows UP.
                        if (centerAdapter.lastFocusPos == 0)
                            return true;

                    } else if (recyRight.hasFocus()) {
                        if (rightAdapter.lastFocusPos == 0)
                            return true;

                    } else if (rlvideo.hasFocus()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (recyCenter.hasFocus()) {
                        // Example: with 5 items, lastFocusPos 4 meets 5 - 1, so DOWN is consumed
                        // and focus stays on the last row.
                        if (centerAdapter.lastFocusPos >= centerAdapter.getItemCount() - 1)
                            return true;

                    } else if (recyRight.hasFocus()) {
                        if (rightAdapter.lastFocusPos >= rightAdapter.getItemCount() - 1)
                            return true;

                    } else if (rlvideo.hasFocus()) {
                        return true;
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (recyCenter.hasFocus()) {
                        rlvideo.requestFocus();
                        return true;
                    } else if (recyRight.hasFocus()) {
                        // Leaving the right list disables the selected category row, then focus
                        // returns to the center row last focused. This works only if that row is
                        // currently laid out.
                        recyRight.getLayoutManager().findViewByPosition(mModel.getCatPosition().getValue()).setEnabled(false);
                        if (centerAdapter.lastFocusPos >= 0 && centerAdapter.lastFocusPos <= centerAdapter.getItemCount() - 1) {
                            if (recyCenter.getLayoutManager().findViewByPosition(centerAdapter.lastFocusPos) != null) {
                                recyCenter.getLayoutManager().findViewByPosition(centerAdapter.lastFocusPos).requestFocus();
                                return true;
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (recyCenter.hasFocus()) {
                        // When a single category has hidden the right column, RIGHT is consumed so
                        // focus cannot jump to a hidden view.
                        if (recyRight.getVisibility() == View.GONE)// 单列隐藏时候
                            return true;
                        // The row at the model's current category position is re-enabled and
                        // focused. LEFT disabled it, so focus goes back to the selected category.
                        recyRight.getLayoutManager().findViewByPosition(mModel.getCatPosition().getValue()).setEnabled(true);
                        recyRight.getLayoutManager().findViewByPosition(mModel.getCatPosition().getValue()).requestFocus();
                        return true;
                    } else if (rlvideo.hasFocus()) {
                        // From the video area, RIGHT goes to the center row last focused, but only
                        // if the index is in range and the row is laid out. Otherwise the key
                        // falls through.
                        if (centerAdapter.lastFocusPos >= 0 && centerAdapter.lastFocusPos <= centerAdapter.getItemCount() - 1) {
                            if (recyCenter.getLayoutManager().findViewByPosition(centerAdapter.lastFocusPos) != null) {
                                recyCenter.getLayoutManager().findViewByPosition(centerAdapter.lastFocusPos).requestFocus();
                                return true;
                            }
                        }
                    }
                    break;
            }
        }
        // Keys not consumed above are passed to superDispatchKeyEvent.
        return superDispatchKeyEvent(event);
    }

    public void showDataError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        // The presenter is cleared before the base class finishes destruction.
        if (presenter != null) {
            presenter.clear();
        }
        super.onDestroy();
        System.gc();
    }
}
