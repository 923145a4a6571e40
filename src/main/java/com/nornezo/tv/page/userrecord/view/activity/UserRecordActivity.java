/*
 * Runs the standard user-record screen: four left tabs, a right content frame, a search entry and
 * a top manage bar. The starting tab comes from the layoutCode extra and is posted to the model's
 * tab_pos LiveData, whose observer stores tabPos and calls presenter.showFragment. Manage mode
 * also goes through the model: MENU posts 1 to isDel, BACK posts 0, and the observer updates
 * mIsDel, the bar and whether search can take focus. dispatchKeyEvent moves D-pad focus between
 * the columns using lastFocusView and focusPosition, which the content reports through
 * setLastFocusView.
 */
package com.nornezo.tv.page.userrecord.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.w.router.annotation.Route;
import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.page.BaseActivity;
import com.nornezo.tv.page.userrecord.model.RecordDataModel;
import com.nornezo.tv.page.userrecord.presenter.ActStandardPresenter;
import com.nornezo.tv.page.userrecord.view.dialog.DialogDel;
import com.nornezo.tv.page.userrecord.view.widget.MyTopManageLayout;

/**
 * 我的相关功能
 */
@Route({"History_norm", "Favorite_norm", "History_Norm", "Favorite_Norm", "User_Order", "User_Subscri"})
public class UserRecordActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    @BindView(R.id.leftTab)
    RelativeLayout leftTab;
    @BindView(R.id.tvHistory)
    TextView mHisTextView;
    @BindView(R.id.tvFavorite)
    TextView mFavTextView;
    @BindView(R.id.tvOrderProgram)
    TextView mOrderProgram;
    @BindView(R.id.tvOrderStar)
    TextView mOrderStar;
    @BindView(R.id.my_frag_wrapper_fraLay)
    FrameLayout flRight;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    @BindView(R.id.tvTopManage)
    MyTopManageLayout tvTopManage;
    // Mirrors the model's isDel value, where 1 means manage mode; only the isDel observer changes
    // it.
    boolean mIsDel = false;

    // Current tab index, 0 to 3 in the branches below; 3 selects a four-column grid in the edge
    // checks.
    int tabPos = 0;
    ActStandardPresenter presenter;

    @BindView(R.id.llSearch)
    LinearLayout llSearch;
    // Route code from the layoutCode extra; null or empty selects the first tab.
    String layout;
    // Message shown in the delete dialog; null until setDelTips is called.
    String delTips;
    private RecordDataModel mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my);
        ButterKnife.bind(this);

        layout = getIntent().getStringExtra("layoutCode");
        mModel = ViewModelProviders.of(this).get(RecordDataModel.class);
        presenter = new ActStandardPresenter(this);

        initView();

        // Registering after initView posted the starting tab still works, because LiveData hands
        // its latest value to a new active observer.
        mModel.getTab_pos().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                Log.d("echo", "activity收到消息，加载fragment" + integer);
                // A null value keeps the previous tabPos but still re-shows that tab.
                if(integer != null){
                    tabPos = integer;
                }
                presenter.showFragment(tabPos);
            }
        });

        mModel.getIsDel().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer isDel) {
                Log.d("echo", "activity收到消息，切换管理状态" + isDel);
                if(isDel != null){
                    // Any value other than 1 means normal mode; null keeps the current mode but
                    // still refreshes the bar.
                    mIsDel = isDel == 1;
                }
                tvTopManage.setDelStatusChanged(mIsDel);
                // Search cannot take focus in manage mode, and becomes focusable again 100 ms
                // after leaving it.
                if(mIsDel){
                    llSearch.setFocusable(false);
                }else{
                    llSearch.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            llSearch.setFocusable(true);
                        }
                    }, 100);
                }
            }
        });

    }

    // Forgets the remembered content item and focuses the current tab, then clears isDelBack so
    // that later tab focus changes reach the presenter.
    public void setDelAllUI() {
        lastFocusView = null;
        setLeftTabFocus();
        isDelBack = false;
    }

    private void initView() {
        llSearch.setOnClickListener(this);

        mHisTextView.setOnFocusChangeListener(this);
        mFavTextView.setOnFocusChangeListener(this);
        mOrderProgram.setOnFocusChangeListener(this);
        mOrderStar.setOnFocusChangeListener(this);

        Log.d("echo", "activity，layout" + layout);
        // layoutCode is matched by substring in the order history, favourites, orders,
        // subscriptions; a non-empty code matching none focuses no tab and posts no tab index.
        if (!TextUtils.isEmpty(layout)) {
            if (layout.contains("History_norm") || layout.contains("History_Norm")) {
                mHisTextView.requestFocus();
                mModel.getTab_pos().postValue(0);
            }else if(layout.contains("Favorite_norm") || layout.contains("Favorite_Norm")){
                mFavTextView.requestFocus();
                mModel.getTab_pos().postValue(1);
            }else if(layout.contains("User_Order")){
                mOrderProgram.requestFocus();
                mModel.getTab_pos().postValue(2);
            }else if(layout.contains("User_Subscri")){
                mOrderStar.requestFocus();
                mModel.getTab_pos().postValue(3);
            }
        } else {
            mHisTextView.requestFocus();
            mModel.getTab_pos().postValue(0);
        }

        //管理视图监听
        tvTopManage.setOnDelListener(new MyTopManageLayout.OnDelListener() {
            @Override
            public void onDel() {
                DialogDel delDialog = new DialogDel(UserRecordActivity.this);
                delDialog.setMessage(delTips);
                delDialog.show();
            }
        });
    }

    // Content item last reported through setLastFocusView; null means there is nothing in the
    // right pane to return to.
    View lastFocusView;
    // Set when RIGHT moves focus from the tabs into the content, so the tab focus changes caused
    // by that move only mark the current tab selected instead of reaching the presenter.
    boolean isDelBack = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        Log.d("echo", mIsDel + "监听键" + mIsDel);
        // Only key-down events are handled; true consumes the key, and break falls through to the
        // default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // UP from the first tab goes to search. UP on the content's top row is always
                    // consumed and moves to the manage bar only in manage mode.
                    if(mHisTextView.hasFocus()){
                        llSearch.requestFocus();
                        return true;
                    }else if (flRight.hasFocus() && isUpBound()) {
                        if(mIsDel){ // 在管理状态
                            tvTopManage.requestFocus();
                        }
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // DOWN from search returns to the remembered content item, or to the first tab
                    // when there is none.
                    if(llSearch.hasFocus()){
                        if(lastFocusView != null){
                            lastFocusView.requestFocus();
                        }else{
                            mHisTextView.requestFocus();
                        }
                        return true;
                    }else if(tvTopManage.hasFocus() && lastFocusView != null){
                            lastFocusView.requestFocus();
                            return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    Log.d("echo", "KEYCODE_DPAD_RIGHT==================");
                    // RIGHT is swallowed on search, and on a tab whose list is missing or empty,
                    // so focus cannot enter an empty pane.
                    if(llSearch.hasFocus()){
                        return true;
                    }
                    if (leftTab.hasFocus()) {
                        if (mHisTextView.hasFocus()) {
                            if (mModel.getmHisList() == null || mModel.getmHisList().getValue() == null || mModel.getmHisList().getValue().size() <= 0) {
                                return true;
                            }
                        } else if (mFavTextView.hasFocus()) {
                            if (mModel.getmFavList() == null || mModel.getmFavList().getValue() == null || mModel.getmFavList().getValue().size() <= 0) {
                                return true;
                            }
                        }else if (mOrderProgram.hasFocus()) {
                            if(mModel.getmOrderProgramList() == null || mModel.getmOrderProgramList().getValue()== null || mModel.getmOrderProgramList().getValue().size() <= 0){
                                return true;
                            }
                        }else if (mOrderStar.hasFocus()) {
                            if(mModel.getmOrderStarList() == null || mModel.getmOrderStarList().getValue()== null || mModel.getmOrderStarList().getValue().size() <= 0){
                                return true;
                            }
                        }
                        // With a remembered item focus jumps straight to it; otherwise default
                        // focus search picks the target while isDelBack stays set.
                        isDelBack = true;
                        if(lastFocusView != null){
                            lastFocusView.requestFocus();
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // LEFT from the manage bar goes to search; LEFT in the content leaves it only
                    // from a grid's first column.
                    if(tvTopManage.hasFocus()){
                        llSearch.requestFocus();
                        return true;
                    }else if (flRight.hasFocus()) {
                        Log.d("echo", "是左边界=====");
                        if (isLeftBound()) {
                            isDelBack = false;
                            setLeftTabFocus();
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // BACK in manage mode restores the frame's own up target and posts normal
                    // mode; outside manage mode it reaches the default handling.
                    if(mIsDel){
                        flRight.setNextFocusUpId(R.id.my_frag_wrapper_fraLay);
                        mModel.getIsDel().postValue(0);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                    // MENU is swallowed on the tabs and while already managing; from the content
                    // it links UP to the manage bar and posts manage mode.
                    if(leftTab.hasFocus() || mIsDel){
                        return true;
                    }
                    if(flRight.hasFocus() && !mIsDel){
                        flRight.setNextFocusUpId(R.id.tvTopManage);
                        mModel.getIsDel().postValue(1);
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    // Focuses the tab for tabPos, and moves nothing for an index outside 0 to 3; the remembered
    // content item is cleared either way.
    private void setLeftTabFocus() {
        switch (tabPos) {
            case 0:
                mHisTextView.requestFocus();
                break;
            case 1:
                mFavTextView.requestFocus();
                break;
            case 2:
                mOrderProgram.requestFocus();
                break;
            case 3:
                mOrderStar.requestFocus();
                break;
        }

        lastFocusView = null;
    }

    @Override
    protected void onResume() {
        // The statistics page view starts before the base resume; onPause ends it.
        WasuStatistics.getInstance().pageViewStart(StatisticsCommon.PAGE_TYPE_HISTORY);
        super.onResume();
    }

    @Override
    protected void onPause() {
        String btnName = "";
        // The text of the last focused view is reported as the button name; the cast relies on
        // currentFocusView being one of the four TextView tabs registered in initView.
        if (currentFocusView != null) {
            btnName = ((TextView) currentFocusView).getText().toString();
        }
        WasuStatistics.getInstance().pageViewEnd("", StatisticsCommon.PAGE_TYPE_HISTORY, "",btnName, "", getClass().getSimpleName());
        super.onPause();
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Runs both when a tab gains focus and when it loses it, so currentFocusView may be a tab
        // that just lost focus.
        currentFocusView = view;

        // While focus moves into the content, the current tab stays marked selected; otherwise the
        // presenter handles the change.
        if (isDelBack) {
            switch (tabPos) {
                case 0:
                    mHisTextView.setSelected(true);
                    break;
                case 1:
                    mFavTextView.setSelected(true);
                    break;
                case 2:
                    mOrderProgram.setSelected(true);
                    break;
                case 3:
                    mOrderStar.setSelected(true);
                    break;

            }
        } else {
            presenter.onFocusChange(view, b);
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.llSearch) {
            // Only the search entry is handled; it opens the route Search_Norm through IntentMap
            // with no extras.
            IntentMap.startIntent(this, null, "Search_Norm", null);
        }
    }

    public void setTipsText(String text){
        tvTopManage.setTvTips1(text);
    }

    public void setDelTips(String delTips) {

        this.delTips = delTips;
    }

    public void setTvTopManage(int visibility){
        tvTopManage.setVisibility(visibility);
    }

    // Adapter position of lastFocusView, -1 until one is reported; both edge checks use it.
    int focusPosition = -1;
    public void setLastFocusView(int position, View view) {
        this.lastFocusView = view;
        this.focusPosition = position;
    }

    View currentFocusView;

    /**
     * 判断是否是左边界 -- tabPos为3时每行4个，其他每行5个
     */
    private boolean isLeftBound() {
        // Needs a remembered item; e.g. with 5 columns positions 0, 5 and 10 are on the left edge,
        // and with 4 columns positions 0, 4 and 8 are.
        if (lastFocusView != null && focusPosition >= 0) {
            if (focusPosition == 0) {
                return true;
            } else {
                int colNum = tabPos == 3 ? 4 : 5;
                if (focusPosition % colNum == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否是上边界 -- tabPos为3时每行4个，其他每行5个
     */
    private boolean isUpBound() {
        // Needs a remembered item; e.g. with 5 columns positions 0 to 4 form the top row and
        // position 5 does not.
        if (lastFocusView != null && focusPosition >= 0) {
            if (focusPosition == 0) {
                return true;
            } else {
                int colNum = tabPos == 3 ? 4 : 5;
                if (focusPosition < colNum) {
                    return true;
                }
            }
        }
        return false;
    }
}
