/*
 * Runs the detail page in strict order. onCreate checks the intent's data uri, wires the adapter,
 * the play view model and the player, then asks the net helper for the full detail.
 * onDetailLoadSuccess publishes the play info, fills mRows with the head and one loading
 * placeholder per expected row, queues each row request with its row index, and only then starts
 * them all. Each answer comes back with that index and replaces the placeholder in place. The
 * favourite flag and the play progress flow through LiveData observers, and onPause uses the last
 * progress to save history.
 */
package com.nornezo.tv.page.detail;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.media.AdPlayerView;
import com.media.IMediaControl;
import com.w.router.annotation.Route;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.tv.R;
import com.nornezo.tv.manage.ErrorDialogHelper;
import com.nornezo.tv.manage.RecordStore;
import com.nornezo.tv.manage.player.IMediaControlView;
import com.nornezo.tv.manage.player.VideoViewModelProvider;
import com.nornezo.tv.model.DBFavorite;
import com.nornezo.tv.model.DBHistory;
import com.nornezo.tv.model.UserBean;
import com.nornezo.tv.oem.OEMInvoke;
import com.nornezo.tv.oem.OEMResult;
import com.nornezo.tv.page.BaseActivity;
import com.nornezo.tv.page.detail.adapter.DetailBaseAdapter;
import com.nornezo.tv.page.detail.model.DetaiCommonRecyclverModel;
import com.nornezo.tv.page.detail.model.DetaiHeadModel;
import com.nornezo.tv.page.detail.model.DetailAdModel;
import com.nornezo.tv.page.detail.model.DetailBaseRecyclerBean;
import com.nornezo.tv.page.detail.model.DetailFullModel;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.detail.model.DetailHttpRequestCacheModel;
import com.nornezo.tv.page.detail.model.DetailSeriseModel;
import com.nornezo.tv.page.detail.model.DetailSpecialModel;
import com.nornezo.tv.page.detail.net.DetailNetHelper;
import com.nornezo.tv.page.detail.net.DetailNetInterface;
import com.nornezo.tv.page.detail.widget.DeatilFocusRecycler;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.player.SpecialShortVideoPlayControl;
import com.nornezo.tv.page.player.model.BasePlayInfo;
import com.nornezo.tv.page.player.widget.MediaController;
import com.nornezo.tv.page.staistic.BaseStaisticInfo;
import com.nornezo.tv.page.staistic.StatisitcsOberserver;

import java.util.ArrayList;
import java.util.List;

import app.idcode.IdCodec;
import sta.util.PreferenceHelper;

/**
 * The detail page of movies, series, variety shows and news sets (routes Detail_Movie,
 * Detail_Series, Detail_Variety, Detail_NewsSet). Written for the build (the original was missing)
 * from its machinery: {@link DetailNetHelper#getFullData} loads the detail of the intent's
 * "dataUri"; the head row (the {@link DetaiHeadModel}, with its play, VIP, favourite, home, search
 * and history clicks) comes first, the episodes ("Series", merged by the helper from the album
 * url) second, then one row per block of the detail, each first shown as "loading" and queued as a
 * request; {@link #onRowDataSuccess} puts each row's model in its place, a failed row shows its
 * no-data layout. The player is the OEM ad player with {@link MediaController}; the head view
 * holder anchors it in the head. The episodes, once merged, are the play control's list, and an
 * episode's click sets the play index. The program's favourite flag comes from RecordStore and a
 * change of it is kept there; a program that has played is kept in the history when the page is
 * left (product type 1, History_Child, in kids mode, as the head's history button goes there).
 */
@Route({"Detail_Movie", "Detail_Series", "Detail_Variety", "Detail_NewsSet"})
public class DetailActivity extends BaseActivity implements DetailNetInterface {

    private static final String TAG = "DetailActivity";

