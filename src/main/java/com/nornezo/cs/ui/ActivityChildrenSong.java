/*
 * Shows a vertical list of programs loaded by ChildrenSongPresenter, with an embedded video player
 * that plays whichever list item keeps focus for 300 ms. doCreate builds the views, takes the data
 * URL from the launching intent and asks the presenter to load it. onDataLoaded fills the adapter
 * and focuses the item whose id was stored in the "saveId" preferences by onDestroy, or a random
 * item if that id is not found. Each item focus change posts a delayed handler message that
 * refreshes the favorite label and asks the presenter for the price; the presenter answers through
 * playVideo and onPriceChange. When playback finishes, or the player reports codes -3 or -1,
 * playNextVideo moves to the next item, wrapping to the first. The handler also retries scrolling
 * and focusing every 100 ms until the target item view has been laid out.
 */
package com.nornezo.cs.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import basic.BuilderTypeManager.BuildType;
import basic.db.model.DBProgramChildFavorite;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.nornezo.cs.Statistics.StatisitcsOberserver;
import com.nornezo.cs.Statistics.StatisticsOberserverInterface;
import com.nornezo.cs.adapter.CSTabRecyclerViewAdapter;
import com.nornezo.cs.model.ChildrenData;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.module.ChildFavModule;
import com.nornezo.cs.mvp.IView.IChildrenSongView;
import com.nornezo.cs.mvp.presenter.ChildrenSongPresenter;
import com.nornezo.cs.utils.BitmapUtils;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.module.db.DBManage;
import com.nornezo.module.log.WLog;

import java.sql.SQLException;
import java.util.List;

/**
 * 儿歌首页
 */
public class ActivityChildrenSong extends ActivityBase implements View.OnClickListener, View.OnFocusChangeListener, StatisticsOberserverInterface, CSTabRecyclerViewAdapter.OnItemClickListener, CSTabRecyclerViewAdapter.OnItemFocusChangeListener, IChildrenSongView {
    private String tag = "ActivityChildrenSong";
//UI

    private RecyclerView recyclerView;
    private ViewGroup playerGroup;
    private WasuPlayerView playerView;
    private View arrowUp;
    private View arrowDown;
    private ImageView playerWinImage;
    private TextView favText;
    private View detailIcon, favIcon;

    private ChildrenSongPresenter presenter;
    private ChildrenData childrenData;

    private CSTabRecyclerViewAdapter adapter;
    /**
     * readDataUrl replaces this value with the launching intent's extra before presenter.loadData
     * is first called.
     */
    private String dataUrl = BuildType.HTTP_DOMAIN + "/?s=2002&p=sntEntryEG&k=1&v=3&stype=27&subjectId=68&bodyId=295";

    //点击进入所具备参数
    DemandProgram demandProgram;

    /**
     * Created with the no-argument constructor on the UI thread, so it runs on the main looper.
     * What 1 retries restorePosition with savedPosition, 2 retries focusItem with scrollPosition,
     * and 3 is the debounced step that onItemFocusChange posts after focus rests on an item.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    restorePosition(recyclerView, savedPosition);
                    break;
                case 2:
                    focusItem(recyclerView, scrollPosition);
                    break;

                case 3:
                    updateFavoriteText();
                    // isAutoScroll is true when the focus came from restorePosition and false when
                    // it came from focusItem.
                    presenter.queryPriceToPlay(currentPosition, isAutoScroll);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Decoded in setDefaultBg and kept here so onDestroy can recycle it.
     */
    Bitmap background = null;
    /**
     * The one list child that shows as selected. selectView moves the flag here so that at most
     * one item is highlighted while focus is on the player or a button.
     */
    View selectedView = null;

