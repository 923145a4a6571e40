/*
 * Shows a three-column channel picker over live playback: classifications on the left, the
 * channels of the focused classification in the middle, and, loaded on demand, the program list of
 * one channel on the right. D-pad left and right move focus between columns, and focus listeners
 * keep mClassificationIndex and mChannelIndex in step with the focused items while dimming the
 * other columns. setChannelDataHelper must supply data before onShow, which takes the
 * LiveMediaController, jumps to the playing channel, and starts a debounced batch program request
 * and a 5-second auto-hide timer that every key press restarts. Clicks play through
 * mMediaController, open a detail page or show the appointment dialog; onHide cancels both timers
 * and tears the columns down.
 */
package com.nornezo.tv.page.player.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.w.router.compat.IntentMap;
import com.nornezo.tv.R;
import com.nornezo.tv.lib.LoadView;
import com.nornezo.tv.manage.player.IMediaControlView;
import com.nornezo.tv.page.home.model.HomeTVChannelModel;
import com.nornezo.tv.page.player.adapter.ChannelAdapter;
import com.nornezo.tv.page.player.adapter.ChannelContentAdapter;
import com.nornezo.tv.page.player.adapter.ChannelContentListAdapter;
import com.nornezo.tv.page.player.adapter.ChannelContentListBaseAdapter;
import com.nornezo.tv.page.player.adapter.ChannelLiveItemAdapter;
import com.nornezo.tv.page.player.layoutmanager.ChannelLayoutManager;
import com.nornezo.tv.page.player.model.ChannelDataHelper;
import com.nornezo.tv.page.player.model.ChannelMode;
import com.nornezo.tv.page.player.model.ProgramModel;

import java.util.List;

/**
 * Most player and child-view callbacks at the end only log; the class acts on key, focus and click
 * events and on onShow and onHide.
 */
public class MediaControllerChannel extends ConstraintLayout implements IMediaControllerChildView {

    private static final String TAG = "DBG_ControllerChannel";

    /**
     * Delay before the program column is brightened after showAsset moves focus into it.
     */
    private static final int CHANGE_COLOR_DELAY_MILLIS = 80;
    private static final int CHANGE_CHANNEL_CONTENT_DELAY_MILLIS = 30;
    private static final int DEFAULT_INDEX = 0;
    /**
     * Debounce window for the batch program request: each up or down press restarts it, so the
     * request runs only once focus has rested for one second.
     */
    private static final int DELAY_REQUEST_PROGRAM_DELAY_MILLIS = 1000;
    /**
     * Idle time before the panel hides itself; dispatchKeyEvent restarts it on every key down.
     */
    private static final int AUTO_HIDE_MILLIS = 5000;

    private RecyclerView mChannelRecyclerV;
    private RecyclerView mChannelContentRecyclerV;
    /**
     * Third column; it stays hidden, has no adapter and is not focusable until showAsset fills it.
     */
    private RecyclerView mChannelContentListRecyclerV;
    private MediaControllerAppointmentConfirm mAppointmentConfirm;
    private ChannelLayoutManager mChannelManager;
    private ChannelLayoutManager mChannelContentManager;
    private ChannelLayoutManager mChannelContentListManager;
    private ChannelAdapter mChannelAdapter;
    private ChannelContentAdapter mChannelContentAdapter;
    /**
     * Replaced on every showAsset, with the concrete type chosen from the channel type.
     */
    private ChannelContentListBaseAdapter mChannelContentListAdapter;
    private ChannelDataHelper mChannelDataHelper;
    private LoadView mLoadView;
    private View mIconV;
    /**
     * Assigned in onShow; null until the first show, which requestAssetModelList and
     * showChannelPrompt guard against.
     */
    private LiveMediaController mMediaController;
    // 是否正在请求节目单
    private boolean mIsAssetModelRequesting = false;
    /**
     * Position of the focused classification; it also selects the channel list used by the batch
     * request and by getSelectedChannelModelList.
     */
    private int mClassificationIndex = DEFAULT_INDEX;
    /**
     * Position of the focused channel inside the current classification; the play calls and
     * requestChannelContentChildFocus use it.
     */
    private int mChannelIndex = DEFAULT_INDEX;

