/*
 * Footer panel of the player controller with a row of category buttons and, above it, a content
 * row whose adapter changes with the focused category. onShow stores the controller and calls
 * prepareData, which rebuilds each category's content adapter from the PlayInfoViewModel.
 * setupTypeRecyclerV then lists a button for the categories that the adapters and mode flags
 * allow, and setSelectIndex picks the first content and focus. Focusing a category button swaps
 * the content adapter, D-pad up and down move focus between the rows, and per-category index
 * fields remember focus positions across these moves. Each key press restarts a five-second
 * auto-hide timer, and back, a content click or the timer call onHide, which empties the content
 * row and hides the view.
 */
package com.nornezo.tv.page.player.widget;

import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import com.nornezo.tv.R;
import com.nornezo.tv.manage.player.IMediaControlView;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.detail.model.TagBean;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.player.adapter.FooterDefinitionAdapter;
import com.nornezo.tv.page.player.adapter.FooterOtherAdapter;
import com.nornezo.tv.page.player.adapter.FooterSeriesAdapter;
import com.nornezo.tv.page.player.adapter.FooterSpecialAdapter;
import com.nornezo.tv.page.player.adapter.FooterSpeedAdapter;
import com.nornezo.tv.page.player.adapter.FooterTypeAdapter;
import com.nornezo.tv.page.player.adapter.FooterWatchTVAdapter;
import com.nornezo.tv.page.player.adapter.ListenerAdapter;
import com.nornezo.tv.page.player.layoutmanager.FooterLayoutManager;
import com.nornezo.tv.page.player.model.SpeedModel;
import com.nornezo.tv.util.AnimationUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Of the IMediaControllerChildView callbacks, only onShow, onHide and isAutoHide act; key handling
 * goes through dispatchKeyEvent, and the player callbacks at the end only log.
 */
public class MediaControllerPromptFooter extends ConstraintLayout implements IMediaControllerChildView {

    private static final String TAG = "ControllerFooter";
    /**
     * Scale factor passed to AnimationUtils2.animateScale for focused category buttons and content
     * items.
     */
    private static final float SCALE_VALUE = 1.08F;

    /**
     * These labels are shown as button text by the type adapter and are also read back from the
     * Button text to find the current category, so changing one changes both what is shown and
     * what is matched.
     */
    private static final String TYPE_PLAY_LIST = "播放列表";
    public static final String TYPE_VARIETY_SHOW_REVIEW = "往期回顾";
    private static final String TYPE_DEFINITION = "清晰度";
    private static final String TYPE_PLAY_SPEED = "倍速播放";
    private static final String TYPE_OTHER = "其他";
    private static final int DEFAULT_INDEX = 0;
    /**
     * Values accepted by the mode constructor; TYPE_SPECIAL_SHORT_VIDEO is also compared with the
     * asset type in setupTypeRecyclerV and prepareVarietyShowReviewAdapter.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_SPECIAL_SHORT_VIDEO = 2;
    public static final int TYPE_WATCH_TV = 4;
    public static final int TYPE_DETAIL_FULL = 16;

    /**
     * Assigned in onShow by casting the IMediaControlView; the category focus listener,
     * setupTypeRecyclerV and prepareSpeedAdapter read it, so onShow must run first.
     */
    private MediaController mMediaController;
    private RecyclerView mContentRecyclerV;
    /**
     * Shared decoration that adds a right gap after each item; the type row always has it, and the
     * content row drops it only while the other category is shown.
     */
    private RecyclerView.ItemDecoration mItemDecoration;
    private RecyclerView mTypeRecyclerV;
    private FooterTypeAdapter mTypeAdapter;
    /**
     * Tags of the current entry, filled during play-list preparation and read by
     * prepareDefinitionAdapter, so play-list preparation must come first.
     */
    private List<TagBean.DataBean.TagsBean> mTagList;

    /**
     * Child position of the focused category button; getChildAt with it recovers the current
     * category label. onHide resets it to 0.
     */
    private int mTypeIndex = DEFAULT_INDEX;
    private int mContentIndex = DEFAULT_INDEX;
    /**
     * Current* fields hold the selected position handed to adapters; *Focus* fields hold the
     * content position that gets focus when D-pad up leaves the category row.
     */
    private int mPlayListCurrentIndex = DEFAULT_INDEX;
    private int mVarietyShowReviewCurrentIndex = DEFAULT_INDEX;
    private int mVarietyShowReviewCurrentFocusIndex = DEFAULT_INDEX;
    private int mDefinitionCurrentIndex = DEFAULT_INDEX;
    private int mDefinitionCurrentFocusIndex = DEFAULT_INDEX;
    /**
     * Field initializers run in order, so this takes DEFAULT_INDEX.
     */
    private int mPlayListFocusIndex = mPlayListCurrentIndex;
    private int mCurrentSpeedIndex = DEFAULT_INDEX;
    private int mCurrentSpeedFocusIndex = mCurrentSpeedIndex;
    /**
     * Positions of the definition and play-list buttons, written by setupTypeRecyclerV and read by
     * setSelectIndex; when a button is not added, the value from an earlier show remains.
     */
    private int mTypeDefinitionIndex;
    private int mTypePlayListIndex;

