/*
 * Hosts a lazily created WasuPlayerView inside an inflated container, plays items from per-tab
 * CatData lists or a single recommended program, and shows the current item's title. playVideo
 * copies the tab's assets into mAssets and then takes one of three paths: it toggles fullscreen
 * for the item already playing, replays by index with the tab's stored params, or builds new
 * PlayerParams whose asset list reads mAssets live. Player callbacks come back through this class.
 * onPlayIndexChanged keeps mPlayIndex and the title in step and notifies the
 * PlayIndexChangedListener, onCompletion wraps the list back to item 0, and onStart records a
 * PlayInfo into AppUtil. The tab data (setCatDate/addCatData) and per-tab URLs (setJsonUrls) must
 * be filled before playVideo, and the context must be an Activity for anchoring the player.
 */
package com.nornezo.cs.widget;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.BuilderTypeManager.BuildType;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.R;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.Statistics.StatisitcsOberserver;
import com.nornezo.cs.Statistics.StatisticsOberserverInterface;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.IAssetList;
import com.nornezo.cs.ui.FragmentNeteaseNewsBody;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.statistics.PlayInfo;
import com.nornezo.widget.FocusLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class NeteaseNewsVideoLayout extends RelativeLayout implements View.OnClickListener, StatisticsOberserverInterface, WasuPlayerView.OnPlayIndexChangedListener {
    private static final String TAG = "NeteaseNewsVideoLayout";
    private FragmentNeteaseNewsBody parent;
    private TextView mtitletext;
    public void setParent(FragmentNeteaseNewsBody parent) {
        this.parent = parent;
    }
    @Nullable
    private FocusLinearLayout mFocusLayout;
    @Nullable
    private RelativeLayout mVideoLayout;
    @Nullable
    private WasuPlayerView mVideoView;
    /**
     * Its onCurrentIndex receives every index the player reports through onPlayIndexChanged, as
     * long as mAssets is non-empty.
     */
    public interface PlayIndexChangedListener {
        void onCurrentIndex(int index);
        void cleanPlayIndex(int index);
    }
    @Nullable
    private PlayIndexChangedListener indexChangedListener;
    @Nullable
    private Context mContext;
    /**
     * Holds the list of the tab last passed to playVideo. The IAssetList built on a tab switch
     * reads this list by index on each call, so changing its contents changes what the player
     * sees.
     */
    @Nullable
    private List<CatData.AssetElement> mAssets = new ArrayList<>();
    /**
     * The element whose title is shown; onStart reads it for the statistics record.
     */
    @Nullable
    private CatData.AssetElement mData;
    @NonNull
    private PlayerParams mPlayerParams = new PlayerParams();
    private WasuPlayerView.OnScreenChangedListener mOnScreenChangedListener;
    /**
     * Maps a tab index to its category data; playVideo looks tabs up here.
     */
    private SparseArray<CatData> mCatDate = new SparseArray<>();
    /**
     * Maps a tab index to the asset URL given to the player when playVideo switches to that tab.
     */
    private SparseArray<String> jsonUrls = new SparseArray<>();
    public void setJsonUrls(SparseArray<String> jsonUrls) {
        this.jsonUrls = jsonUrls;
    }
    public NeteaseNewsVideoLayout(Context context) {
        super(context);
        init(context);
    }
    public void setCatDate(SparseArray<CatData> DataString) {
        mCatDate = DataString;
    }
    public void addCatData(CatData DataString, int tab) {
        mCatDate.put(tab, DataString);
    }
    public void removePlayIndexChangedListener() {
        if (indexChangedListener == null) {
            return;
        }
        indexChangedListener = null;
    }
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (mVideoView != null) {
            mVideoView.removeObserver(this);
            mVideoView.removeOnPlayIndexChangedListener(this);
            mVideoView.removeAllViews();
            mVideoView.finalize();
            mVideoView.destory();
            mVideoView = null;
        }
        if (mFocusLayout != null) {
            mFocusLayout.removeAllViews();
            mFocusLayout = null;
        }
        if (mVideoLayout != null) {
            mVideoLayout.removeAllViews();
            mVideoLayout = null;
        }
        if (mAssets != null) {
            mAssets.clear();
            mAssets = null;
        }
        if (mContext != null) {
            mContext = null;
        }
        if (mtitletext != null) {
            mtitletext = null;
        }
        mData = null;
    }
    @Override
    protected void onDetachedFromWindow() {
        // The closed screen's player is released now, not when this view is collected; a later
        // play makes a new one.
        if (mVideoView != null) {
            // The player is taken out of its container before it is destroyed, so the view tree
            // keeps no reference to it.
            mVideoLayout.removeView(mVideoView);
            mVideoView.destory();
            mVideoView = null;
        }
        super.onDetachedFromWindow();
    }
    public NeteaseNewsVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public NeteaseNewsVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.neteasenews_video_layout,this);
        mFocusLayout = (FocusLinearLayout) findViewById(R.id.neteasevideofocusLayout);
        mVideoLayout = (RelativeLayout) findViewById(R.id.netease_videoLayout);
        // 视频焦点问题
        mVideoLayout.setFocusable(true);
        mVideoLayout.setClickable(true);
        // Focus that lands on the video container is passed straight on to mFocusLayout, so D-pad
        // focus does not stay on the player area itself.
        mVideoLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    mFocusLayout.requestFocus();
            }
        });
        mtitletext = (TextView) findViewById(R.id.netease_news_title);
	}
	/**
	 * The player, its statistics observer and its index listener are created once (again after a
	 * detach has released them). Later calls re-anchor the player only while it has no parent.
	 */
	private void initVideoView(Context context) {
        if (mVideoView == null) {
            mVideoView = new WasuPlayerView(context,BuildType.payTypeUrl);

            mVideoView.setExcludeOption(16);
			// The statistics observer wraps this layout, which is how the player's onStart,
			// onCompletion and the other callbacks below reach this class.
			mVideoView.addObserver(new StatisitcsOberserver(this,mVideoView));
            mVideoView.addOnPlayIndexChangedListener(this);
        }
        if (mVideoView.getParent() == null){
			// The cast requires mContext to be an Activity; any other context throws
			// ClassCastException here.
			mVideoView.setAnchorView(mVideoLayout,(Activity) mContext);
		}
		// Registered on each call, but both callers run this only while mVideoView is null, so
		// each new player gets the listener once.
		mVideoView.addOnScreenChangedListener(mOnScreenChangedListener);
	}
	public void hideVideoView() {
		if (mVideoView != null){
			// Posted to the UI thread queue, so hiding happens after work already queued there.
			mVideoLayout.post(new Runnable() {
				@Override
				public void run() {
					// Checked again: a detach can release the player before this runs.
					if (mVideoView != null)
						mVideoView.setVisibility(GONE);
				}
			});
		}
	}
	public void showVideoView() {
		if (mVideoView != null){
            // Shown 300 ms later, with the same null re-check as hideVideoView.
            mVideoLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mVideoView != null)
                        mVideoView.setVisibility(VISIBLE);
                }
            },300);
		}
	}
    public void setOnPlayIndexChangedListener(PlayIndexChangedListener listener){
        indexChangedListener = listener;
    }
    public void setOnScreenChangedListener(WasuPlayerView.OnScreenChangedListener listener){
        mOnScreenChangedListener = listener;
    }
    /**
     * data must be non-null, because its title is read immediately.
     */
    public void setData(CatData.AssetElement data){
        mData = data;
        mtitletext.setText(mData.getTitle());
    }
    public void setData(@Nullable List<CatData.AssetElement> data){
        if (data == null)
            return;
        // Skipping the copy when the caller passes mAssets itself matters: clear() would otherwise
        // empty the source before addAll reads it.
        if (data != mAssets){
            mAssets.clear();
            mAssets.addAll(data);
        }
    }
	/**
	 * Set by playRecVideo and cleared in onCompletion once playback has switched back to the list.
	 */
	private boolean isRecPlayed =  false;
    /**
     * Plays a single recommended asset with its own params, resets mPlayIndex, and leaves mTabIndex
     * and mPlayerParams untouched. isRecPlayed makes onCompletion switch back to tab 0, item 0.
     */
    public void playRecVideo(String assetUrl,DemandProgram demandProgram) {
        isRecPlayed = true;
        mPlayIndex = -1;
        if (mVideoView == null){
            initVideoView(getContext());
        }

        if (mtitletext != null){
            mtitletext.setText(demandProgram.getTitle());
        }

        PlayerParams restParams = new PlayerParams();
        restParams.setAssetUrl(assetUrl);
        restParams.setDomain(BuildType.HTTP_DOMAIN);
        restParams.setAssetInfo(demandProgram);

        mVideoView.play(restParams);
    }
    /**
     * -1 means no list item is playing, so the first playVideo always takes the new-tab branch.
     */
    private int mPlayIndex = -1;
    /**
     * The tab whose list mPlayerParams describes; -1 until the first tab switch.
     */
    private int mTabIndex = -1;

    public void playVideo(int tabIndex,int playIndex){
        if (mVideoView == null){
            initVideoView(getContext());
        }
        // Refreshes mAssets and the title from the tab's data. If the tab has no data, mAssets
        // keeps the previous tab's items, and an out-of-range playIndex leaves the title
        // unchanged.
        if (mCatDate.get(tabIndex) != null){
            if (null != mCatDate.get(tabIndex).getAssets()){
                setData(mCatDate.get(tabIndex).getAssets());
                if (mAssets.size() > playIndex){
                    setData(mAssets.get(playIndex));
                }
            }
        }
        // Only the player's isPlaying counts here, so an item that is still preparing is restarted
        // rather than toggled. For example, if item 2 of tab 1 is playing, a second playVideo(1,
        // 2) toggles fullscreen, while playVideo(1, 3) falls through.
        if ((mPlayIndex == playIndex)&& (mTabIndex == tabIndex) && (mVideoView.isPlaying())){
            //当前有影片在播放,且点击的为当前播放,则toggleFullScreen()
            mVideoView.toggleFullScreen();
        }else{
            // An index at or past the end of mAssets does nothing at all.
            if (playIndex < mAssets.size()){
                // After playRecVideo, mTabIndex is unchanged and mPlayIndex is -1, so returning to
                // the same tab takes this branch and reuses the stored params.
                if (mTabIndex == tabIndex){
                    // 同一分类下直接根据播放索引播放
                    stopPlaying();
                    // Only the index of the params built on the last tab switch changes; the asset
                    // URL and list stay the same.
                    mPlayerParams.setPlayIndex(playIndex);
                    mVideoView.ignoreAllAd();
                    mVideoView.play(mPlayerParams);
                    mPlayIndex = playIndex;
                }else{
                    stopPlaying();
                    PlayerParams restParams = new PlayerParams();
                    // This is null if setJsonUrls had no entry for the tab.
                    restParams.setAssetUrl(jsonUrls.get(tabIndex));
                    // Both sizes report mAssets.size() at call time and append does nothing, so
                    // the player's list is exactly the current mAssets.
                    restParams.setAssetList(new IAssetList() {
                        @Override
                        public int getSize() {
                            return mAssets.size();
                        }

                        @Override
                        public int getRealSize() {
                            return mAssets.size();
                        }

                        @Override
                        public String getJsonUrl(int index) {
                            return mAssets.get(index).getJsonUrl();
                        }

                        @Override
                        public String getTitle(int index) {
                            return mAssets.get(index).getTitle();
                        }

                        @Override
                        public String getPicUrl(int index) {
                            return mAssets.get(index).getPicUrl();
                        }

                        @Override
                        public String getPoint(int index) {
                            return mAssets.get(index).getPoints();
                        }

                        @Override
                        public void append(IAssetList iAssets) {

                        }

                    });
                    restParams.setPlayIndex(playIndex);
                    restParams.setPlayType(1);
                    mVideoView.ignoreAllAd();
                    mVideoView.play(restParams);
                    // Kept so that later calls on the same tab can replay by index with these
                    // params.
                    mPlayerParams = restParams;
                    mTabIndex = tabIndex;
                    mPlayIndex = playIndex;
                }
            }
        }
    }

    public void stopPlaying() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView.getVideoView();
        }
    }

    public void pausePlaying() {
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    /**
     * Ad playback and preparation count as playing, so this returns true while an item is still
     * loading.
     */
    public boolean isPlaying(){
        if (mVideoView != null){
            return mVideoView.isPlaying() || mVideoView.isAdPlaying() || mVideoView.isPreparing();
        }
        return false;
    }

    public void resumePlaying() {
        if (mVideoView != null) {
            mVideoView.onResume();
        }
    }
    @Override
    public void onClick(View v) {
        toggleFullScreen();
    }

    /**
     * Fullscreen is only ever entered here, so onClick does nothing once the player is already
     * fullscreen.
     */
    public void toggleFullScreen(){
        // 当不是全屏时，才进行全屏操作
        if (mVideoView != null && !mVideoView.isFullScreen()){
            mVideoView.toggleFullScreen();
        }
    }
    @NonNull
    private String checkIsVip() {
        // An empty vipState is reported as "0"; any other value is passed through unchanged.
        String isvip = AuthSDK.getInstance().getValue("vipState");
        if (isvip.isEmpty()) {
            return "0";
        }
        return isvip;
    }
    /**
     * 统计开始播放
     */
    @Override
    public void onStart(MediaPlayer mp) {
        // playRecVideo updates only the title, so after a recommended play this still reports the
        // last list element, with index "-1".
        if (mData != null) {
            final CatData.AssetElement data = mData;
            AppUtil.playInfo = new PlayInfo(data.getId(), data.getTitle(), mVideoView.getRealUrl(),
                    "", data.getAssetType(), BuildType.SITE_ID,
                    "", "", data.getAssetType(),
                    mPlayIndex + "", "1", "0",
                    data.getCatName(),"begin", "0", checkIsVip());
        }
    }

    @Override
    public void onProgress(int currentPosition, int allDuration, int bufPercent) {

    }

    @Override
    public void onPause(MediaPlayer mp) {

    }

    @Override
    public void onResume(MediaPlayer mp) {

    }

    @Override
    public void onStop(MediaPlayer mp) {

    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int status) {

    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {

    }

    @Override
    public void onPreparing(MediaPlayer mp) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A finished recommended program hands playback back to tab 0, item 0, which runs the
        // tab-switch branch because mPlayIndex is -1.
        if (isRecPlayed){
            playVideo(0,0);
            isRecPlayed = false;
        }
        //列表播放最后一个时，则从头循环播放
        if (mPlayIndex == mAssets.size() - 1){
            playVideo(mTabIndex,0);
        }

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onSeeking(MediaPlayer mp) {

    }

    @Override
    public void onAdStatusChanged(int oldAdStatus, int newAdStatus) {

	}

    @Override
    public void onWasuPlayLimit(int retcode, String msg) {

    }

    @Override
    public void onWasuError(int errcode, String errmsg) {

    }

    @Override
    public void onPlayIndexChanged(int index, int totalCount, int realCount) {

        // Index reports are ignored until a list has been loaded.
        if (mAssets == null || mAssets.size() ==0 ){
            return;
        }
        //播放列表变化时需更新相关数据
        if (indexChangedListener != null){
            indexChangedListener.onCurrentIndex(index);
        }
        // The title changes only when the index moves to an item within range. mPlayIndex is
        // stored regardless, which keeps the fullscreen-toggle check in playVideo in step.
        if (index != mPlayIndex && index < mAssets.size()){
            setData( mAssets.get(index) );
        }
        mPlayIndex = index;
    }
}