    /**
     * Focus inside the program column brightens that column and dims the other two.
     */
    private View.OnFocusChangeListener mAssetItemOnFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            changeTextColor(mChannelRecyclerV, getResources().getColor(R.color.white_alpha_50));
            changeTextColor(mChannelContentRecyclerV, getResources().getColor(R.color.white_alpha_50));
            changeTextColor(mChannelContentListRecyclerV, getResources().getColor(R.color.white));
        }
    };

    /**
     * Left from a program item returns focus to the channel at mChannelIndex, then closes the
     * program column; every other key is left to the RecyclerView.
     */
    private View.OnKeyListener mAssetItemOnKeyListener = (v, keyCode, event) -> {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.d(TAG, "3级列表 item v on key down key code: " + keyCode);
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    requestChannelContentChildFocus();
                    hideAsset();
                    return true;
            }
        }
        return false;
    };

    private ChannelContentListBaseAdapter.OnAssetItemClickListener mAssetItemOnClickListener = (v, channelType, programModel) -> {

        // The item's own position, used as the index into programModel.getBody() in the carousel
        // branch.
        final int position = v.getPosition();

        // Carousel handling applies when either the helper is in carousel mode or the channel type
        // reports carousel playback.
        if (mChannelDataHelper.isCarousel() || HomeTVChannelModel.isCarouselPlaying(channelType)) {
            // 轮播模式
            onHide(mMediaController);
            if (v.getBody().isPlaying()) {
                // 正在观看的不进行跳转
                return;
            }
            // Any missing link in model, body list, entry or layout string ends in a toast instead
            // of navigation.
            if (null == programModel || null == programModel.getBody()
                    || programModel.getBody().isEmpty()
                    || null == programModel.getBody().get(position)
                    || TextUtils.isEmpty(programModel.getBody().get(position).getLayout())) {
                Toast.makeText(getContext(), R.string.carousel_can_not_find_the_detail, Toast.LENGTH_SHORT).show();
                return;
            }
            final String layout = programModel.getBody().get(position).getLayout();
            Intent intent = new Intent();
            // Only the "Detail_Series" layout gets the entry's period passed on as playIndex.
            if ("Detail_Series".equals(layout)) {
                intent.putExtra("playIndex", programModel.getBody().get(position).getPeriod());
            }
            // IntentMap picks the target screen from the layout string and passes the entry's JSON
            // URL.
            IntentMap.startIntent(getContext(), intent, layout, programModel.getBody().get(position).getJsonUrl());
        } else {
            // 直播模式
            final ProgramModel.Body body = v.getBody();
            if (body.isPlaying()) {
                onHide(mMediaController);
                // 正在观看的不进行跳转
                return;
            }
            // An appointment value of 2 or 4 on a live item opens the confirm dialog and keeps the
            // panel open; isChangeToLive is true for 4 and false for 2.
            if (((2 == body.getAppointment() || 4 == body.getAppointment())
                    && v instanceof MediaControllerChannelLiveItem)) {
                // 显示预约确认框
                MediaControllerChannelLiveItem controllerChannelLiveItem = (MediaControllerChannelLiveItem) v;
                // The item stays activated while the dialog is up, marking which program it refers
                // to.
                controllerChannelLiveItem.setActivated(true);
                showAppointmentConfirm(2 != body.getAppointment(), body, controllerChannelLiveItem);
            } else {
                onHide(mMediaController);
                // 播放
                if (1 == body.getAppointment()) {
                    // 播放已预约直播
                    mMediaController.playSY(mClassificationIndex, mChannelIndex, position, body.getStartDateTime());
                } else {
                    // 播放当前直播
                    mMediaController.play(mClassificationIndex, mChannelIndex);
                }
            }
        }
    };

    /**
     * Runs after the debounce window from requestShowingChannelProgramDelay.
     */
    private Runnable mDelayRequestProgramTask = () -> {
        requestShowingChannelProgram();
    };

    /**
     * Fired after AUTO_HIDE_MILLIS without a key press: the panel hides, then in carousel mode the
     * controller is told through showChannelPrompt.
     */
    private Runnable mAutoHideRunnable = new Runnable() {
        @Override
        public void run() {
            onHide(mMediaController);
            showChannelPrompt();
        }
    };

    /**
     * All three constructors end in init, so the layout and listeners exist whichever one the
     * inflater uses.
     */
    public MediaControllerChannel(Context context) {
        super(context);
        init(context);
    }

    public MediaControllerChannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaControllerChannel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view and wires the three columns; only the first two get
     * adapters here, the third gets its adapter in initThirdRecyclerView.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_live_media_controller_channel, this, true);
        mLoadView = (LoadView) findViewById(R.id.controller_channel_loadingV);
        mIconV = findViewById(R.id.controller_channel_icon_v);
        initFirstRecyclerView(context);
        initSecondRecyclerView(context);

        mChannelContentListManager = new ChannelLayoutManager(context);
        mChannelContentListRecyclerV = (RecyclerView) findViewById(R.id.controller_channel_content_list_recyclerV);
        mChannelContentListRecyclerV.setHasFixedSize(true);
        mChannelContentListRecyclerV.setLayoutManager(mChannelContentListManager);
        // Not focusable while empty, so D-pad focus cannot land in the hidden column.
        mChannelContentListRecyclerV.setFocusable(false);

        mAppointmentConfirm = (MediaControllerAppointmentConfirm) findViewById(R.id.controller_channel_appointment_confirm);
        // The appointment dialog starts hidden; its isShown state later decides how BACK is
        // handled.
        mAppointmentConfirm.onHide();
    }

    /**
     * Sets up the classification column: its focus listener swaps the channel column's list, and
     * its key listener hands focus right and schedules program refreshes.
     */
    private void initFirstRecyclerView(Context context) {
        mChannelManager = new ChannelLayoutManager(context);
        mChannelAdapter = new ChannelAdapter();
        mChannelAdapter.setOnClassificationItemFocusChangeListener((v, hasFocus) -> {

            if (v instanceof MediaClassificationItem) {
                MediaClassificationItem item = (MediaClassificationItem) v;
                item.setMobileViewColor(hasFocus);
            }

            if (hasFocus) {

                changeTextColor(mChannelRecyclerV, getResources().getColor(R.color.white));
                changeTextColor(mChannelContentRecyclerV, getResources().getColor(R.color.white_alpha_50));
                changeTextColor(mChannelContentListRecyclerV, getResources().getColor(R.color.white_alpha_50));

                // The adapter position of the focused item becomes the new classification index.
                final int index = mChannelRecyclerV.getChildAdapterPosition(v);
                // Clears the activated mark that setChannelContentFocus puts on this item when
                // focus moves right.
                v.setActivated(false);
                // When focus comes back to the same classification, the channel list is left
                // untouched, so its scroll and contents stay as they were.
                if (mClassificationIndex == index) {
                    // 没有切换
                    return;
                }
                setClassificationIndex(index);
                mChannelAdapter.setCurrentIndex(index);

                List<ChannelMode> channelModels = mChannelDataHelper.getChannelModelListByIndex(index);
                // An empty or missing channel list clears the middle column and makes it
                // unfocusable, which makes DPAD_RIGHT below a no-op.
                if (null == channelModels || channelModels.isEmpty()) {
                    mChannelContentRecyclerV.setFocusable(false);
                    mChannelContentRecyclerV.setAdapter(null);
                    return;
                }
                mChannelContentRecyclerV.setFocusable(true);
                mChannelContentRecyclerV.setAdapter(mChannelContentAdapter);
                // A new classification starts at its first channel, so the list is scrolled to the
                // top before the data is swapped in.
                mChannelContentRecyclerV.scrollToPosition(0);
                mChannelContentAdapter.setChannelModeList(channelModels);
                mChannelContentAdapter.notifyDataSetChanged();


            } else {
                // Losing focus resets the channel index to 0; the middle column's focus listener
                // sets it again when a channel item gains focus.
                setChannelIndex(DEFAULT_INDEX);
            }
        });

        mChannelAdapter.setOnClassificationItemKeyListener((v, keyCode, event) -> {

            // Only key down is handled, so each press acts once and key up falls through.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // The key is consumed even when the channel column is empty, so focus cannot
                    // jump elsewhere.
                    if (!mChannelContentRecyclerV.isFocusable()) {
                        return true;
                    }
                    // post is false so focus moves at once; the item at mChannelIndex, or the
                    // column itself, receives it.
                    setChannelContentFocus(v, false);
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Falls through with false so the RecyclerView still moves focus; the program
                    // request follows once moving stops.
                    requestShowingChannelProgramDelay();
                    break;
            }
            return false;
        });
        mChannelRecyclerV = (RecyclerView) findViewById(R.id.controller_channel_recyclerV);
        mChannelRecyclerV.setHasFixedSize(true);
        mChannelRecyclerV.setLayoutManager(mChannelManager);
        mChannelRecyclerV.setAdapter(mChannelAdapter);
    }

    /**
     * Sets up the channel column: focus follows the channel index, a click plays, right opens the
     * program column and left steps back.
     */
    private void initSecondRecyclerView(Context context) {
        mChannelContentManager = new ChannelLayoutManager(context);
        mChannelContentAdapter = new ChannelContentAdapter();

        mChannelContentAdapter.setOnContentItemFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // 切换当前频道index
                setChannelIndex(mChannelContentRecyclerV.getChildAdapterPosition(v));
                // Clears the activated mark that showAsset puts on the channel whose programs are
                // open.
                v.setActivated(false);

                changeTextColor(mChannelRecyclerV, getResources().getColor(R.color.white_alpha_50));
                changeTextColor(mChannelContentRecyclerV, getResources().getColor(R.color.white));
                changeTextColor(mChannelContentListRecyclerV, getResources().getColor(R.color.white_alpha_50));
            }
            if (v instanceof MediaChannelContentItem) {
                MediaChannelContentItem contentItem = (MediaChannelContentItem) v;
                contentItem.onFocus(hasFocus);
            }
        });

        // Hides the panel first, then plays the focused channel unless the model is missing or
        // that channel is already playing.
        mChannelContentAdapter.setOnContentItemClickListener((v, position, mode) -> {
            onHide(mMediaController);
            if (null == mode) {
                // 数据为空
                return;
            }
            if (mode.isPlaying()) {
                // 正在播放该频道
                return;
            }
            if (mMediaController != null) {
                // 播放直播流
                mMediaController.play(mClassificationIndex, mChannelIndex);
            }
        });

        mChannelContentAdapter.setOnContentItemKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                Log.d(TAG, "2级列表 item v on key down key code: " + keyCode);
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // Loads the program list of the focused channel; the key is consumed so
                        // focus stays here until showAsset moves it.
                        final ChannelMode channelMode = mChannelContentAdapter.getChannelModeByIndex(mChannelContentRecyclerV.getChildAdapterPosition(v));
                        // 请求该频道的EPG数据
                        requestAssetModelList(channelMode);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // The first left closes an open program column; a second left moves focus
                        // to the classification item at mClassificationIndex.
                        if (hideAsset()) {
                            // 隐藏了三级
                            return true;
                        } else {
                            // 请求当前分类item获取焦点
                            View selectedView = mChannelManager.findViewByPosition(mClassificationIndex);
                            if (null != selectedView) {
                                selectedView.requestFocus();
                            }
                        }
                        return true;

                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Moving to another channel closes the program column, since it belongs to
                        // the channel just left, and schedules a refresh of the visible channels.
                        hideAsset();
                        requestShowingChannelProgramDelay();
                        break;
                }
            }
            return false;
        });

        mChannelContentRecyclerV = (RecyclerView) findViewById(R.id.controller_channel_content_recyclerV);
        mChannelContentRecyclerV.setHasFixedSize(true);
        mChannelContentRecyclerV.setLayoutManager(mChannelContentManager);
        mChannelContentRecyclerV.setAdapter(mChannelContentAdapter);
    }

    /**
     * Builds a new adapter each time: ChannelContentListAdapter for carousel channel types,
     * ChannelLiveItemAdapter otherwise, both sharing the same focus, key and click listeners.
     */
    private void initThirdRecyclerView(int channelType, ProgramModel programModel) {
        if (HomeTVChannelModel.isCarouselPlaying(channelType)) {
            mChannelContentListAdapter = new ChannelContentListAdapter();
        } else {
            mChannelContentListAdapter = new ChannelLiveItemAdapter();
        }
        mChannelContentListAdapter.setChannelType(channelType);
        mChannelContentListAdapter.setOnAssetFocusListener(mAssetItemOnFocusListener);
        mChannelContentListAdapter.setAssetItemOnKeyListener(mAssetItemOnKeyListener);
        mChannelContentListAdapter.setOnAssetItemClickListener(mAssetItemOnClickListener);
        mChannelContentListRecyclerV.setAdapter(mChannelContentListAdapter);
        mChannelContentListAdapter.setAssetModelList(programModel);
        mChannelContentListAdapter.notifyDataSetChanged();

    }

    /**
     * Marks the source item as activated and moves focus into the channel column; post=true defers
     * the move to the next loop pass, after a pending scroll has laid items out.
     */
    public void setChannelContentFocus(View v, boolean post) {
        if (null != v) {
            v.setActivated(true);
        }
        if (post) {
            post(() -> requestChannelContentChildFocus());
        } else {
            requestChannelContentChildFocus();
        }
    }

    /**
     * Falls back to focusing the column itself when the item at mChannelIndex is not laid out, for
     * example when it is scrolled off screen.
     */
    private void requestChannelContentChildFocus() {
        View view = mChannelContentManager.findViewByPosition(mChannelIndex);
        if (null == view) {
            // 重新请求焦点
            mChannelContentRecyclerV.requestFocus();
        } else {
            view.requestFocus();
        }
    }

    /**
     * A null helper is ignored and the previous one is kept.
     */
    public void setChannelDataHelper(ChannelDataHelper channelDataHelper) {
        if (null == channelDataHelper) {
            return;
        }
        this.mChannelDataHelper = channelDataHelper;
    }

    /**
     * Gives the current helper to both list adapters and rebinds them; onShow calls it after
     * syncing the indices.
     */
    private void notifyChannelData() {
        mChannelAdapter.setChannelDataHelper(mChannelDataHelper);
        mChannelAdapter.notifyDataSetChanged();

        mChannelContentAdapter.setChannelDataHelper(mChannelDataHelper);
        mChannelContentAdapter.notifyDataSetChanged();

    }

    /**
     * 延迟请求显示节目单数据
     */
    private void requestShowingChannelProgramDelay() {
        // Removing the pending task first is the debounce: three down presses 300 ms apart yield
        // one request about one second after the last press.
        removeCallbacks(mDelayRequestProgramTask);
        postDelayed(mDelayRequestProgramTask, DELAY_REQUEST_PROGRAM_DELAY_MILLIS);
    }

    /**
     * 请求显示节目单数据
     */
    private void requestShowingChannelProgram() {
        if (null == mChannelDataHelper || mChannelContentRecyclerV.getChildCount() < 0) {
            Log.w(TAG, "requestShowingChannelProgram() mChannelDataHelper is null or child count 0");
            return;
        }
        // With no laid-out channel items there is no visible range to request for.
        if (mChannelContentRecyclerV.getChildCount() <= 0) {
            Log.w(TAG, "requestShowingChannelProgram() child count 0");
            return;
        }

        // Only fully visible channels count; either call gives -1 when none is fully visible,
        // which ends the request.
        int firstItemPosition = mChannelContentManager.findFirstCompletelyVisibleItemPosition();
        int lastItemPosition = mChannelContentManager.findLastCompletelyVisibleItemPosition();
        if (firstItemPosition < 0 || lastItemPosition < 0) {
            Log.w(TAG, "requestShowingChannelProgram() firstItemPosition < 0 or lastItemPosition < 0");
            return;
        }

        // On success, rebinds the visible channel rows with payload 1, posted so that it runs on
        // this view's message queue.
        ChannelDataHelper.OnAssetDataListener onAssetDataListener = (isSucceed, tabId, bodyList) -> {
            if (isSucceed) {
                post(() -> mChannelContentAdapter.notifyItemRangeChanged(mChannelContentManager.findFirstCompletelyVisibleItemPosition(), mChannelContentRecyclerV.getChildCount(), 1));
            }
        };
        List<ChannelMode> channels = mChannelDataHelper.getChannelModelListByIndex(mClassificationIndex);
        // When first and last are both 0 the whole classification list is requested; otherwise
        // only the visible slice, e.g. first 3 and last 7 gives subList(3, 8), five channels.
        if (firstItemPosition == 0 && lastItemPosition == 0) {
            mChannelDataHelper.requestAssetModelBatch((FragmentActivity) getContext(), channels, onAssetDataListener);
        } else {
            // 只请求完全可见的频道
            mChannelDataHelper.requestAssetModelBatch((FragmentActivity) getContext(), channels.subList(firstItemPosition, lastItemPosition + 1), onAssetDataListener);
        }
    }

    /**
     * 请求分类下的频道节目单
     */
    private void requestAssetModelList(ChannelMode channelMode) {
        // Returns when there is no controller yet or a request is already pending, so repeated
        // right presses start only one request.
        if (null == mMediaController || mIsAssetModelRequesting) {
            // 是否正在请求中
            Log.w(TAG, "requestAssetModelList() mMediaController is null");
            return;
        }
        mIsAssetModelRequesting = true;
        // The column and its loader appear before the data arrives, and the arrow icon switches to
        // point left.
        mChannelContentListRecyclerV.setVisibility(View.VISIBLE);
        mLoadView.setVisibility(View.VISIBLE);
        mIconV.setBackgroundResource(R.drawable.controller_channel_left_arrow);
        // The success flag is not passed on; tabId goes to showAsset as the channel type, and a
        // null program model there ends in a toast.
        mMediaController.requestAssetModelListByChannelMode(channelMode, mClassificationIndex, (isSuccess, tabId, bodyList) -> showAsset(tabId, bodyList));
    }

    public void setClassificationIndex(int classificationIndex) {
        this.mClassificationIndex = classificationIndex;
    }

    /**
     * Needs a helper; it returns the list for the current classification index.
     */
    public List<ChannelMode> getSelectedChannelModelList() {
        return mChannelDataHelper.getChannelModelListByIndex(mClassificationIndex);
    }

    /**
     * Resolves the focused channel from the current classification's list and mChannelIndex; the
     * appointment dialog receives it.
     */
    public ChannelMode getSelectedChannelModel() {
        return mChannelDataHelper.getChannelModelByIndex(getSelectedChannelModelList(), mChannelIndex);
    }

    public void setChannelIndex(int channelIndex) {
        this.mChannelIndex = channelIndex;
    }

    /**
     * Fills and focuses the program column when a request returns; results that arrive after the
     * column was closed are dropped.
     */
    private void showAsset(int channelType, ProgramModel programModel) {
        if (!mChannelContentListRecyclerV.isShown()) {
            // 不显示
            mIsAssetModelRequesting = false;
            return;
        }
        mLoadView.setVisibility(View.GONE);
        // Missing data shows a toast and closes the column, which also clears the pending flag.
        if (null == programModel) {
            Toast.makeText(getContext(), "获取不到对应的节目单数据", Toast.LENGTH_SHORT).show();
            hideAsset();
            return;
        }

        initThirdRecyclerView(channelType, programModel);

        mChannelContentListRecyclerV.setFocusable(true);
        // 滚动到当前播放item处
        final int position = programModel.getCurrentProgramIndex();
        mChannelContentListRecyclerV.scrollToPosition(position);
        // 请求item获取焦点
        post(() -> {
            View selectedView = mChannelContentListManager.findViewByPosition(position);
            // If the item is still not laid out, the column itself takes focus and the colors are
            // left as they are.
            if (null == selectedView) {
                mChannelContentListRecyclerV.requestFocus();
                return;
            }
            selectedView.requestFocus();
            changeTextColor(mChannelRecyclerV, getResources().getColor(R.color.white_alpha_50));
            changeTextColor(mChannelContentRecyclerV, getResources().getColor(R.color.white_alpha_50));
            // The program column is brightened CHANGE_COLOR_DELAY_MILLIS after the other two
            // columns are dimmed.
            postDelayed(() -> {
                changeTextColor(mChannelContentListRecyclerV, getResources().getColor(R.color.white));
            }, CHANGE_COLOR_DELAY_MILLIS);
        });
        // Marks the channel whose programs are open; the channel's focus listener clears the mark
        // when focus returns to it.
        View view = mChannelContentManager.findViewByPosition(mChannelIndex);
        if (null != view) {
            view.setActivated(true);
        }
        mIsAssetModelRequesting = false;
    }

    /**
     * 隐藏3级列表
     *
     * @return 是否显示3级列表界面
     */
    private boolean hideAsset() {
        // The flag and the loader are always reset, even when the column was not shown, so a
        // cancelled load cannot block the next request.
        mIsAssetModelRequesting = false;
        mLoadView.setVisibility(View.GONE);
        if (!mChannelContentListRecyclerV.isShown()) {
            // 不显示直接返回
            return false;
        }
        // Clears the adapter and makes the column unfocusable so D-pad navigation skips it, and
        // the arrow icon points right again.
        mChannelContentListRecyclerV.removeAllViews();
        mChannelContentListRecyclerV.setAdapter(null);
        mChannelContentListRecyclerV.setFocusable(false);
        mChannelContentListRecyclerV.setVisibility(View.GONE);
        mIconV.setBackgroundResource(R.drawable.controller_channel_right_arrow);
        return true;
    }

    /**
     * Hands the dialog everything it needs: whether the program is already booked, the focused
     * channel, the program body, the item to update, and the data helper.
     */
    private void showAppointmentConfirm(boolean isChangeToLive, ProgramModel.Body body, MediaControllerChannelLiveItem liveItem) {
        mAppointmentConfirm.setHaveAppointment(isChangeToLive);
        mAppointmentConfirm.setChannelModel(this.getSelectedChannelModel());
        mAppointmentConfirm.setBody(body);
        mAppointmentConfirm.setMediaControllerChannelLiveItem(liveItem);
        mAppointmentConfirm.setChannelDataHelper(mChannelDataHelper);
        mAppointmentConfirm.onShow();
    }

    /**
     * Fills the host FrameLayout, centered.
     */
    public ViewGroup.LayoutParams prepareLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
    }

    /**
     * Recolors only the children that are laid out now, dispatching by item type; other child
     * types are skipped. colorId holds a resolved color value from getResources().getColor.
     */
    private void changeTextColor(final RecyclerView recyclerView, int colorId) {
        if (null == recyclerView) {
            return;
        }
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = recyclerView.getChildAt(i);
            if (v instanceof MediaChannelContentItem) {
                MediaChannelContentItem channelContentItem = (MediaChannelContentItem) v;
                channelContentItem.changeTextColor(colorId);
            } else if (v instanceof MediaClassificationItem) {
                MediaClassificationItem classificationItem = (MediaClassificationItem) v;
                classificationItem.changeTextColor(colorId);
            } else if (v instanceof MediaControllerChannelLiveItem) {
                MediaControllerChannelLiveItem liveItem = (MediaControllerChannelLiveItem) v;
                liveItem.changeTextColor(colorId);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Log.d(TAG, "Live Controller channel onFocusChanged() " + (gainFocus ? " 获取焦点" : "失去焦点"));
    }

    /**
     * Every key down restarts the auto-hide timer; BACK hides the panel unless the appointment
     * dialog is showing, in which case it is passed on to the children.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            autoHide();
            Log.d(TAG, "dispatchKeyEvent() action down event.getKeyCode():" + event.getKeyCode());
            if (!mAppointmentConfirm.isShown()) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        onHide(mMediaController);
                        return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean isAutoHide() {
        Log.d(TAG, "isAutoHide()...");
        // 不能自动隐藏
        return false;
    }

    @Override
    public void onShow(IMediaControlView controlView) {
        Log.d(TAG, "onShow()... ");
        // Does nothing when the panel is already visible or there is no channel data, so repeated
        // calls do not reset focus or timers.
        if (isShown() || null == mChannelDataHelper || !mChannelDataHelper.hasChannelData()) {
            Log.w(TAG, "正显示着：" + isShown() + " 或者没数据不显示");
            return;
        }
        setVisibility(View.VISIBLE);
        // The control view is cast to LiveMediaController, so onShow requires that type.
        mMediaController = (LiveMediaController) controlView;

        // 同步播放的频道index
        setClassificationIndex(mChannelDataHelper.getPlayingClassificationIndex());
        setChannelIndex(mChannelDataHelper.getPlayingChannelIndex());
        notifyChannelData();
        // 滚动到当前播放的分类频道处

        mChannelRecyclerV.scrollToPosition(mClassificationIndex);
        mChannelContentRecyclerV.scrollToPosition(mChannelIndex);
        // Runs after the scrolls are laid out: the playing classification item becomes the focused
        // child, then focus is posted on to the playing channel.
        post(() -> {
            // 请求item获取焦点
            View selectedView = mChannelManager.findViewByPosition(mClassificationIndex);
            mChannelRecyclerV.requestChildFocus(selectedView, selectedView);
            setChannelContentFocus(selectedView, true);
        });
        // 延迟请求节目单
        requestShowingChannelProgramDelay();
        autoHide();
    }

    @Override
    public void onHide(IMediaControlView controlView) {
        Log.d(TAG, "onHide()...");
        // Both pending tasks are removed so neither fires after the panel is gone.
        removeCallbacks(mDelayRequestProgramTask);
        removeCallbacks(mAutoHideRunnable);
        hideAsset();
        // The child views of both lists are dropped and the focus in the channel column is cleared
        // before the panel is hidden.
        mChannelRecyclerV.removeAllViews();
        mChannelContentRecyclerV.removeAllViews();
        mChannelContentRecyclerV.clearFocus();
        mAppointmentConfirm.onHide();
        setVisibility(View.GONE);
    }

    /**
     * Called only from the auto-hide timer; the controller is notified only in carousel mode and
     * when both the controller and the helper are set.
     */
    private void showChannelPrompt() {
        if (null != mMediaController && null != mChannelDataHelper && mChannelDataHelper.isCarousel()) {
            mMediaController.onControllerChannelHide();
        }
    }

    /**
     * Removing the pending runnable first makes each call restart the full five-second window.
     */
    private void autoHide() {
        removeCallbacks(mAutoHideRunnable);
        postDelayed(mAutoHideRunnable, AUTO_HIDE_MILLIS);
    }

    @Override
    public boolean onConsumeKey(KeyEvent keyEvent) {
        Log.d(TAG, "onConsumeKey()...");
        return false;
    }

    @Override
    public void clear() {
        Log.d(TAG, "clear()...");
    }

    @Override
    public void setRelativeViews(IMediaControllerChildView[] relativeViews) {
        Log.d(TAG, "setRelativeViews()...");
    }

    @Override
    public List<IMediaControllerChildView> getRelativeViews() {
        Log.d(TAG, "getRelativeViews()...");
        return null;
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onStart()...");
    }

    @Override
    public void onPreparing(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onPreparing()...");
    }

    @Override
    public void onPrepareComplete(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onPrepareComplete()...");
    }

    @Override
    public void onSeeking(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onSeeking()...");
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onSeekComplete()...");
    }

    @Override
    public void onProgress(int i, int i1, int i2) {
        Log.d(TAG, "onProgress()...");
    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onPause()...");
    }

    @Override
    public void onResume(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onResume()...");
    }

    @Override
    public void onStop(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onStop()...");
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onCompletion()...");
    }

    @Override
    public void onError(MediaPlayer mediaPlayer, int i, int i1) {
        Log.d(TAG, "onError()...");
    }

    @Override
    public void onInfo(MediaPlayer mediaPlayer, int i, int i1) {
        Log.d(TAG, "onInfo()...");
    }

    @Override
    public void onStatusChanged(MediaPlayer mediaPlayer, int i) {
        Log.d(TAG, "onStatusChanged()...");
    }

    @Override
    public void onAdStatusChanged(int i, int i1) {
        Log.d(TAG, "onAdStatusChanged()...");
    }

    @Override
    public void onWasuError(int i, String s) {
        Log.d(TAG, "onWasuError()...");
    }

    @Override
    public void onWasuPlayLimit(int i, String s) {
        Log.d(TAG, "onWasuPlayLimit()...");
    }
}