    String mJsonUrl;
    String mLayoutCode;
    DeatilFocusRecycler mRecyclerView;
    DetailBaseAdapter mAdapter;
    DetailNetHelper mNetHelper;
    PlayInfoViewModel mPlayInfoViewModel;
    AdPlayerView mVideoView;
    // The adapter holds this same list, so changes here show after a notify. Row requests carry
    // fixed indices into it, so rows must not be added or removed while requests are running.
    final List<DetailBaseRecyclerBean> mRows = new ArrayList<>();
    // Null until the detail loads, which makes keepFavorite and the history save in onPause do
    // nothing.
    DetaiHeadModel mHead;
    // Last positive progress from the player. It stays 0 until something plays, and history is
    // saved only when it is above 0.
    int mPlayedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // the page is drawn over the player: its colour is the window's, so the head's window shows the player
        getWindow().setBackgroundDrawable(new ColorDrawable(0xFF101820));

        mJsonUrl = getIntent().getStringExtra("dataUri");
        mLayoutCode = getIntent().getStringExtra("layoutCode");
        // Returning early leaves mPlayInfoViewModel and mNetHelper null, which onResume, onPause
        // and onDestroy check for.
        if (TextUtils.isEmpty(mJsonUrl)) {
            ErrorDialogHelper.showNetworkError(this, 5, "数据为空，请稍后再试");
            return;
        }

        // Created before the adapter's click handler and the player observers, which all use it.
        mPlayInfoViewModel = ViewModelProviders.of(this).get(PlayInfoViewModel.class);