    private boolean mIsSpecialShortVideo = false;
    private boolean mIsWatchTV = false;
    private boolean mIsSelectDefinition = false;
    private boolean mIsDetailFull = false;

    /**
     * Content adapters per category; a null play-list adapter drops that button, and a null
     * adapter for play list, review or definition blocks D-pad up from that button.
     */
    private ListenerAdapter mPlayListAdapter;
    private ListenerAdapter mVarietyShowReviewAdapter;
    private ListenerAdapter mDefinitionAdapter;
    private ListenerAdapter mSpeedAdapter;
    private ListenerAdapter mOtherAdapter;

    public MediaControllerPromptFooter(Context context) {
        super(context);
        init(context);
    }

    public MediaControllerPromptFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Sets at most one mode flag; the switch matches exact values, so an unmatched value such as
     * TYPE_NORMAL leaves normal mode.
     */
    public MediaControllerPromptFooter(Context context, int type) {
        super(context);
        switch (type){
            case TYPE_SPECIAL_SHORT_VIDEO:
                mIsSpecialShortVideo = true;
                break;
            case TYPE_WATCH_TV:
                mIsWatchTV = true;
                break;
            case TYPE_DETAIL_FULL:
                mIsDetailFull = true;
                break;
        }
        init(context);
    }

    public MediaControllerPromptFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the footer layout into this view, creates the shared decoration and gives both rows
     * horizontal layout managers; adapters are attached later, from onShow.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_controller_footer, this, true);
        setBackgroundResource(R.drawable.shape_controller_bg);

        mItemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the right edge gets an offset, so items are spaced horizontally and the
                // last item also carries the gap.
                outRect.right = getContext().getResources().getDimensionPixelSize(R.dimen.d_17dp);
            }
        };

        mContentRecyclerV = findViewById(R.id.controller_footer_content_recyclerView);
        mContentRecyclerV.setLayoutManager(new FooterLayoutManager(context, RecyclerView.HORIZONTAL, false));
        mTypeRecyclerV = findViewById(R.id.controller_footer_type_recyclerView);
        initTypeRecyclerV(context);
    }

    private void initTypeRecyclerV(Context context) {
        mTypeAdapter = new FooterTypeAdapter();
        mTypeAdapter.setItemOnFocusChangeListener((v, hasFocus) -> {
            // Scaling runs on both gain and loss of focus, before any early return.
            AnimationUtils2.animateScale(v, hasFocus, SCALE_VALUE);
            ListenerAdapter itemAdapter = null;
            if (hasFocus) {
                int currentIndex = mTypeRecyclerV.getChildAdapterPosition(v);
                // When the same category regains focus and the content row already has children
                // (for example after D-pad down from content), the row is left as it is, keeping
                // its scroll position.
                if (mContentRecyclerV.getChildCount() != 0 && mTypeIndex == currentIndex) {
                    return;
                }
                mTypeIndex = currentIndex;
                // The category is recovered from the label, which assumes the type adapter binds
                // Button views carrying the label text.
                String currentType = ((Button) v).getText().toString();
                if (TYPE_PLAY_LIST.equals(currentType)) {//setup play list change playIndex
                    // Re-reads the play index each time the play-list button gains focus; if the
                    // view model has no index, the previous current and focus values stay.
                    getCurrentPlayListIndex(mMediaController.getPlayInfo());
                    // The decoration is added only when the content row has none, so switching
                    // between categories does not stack the gap.
                    if (mContentRecyclerV.getItemDecorationCount() == DEFAULT_INDEX) {
                        mContentRecyclerV.addItemDecoration(mItemDecoration);
                    }
                    itemAdapter = mPlayListAdapter;
                } else if (TYPE_VARIETY_SHOW_REVIEW.equals(currentType)) {
                    if (mContentRecyclerV.getItemDecorationCount() == DEFAULT_INDEX) {
                        mContentRecyclerV.addItemDecoration(mItemDecoration);
                    }
                    itemAdapter = mVarietyShowReviewAdapter;
                } else if (TYPE_DEFINITION.equals(currentType)) {
                    if (mContentRecyclerV.getItemDecorationCount() == DEFAULT_INDEX) {
                        mContentRecyclerV.addItemDecoration(mItemDecoration);
                    }
                    itemAdapter = mDefinitionAdapter;
                } else if (TYPE_PLAY_SPEED.equals(currentType)) {
                    if (mContentRecyclerV.getItemDecorationCount() == DEFAULT_INDEX) {
                        mContentRecyclerV.addItemDecoration(mItemDecoration);
                    }
                    itemAdapter = mSpeedAdapter;
                } else if (TYPE_OTHER.equals(currentType)) {
                    // The other category is laid out without the item gap.
                    mContentRecyclerV.removeItemDecoration(mItemDecoration);
                    itemAdapter = mOtherAdapter;
                } else {
                    Log.w(TAG, "initTypeRecyclerV() focus unknown type");
                }
                // For an unknown label itemAdapter stays null, which clears the content row.
                mContentRecyclerV.setAdapter(itemAdapter);

                if (itemAdapter == null) {
                    Log.w(TAG, "initTypeRecyclerV() itemAdapter is null index is: " + mTypeIndex);
                    return;
                }
                if (TYPE_PLAY_LIST.equals(currentType)) {
                    // Scrolls close to the remembered item first; the posted step runs after
                    // layout, finds the item view and brings its rectangle on screen at once, and
                    // does nothing if the item was not laid out.
                    mContentRecyclerV.scrollToPosition(mPlayListFocusIndex);
                    post(() -> {
                        RecyclerView.LayoutManager layoutManager = mContentRecyclerV.getLayoutManager();
                        if (layoutManager == null) {
                            return;
                        }
                        View itemView = layoutManager.findViewByPosition(mPlayListFocusIndex);
                        if (itemView == null) {
                            return;
                        }
                        mContentRecyclerV.requestChildRectangleOnScreen(itemView,
                                new Rect(mContentRecyclerV.getLeft(), mContentRecyclerV.getTop(),
                                        mContentRecyclerV.getRight(), mContentRecyclerV.getBottom()),
                                true);
                    });
                }
            }
        });
        // D-pad up on a category button moves focus into the content row.
        mTypeAdapter.setItemOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                String currentType = ((Button) v).getText().toString();
                // Consumes the key when the category has no adapter, so focus stays on the button
                // rather than moving into an empty row; && binds tighter than ||, pairing each
                // label with its adapter.
                if (TYPE_PLAY_LIST.equals(currentType) && mPlayListAdapter == null
                        || TYPE_VARIETY_SHOW_REVIEW.equals(currentType) && mVarietyShowReviewAdapter == null
                        || TYPE_DEFINITION.equals(currentType) && mDefinitionAdapter == null) {
                    return true;
                }

                // Activated marks the button whose content has focus; requestTypeChildFocus clears
                // it when focus returns.
                v.setActivated(true);
                if (TYPE_PLAY_LIST.equals(currentType)) {
                    requestContentRecycleViewChildFocus(mPlayListFocusIndex);
                } else if (TYPE_DEFINITION.equals(currentType)) {
                    requestContentRecycleViewChildFocus(mDefinitionCurrentFocusIndex);
                } else if (TYPE_VARIETY_SHOW_REVIEW.equals(currentType)) {
                    requestContentRecycleViewChildFocus(mVarietyShowReviewCurrentFocusIndex);
                } else {
                    // Speed and other focus the content child at mContentIndex, which keeps its
                    // default of 0 in this class.
                    mContentRecyclerV.getChildAt(mContentIndex).requestFocus();
                }
            }
            // The key is not consumed, so the view's normal key handling still sees it.
            return false;
        });
        mTypeRecyclerV.setLayoutManager(new FooterLayoutManager(context, RecyclerView.HORIZONTAL, false));
        mTypeRecyclerV.addItemDecoration(mItemDecoration);
    }

    /**
     * Maps a category position to its content adapter through the label of the button at that
     * child index; gives null when the row is missing, the child is not laid out or the label is
     * unknown.
     */
    private ListenerAdapter getContentAdapterByTypeIndex(int typeIndex) {
        if (mTypeRecyclerV == null) {
            return null;
        }
        View childAt = mTypeRecyclerV.getChildAt(typeIndex);
        if (childAt == null) {
            return null;
        }
        String currentType = ((Button) childAt).getText().toString();
        if (TYPE_PLAY_LIST.equals(currentType)) {
            return mPlayListAdapter;
        } else if (TYPE_VARIETY_SHOW_REVIEW.equals(currentType)) {
            return mVarietyShowReviewAdapter;
        } else if (TYPE_DEFINITION.equals(currentType)) {
            return mDefinitionAdapter;
        } else if (TYPE_PLAY_SPEED.equals(currentType)) {
            return mSpeedAdapter;
        } else if (TYPE_OTHER.equals(currentType)) {
            return mOtherAdapter;
        } else {
            return null;
        }
    }

    /**
     * Index and tag resets come first; if base play info is missing, the method returns before
     * touching adapters or the category row. Play list runs before definition because it fills
     * mTagList, and the category row is built last because it checks which adapters exist.
     */
    private void prepareData(MediaController controller) {
        mTagList = null;
        mPlayListCurrentIndex = DEFAULT_INDEX;
        mPlayListFocusIndex = DEFAULT_INDEX;
        mVarietyShowReviewCurrentIndex = DEFAULT_INDEX;
        mVarietyShowReviewCurrentFocusIndex = DEFAULT_INDEX;
        if (controller == null || controller.getPlayInfo() == null || controller.getPlayInfo().getBasePlayInfo() == null) {
            return;
        }
        PlayInfoViewModel playInfo = controller.getPlayInfo();
        preparePlayListAdapter(playInfo);
        prepareVarietyShowReviewAdapter(playInfo);
        prepareDefinitionAdapter(playInfo, mTagList);
        prepareSpeedAdapter(playInfo);
        prepareOtherAdapter(playInfo.getBasePlayInfo().assetType);
        setupTypeRecyclerV(playInfo);
    }

    /**
     * typeIndex starts at -1 and rises with each counted label, so it equals the new label's
     * position: play list, review and definition give mTypePlayListIndex 0 and
     * mTypeDefinitionIndex 2. Speed and other are not counted because no later index depends on
     * them.
     */
    private void setupTypeRecyclerV(PlayInfoViewModel playInfo) {
        List<String> typeList = new ArrayList<>();
        int typeIndex = -1;
        //播放列表
        if (null != mPlayListAdapter) {
            typeList.add(TYPE_PLAY_LIST);
            typeIndex++;
            mTypePlayListIndex = typeIndex;
        }
        //往期回顾
        if (!mIsDetailFull && TYPE_SPECIAL_SHORT_VIDEO == playInfo.getBasePlayInfo().assetType) {
            // The review label is added by asset type and mode alone, even when
            // mVarietyShowReviewAdapter is null; D-pad up on it is then consumed.
            typeList.add(TYPE_VARIETY_SHOW_REVIEW);
            typeIndex++;
        }

        //清晰度
        if (!mIsWatchTV) {
            // Added outside watch-TV mode even when no tags were found and mDefinitionAdapter is
            // null.
            typeList.add(TYPE_DEFINITION);
            typeIndex++;
            mTypeDefinitionIndex = typeIndex;
        }

        //倍速播放
        if (!AppConfig.isSpeedDisabled && !mIsWatchTV && !mMediaController.isYouKuAsset()) {
            // Same conditions that prepareSpeedAdapter checks before building its adapter.
            typeList.add(TYPE_PLAY_SPEED);
        }

        //其他
        if (!mIsWatchTV && !mIsSpecialShortVideo) {
            // Mirrors the short-video check in prepareOtherAdapter, with watch-TV mode excluded as
            // well.
            typeList.add(TYPE_OTHER);
        }

        // Setting the adapter after the list binds the row to the new labels.
        mTypeAdapter.setTypeList(typeList);
        mTypeRecyclerV.setAdapter(mTypeAdapter);
    }

    /**
     * Sources in priority order: an index of 10000 or more uses the tidbits list, then the
     * watch-TV back model, then the short-video list or the series list. The chosen list also
     * supplies mTagList for the definition step.
     */
    private void preparePlayListAdapter(@NonNull PlayInfoViewModel playInfo) {
        mPlayListAdapter = null;
        getCurrentPlayListIndex(playInfo);
        // Such indexes refer to the special list offset by 10000; 10003 selects entry 3.
        if (mPlayListCurrentIndex >= 10000) {//周边花絮
            prepareTidbitsPlayListAdapter(playInfo);
            return;
        }
        if (prepareTVBackPlayListAdapter(playInfo)) {
            return;
        }
        //专辑选集
        List<DetailSpecialBean> specialList = null;
        if (mIsSpecialShortVideo) {
            specialList = playInfo.getSpecialShortVideoList().getValue();
        } else {
            List<DetailSpecialBean> seriesList = playInfo.getSeriseList().getValue();
            // A one-entry series list only supplies tags; specialList stays null, so no play-list
            // adapter or button results.
            if (seriesList != null && !seriesList.isEmpty() && seriesList.size() == 1) {
                // a single entry only provides its tags, no play list is shown
                prepareTagList(seriesList, mPlayListCurrentIndex);
            } else {
                specialList = seriesList;
            }
        }
        // Without a list, tags fall back to the first-play tag only if the single entry gave none.
        if (specialList == null || specialList.isEmpty()) {
            if (mTagList == null) {
                TagBean.DataBean tagBean = playInfo.getFirstPlayTag().getValue();
                if (tagBean != null) {
                    mTagList = tagBean.tags;
                }
            }
            return;
        }
        // Tags come from the entry at the current play index; an out-of-range index leaves
        // mTagList null.
        prepareTagList(specialList, mPlayListCurrentIndex);

        if (mIsSpecialShortVideo) {//短视频
            FooterSpecialAdapter adapter = new FooterSpecialAdapter();
            adapter.setDetailSpecial(specialList);
            adapter.setCurrentIndex(mPlayListCurrentIndex);
            mPlayListAdapter = adapter;
        } else {
            // Asset types 0 to 2 use the special adapter and 3 the series adapter; any other value
            // logs and leaves mPlayListAdapter null, so setListeners returns and no play-list
            // button is added.
            switch (playInfo.getBasePlayInfo().assetType) {
                case 0:
                case 1:
                case 2:
                    FooterSpecialAdapter specialAdapter = new FooterSpecialAdapter();
                    specialAdapter.setDetailSpecial(specialList);
                    specialAdapter.setCurrentIndex(mPlayListCurrentIndex);
                    mPlayListAdapter = specialAdapter;
                    break;
                case 3:
                    FooterSeriesAdapter seriesAdapter = new FooterSeriesAdapter();
                    seriesAdapter.setDetailSeries(specialList);
                    seriesAdapter.setCurrentIndex(mPlayListCurrentIndex);
                    mPlayListAdapter = seriesAdapter;
                    break;
                default:
                    Log.w(TAG, "setupPlayList() basePlayInfo.assetType: " + playInfo.getBasePlayInfo().assetType + " wrong!!!");
                    break;
            }
        }
        setListeners(mPlayListAdapter);
    }

    /**
     * Leaves mTagList unchanged for a null or empty list, an out-of-range position, or an entry
     * without a tag bean.
     */
    private void prepareTagList(List<DetailSpecialBean> list, int currentSerialNumber) {
        if (list == null || list.isEmpty() || currentSerialNumber < 0 || currentSerialNumber >= list.size()) {
            return;
        }
        DetailSpecialBean specialBean = list.get(currentSerialNumber);
        if (specialBean != null && specialBean.getTagBean() != null) {
            mTagList = specialBean.getTagBean().getTags();
        }
    }

    /**
     * Built only when the asset type equals TYPE_SPECIAL_SHORT_VIDEO and the special list is
     * non-empty; this is the only adapter given the controller and the review label, and it marks
     * entry 0 as current after prepareData's reset.
     */
    private void prepareVarietyShowReviewAdapter(@NonNull PlayInfoViewModel playInfo) {
        mVarietyShowReviewAdapter = null;

        if (TYPE_SPECIAL_SHORT_VIDEO == playInfo.getBasePlayInfo().assetType
                && playInfo.getSpecialList() != null
                && playInfo.getSpecialList().getValue() != null
                && !playInfo.getSpecialList().getValue().isEmpty()) {
            List<DetailSpecialBean> list = playInfo.getSpecialList().getValue();
            FooterSpecialAdapter adapter = new FooterSpecialAdapter();
            adapter.setDetailSpecial(list);
            adapter.setMediaController(mMediaController);
            adapter.setType(TYPE_VARIETY_SHOW_REVIEW);
            adapter.setCurrentIndex(mVarietyShowReviewCurrentIndex);
            mVarietyShowReviewAdapter = adapter;
            setListeners(mVarietyShowReviewAdapter);
        }
    }

    /**
     * Uses the play index minus 10000 for both tags and the current mark; with an empty special
     * list mPlayListAdapter stays null, as the caller cleared it.
     */
    private void prepareTidbitsPlayListAdapter(@NonNull PlayInfoViewModel playInfo) {
        if (playInfo.getSpecialList() == null
                || playInfo.getSpecialList().getValue() == null
                || playInfo.getSpecialList().getValue().isEmpty()) {
            return;
        }
        List<DetailSpecialBean> list = playInfo.getSpecialList().getValue();
        prepareTagList(list, mPlayListCurrentIndex - 10000);
        FooterSpecialAdapter adapter = new FooterSpecialAdapter();
        adapter.setDetailSpecial(list);
        adapter.setType("周边花絮");
        adapter.setCurrentIndex(mPlayListCurrentIndex - 10000);
        mPlayListAdapter = adapter;
        setListeners(mPlayListAdapter);
    }

    /**
     * Returns true only in watch-TV mode with a non-empty program body, and the caller then skips
     * the series and tag handling.
     */
    private boolean prepareTVBackPlayListAdapter(@NonNull PlayInfoViewModel playInfo) {
        if (mIsWatchTV
                && null != playInfo.getTvBackModel().getValue()
                && null != playInfo.getTvBackModel().getValue().getData()
                && null != playInfo.getTvBackModel().getValue().getData().getBody()
                && !playInfo.getTvBackModel().getValue().getData().getBody().isEmpty()) {
            FooterWatchTVAdapter adapter = new FooterWatchTVAdapter();
            adapter.setChannelProgramBean(playInfo.getTvBackModel().getValue().getData().getBody());
            adapter.setCurrentIndex(mPlayListCurrentIndex);

            mPlayListAdapter = adapter;
            setListeners(mPlayListAdapter);

            return true;
        }

        return false;
    }

    /**
     * With no tags, mDefinitionAdapter stays null. Otherwise the first tag equal to the rate tag's
     * value becomes current and focused; with no match, both indexes keep their earlier values, as
     * prepareData does not reset them.
     */
    private void prepareDefinitionAdapter(@NonNull PlayInfoViewModel playInfo, List<TagBean.DataBean.TagsBean> tagsList) {
        mDefinitionAdapter = null;
        if (tagsList == null || tagsList.isEmpty()) {
            Log.w(TAG, "getCurrentTagIndex() tagList is null or empty");
            return;
        }
        FooterDefinitionAdapter adapter = new FooterDefinitionAdapter();
        adapter.setTagsList(tagsList);
        mDefinitionAdapter = adapter;
        setListeners(mDefinitionAdapter);

        // Listeners are attached before the rate-tag check, so the adapter responds to keys and
        // clicks even when no current tag is known.
        MutableLiveData<String> rateTagValue = playInfo.getRateTag();
        if (rateTagValue == null) {
            Log.w(TAG, "getCurrentTagIndex() rateTag bean is null");
            return;
        }
        String currentTag = rateTagValue.getValue();
        int size = tagsList.size();
        for (int i = 0; i < size; i++) {
            if (tagsList.get(i).tag.equals(currentTag)) {
                mDefinitionCurrentIndex = i;
                mDefinitionCurrentFocusIndex = i;
                break;
            }
        }

        mDefinitionAdapter.setCurrentIndex(mDefinitionCurrentIndex);
    }

    private void prepareSpeedAdapter(PlayInfoViewModel playInfo) {
        if (AppConfig.isSpeedDisabled || mIsWatchTV || mMediaController.isYouKuAsset()) {
            return;
        }
        final int size = 5;
        List<SpeedModel> speedModelList = new ArrayList<>(size);
        speedModelList.add(new SpeedModel("1.0X", 1.0f));
        speedModelList.add(new SpeedModel("1.25X", 1.25f));
        speedModelList.add(new SpeedModel("1.5X", 1.5f));
        speedModelList.add(new SpeedModel("1.75X", 1.75f));
        speedModelList.add(new SpeedModel("2.0X", 2.0f));

        Float currentSpeed = playInfo.getPlaySpeed().getValue();
        if (currentSpeed == null) {
            mCurrentSpeedIndex = DEFAULT_INDEX;
            mCurrentSpeedFocusIndex = mCurrentSpeedIndex;
        } else {
            // Unboxes the Float and compares exactly: 1.5f marks index 2. A null speed selects
            // index 0, and a speed not in the list leaves the indexes unchanged.
            for (int i = 0, length = speedModelList.size(); i < length; i++) {
                if (speedModelList.get(i).getSpeedValue() == currentSpeed) {
                    mCurrentSpeedIndex = i;
                    mCurrentSpeedFocusIndex = i;
                }
            }
        }

        FooterSpeedAdapter adapter = new FooterSpeedAdapter();
        adapter.setCurrentIndex(mCurrentSpeedIndex);
        adapter.setSpeedModelList(speedModelList);

        mSpeedAdapter = adapter;
        setListeners(mSpeedAdapter);
    }

    /**
     * Built for every mode except special short video, watch-TV included, though
     * setupTypeRecyclerV adds no other button there; asset type 3 turns on the skip option.
     */
    private void prepareOtherAdapter(int assetType) {
        if (mIsSpecialShortVideo) {
            return;
        }
        FooterOtherAdapter adapter = new FooterOtherAdapter();
        if (3 == assetType) {
            adapter.setShowSkip(true);
        }
        mOtherAdapter = adapter;
        setListeners(mOtherAdapter);
    }

    public void setSelectDefinition(boolean selectDefinition) {
        mIsSelectDefinition = selectDefinition;
    }

    /**
     * Focus positions are recorded for play list and review only; the definition focus index is
     * set just by prepareDefinitionAdapter. An IFooterItemView returning true from handleFocus
     * replaces the scale animation.
     */
    private View.OnFocusChangeListener mContentItemOnFocusChangeListener = (v, hasFocus) -> {
        if (hasFocus) {
            View childAt = mTypeRecyclerV.getChildAt(mTypeIndex);
            if (childAt == null) {
                return;
            }
            String currentTypeStr = ((Button) childAt).getText().toString();
            if (TYPE_PLAY_LIST.equals(currentTypeStr)) {//播放列表
                mPlayListFocusIndex = mContentRecyclerV.getChildAdapterPosition(v);
            } else if (TYPE_VARIETY_SHOW_REVIEW.equals(currentTypeStr)) {
                mVarietyShowReviewCurrentFocusIndex = mContentRecyclerV.getChildAdapterPosition(v);
            }
        }
        if (v instanceof IFooterItemView) {
            if (((IFooterItemView) v).handleFocus(hasFocus)) {
                return;
            }
        }
        AnimationUtils2.animateScale(v, hasFocus, SCALE_VALUE);
    };
    /**
     * For a valid index it clears the highlight on the view at that position and moves the current
     * category adapter's current index to the clicked item's position; then the item's click runs
     * and the footer hides.
     */
    private ListenerAdapter.OnContentClickListener mContentItemOnClickListener = (v, currentIndex) -> {
        if (-1 != currentIndex) {
            if (mContentRecyclerV.getLayoutManager() != null
                    && mContentRecyclerV.getLayoutManager().findViewByPosition(currentIndex) instanceof IFooterItemView) {
                ((IFooterItemView) mContentRecyclerV.getLayoutManager().findViewByPosition(currentIndex)).setHighlight(false);
            }
            if (null != getContentAdapterByTypeIndex(mTypeIndex)) {
                getContentAdapterByTypeIndex(mTypeIndex).setCurrentIndex(v.getPosition());
            }
        }
        // handleClick runs while the adapter is still attached; onHide detaches it afterwards.
        v.handleClick();
        onHide(mMediaController);
    };
    /**
     * D-pad down from any content item returns focus to the current category button and consumes
     * the key.
     */
    private View.OnKeyListener mContentItemOnKeyListener = (v, keyCode, event) -> {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            requestTypeChildFocus();
            return true;
        }
        return false;
    };

    /**
     * Every content adapter shares the same three listeners; a null adapter is ignored, so callers
     * pass adapters unchecked.
     */
    private void setListeners(ListenerAdapter adapter) {
        if (adapter == null) {
            return;
        }
        adapter.setItemOnKeyListener(mContentItemOnKeyListener);
        adapter.setItemOnClickListener(mContentItemOnClickListener);
        adapter.setItemOnFocusChangeListener(mContentItemOnFocusChangeListener);
    }

    /**
     * Picks the opening category: definition when mIsSelectDefinition is set, otherwise play list.
     * With no adapter the content row stays empty and focus goes to the button after layout. Play
     * list scrolls and, after layout, activates its button and focuses the remembered item;
     * definition focuses its button.
     */
    private void setSelectIndex() {
        ListenerAdapter itemAdapter = null;
        if (mIsSelectDefinition) {
            mTypeIndex = mTypeDefinitionIndex;
            itemAdapter = mDefinitionAdapter;
        } else {
            mTypeIndex = mTypePlayListIndex;
            itemAdapter = mPlayListAdapter;
        }
        mContentRecyclerV.setAdapter(itemAdapter);
        if (itemAdapter == null) {
            Log.w(TAG, "setSelectPlayListIndex() typeAdapter is null index is: " + mTypeIndex);
            post(this::requestTypeChildFocus);
            return;
        }
        if (mContentRecyclerV.getItemDecorationCount() == DEFAULT_INDEX) {
            mContentRecyclerV.addItemDecoration(mItemDecoration);
        }
        if (mTypeIndex == mTypePlayListIndex) {
            mContentRecyclerV.scrollToPosition(mPlayListFocusIndex);
            post(() -> {
                View childAt1 = mTypeRecyclerV.getChildAt(mTypeIndex);
                if (null != childAt1) {
                    childAt1.setActivated(true);
                }
                requestContentRecycleViewChildFocus(mPlayListFocusIndex);
            });
        } else {
            post(() -> {
                View childAt1 = mTypeRecyclerV.getChildAt(mTypeIndex);
                if (childAt1 == null) {
                    mTypeRecyclerV.requestFocus();
                } else {
                    childAt1.requestFocus();
                }
            });
        }
    }

    /**
     * Focuses the content item at the given adapter position if it is laid out; otherwise nothing
     * changes. Also used for play-list and review positions.
     */
    private void requestContentRecycleViewChildFocus(int mDefinitionFocusIndex) {
        if (mContentRecyclerV.getLayoutManager() == null) {
            return;
        }
        View itemView = mContentRecyclerV.getLayoutManager().findViewByPosition(mDefinitionFocusIndex);
        if (itemView == null) {
            return;
        }
        itemView.requestFocus();
    }

    /**
     * Falls back to focusing the row itself when no child is laid out at mTypeIndex.
     */
    private void requestTypeChildFocus() {
        View childAt = mTypeRecyclerV.getChildAt(mTypeIndex);
        if (childAt == null) {
            mTypeRecyclerV.requestFocus();
        } else {
            childAt.requestFocus();
            childAt.setActivated(false);
        }
    }

    /**
     * With an index of 10000 or more the current value keeps the offset, so preparePlayListAdapter
     * can detect it, while focus gets the list position: 10002 gives current 10002 and focus 2.
     */
    private void getCurrentPlayListIndex(PlayInfoViewModel playInfo) {
        if ((playInfo == null || playInfo.getPlayIndex() == null || playInfo.getPlayIndex().getValue() == null)) {
            return;
        }
        mPlayListCurrentIndex = playInfo.getPlayIndex().getValue();
        mPlayListFocusIndex = mPlayListCurrentIndex;
        if (mPlayListCurrentIndex >= 10000) {
            mPlayListFocusIndex = mPlayListCurrentIndex - 10000;
        }
    }

    /**
     * Full-size params with bottom gravity, for a FrameLayout parent.
     */
    public ViewGroup.LayoutParams prepareLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
    }

    public static final int AUTO_HIDE_MILLIS = 5 * 1000;
    private Runnable mAutoHideRunnable = new Runnable() {
        @Override
        public void run() {
            onHide(mMediaController);
        }
    };

    /**
     * Removing first keeps one pending hide, so each key press moves the deadline five seconds
     * later.
     */
    private void autoHide() {
        removeCallbacks(mAutoHideRunnable);
        postDelayed(mAutoHideRunnable, AUTO_HIDE_MILLIS);
    }

    /**
     * Each key down restarts the timer, even when a child consumes the key; back hides the footer
     * and is consumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            autoHide();
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                onHide(mMediaController);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Always true.
     */
    @Override
    public boolean isAutoHide() {
        Log.d(TAG, "header isAutoHide()...");
        return true;
    }

    /**
     * Does nothing while already shown, so a repeated call does not rebuild data. The controller
     * is stored before prepareData reads it, and setSelectIndex runs after the category row is
     * built.
     */
    @Override
    public void onShow(IMediaControlView mediaControlView) {
        Log.d(TAG, "onShow()  isShown(): " + isShown());
        if (isShown()) {
            return;
        }
        setVisibility(VISIBLE);
        mMediaController = (MediaController) mediaControlView;
        prepareData(mMediaController);
        setSelectIndex();
        autoHide();
    }

    /**
     * The argument is not used. The category and content adapters stay in their fields until the
     * next prepareData.
     */
    @Override
    public void onHide(IMediaControlView mediaControlView) {
        mTypeIndex = 0;
        mContentRecyclerV.setAdapter(null);
        mContentRecyclerV.removeAllViews();
        mIsSelectDefinition = false;
        setVisibility(GONE);
        removeCallbacks(mAutoHideRunnable);
    }

    /**
     * Returns false, so this view consumes no keys through this path.
     */
    @Override
    public boolean onConsumeKey(KeyEvent event) {
        Log.d(TAG, "onConsumeKey() keyCode: " + event.getKeyCode());
        return false;
    }

    /**
     * Returns null, so callers must handle a missing list.
     */
    @Override
    public List<IMediaControllerChildView> getRelativeViews() {
        Log.d(TAG, "getRelativeViews()...");
        return null;
    }

    @Override
    public void setRelativeViews(IMediaControllerChildView[] viewArray) {
        Log.d(TAG, "setRelativeViews()...");
    }

    @Override
    public void clear() {
        Log.d(TAG, "clear()...");
    }

    /**
     * Playback callbacks from here on only log; the footer content is built only on show.
     */
    @Override
    public void onStart(MediaPlayer mp) {
        Log.d(TAG, "onStart()...");
    }

    @Override
    public void onPreparing(MediaPlayer mp) {
        Log.d(TAG, "onPreparing()...");
    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {
        Log.d(TAG, "onPrepareComplete()...");
    }

    @Override
    public void onSeeking(MediaPlayer mp) {
        Log.w(TAG, "onSeeking()...");
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.d(TAG, "onSeekComplete()...");
    }

    @Override
    public void onProgress(int progress, int duration, int currentTime) {
        Log.d(TAG, "onProgress()...");
    }

    @Override
    public void onPause(MediaPlayer mp) {
        Log.d(TAG, "onPause()...");
    }

    @Override
    public void onResume(MediaPlayer mp) {
        Log.d(TAG, "onResume()...");
    }

    @Override
    public void onStop(MediaPlayer mp) {
        Log.d(TAG, "onStop()...");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "onCompletion()...");
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
        Log.d(TAG, "onError()...");
    }

    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {
        Log.d(TAG, "onInfo()...");
    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int status) {
        Log.d(TAG, "onStatusChanged()...");
    }

    @Override
    public void onAdStatusChanged(int status, int adType) {
        Log.d(TAG, "onAdStatusChanged()...");
    }

    @Override
    public void onWasuError(int error, String msg) {
        Log.w(TAG, "onWasuError() " + error + " msg: " + msg);
    }

    @Override
    public void onWasuPlayLimit(int error, String msg) {
        Log.d(TAG, "onWasuPlayLimit()...");
    }
}