    /**
     * The bounds check skips the update before data arrives (childrenData null) and before any
     * item has focus (currentPosition -1). It looks up the list item's id in ChildFavModule, so
     * calling it from onResume refreshes the label after returning from the favorites page.
     */
    private void updateFavoriteText() {
        if (childrenData != null && currentPosition >= 0 && currentPosition < childrenData.getList().size()) {
            if (ChildFavModule.getInstance().hasFavorite(childrenData.getList().get(currentPosition).getId())) {
                favText.setText("已收藏");
            } else {
                favText.setText("收藏");
            }
        }
    }

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // initViews has to run before presenter.loadData because it creates and attaches the
        // presenter, and readDataUrl has to run before it because it sets dataUrl.
        WLog.i(tag, "doCreate()");
        setContentView(R.layout.activity_children_song);
        initViews();
        readDataUrl();
        presenter.loadData(dataUrl);
    }

    private void readDataUrl() {
        dataUrl = getIntent().getStringExtra(IntentConstant.DATAURI.value());
    }

    @Override
    protected void setDefaultBg(Drawable defaultBg) {
        // The drawable passed in is not used; the window background is always the children_song_bg
        // resource, decoded into the background field.
        background = BitmapUtils.readBitMapByDecodeStream(this, R.drawable.children_song_bg);
        getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), background));
    }

    @Override
    public void reTry(int requestCode) {

    }

    private void initViews() {
        // The static frame image stays visible until the first playVideo call replaces it with the
        // live player.
        playerWinImage = (ImageView) findViewById(R.id.child_player_win_iv);

        Bitmap bitmap = BitmapUtils.readBitMapByDecodeResourse(this, R.drawable.children_song_player_win);
        playerWinImage.setImageBitmap(bitmap);

        presenter = new ChildrenSongPresenter();
        presenter.attachView(this);
        recyclerView = (RecyclerView) findViewById(R.id.tab_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Shows or hides the scroll arrows from the visible range. For example, with itemCount 10
        // the down arrow hides once item 9 is the last visible item, and the up arrow hides while
        // item 0 is the first visible item.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                    arrowUp.setVisibility(View.INVISIBLE);
                } else {
                    arrowUp.setVisibility(View.VISIBLE);
                }
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() == itemCount - 1) {
                    arrowDown.setVisibility(View.INVISIBLE);
                } else {
                    arrowDown.setVisibility(View.VISIBLE);
                }
            }
        });
        // When the list container itself gets focus, such as when moving back from the buttons,
        // focus is handed to the current item so the cursor does not land on an arbitrary row.
        recyclerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                if (isFocus && currentPosition != -1) {
                    focusItem(recyclerView, currentPosition);
                }
            }
        });

        adapter = new CSTabRecyclerViewAdapter();
        adapter.setOnItemFocusChangeListener(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        arrowUp = findViewById(R.id.arrow_up);
        arrowDown = findViewById(R.id.arrow_down);

        playerGroup = (ViewGroup) findViewById(R.id.player_group);
        playerGroup.setOnClickListener(this);

        // The player is created here but only attached to playerGroup in playVideo. The statistics
        // observer is registered once, on this instance.
        playerView = new WasuPlayerView(this, BuildType.payTypeUrl, 528);
        playerView.addObserver(new StatisitcsOberserver(this, playerView));

        Button preBtn = (Button) findViewById(R.id.last_set_btn);
        preBtn.setOnClickListener(this);
        preBtn.setOnFocusChangeListener(this);
        Button nextBtn = (Button) findViewById(R.id.next_set_btn);
        nextBtn.setOnClickListener(this);
        Button detailBtn = (Button) findViewById(R.id.detail_btn);
        detailBtn.setOnFocusChangeListener(this);
        detailBtn.setOnClickListener(this);
        detailIcon = findViewById(R.id.detail_icon);
        LinearLayout favBtn = (LinearLayout) findViewById(R.id.fav_btn);
        favBtn.setOnFocusChangeListener(this);
        favBtn.setOnClickListener(this);
        favText = (TextView) findViewById(R.id.fav_text);
        favIcon = findViewById(R.id.fav_icon);
        ImageView searchIv = (ImageView) findViewById(R.id.search_iv);
        searchIv.setOnClickListener(this);
        ImageView favIv = (ImageView) findViewById(R.id.favorite_iv);
        favIv.setOnClickListener(this);

    }

    /**
     * Setting the same view again leaves it selected. A different view clears the previous one
     * first.
     */
    void selectView(View view) {
        view.setSelected(true);
        if (view != selectedView) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            selectedView = view;
        }
    }

    /**
     * After returning from another screen, the current item is highlighted again and a full-screen
     * player takes focus back, so key events go to the player.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateFavoriteText();
        if (currentPosition != -1) {
            ViewGroup v = (ViewGroup) recyclerView.getLayoutManager().findViewByPosition(currentPosition);
            if (v != null) {
                if (v.getChildAt(0) != null) {
                    selectView(v.getChildAt(0));
                }
            }
        }
        if (playerView != null) {
            playerView.onResume();
            if (playerView.isFullScreen()) {
                playerView.requestFocus();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stores the id of the current item, not its index, so onDataLoaded can find the same item
        // again even if the list order changes.
        if (currentPosition >= 0 && childrenData != null && childrenData.getList() != null && currentPosition < childrenData.getList().size()) {
            SharedPreferences preferences = getApplicationContext().getSharedPreferences("saveId", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("id", childrenData.getList().get(currentPosition).getId());
            editor.apply();
        }
        if (playerView != null) {
            playerView.stopPlayback();
            try {
                playerView.removeAllViews();
                playerView.finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        // Pending retry and debounce messages are dropped so none of them run after destruction.
        // The field is then cleared.
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        BitmapUtils.recycleBitmap(background);

    }

    @Override
    public void onBackPressed() {
        // Back first leaves full-screen, and only a second press goes to the default behaviour.
        if (playerView.isFullScreen()) {
            //全播放窗口
            playerView.toggleFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The target of restorePosition. Handler message 1 reads it again on each retry.
     */
    private int savedPosition = -1;

    @Override
    public void onDataLoaded(ChildrenData datas) {
        this.childrenData = datas;
        // itemCount mirrors the list size for the arrow checks and for wrapping in playNextVideo.
        itemCount = childrenData.getList().size();
        adapter.setData(childrenData.getList());
        adapter.notifyDataSetChanged();
        SharedPreferences sharedPreferences = getSharedPreferences("saveId", MODE_PRIVATE);
        String savedId = sharedPreferences.getString("id", "");
        savedPosition = findItemIndex(datas, savedId);
        if (savedPosition == -1) {
            // Falls back to a random index in [0, size). For example, a size of 20 and
            // Math.random() of 0.37 give (int) 7.4 = 7.
            savedPosition = (int) (datas
                    .getList().size() * Math.random());
        }
        // The resulting item focus triggers onItemFocusChange, which schedules the price query and
        // playback for that item.
        restorePosition(recyclerView, savedPosition);
    }

    /**
     * Linear scan that returns the first index whose id equals id. It returns -1 when data or its
     * list is null, or when nothing matches.
     */
    int findItemIndex(ChildrenData data, String id) {
        if (data != null && data.getList() != null) {
            List<ChildrenData.ListBean> list = data.getList();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId().equals(id)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void showErrorExitDlg() {

    }

    int itemCount = 0;

    /**
     * Set to true by restorePosition and to false by focusItem, then passed to the presenter by
     * handler message 3.
     */
    boolean isAutoScroll = false;

    /**
     * scrollToPosition only requests a layout, so findViewByPosition may still return null right
     * after it. In that case the focus is retried through message 2 every 100 ms. The retry reads
     * scrollPosition, so a newer call replaces the pending target.
     */
    private void focusItem(RecyclerView recyclerView, int position) {
        isAutoScroll = false;
        recyclerView.getLayoutManager().scrollToPosition(position);
        scrollPosition = position;
        View view = recyclerView.getLayoutManager().findViewByPosition(position);
        if (view != null) {
            view.requestFocus();
        } else {
            handler.sendEmptyMessageDelayed(2, 100);
        }
    }

    /**
     * Makes the one-time player setup in playVideo run only on its first call.
     */
    boolean isAnchored = false;

    /**
     * Same retry scheme as focusItem, but it marks the focus as automatic and retries through
     * message 1 with savedPosition.
     */
    private void restorePosition(RecyclerView recyclerView, int position) {
        isAutoScroll = true;
        recyclerView.getLayoutManager().scrollToPosition(position);
        View view = recyclerView.getLayoutManager().findViewByPosition(position);
        if (view != null) {
            view.requestFocus();
        } else {
            handler.sendEmptyMessageDelayed(1, 100);
        }
    }

    /**
     * -1 until any list item has received focus. Many methods check for -1 before using it as an
     * index.
     */
    int currentPosition = -1;
    int scrollPosition = -1;

    @Override
    public void playVideo(DemandProgram program, int position) {
        // Drops results for items the user has already moved away from. For example, if focus
        // moves from item 3 to 4 before the query for 3 returns, the result for 3 is ignored.
        if (position != currentPosition) {
            return;
        }
        demandProgram = program;
        if (demandProgram == null || position == -1) {
            return;
        }
        this.demandProgram = program;
        if (playerView == null) {
            playerView = new WasuPlayerView(this, BuildType.payTypeUrl, 528);
        }
        // Done once: attaches the player inside playerGroup, sets its frame, and installs a focus
        // listener that swaps the focused and unfocused frame drawables. The listener reuses the
        // same layout params.
        if (!isAnchored) {
            playerView.setAnchorView(playerGroup, this);
            isAnchored = true;
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.d_848dp), (int) getResources().getDimension(R.dimen.d_484dp));
            params.setMargins((int) getResources().getDimension(R.dimen.d_2dp), (int) getResources().getDimension(R.dimen.d_26dp), 0, 0);
            playerView.setPlayerWindow(R.drawable.children_song_player_win_unfocused, params);
            playerGroup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focused) {
                    if (focused) {
                        // While the player has focus, the current list item stays highlighted so
                        // the user can see which item is playing.
                        ViewGroup v = (ViewGroup) recyclerView.getLayoutManager().findViewByPosition(currentPosition);
                        if (v != null) {
                            if (v.getChildAt(0) != null) {
                                selectView(v.getChildAt(0));
                            }
                        }
                        playerView.setPlayerWindow(R.drawable.children_song_player_win_focused, params);
                    } else {
                        playerView.setPlayerWindow(R.drawable.children_song_player_win_unfocused, params);
                    }
                }
            });
            // The placeholder frame image is released and removed once the live player takes its
            // place.
            if (playerWinImage != null && playerWinImage.getParent() != null) {
                playerWinImage.setImageBitmap(null);
                ((ViewGroup) playerWinImage.getParent()).removeView(playerWinImage);
            }
        }
        PlayerParams params = new PlayerParams();
        params.setAssetInfo(program);
        playerView.play(params);
    }

    @Override
    public boolean uiIsFinishing() {
        return this.isFinishing();
    }

    @Override
    public void onPriceChange(int position, int fee) {
        // position must be a valid index in the list. The whole list is rebound so the changed
        // item shows its new fee.
        childrenData.getList().get(position).setFee(fee);
        adapter.setData(childrenData.getList());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void playNextVideo() {
        // Wraps around the list. For example, with itemCount 5, position 4 goes to 0 and position
        // 2 goes to 3. currentPosition is updated before focusItem, so onItemFocusChange sees no
        // change and does not post a second query.
        if (currentPosition == itemCount - 1) {
            currentPosition = 0;
            presenter.queryPriceToPlay(currentPosition, false);
            focusItem(recyclerView, currentPosition);
        } else {
            currentPosition++;
            presenter.queryPriceToPlay(currentPosition, false);
            focusItem(recyclerView, currentPosition);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_iv:
                if (childrenData != null && !TextUtils.isEmpty(childrenData.getSearchUrl())) {
                    IntentMap.startIntent(this, null, childrenData.getLayout(), childrenData.getSearchUrl(), null);
                }
                break;
            case R.id.favorite_iv:
                IntentMap.startIntent(this, new Intent(), null, null, ActivityChildrenFav.class);
                break;
            case R.id.last_set_btn:
                if (demandProgram != null) {
                    int curPlayIndex = demandProgram.getCurPlayIndex();
                    // Episode indices start at 1 here. For example, an index of 3 replays episode
                    // 2, and an index of 1 only shows a toast.
                    if (curPlayIndex == 1) {
                        Toast.makeText(this, "当前是第一集", Toast.LENGTH_LONG).show();
                    } else {
                        playEpisode(--curPlayIndex);
                    }
                }
                break;
            case R.id.next_set_btn:
                if (demandProgram != null) {
                    int curPlayIndex = demandProgram.getCurPlayIndex();
                    // The upper bound is getNowItem, not getItemNum.
                    if (curPlayIndex == demandProgram.getNowItem()) {
                        Toast.makeText(this, "当前是最后一集", Toast.LENGTH_LONG).show();
                    } else {
                        playEpisode(++curPlayIndex);
                    }
                }
                break;
            case R.id.detail_btn:
                if (demandProgram != null) {
                    IntentMap.startIntent(this, new Intent(), null, demandProgram.getDetailUrl(), ActivityChildrenDetail.class);
                }
                break;
            case R.id.fav_btn:
                // Only a program that has already been returned through playVideo can be toggled.
                // Before that, the user only sees a retry toast.
                if (demandProgram != null) {
                    // The favorite state is checked, deleted and inserted with demandProgram's id.
                    boolean isFav = ChildFavModule.getInstance().hasFavorite(demandProgram.getId());
                    try {
                        if (isFav) {
                            DBManage.deleteBy(DBProgramChildFavorite.class, "programId", demandProgram.getId());
                            favText.setText("收藏");
                            Toast.makeText(this, "已收藏，点击取消！", Toast.LENGTH_SHORT);
                        } else {
                            //insert or update
                            DBProgramChildFavorite clasicFavorite = new DBProgramChildFavorite();
                            // Integer.parseInt throws NumberFormatException for a non-numeric id,
                            // and the SQLException catch below does not handle that exception.
                            clasicFavorite.programId = Integer.parseInt(demandProgram.getId());
                            clasicFavorite.domain = "";
                            clasicFavorite.programPic = demandProgram.getPicUrl();
                            clasicFavorite.programName = demandProgram.getTitle();
                            clasicFavorite.detailUrl = demandProgram.getDetailUrl();
                            clasicFavorite.playUrl = "";
                            clasicFavorite.showType = demandProgram.getAssetType();
                            clasicFavorite.preUpdateSeries = demandProgram.getNowItem();
                            clasicFavorite.updateSeries = demandProgram.getNowItem();
                            clasicFavorite.totalSeries = demandProgram.getItemNum();
                            clasicFavorite.savefavoritetime = System.currentTimeMillis();
                            // insertOrUpdate lets a second save of the same program overwrite the
                            // stored row.
                            clasicFavorite.insertOrUpdate();
                            favText.setText("已收藏");
                            Toast.makeText(this, "已取消收藏，点击收藏！", Toast.LENGTH_SHORT);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, "请稍候再试！", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.player_group:
                // Clicking the player area switches it between embedded and full-screen.
                playerView.toggleFullScreen();
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.last_set_btn:
                if (hasFocus) {
                    // Focus on the previous-episode button also keeps the current list item
                    // highlighted.
                    ViewGroup v = (ViewGroup) recyclerView.getLayoutManager().findViewByPosition(currentPosition);
                    if (v != null) {
                        if (v.getChildAt(0) != null) {
                            selectView(v.getChildAt(0));
                        }
                    }
                }
                break;
            case R.id.detail_btn:
                if (hasFocus) {
                    detailIcon.setSelected(true);
                } else {
                    detailIcon.setSelected(false);
                }
                break;
            case R.id.fav_btn:
                if (hasFocus) {
                    favIcon.setSelected(true);
                    favText.setSelected(true);
                } else {
                    favIcon.setSelected(false);
                    favText.setSelected(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Playback is stopped before the episode index changes, and the program is sent again with the
     * domain set. The callers check demandProgram for null before calling this.
     */
    private void playEpisode(int num) {
        if (playerView != null) {
            if (playerView.isPlaying()) {
                playerView.stopPlayback();
            }
            demandProgram.setCurPlayIndex(num);
            PlayerParams params = new PlayerParams();
            params.setAssetInfo(demandProgram);
            params.setDomain(BuildType.HTTP_DOMAIN);
            playerView.play(params);
        }
    }

    @Override
    public void onItemFocusChange(int position, boolean focused) {
        // Debounces focus changes. Each new focused position cancels the pending message 3 and
        // posts it again with a 300 ms delay. For example, moving through items 2, 3 and 4 within
        // that time queries and plays only item 4. Focus returning to the current item does
        // nothing.
        if (focused && currentPosition != position) {
            currentPosition = position;
            handler.removeMessages(3);
            handler.sendEmptyMessageDelayed(3, 300);
        }

    }

    //点击详情页面需要参数
    @Override
    public void onItemClick(int postion) {
        // Opens the detail page with the item's JSON URL, which does not depend on whether that
        // item has played.
        IntentMap.startIntent(this, null, null, childrenData.getList().get(postion).getJsonUrl(), ActivityChildrenDetail.class);
    }

    /**
     * 播放器状态回调
     */
    @Override
    public void onStart(MediaPlayer mediaPlayer) {

    }

    /**
     * These player callbacks, like onStart above and onError, onInfo, onStatusChanged,
     * onAdStatusChanged and onWasuPlayLimit below, take no action. Only onCompletion and
     * onWasuError affect the page.
     */
    @Override
    public void onPreparing(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onSeeking(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onProgress(int i, int i1, int i2) {

    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onResume(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onStop(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Moves to the next list item only when isLastSeriesFinish is true. Otherwise the list
        // position stays where it is.
        if (playerView.isLastSeriesFinish()) {
            playNextVideo();
        }
    }

    @Override
    public void onError(MediaPlayer mediaPlayer, int i, int i1) {

    }

    @Override
    public void onInfo(MediaPlayer mediaPlayer, int i, int i1) {

    }

    @Override
    public void onStatusChanged(MediaPlayer mediaPlayer, int i) {

    }

    @Override
    public void onAdStatusChanged(int i, int i1) {

    }

    @Override
    public void onWasuError(int errorCode, String errorMsg) {
        // Codes -3 and -1 skip to the next list item, and every other code is ignored.
        switch (errorCode) {
            case -3:
            case -1:
                playNextVideo();
                break;
        }
    }

    @Override
    public void onWasuPlayLimit(int i, String s) {

    }
}