        mRecyclerView = findViewById(R.id.detail_base_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new DetailBaseAdapter(this, layoutManager);
        // The list is still empty here and stays so until onDetailLoadSuccess fills it.
        mAdapter.setDataList(mRows);
        // an episode's click (the series row answers its view type and the episode's index) plays it
        mAdapter.setOnItemClick((type, view, index, info) -> {
            if (type == DetailConstant.DETAIL_LAYOUT_SERIES_INT) {
                // Only series rows change the play index; clicks from other row types are ignored
                // here.
                mPlayInfoViewModel.getPlayIndex().setValue(index);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mPlayInfoViewModel.setStaisticInfo(new BaseStaisticInfo(BaseStaisticInfo.STAISTIC_ASSETTYPE.PLAY));
        mVideoView = OEMInvoke.getInstance().createOemAdPlayer(this, null);
        mVideoView.addObserver(new StatisitcsOberserver(mVideoView, mPlayInfoViewModel));
        VideoViewModelProvider.getViewModel(this).bindActivity(this);
        VideoViewModelProvider.getViewModel(this).attachMediaControl((IMediaControl) mVideoView);
        VideoViewModelProvider.getViewModel(this).attachControlView((IMediaControlView) new MediaController(this, 1));
        // plays the entries that onDetailLoadSuccess publishes, by play index
        VideoViewModelProvider.getViewModel(this).attachControlView(new SpecialShortVideoPlayControl());
        VideoViewModelProvider.getViewModel(this).getProgress().observe(this, position -> {
            // Null or 0 values are skipped, so a progress reset after stopping keeps the last real
            // position for the history.
            if (position != null && position > 0) {
                mPlayedPosition = position;
            }
        });
        // Also fires when onDetailLoadSuccess sets the initial value from the store. keepFavorite
        // then finds the store already matching and writes nothing.
        mPlayInfoViewModel.getIsFavorate().observe(this, this::keepFavorite);

        mNetHelper = new DetailNetHelper(this, this);
        // Answers arrive in onDetailLoadSuccess or onDetailLoadFail, because this activity is
        // passed to the helper as its listener.
        mNetHelper.getFullData(mJsonUrl);
    }

    @Override
    protected void onResume() {
        WasuStatistics.getInstance().pageViewStart("detail");
        super.onResume();
        if (mPlayInfoViewModel != null) {
            // Asked again on every resume. A success only ever sets VIP to true and never back to
            // false.
            queryVip();
        }
    }

    @Override
    protected void onPause() {
        String title = "";
        String id = "";
        // With no play info loaded, the page-view end is sent with an empty title and id.
        if (mPlayInfoViewModel != null && mPlayInfoViewModel.getBasePlayInfo() != null) {
            title = mPlayInfoViewModel.getBasePlayInfo().getTitle();
            id = mPlayInfoViewModel.getBasePlayInfo().getId();
        }
        WasuStatistics.getInstance().pageViewEnd("", "detail", "", title, id, getClass().getSimpleName());
        // Each pause saves again with the latest position, so the store keeps where play stopped
        // most recently.
        if (mPlayedPosition > 0 && mHead != null) {
            saveHistory();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mNetHelper != null) {
            // Stops queued requests. Answers that still arrive are dropped by the isFinishing and
            // isDestroyed checks in the callbacks.
            mNetHelper.cancelAll();
        }
        super.onDestroy();
    }

    /** Any vipState other than "0" marks the user as VIP; the billing stand-in answers unpaid. */
    private void queryVip() {
        OEMInvoke.getInstance().queryUserInfo(new OEMResult<UserBean>() {
            @Override
            public void onSuccess(UserBean data) {
                // Only the string "0" counts as not VIP, so a null vipState also sets VIP. A
                // failure leaves the flag as it was.
                if (data != null && !"0".equals(data.vipState) && mPlayInfoViewModel != null) {
                    mPlayInfoViewModel.getIsVip().setValue(true);
                }
            }

            @Override
            public void onFailed(int code, String message) {
            }
        });
    }

    @Override
    public void onDetailLoadSuccess(DetailFullModel model) {
        // Late answers after the page closes are ignored, and no dialog or row change is made.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // A missing detail shows an error dialog and builds no rows, so the list stays empty.
        if (model == null || model.getData() == null || model.getData().getDetail() == null) {
            ErrorDialogHelper.showNetworkError(this, IdCodec.combineIds(102, 3), "详情数据为空");
            return;
        }
        DetailFullModel.DataBean data = model.getData();
        DetaiHeadModel head = data.getDetail();
        mHead = head;
        // The head model reaches the helper before any request is queued.
        mNetHelper.setDetailModel(head);
        mPlayInfoViewModel.getIsFavorate().setValue(RecordStore.getInstance().getFavoriteByProgramId(head.getId()) != null);
        publishPlay(model);

        // A repeated load rebuilds the rows from scratch rather than appending to them.
        mRows.clear();
        mRows.add(new DetailBaseRecyclerBean<>(DetailConstant.DETAIL_LAYOUT_HEAD_STRING, head));

        // The episodes: the helper merges the album's pages (type 1) and its trailers (type 0; an
        // empty url answers at once) by fee and answers at position 1 as "Series".
        if (!TextUtils.isEmpty(data.getAlbumJsonUrl())) {
            // This placeholder sits right after the head, at index 1, and that index is where the
            // episode answer is placed.
            mRows.add(new DetailBaseRecyclerBean<>(DetailConstant.DETAIL_LAYOUT_LOADING_STRING, null));
            mNetHelper.addHttpRequestCache(new DetailHttpRequestCacheModel(DetailHttpRequestCacheModel.REQUEST_SERISE,
                    data.getAlbumJsonUrl(), 0, 1));
            mNetHelper.addHttpRequestCache(new DetailHttpRequestCacheModel(DetailHttpRequestCacheModel.REQUEST_SERISE,
                    data.getTrailerJsonUrl(), 0, 0));
        }

        // One row per block, in the detail's order.
        if (data.getBlock() != null) {
            for (DetailFullModel.DataBean.BlockBean block : data.getBlock()) {
                // Blocks without a jsonUrl get no row, so the blocks after them move up one index.
                if (block == null || TextUtils.isEmpty(block.getJsonUrl())) {
                    continue;
                }
                // The placeholder's index is reserved before it is added. Example: head plus
                // episode placeholder gives the first block index 2; with no album url it gets 1.
                int position = mRows.size();
                mRows.add(new DetailBaseRecyclerBean<>(DetailConstant.DETAIL_LAYOUT_LOADING_STRING, null));
                mNetHelper.addHttpRequestCache(new DetailHttpRequestCacheModel(DetailHttpRequestCacheModel.REQUEST_ROW,
                        position, block.getTitle(), block.getLayout(), block.getJsonUrl(), 0));
            }
        }
        mAdapter.setDataList(mRows);
        // Placeholders appear before any request starts, so every answer finds its index already
        // in the list.
        mAdapter.notifyDataSetChanged();
        mNetHelper.startHttpRequestAll();
    }

    /** The program and, when the detail carries its play tag, the one entry to play (index 0). */
    private void publishPlay(DetailFullModel model) {
        BasePlayInfo basePlayInfo = new BasePlayInfo();
        basePlayInfo.detail = model.getData().getDetail();
        // Built from the detail only; isLive is always false on this page.
        basePlayInfo.assetType = basePlayInfo.detail.getAssetTypeEnum();
        basePlayInfo.title = basePlayInfo.detail.getTitle();
        basePlayInfo.isLive = false;
        basePlayInfo.jsonUrl = mJsonUrl;
        basePlayInfo.layoutCode = mLayoutCode;
        mPlayInfoViewModel.setBasePlayInfo(basePlayInfo, false);
        // Without a play tag there is no entry to play yet. The episode list, once it arrives in
        // onRowDataSuccess, becomes the play list.
        if (model.getData().getTag() == null) {
            return;
        }
        DetailSpecialBean entry = new DetailSpecialBean();
        entry.layout = mLayoutCode;
        entry.jsonUrl = mJsonUrl;
        entry.assetId = basePlayInfo.detail.id;
        entry.title = basePlayInfo.title;
        entry.setTagBean(model.getData().getTag());
        entry.setDetailFullModel(model);
        List<DetailSpecialBean> entries = new ArrayList<>();
        entries.add(entry);
        mPlayInfoViewModel.getSpecialShortVideoList().setValue(entries);
        // The index is set after the list it points into, and 0 selects the single entry just
        // published.
        mPlayInfoViewModel.getPlayIndex().setValue(0);
    }

    /** The favourite flag (the head's 收藏, the player's footer) is kept in the store. */
    private void keepFavorite(Boolean favorite) {
        // Values before the detail loads, and null values, are ignored.
        if (mHead == null || favorite == null) {
            return;
        }
        // The store is written only when the flag differs from it, so repeated values neither
        // duplicate a record nor delete one twice.
        boolean stored = RecordStore.getInstance().getFavoriteByProgramId(mHead.getId()) != null;
        if (favorite && !stored) {
            DBFavorite record = new DBFavorite();
            record.programId = mHead.getId();
            record.programName = mHead.getTitle();
            record.programPicH = mHead.getHorizontalPicUrl();
            record.programPicV = mHead.getVerticalPicUrl();
            record.detailUrl = mJsonUrl;
            record.layoutCode = mLayoutCode;
            record.score = mHead.getPoints();
            record.showType = mHead.getAssetTypeEnum();
            // Product type 1 in kids mode and 0 otherwise, the same rule saveHistory uses.
            record.productType = isKidsMode() ? 1 : 0;
            record.savefavoritetime = System.currentTimeMillis();
            RecordStore.getInstance().saveFavorite(record);
        } else if (!favorite && stored) {
            RecordStore.getInstance().deleteFavorite(mHead.getId());
        }
    }

    /** The program, where its play got to and, of a series, the episode playing. */
    private void saveHistory() {
        DBHistory record = new DBHistory();
        record.programId = mHead.getId();
        record.programName = mHead.getTitle();
        record.programPicH = mHead.getHorizontalPicUrl();
        record.programPicV = mHead.getVerticalPicUrl();
        record.detailUrl = mJsonUrl;
        record.layoutCode = mLayoutCode;
        record.score = mHead.getPoints();
        record.showType = mHead.getAssetTypeEnum();
        record.productType = isKidsMode() ? 1 : 0;
        record.lastPlayTime = mPlayedPosition;
        Integer duration = VideoViewModelProvider.getViewModel(this).getDuration().getValue();
        // With no duration reported yet, the record stores 0.
        record.duration = duration == null ? 0 : duration;
        List<DetailSpecialBean> entries = mPlayInfoViewModel.getSpecialShortVideoList().getValue();
        // Example: index 2 of ten entries stores episode 3 of 10 with that entry's title. An index
        // outside the list leaves the episode fields at their defaults.
        int index = mPlayInfoViewModel.getUnEmptyPlayIndex();
        if (entries != null && index >= 0 && index < entries.size()) {
            record.curSeries = index + 1;
            record.totalSeries = entries.size();
            record.curSeriesTitle = entries.get(index).getTitle();
        }
        record.savehistorytime = System.currentTimeMillis();
        RecordStore.getInstance().saveHistory(record);
    }

    private boolean isKidsMode() {
        // Kids mode is the user_mode preference equal to 1; any other value counts as normal mode.
        return PreferenceHelper.getInt(this, null, "user_mode") == 1;
    }

    @Override
    public void onDetailLoadFail(int code, String message) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        ErrorDialogHelper.showNetworkError(this, IdCodec.combineIds(102, code), message);
    }

    @Override
    public void onRowDataSuccess(int position, String title, String widgetCode, String json) {
        // Indices outside the current rows are dropped, for example answers for a list that has
        // since been rebuilt shorter.
        if (isFinishing() || isDestroyed() || position < 0 || position >= mRows.size()) {
            return;
        }
        Object rowModel = parseRow(widgetCode, json);
        if (rowModel == null) {
            // Empty or unparsable data goes through the failure path with code 0, so the row shows
            // its no-data layout.
            onRowDataFail(position, title, widgetCode, 0, "row data empty");
            return;
        }
        if (rowModel instanceof DetailSeriseModel) {
            // the play index counts these episodes: the play control plays them, the rows mark them
            mPlayInfoViewModel.getSeriseList().setValue(((DetailSeriseModel) rowModel).getSeriseList());
            // The episodes replace any single entry from publishPlay, so the play index now counts
            // through them.
            mPlayInfoViewModel.getSpecialShortVideoList().setValue(((DetailSeriseModel) rowModel).getSeriseList());
        }
        // The row's view type becomes the answer's widget code in place of the loading layout.
        mRows.set(position, new DetailBaseRecyclerBean<>(widgetCode, rowModel));
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onRowDataFail(int position, String title, String widgetCode, int code, String message) {
        Log.w(TAG, "onRowDataFail " + position + " " + widgetCode + " " + code + " " + message);
        if (isFinishing() || isDestroyed() || position < 0 || position >= mRows.size()) {
            return;
        }
        // Episode rows fall back to the episode no-data layout, and every other row to the special
        // no-data layout.
        String noData = DetailConstant.DETAIL_LAYOUT_SERIES_STRING.equals(widgetCode)
                ? DetailConstant.DETAIL_LAYOUT_SERISE_NODATA_STRING
                : DetailConstant.DETAIL_LAYOUT_SPECIAL_NODATA_STRING;
        mRows.set(position, new DetailBaseRecyclerBean<>(noData, null));
        mAdapter.notifyItemChanged(position);
    }

    /** The model each row's view holder casts its data to, by the row's layout. */
    static Object parseRow(String widgetCode, String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            switch (DetailConstant.getLayoutInt(widgetCode)) {
                case DetailConstant.DETAIL_LAYOUT_SERIES_INT: {
                    // the helper answers the merged episodes as a bare array
                    List<DetailSpecialBean> episodes = JSON.parseArray(json, DetailSpecialBean.class);
                    if (episodes == null || episodes.isEmpty()) {
                        return null;
                    }
                    DetailSeriseModel serise = new DetailSeriseModel();
                    serise.setSeriseList(episodes);
                    return serise;
                }
                case DetailConstant.DETAIL_LAYOUT_ABOUT_INT:
                    return JSON.parseObject(json, DetaiCommonRecyclverModel.class);
                case DetailConstant.DETAIL_LAYOUT_AD_INT:
                    return JSON.parseObject(json, DetailAdModel.class);
                case DetailConstant.DETAIL_LAYOUT_WATERFALL_INT:
                    return json;
                default:
                    return JSON.parseObject(json, DetailSpecialModel.class);
            }
        } catch (Exception e) {
            Log.w(TAG, "parseRow " + widgetCode, e);
            return null;
        }
    }
}
