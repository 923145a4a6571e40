/*
 * Vertical column of parent categories shown beside the child tabs. setFatherTabData fills a
 * recycler through a fresh adapter; getCatData requests a category's JSON through the activity's
 * HttpViewModel. The observer either parses the child categories into the son tab or shows the
 * no-result view, and it updates the ready flag that gates moving right. Key handling throttles up
 * and down, blocks left, sends right to the son tab while sliding the column away, and sends up
 * from the first row to the top bar. Focus coming back into the column restores the last item or
 * scrolls to currentIndex first.
 */
package com.nornezo.tv.page.channel.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.nornezo.module.log.LogManager;
import com.nornezo.tv.R;
import com.nornezo.tv.manage.HttpViewModel;
import com.nornezo.tv.manage.HttpViewModelHelper;
import com.nornezo.tv.model.DBHttpCache;
import com.nornezo.tv.page.channel.ChannelActivity;
import com.nornezo.tv.page.channel.adapter.ChannelTabFatherAdapter;
import com.nornezo.tv.page.channel.model.CatFatherTabData;
import com.nornezo.tv.page.channel.model.CatTabData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelTabFather extends LinearLayout {
    private String TAG = "ChannelFatherTab";
    private MainRecyclerView mRecycle;
    protected ChannelTabFatherAdapter mAdapter;
    TabLayoutManager linearLayout;
    /**
     * Gates the right key: a successful response sets it true, an error false.
     */
    public boolean ready = true;
    /**
     * Row count used to detect the last row; stays at its old value when null data is set.
     */
    private int catNum = 0;
    public int currentIndex;
    private ChannelTabSon son_tab;
    private List<CatFatherTabData> fatherCatData ;
    public View lastItemView = null;
    public int textWhite = getResources().getColor(R.color.channel_father_tab_text_normal);
    public int textSelect = getResources().getColor(R.color.channel_father_tab_text_select);
    public int textFocus = getResources().getColor(R.color.channel_father_tab_text_focus);
    private RelativeLayout fatherTabProgress ;
    private FrameLayout bodyLay ;
    private RelativeLayout sonTabContent ;
    private ImageView arrow ;

    CatFatherTabData oldQueryData ;
    /**
     * True between a request and its result or error, so getCatData knows an older request must be
     * cancelled.
     */
    boolean isInfatch = false ;
    Observer<DBHttpCache> observer = new Observer<DBHttpCache>() {
        @Override
        public void onChanged(DBHttpCache dbHttpCache) {
            // Every result first calls observeRequest for the stored query URL, as getCatData does
            // before cancelling; the context must be a ChannelActivity.
            HttpViewModelHelper.getHttpViewModel((ChannelActivity)getContext())
                    .observeRequest(oldQueryData.getJsonUrl(), (ChannelActivity)getContext());
            Log.d(TAG,"onChanged ");
            isInfatch = false ;
            ready = true ;
            fatherTabProgress.setVisibility(GONE);

            // A missing response, a JSON parse failure and an empty child list all end in the
            // no-result view; only a non-empty list reveals the content and feeds the son tab with
            // currentIndex and the category name.
            if(dbHttpCache!=null &&dbHttpCache.urlResponse!=null){
                CatTabData catTabData = new CatTabData();
                try {
                    JSONObject jsonObject = new JSONObject(dbHttpCache.urlResponse);
                    catTabData.from(jsonObject);

                    if(catTabData.getChildCats().size() == 0){
                        noData.setVisibility(VISIBLE);
                    }else {
                        noData.setVisibility(GONE);
                        sonTabContent.setVisibility(VISIBLE);
                        son_tab.setDataFromFather(catTabData.getChildCats(),currentIndex);
                        son_tab.setSonCatName(oldQueryData.getName());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    noData.setVisibility(VISIBLE);
                }
            }else {
                noData.setVisibility(VISIBLE);
            }
        }
    };

    HttpViewModel.HttpError error = new HttpViewModel.HttpError() {
        @Override
        public void onError(int code, String msg) {
            HttpViewModelHelper.getHttpViewModel((ChannelActivity)getContext())
                    .observeRequest(oldQueryData.getJsonUrl(), (ChannelActivity)getContext());
            isInfatch = false;
            // Unlike a success, an error leaves ready false, so the right key stays blocked until
            // a later request succeeds.
            ready = false;
            fatherTabProgress.setVisibility(GONE);
            noData.setVisibility(VISIBLE);
        }
    };

    ChannelTopBar topBar;
    /**
     * Distance in pixels the column slides right when shown.
     */
    int tranlate = getResources().getDimensionPixelSize(R.dimen.d_265dp);

    public ChannelTabFather(Context context) {
        super(context);
        init(context);
    }

    public ChannelTabFather(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChannelTabFather(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.channel_tab_father, this);
        mRecycle = (MainRecyclerView) findViewById(R.id.chanelFatherRecycle);
        linearLayout = new TabLayoutManager(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        mRecycle.setLayoutManager(linearLayout);
        // No off-screen row views are cached, and there is no over-scroll effect.
        mRecycle.setItemViewCacheSize(0);
        mRecycle.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setSon_tab(ChannelTabSon son_tab) {
        this.son_tab = son_tab;
    }

    /**
     * 绑定数据
     *
     * @param catTabData
     * @param currentIndex
     */
    public void setFatherTabData(List<CatFatherTabData> catTabData, int currentIndex) {
        fatherCatData = catTabData;
        this.currentIndex = currentIndex;
        if(catTabData!= null){
            catNum = catTabData.size();
        }
        // Each call builds a new adapter, so the list is rebuilt rather than diffed.
        mAdapter = new ChannelTabFatherAdapter(mRecycle, getContext(), this);
        mRecycle.setAdapter(mAdapter);
        mAdapter.setData(catTabData);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The no-result view, progress view and content view must have been set through their setters,
     * as they are used without null checks.
     */
    public void getCatData(CatFatherTabData  catFatherTabData) {
        noData.setVisibility(GONE);
        fatherTabProgress.setVisibility(VISIBLE);
        sonTabContent.setVisibility(GONE);
        // When a request is still open, the old query is cancelled before oldQueryData is
        // replaced; reversing these steps would cancel the new query instead.
        if(isInfatch){ //请求还没结束
            HttpViewModelHelper.getHttpViewModel((ChannelActivity)getContext()).observeRequest(oldQueryData.getJsonUrl(), (ChannelActivity)getContext());
            HttpViewModelHelper.getHttpViewModel((ChannelActivity)getContext()).cancelRequests(oldQueryData);
        }
        oldQueryData = catFatherTabData;
        isInfatch = true ;
        HttpViewModelHelper.getHttpViewModel((ChannelActivity) getContext())
                .request(catFatherTabData.getJsonUrl(),null, 2,catFatherTabData, error)
                .observe((ChannelActivity)getContext(), observer);
    }


    /**
     * Slides the column to tranlate pixels; selfLeftTranslation and bodyleftTranslation return the
     * column or the body to 0 over the same duration.
     */
    private void selfRightTranslation() {
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(this, "translationX", tranlate);
        translationAnimator.setDuration(ChannelBody.durationAnimation);
        translationAnimator.start();
    }

    private void bodyleftTranslation() {
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(bodyLay, "translationX", 0);
        translationAnimator.setDuration(ChannelBody.durationAnimation);
        translationAnimator.start();
    }

    private void selfLeftTranslation() {
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(this, "translationX", 0);
        translationAnimator.setDuration(ChannelBody.durationAnimation);
        translationAnimator.start();
    }
    public void showFather() {
        selfRightTranslation();
        requestFocus();
    }

    /**
     * Drops the adapter and the observer reference.
     */
    public void releaseRelease() {
        if(mAdapter != null){
            mAdapter.clearData();
            mAdapter = null ;
        }
        observer = null ;
    }

    private int keyCode;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        keyCode = event.getKeyCode();
        if(event.getAction() == KeyEvent.ACTION_DOWN){ // 按下
            needConsume = false;
            // Any key down within 100 ms of the last up or down is dropped: a down at 1000 ms
            // blocks a key at 1050 but not one at 1100, since 100 is not below 100.
            if(System.currentTimeMillis() - currentTime <100){
                needConsume = true;
                return true;
            }
            if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && !ready){
                needConsume = true;
                return true;
            }
            if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && ready){
                // The top bar is unfocusable while focus moves to the son tab, so the move cannot
                // land on it. The column slides back, the body returns to 0, and the arrow shows
                // once the slide ends.
                topBar.setAllFocusable(false);
                leaveFather = true;
                son_tab.requestFocus();
                this.hide();
                bodyleftTranslation();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (arrow != null) {
                            arrow.setVisibility(VISIBLE);
                        }
                    }
                }, ChannelBody.durationAnimation);
                topBar.setAllFocusable(true);
                needConsume = true;
                return true;
            }
            else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN ){
                currentTime = System.currentTimeMillis();
                // On the last row, down is swallowed so focus cannot leave the column; with 5
                // rows, index 4 stops here.
                if(currentIndex == catNum -1){
                    needConsume = true;
                    return true;
                }
            }else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                // Left is always consumed.
                needConsume = true;
                return true;
            }else if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
                currentTime = System.currentTimeMillis();
                if( currentIndex == 0){
                    // From the first row, up goes to the top bar, which is told via focusFrom 1
                    // where focus came from.
                    topBar.focusFrom = 1 ;
                    leaveFather = true;
                    topBar.requestFocus();
                    needConsume = true;
                    return true;
                }
            }

        }
        else if(event.getAction() == KeyEvent.ACTION_UP && needConsume ){
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    boolean needConsume = false;
    /**
     * False while focus is being restored into the column; set true whenever focus leaves it or it
     * hides.
     */
    public boolean leaveFather = true;
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        leaveFather = false;
        // The last focused item wins when it still accepts focus; otherwise currentIndex is
        // focused after layout.
        if (lastItemView != null && lastItemView.requestFocus()) {
            return true;
        }
        // Far rows may not be laid out, so the list scrolls first and, 100 ms later, maps the
        // index to a child: currentIndex 10 with first visible 6 focuses child 4.
        if (currentIndex >= 7) {
            mRecycle.post(new Runnable() {
                @Override
                public void run() {
                    mRecycle.scrollToPosition(currentIndex);
                    mRecycle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int firstPosition = ((LinearLayoutManager)mRecycle.getLayoutManager()).findFirstVisibleItemPosition();
                            LogManager.info(TAG,"firstPosition="+firstPosition);
                            if(firstPosition <0){
                                firstPosition = 0;
                            }
                            if (mRecycle.getChildAt(currentIndex - firstPosition) != null) {
                                mRecycle.getChildAt(currentIndex- firstPosition).requestFocus();
                            }
                        }
                    },100);
                }
            });
        } else {
            mRecycle.post(new Runnable() {
                @Override
                public void run() {
                    // Below 7 the row is taken as child currentIndex, i.e. the list is assumed to
                    // start at row 0.
                    if (mRecycle.getChildAt(currentIndex) != null) {
                        mRecycle.getChildAt(currentIndex).requestFocus();
                    }
                }
            });
        }
        // Reports success even when focusing is only posted and may not happen.
        return true;
    }
    /**
     * Time of the last up or down key, for the 100 ms throttle.
     */
    long currentTime = 0;

    public void hide() {
        selfLeftTranslation();
        leaveFather = true;
    }

    public void setTopbar(ChannelTopBar topBarView) {
        topBar = topBarView;
    }

    public void setFatherTabProgress(RelativeLayout rel){
        fatherTabProgress = rel ;
    }

    public void setBodyLay(FrameLayout body){
        bodyLay =body ;
    }

    public void setContent(RelativeLayout content){
        sonTabContent = content ;
    }

    public void setMoreArrow(ImageView img){
        arrow =img ;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    private RelativeLayout noData = null;

    public void setNoResult(RelativeLayout rel){
        noData = rel ;
    }
    private Runnable timeTask = new Runnable() {
        @Override
        public void run() {

        }
    };
}
