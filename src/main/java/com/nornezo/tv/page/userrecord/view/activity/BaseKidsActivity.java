/*
 * Runs the shared children's favourites and history grid screens. onCreate inflates the layout,
 * binds the views and gets the activity-scoped RecordDataModel and a presenter. initView then
 * wires the delete dialog, grid layout and item spacing, and finally asks the subclass for its
 * adapter and its LiveData observer. The isDel flag holds manage mode: MENU on the grid enters it
 * and BACK leaves it, and each switch refreshes the adapter and the top manage bar.
 * setNoContentgBg and setDefaultBg swap between the empty tip and the grid.
 */
package com.nornezo.tv.page.userrecord.view.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.page.BaseActivity;
import com.nornezo.tv.page.channel.widget.FocusGridlayoutManager;
import com.nornezo.tv.page.channel.widget.MainRecyclerView;
import com.nornezo.tv.page.userrecord.adapter.MyBaseAdapter;
import com.nornezo.tv.page.userrecord.model.RecordDataModel;
import com.nornezo.tv.page.userrecord.presenter.ActKidsPresenter;
import com.nornezo.tv.page.userrecord.view.dialog.DialogDelKids;
import com.nornezo.tv.page.userrecord.view.widget.MyTopManageLayout;

public abstract class BaseKidsActivity extends BaseActivity {

    @BindView(R.id.rootView)
    RelativeLayout rootView;
    @BindView(R.id.tvNoTips)
    TextView tvNoTips;
    @BindView(R.id.recy_his)
    MainRecyclerView recyclerView;
    @BindView(R.id.tvTopTitle)
    TextView tvTopTitle;
    @BindView(R.id.tvTopNum)
    TextView tvTopNum;
    @BindView(R.id.tvTopManage)
    MyTopManageLayout tvTopManage;
    /**
     * Subclasses observe their list on this model and pass it to their adapters, so it must exist
     * before initView runs.
     */
    protected RecordDataModel mModel;
    /**
     * Assigned by the subclass in initAdapter; dispatchKeyEvent reads its lastSelectedView and
     * calls frershUI on it, so it must be non-null once onCreate finishes.
     */
    MyBaseAdapter baseAdapter;
    protected ActKidsPresenter presenter;
    /**
     * True while in manage mode; it is toggled by MENU and BACK in dispatchKeyEvent and reset
     * whenever the list turns empty.
     */
    protected boolean isDel;
    FocusGridlayoutManager mgr;

    /**
     * Column count, read once when initView builds the layout manager, so a subclass must change
     * it before onCreate reaches initView.
     */
    protected int spanCount = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_fav_his);

        // Must follow setContentView, since the annotated fields are looked up in the inflated
        // layout and every later step uses them.
        ButterKnife.bind(this);

        mModel = ViewModelProviders.of(this).get(RecordDataModel.class);
        presenter = new ActKidsPresenter(this);

        initView();
    }

    private void initView() {

        // The delete action on the top manage bar opens the children's delete dialog, bound to
        // this activity.
        tvTopManage.setOnDelListener(new MyTopManageLayout.OnDelListener() {
            @Override
            public void onDel() {
                DialogDelKids delDialog = new DialogDelKids(BaseKidsActivity.this);
                delDialog.show();
            }
        });

        mgr = new FocusGridlayoutManager(this, spanCount);
        recyclerView.setLayoutManager(mgr);
        mgr.setViewGroup(recyclerView);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets right and bottom spacing from dimension resources; the left and
                // top offsets keep their defaults.
                outRect.right = getResources().getDimensionPixelSize(R.dimen.d_24dp);
                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.d_38dp);
            }
        });
        // The grid takes initial focus so that D-pad input starts inside the list.
        recyclerView.requestFocus();

        // Order matters: initAdapter must create baseAdapter before setAdapter uses it, and the
        // observer is registered last so the first data it delivers finds the adapter attached.
        initAdapter();
        recyclerView.setAdapter(baseAdapter);

        initData();
    }

    /**
     * Hook for subclasses; the default only registers the list observer.
     */
    protected void initData() {
        setListObserve();
    }

    protected abstract void setListObserve();

    protected abstract void initAdapter();

    /**
     * Used when the list is null or empty: it leaves manage mode and hides the manage bar
     * (INVISIBLE keeps its space) and the grid. The tip is built from tab, e.g. 我的收藏 gives
     * 暂无我的收藏哦~.
     */
    public void setNoContentgBg(String tab) {
        isDel = false;
        tvTopManage.setVisibility(View.INVISIBLE);
        tvTopManage.setDelStatusChanged(isDel);
        recyclerView.setVisibility(View.GONE);
        tvNoTips.setVisibility(View.VISIBLE);
        tvNoTips.setText("暂无" + tab + "哦~");
        rootView.setBackground(getResources().getDrawable(R.drawable.bg_his_kids_no_content));
    }

    /**
     * Reverses setNoContentgBg but leaves isDel alone, so manage mode survives a non-empty data
     * update.
     */
    public void setDefaultBg() {
        tvTopManage.setVisibility(View.VISIBLE);
        tvNoTips.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        rootView.setBackground(getResources().getDrawable(R.drawable.kids_bg));
    }

    /**
     * Only ACTION_DOWN is intercepted; returning true consumes the key, and every other path falls
     * through to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // DOWN from the manage bar returns focus to the last selected grid item; with
                    // no remembered item, normal focus search runs.
                    if (tvTopManage.hasFocus() && baseAdapter.lastSelectedView != null) {
                        baseAdapter.lastSelectedView.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // The first BACK only leaves manage mode; BACK reaches the default handling
                    // only when not managing.
                    if (isDel) {
                        isDel = false;
                        tvTopManage.setDelStatusChanged(isDel);
                        recyclerView.setNextFocusUpId(R.id.recy_his);
                        presenter.rememberFocus(recyclerView, mgr);
                        baseAdapter.frershUI(isDel);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                    // MENU enters manage mode only when focus is inside the grid and it is not
                    // already managing; otherwise the key passes on.
                    if (recyclerView.hasFocus() && !isDel) {
                        isDel = true;
                        presenter.rememberFocus(recyclerView, mgr);
                        baseAdapter.frershUI(isDel);
                        // The manage bar switches state 50 ms after the adapter refresh, whereas
                        // BACK switches it at once.
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvTopManage.setDelStatusChanged(isDel);
                            }
                        }, 50);
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Sets the title and applies the custom font from TVApp on each call.
     */
    public void setTipsText(String text) {
        tvTopTitle.setText(text);
        tvTopTitle.setTypeface(TVApp.getInstance().getCustomFont());
    }

    /**
     * Shows the item count, e.g. 12 becomes 共12部.
     */
    public void setNum(int num) {
        tvTopNum.setText("共" + num + "部");
    }

}
