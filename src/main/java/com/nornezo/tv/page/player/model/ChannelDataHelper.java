/*
 * Holds the player's channel catalogue as a list of columns, each with its own channel list, and
 * tracks which column and channel are playing. requestChannelData fetches the catalogue through an
 * HTTP view model and observes the LiveData result once. A plain response is read from its "list"
 * array. A carousel response is completed by fetching each column's own URL one after another.
 * setUpChannelData then prepares the data and picks the playing position. Program schedules are
 * fetched per channel and cached by channel id, and navigation methods write the chosen indexes
 * into an IChannelIndexHolder.
 */
package com.nornezo.tv.page.player.model;

import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSON;
import com.nornezo.tv.manage.BoxStoreManager;
import com.nornezo.tv.manage.HttpViewModel;
import com.nornezo.tv.manage.HttpViewModelHelper;
import com.nornezo.tv.model.DBChannelHistoryEntity;
import com.nornezo.tv.model.DBHttpCache;
import com.nornezo.tv.page.home.model.HomeTVChannelModel;
import com.nornezo.tv.util.TimeUtils;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelDataHelper {

    public static final String TAG = "DBG_ChannelDataHelper";

    /**
     * Fallback index for columns, channels and programs, and the starting point of the carousel
     * column walk.
     */
    private static final int DEFAULT_INDEX = 0;

    /**
     * Columns in display order. It is null until a response is parsed, replaced wholesale by
     * parseChannelData, and rebuilt from an empty list in carousel mode.
     */
    private List<HomeTVChannelModel> mColumnModels;

    /**
     * Playing column index within mColumnModels. It is reset by setIndexAndPlaying and overwritten
     * by saveChannelHistory, and navigation compares against it so it can skip the playing
     * channel.
     */
    private int mPlayingClassificationIndex = 0;
    /**
     * Playing channel index within the playing column's list. It is only meaningful together with
     * mPlayingClassificationIndex.
     */
    private int mPlayingChannelIndex = 0;

    /**
     * Schedule cache keyed by channel id. An entry is added only after a fetch returns a non-empty
     * body for a channel with a non-empty id, and nothing in this class removes entries.
     */
    private Map<String, ProgramModel> mProgramModelMap = new HashMap<String, ProgramModel>();

    private String mChannelDataUrl;

    /**
     * One-shot request to start on a given channel. setCurrentIndexFromSelectedChannelId consumes
     * it (sets it to null) on the next setUpChannelData, whether or not a match is found.
     */
    private String mSelectedChannelId;
    /**
     * Program index pinned per channel id. setCurrentProgramNameInChannelModel prefers it over the
     * time-based match, keyed by the schedule's detail channel id.
     */
    private Map<String, Integer> mProgramIndexMap = new HashMap<String, Integer>();

    /**
     * Cursor into the carousel column descriptors while they are fetched one at a time. It is set
     * to 0 before the walk starts and again after the last column.
     */
    private int mCarouselColumnIndex = DEFAULT_INDEX;

    /**
     * Set to true when a carousel response is seen. It then makes every schedule use the carousel
     * appointment state, and makes switchingChannels match channels by tag instead of position.
     */
    boolean mIsCarousel = false;

    /**
     * Every channel of every column, flattened and sorted by ChannelMode's natural ordering.
     * switchingChannels steps through it, and it is rebuilt on each setUpChannelData.
     */
    private List<ChannelMode> channelModesSortByPos;

    public List<HomeTVChannelModel> getColumnModelData() {
        return mColumnModels;
    }

    public boolean isCarousel() {
        return mIsCarousel;
    }

    public int getPlayingClassificationIndex() {
        return mPlayingClassificationIndex;
    }

    public int getPlayingChannelIndex() {
        return mPlayingChannelIndex;
    }

    public String getChannelDataUrl() {
        return mChannelDataUrl;
    }

    public void setSelectedChannelId(String channelId) {
        mSelectedChannelId = channelId;
    }

    /**
     * Blank ids are rejected so the map never holds an empty key. A second call for the same id
     * replaces the earlier index.
     */
    public void setProgramIndex(String channelId, int index) {
        if (TextUtils.isEmpty(channelId)) {
            Log.w(TAG, "setProgramIndex() channel id is empty");
            return;
        }
        mProgramIndexMap.put(channelId, index);
    }

    /**
     * -1 is the sentinel for "nothing pinned", which makes the caller fall back to matching by the
     * current time.
     */
    private int getProgramIndex(String channelId) {
        Integer index = mProgramIndexMap.get(channelId);
        if (index == null) {
            return -1;
        }
        return index;
    }

    public void clearProgramIndex() {
        mProgramIndexMap.clear();
    }

    /**
     * Returns null both for a bad column index and when no catalogue is loaded, so callers only
     * need one null check.
     */
    public List<ChannelMode> getChannelModelListByIndex(int index) {
        HomeTVChannelModel homeTVChannelModel = getHomeTVChannelModelByIndex(index);
        if (homeTVChannelModel == null) {
            return null;
        }
        return homeTVChannelModel.getChannelList();
    }

    /**
     * Bounds-checked access; any index outside 0..size-1, or a missing catalogue, logs a warning
     * and yields null.
     */
    public HomeTVChannelModel getHomeTVChannelModelByIndex(int index) {
        if (!hasChannelData() || index < 0 || index >= mColumnModels.size()) {
            Log.w(TAG, "getCurrentChannelModel() mColumnModels empty or current index error, index: " + index);
            return null;
        }
        return mColumnModels.get(index);
    }

    /**
     * Resolves through mPlayingClassificationIndex, so it follows whatever setIndexAndPlaying or
     * saveChannelHistory last chose.
     */
    public List<ChannelMode> getCurrentChannelModelList() {
        return getChannelModelListByIndex(mPlayingClassificationIndex);
    }

    public ChannelMode getCurrentChannelModel() {
        return getChannelModelByIndex(getCurrentChannelModelList(), mPlayingChannelIndex);
    }

    public ChannelMode getChannelModelByIndex(int classificationIndex, int channelIndex) {
        HomeTVChannelModel homeTVChannelModel = getHomeTVChannelModelByIndex(classificationIndex);
        if (homeTVChannelModel == null) {
            return null;
        }
        return getChannelModelByIndex(homeTVChannelModel.getChannelList(), channelIndex);
    }

    /**
     * Returns null for a null or empty list or an out-of-range index instead of throwing, so
     * lookups can be chained.
     */
    public ChannelMode getChannelModelByIndex(List<ChannelMode> channelModeList, int channelIndex) {
        if (channelModeList == null || channelModeList.isEmpty() || channelIndex < 0
            || channelIndex >= channelModeList.size()) {
            Log.w(TAG, "findChannelModelByIndex() empty channel mode list or error index: " + channelIndex);
            return null;
        }
        return channelModeList.get(channelIndex);
    }

    /**
     * Same null-for-anything-invalid contract for schedule entries. It is used with pinned indexes
     * that may exceed the body size.
     */
    public ProgramModel.Body getBodyByIndex(ProgramModel programModel, int index) {
        if (programModel == null || programModel.getBody() == null || programModel.getBody().isEmpty()
            || index < 0 || index >= programModel.getBody().size()) {
            return null;
        }
        return programModel.getBody().get(index);
    }

    public ProgramModel getProgramModelByIndex(int classificationIndex, int channelIndex) {
        ChannelMode channelMode = getChannelModelByIndex(classificationIndex, channelIndex);
        if (channelMode == null) {
            return null;
        }
        return getProgramModelByChannelModelName(channelMode);
    }

    /**
     * The cache is read by the channel's id. A null result means the schedule was never fetched,
     * or was fetched for a channel with a blank id.
     */
    public ProgramModel getProgramModelByChannelModelName(ChannelMode channelMode) {
        if (channelMode == null) {
            return null;
        }
        return mProgramModelMap.get(channelMode.getChannelId());
    }

    /**
     * This value, rather than any parse result, is what listeners receive as the success flag
     * after a channel request.
     */
    public boolean hasChannelData() {
        return mColumnModels != null && !mColumnModels.isEmpty();
    }

    // ========================================================================================
    // ===========================    Asset Data Request                 ======================
    // ========================================================================================

    public interface OnAssetDataListener {

        /**
         * A false isSuccess always comes with a null model. playingType is passed back unchanged
         * so the caller can tell requests apart.
         */
        void onAssetDataReady(boolean isSuccess, int playingType, ProgramModel programModel);
    }

    // 请求频道的节目数据，通过listener返回节目数据或null
    public void requestAssetModelList(FragmentActivity activity,
                                      int playingType,
                                      ChannelMode currentChannelMode,
                                      OnAssetDataListener listener) {

        // Missing activity or listener is a programming error, not a failed request, so it throws
        // instead of calling back.
        if (listener == null || activity == null) {
            throw new IllegalArgumentException("activity and listener can't be null");
        }

        // A null channel reports failure synchronously, before any network work.
        if (currentChannelMode == null) {
            Log.w(TAG, "ChannelMode is null");
            listener.onAssetDataReady(false, playingType, null);
            return;
        } else {
            // Cache hit: appointment states and the current program are recomputed on each call
            // because they depend on the current time, and the listener is called before this
            // method returns.
            ProgramModel programModel = getProgramModelByChannelModelName(currentChannelMode);
            if (programModel != null) {
                processLiveAssetData(programModel, currentChannelMode, HomeTVChannelModel.isLivePlaying(playingType));
                setCurrentProgramNameInChannelModel(currentChannelMode, programModel);
                listener.onAssetDataReady(true, playingType, programModel);

            } else {
                // Without a content URL there is nothing to fetch, so failure is reported
                // synchronously.
                if (TextUtils.isEmpty(currentChannelMode.getContenturl())) {
                    Log.w(TAG, "ChannelMode content url is empty");
                    listener.onAssetDataReady(false, playingType, null);
                    return;
                }

                // The error callback reports failure. A successful response arrives through the
                // observer below, scoped to the activity's lifecycle.
                LiveData<DBHttpCache> httpData = HttpViewModelHelper.getHttpViewModel(activity)
                    .request(currentChannelMode.getContenturl(), null, 1, null,
                        (errorCode, errorMessage) -> {
                            listener.onAssetDataReady(false, playingType, null);
                        });
                httpData.observe(activity,
                    new Observer<DBHttpCache>() {
                        @Override
                        public void onChanged(DBHttpCache dbHttpCache) {
                            // The observer detaches on its first delivery, so this request
                            // produces at most one callback from this path, and later LiveData
                            // updates are ignored.
                            httpData.removeObserver(this);

                            if (dbHttpCache == null) {
                                listener.onAssetDataReady(false, playingType, null);
                                return;
                            }

                            // parseAssetData yields null for a missing or non-JSON response or a
                            // missing "data" object. A schedule without entries is also treated as
                            // failure just below.
                            ProgramModel programModel = parseAssetData(dbHttpCache.urlResponse);

                            if (programModel == null || programModel.getBody() == null
                                || programModel.getBody().isEmpty()) {
                                listener.onAssetDataReady(false, playingType, null);
                                return;
                            }
                            // Processing happens before caching, so the cached model already
                            // carries the appointment states and the current index.
                            processLiveAssetData(programModel, currentChannelMode, HomeTVChannelModel.isLivePlaying(playingType));
                            setCurrentProgramNameInChannelModel(currentChannelMode, programModel);

                            // A channel with a blank id is not cached, so the next request for it
                            // fetches again.
                            if (!TextUtils.isEmpty(currentChannelMode.getChannelId())) {
                                mProgramModelMap.put(currentChannelMode.getChannelId(), programModel);
                            }

                            listener.onAssetDataReady(true, playingType, programModel);
                        }
                    });
            }
        }
    }

    /**
     * Requests schedules for many channels with one listener, always passing playingType 1. Cached
     * channels call back synchronously inside the loop, while uncached ones call back when their
     * request finishes, so callbacks can arrive in a different order from the list.
     */
    public void requestAssetModelBatch(FragmentActivity activity, List<ChannelMode> channelModeList, OnAssetDataListener listener) {
        if (listener == null || activity == null) {
            throw new IllegalArgumentException("activity and listener can't be null");
        }

        // An empty batch still yields exactly one failure callback, so the caller is not left
        // waiting.
        if (channelModeList == null || channelModeList.isEmpty()) {
            Log.w(TAG, "requestAssetModelBatch() channelModeList null or empty");
            listener.onAssetDataReady(false, 1, null);
            return;
        } else {
            for (ChannelMode channelMode : channelModeList) {

                ProgramModel programModel = getProgramModelByChannelModelName(channelMode);
                if (programModel == null) {
                    LiveData<DBHttpCache> httpData = HttpViewModelHelper.getHttpViewModel(activity)
                        .request(channelMode.getContenturl(), null, 1, null,
                            (errorCode, errorMessage) -> {
                                listener.onAssetDataReady(false, 1, null);
                            });
                    httpData.observe(activity,
                        new Observer<DBHttpCache>() {
                            @Override
                            public void onChanged(DBHttpCache dbHttpCache) {
                                httpData.removeObserver(this);

                                if (dbHttpCache == null) {
                                    listener.onAssetDataReady(false, 1, null);
                                    return;
                                }

                                ProgramModel programModel = parseAssetData(dbHttpCache.urlResponse);

                                if (programModel == null || programModel.getBody() == null
                                    || programModel.getBody().isEmpty()) {
                                    listener.onAssetDataReady(false, 1, null);
                                    return;
                                }

                                // Unlike the single request, no appointment states are computed
                                // here. Only the cache and the current program name are updated.
                                if (!TextUtils.isEmpty(channelMode.getChannelId())) {
                                    mProgramModelMap.put(channelMode.getChannelId(), programModel);
                                }

                                // Success here means the channel's displayed program name changed,
                                // not merely that the schedule loaded.
                                boolean isSucc = setCurrentProgramNameInChannelModel(channelMode, programModel);

                                listener.onAssetDataReady(isSucc, 1, programModel);
                            }
                        });

                } else {
                    // For a cached schedule the same name check decides the reported success, so
                    // an unchanged program reports false.
                    boolean isSucc = setCurrentProgramNameInChannelModel(channelMode, programModel);
                    listener.onAssetDataReady(isSucc, 1, programModel);
                }
            }
        }
    }

    /**
     * Picks the current program and copies its name and time onto the channel. It returns true
     * only when the name differs from the one already shown.
     */
    private boolean setCurrentProgramNameInChannelModel(ChannelMode channelMode, ProgramModel programModel) {
        int programIndex = -1;
        // A null detail skips the pinned lookup entirely and goes straight to time matching.
        if (programModel.getDetail() != null) {
            programIndex = getProgramIndex(programModel.getDetail().getChannelId());
        }
        if (programIndex == -1) {
            // Formatting the time as yyyyMMddHHmmss and reading it as a long gives a number whose
            // numeric order matches time order, so it can be compared with the start and end
            // strings in getProgramIndexByTime.
            long nowTime = Long.parseLong(TimeUtils.formatDate(new Date(), "yyyyMMddHHmmss"));
            programIndex = getProgramIndexByTime(programModel.getBody(), nowTime);
        }

        // A pinned index beyond the schedule length gives a null body, and the method then reports
        // false without touching the channel.
        ProgramModel.Body body = getBodyByIndex(programModel, programIndex);
        if (body == null) {
            return false;
        }

        // The flag is only ever set here, never cleared; setProgramModelPlaying is the way to turn
        // it off.
        if (channelMode.isPlaying()) {
            body.setPlaying(true);
        }
        // Recorded so that setProgramModelPlaying can later find this same entry.
        programModel.setCurrentProgramIndex(programIndex);

        // Empty program names are ignored. An identical name leaves the channel untouched and
        // returns false, which tells the batch caller that nothing changed.
        if (!TextUtils.isEmpty(body.getProgramName()) &&
            !body.getProgramName().equals(channelMode.getCurrentProgramName())) {
            channelMode.setCurrentProgramName(body.getProgramName());
            channelMode.setCurrentProgramTime(body.getProgramTime());
            return true;
        }
        return false;
    }

    /**
     * Sets each schedule entry's appointment state. Carousel mode overrides everything else,
     * including isLive.
     */
    private void processLiveAssetData(ProgramModel programModel, ChannelMode channelMode, boolean isLive) {
        if (isCarousel()) {
            processCarouselAssetData(programModel);
            return;
        }

        // Non-live playback and missing data leave existing states as they are.
        if (!isLive || programModel == null || programModel.getBody() == null
            || programModel.getBody().isEmpty() || channelMode == null) {
            return;
        }

        List<ProgramModel.Body> bodyList = programModel.getBody();
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(new Date());
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();

        // The boundaries fall toward "airing": a program whose end equals the current time is not
        // after its end, and one starting exactly now is not after the current time, so both get
        // state 3.
        for (ProgramModel.Body body : bodyList) {
            startCal.setTime(TimeUtils.parseDate(body.getStartDateTime()));
            endCal.setTime(TimeUtils.parseDate(body.getEndDateTime()));
            if (nowCal.after(endCal)) {
                // 已播放
                body.setAppointment(1);
            } else if (startCal.after(nowCal)) {
                // 可预约
                if (AppointmentManager.isAlreadyAppointment(channelMode.getChannelId(), body.getProgramName())) {
                    // 已预约
                    body.setAppointment(4);
                } else {
                    body.setAppointment(2);
                }
            } else {
                // 正在播放
                body.setAppointment(3);
            }
        }
    }

    /**
     * In carousel mode every entry gets state 5 regardless of its times.
     */
    private void processCarouselAssetData(ProgramModel programModel) {
        if (programModel == null || programModel.getBody() == null) {
            return;
        }
        List<ProgramModel.Body> bodyList = programModel.getBody();
        for (ProgramModel.Body body : bodyList) {
            body.setAppointment(5);
        }
    }

    /**
     * Returns the first entry whose start is strictly before nowTime and whose end is at or after
     * it. For adjacent programs A and B where A ends at time T and B starts at T, a lookup at T
     * picks A. When nothing matches, 0 is returned, which cannot be told apart from a real match
     * at 0.
     */
    public int getProgramIndexByTime(List<ProgramModel.Body> bodyList, long nowTime) {
        if (bodyList == null || bodyList.isEmpty()) {
            return DEFAULT_INDEX;
        }

        int length = bodyList.size();
        for (int index = DEFAULT_INDEX; index < length; index++) {
            // now > start && now <= end
            boolean condition = (nowTime > Long.parseLong(bodyList.get(index).getStartDateTime())
                && (nowTime <= Long.parseLong(bodyList.get(index).getEndDateTime())));
            if (condition) {
                return index;
            }
        }
        return DEFAULT_INDEX;
    }

    // ========================================================================================
    // ===========================    Channel Data Request               ======================
    // ========================================================================================

    public interface OnChannelDataListener {

        /**
         * The helper itself is passed back so the caller can read the loaded columns and indexes.
         */
        void onChannelDataRequested(boolean isSuccess, ChannelDataHelper helper);
    }

    /**
     * Loads the catalogue from channelDataUrl using either the fragment or the activity as the
     * view-model scope and lifecycle owner, as chosen by isFragment.
     */
    public void requestChannelData(
        boolean isFragment,
        Fragment fragment,
        FragmentActivity activity,
        String channelDataUrl,
        OnChannelDataListener listener) {

        if (listener == null) {
            throw new IllegalArgumentException("listener can't be null");
        }

        // Bad arguments report failure synchronously, leaving mChannelDataUrl and the columns
        // unchanged.
        if (TextUtils.isEmpty(channelDataUrl) || (isFragment && fragment == null) || (!isFragment && activity == null)) {
            listener.onChannelDataRequested(false, this);
            return;
        }

        // The URL is stored before the request, so it reflects the latest attempt even if that
        // attempt fails.
        mChannelDataUrl = channelDataUrl;

        HttpViewModel httpViewModel = isFragment ?
            HttpViewModelHelper.getHttpViewModel(fragment) : HttpViewModelHelper.getHttpViewModel(activity);

        LiveData<DBHttpCache> httpData = httpViewModel.request(channelDataUrl, null, 1, null,
            (errorCode, errorMessage) -> {
                listener.onChannelDataRequested(false, this);
            });
        // The observer must use the same owner as the view model, so the same isFragment switch
        // picks it.
        httpData.observe(isFragment ? fragment : activity,
            new Observer<DBHttpCache>() {
                @Override
                public void onChanged(DBHttpCache dbHttpCache) {
                    // The observer detaches on its first delivery, so each call reports the
                    // catalogue at most once from this path.
                    httpData.removeObserver(this);
                    if (dbHttpCache == null) {
                        listener.onChannelDataRequested(false, ChannelDataHelper.this);
                        return;
                    }
                    // Carousel responses need one request per column, so completion is reported
                    // from the carousel callback instead of here.
                    if (isCarouselResponse(dbHttpCache.urlResponse)) {
                        mIsCarousel = true;
                        parseCarouselColumnsData(isFragment, fragment, activity, dbHttpCache.urlResponse, httpViewModel,
                            success -> {
                                if (success) {
                                    setUpChannelData();
                                }
                                // The reported flag is hasChannelData(). Because the carousel walk
                                // starts from a fresh list, this is false when every column fetch
                                // failed.
                                listener.onChannelDataRequested(hasChannelData(), ChannelDataHelper.this);
                            });
                    } else {
                        // When parsing fails, mColumnModels keeps whatever it held before, so an
                        // earlier catalogue still reports true below.
                        boolean isSuccess = parseChannelData(dbHttpCache.urlResponse);
                        if (isSuccess) {
                            setUpChannelData();
                        }
                        listener.onChannelDataRequested(hasChannelData(), ChannelDataHelper.this);
                    }
                }
            });
    }

    /**
     * The order matters. Empty columns are removed first so the index selection and the sorted
     * list see only columns with channels. The playing flags are then set on the final list, the
     * flat list is built, and positions are padded.
     */
    final void setUpChannelData() {
        filterEmptyChannelListData();
        setIndexAndPlaying();
        getSortChannelModel();
        setFormatPos();
    }

    /**
     * Gathers every column's channels into one list before sorting, so cross-column switching
     * follows global position order rather than column order.
     */
    private void getSortChannelModel() {
        if (!hasChannelData()) {
            return;
        }
        channelModesSortByPos = new ArrayList<>();
        for (HomeTVChannelModel homeTVChannelModel : mColumnModels) {
            List<ChannelMode> channelList = homeTVChannelModel.getChannelList();
            channelModesSortByPos.addAll(channelList);
        }
        Collections.sort(channelModesSortByPos);
    }

    /**
     * Pads each numeric position to three digits: "7" becomes "007" and "123" stays "123". A
     * position that is not an integer throws inside the try, and that channel keeps its earlier
     * formatted value.
     */
    private void setFormatPos() {
        if (!hasChannelData()) {
            return;
        }
        for (HomeTVChannelModel homeTVChannelModel : mColumnModels) {
            List<ChannelMode> channelList = homeTVChannelModel.getChannelList();
            for (ChannelMode channelMode : channelList) {
                try {
                    String formatPos = String.format(Locale.getDefault(), "%03d", Integer.valueOf(channelMode.getPos()));
                    channelMode.setFormatPos(formatPos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removals are collected first and applied afterwards, because removing from mColumnModels
     * while iterating it would throw ConcurrentModificationException.
     */
    private void filterEmptyChannelListData() {
        if (!hasChannelData()) {
            return;
        }

        List<HomeTVChannelModel> removeItems = new ArrayList<>();
        for (HomeTVChannelModel item : mColumnModels) {
            if (item.getChannelList() == null || item.getChannelList().isEmpty()) {
                removeItems.add(item);
            }
        }
        mColumnModels.removeAll(removeItems);
    }

    // 如果服务器返回的data中包含isCarousel字段，则为轮播图数据
    final boolean isCarouselResponse(String urlResponse) {
        // Both unparseable JSON and a missing or non-object "data" make getJSONObject throw, and
        // the exception is caught so either case counts as a non-carousel response.
        try {
            JSONObject root = new JSONObject(urlResponse);
            JSONObject dataObj = root.getJSONObject("data");
            if (dataObj != null && dataObj.has("isCarousel")) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the column descriptors from the nested "data" array inside the top-level "data"
     * object, then fetches each column's channels one after another.
     */
    final void parseCarouselColumnsData(
        boolean isFragment,
        Fragment fragment,
        FragmentActivity activity,
        String urlResponse,
        HttpViewModel httpViewModel,
        OnCarouselDataListener listener) {

        JSONObject dataObject = getDataObjectFrom(urlResponse);
        if (dataObject == null) {
            listener.onCarouselDataRequested(false);
            return;
        }
        JSONArray dataArray = dataObject.optJSONArray("data");
        if (dataArray != null && dataArray.length() > 0) {
            List<CarouselColumnsModel> models = JSON.parseArray(dataArray.toString(), CarouselColumnsModel.class);
            // The cursor and the column list are reset before the walk, so the columns are rebuilt
            // from scratch rather than appended to an earlier catalogue.
            mCarouselColumnIndex = DEFAULT_INDEX;
            mColumnModels = new ArrayList<>();
            getCarouselChannelData(isFragment, fragment, activity, httpViewModel, models, listener);
        } else {
            // A missing or empty descriptor array reports failure immediately, without any
            // requests.
            listener.onCarouselDataRequested(false);
        }
    }

    public interface OnCarouselDataListener {

        void onCarouselDataRequested(boolean isSuccess);
    }

    /**
     * Fetches the channels of the column at mCarouselColumnIndex. Both the error callback and the
     * response callback continue through getNextChannel, so the walk moves on even when one column
     * fails.
     */
    private void getCarouselChannelData(
        boolean isFragment,
        Fragment fragment,
        FragmentActivity activity,
        HttpViewModel httpViewModel,
        List<CarouselColumnsModel> models,
        OnCarouselDataListener listener) {

        // Only valid while the cursor is inside the list. getNextChannel advances it only while it
        // is below size-1, which keeps it in range.
        CarouselColumnsModel model = models.get(mCarouselColumnIndex);
        httpViewModel.request(
            model.getJsonUrl(),
            null,
            1,
            null,
            (errorCode, errorMessage) -> {
                getNextChannel(isFragment, fragment, activity, httpViewModel, models, listener, false);
            }).observe(isFragment ? fragment : activity,
            httpCache -> {
                // A column is added even when its channel list parses to null.
                // filterEmptyChannelListData later removes such columns.
                if (httpCache != null) {
                    List<ChannelMode> channelModes = parseCarouselChannelData(httpCache.urlResponse);
                    HomeTVChannelModel homeTVChannelModel = new HomeTVChannelModel();
                    homeTVChannelModel.setChannelList(channelModes);
                    homeTVChannelModel.setChanneltype(model.getChannelType());
                    homeTVChannelModel.setName(model.getName());
                    // Columns are appended in descriptor order, because the next request starts
                    // only after this one has been handled.
                    mColumnModels.add(homeTVChannelModel);
                }
                getNextChannel(isFragment, fragment, activity, httpViewModel, models, listener, true);
            }
        );
    }

    /**
     * Advances to the next descriptor or finishes the walk. For example, with 3 descriptors the
     * cursor goes 0, 1, 2, then resets to 0 and calls the listener. The flag passed on describes
     * only the last column, and requestChannelData reports hasChannelData() instead.
     */
    private void getNextChannel(
        boolean isFragment,
        Fragment fragment,
        FragmentActivity activity,
        HttpViewModel httpViewModel,
        List<CarouselColumnsModel> models,
        OnCarouselDataListener listener,
        boolean isSuccess) {

        if (mCarouselColumnIndex < models.size() - 1) {
            mCarouselColumnIndex++;
            getCarouselChannelData(isFragment, fragment, activity, httpViewModel, models, listener);
        } else {
            mCarouselColumnIndex = DEFAULT_INDEX;
            listener.onCarouselDataRequested(isSuccess);
        }
    }

    /**
     * Parses one column's "data" array into channels. Any parse failure or an empty array gives
     * null.
     */
    private List<ChannelMode> parseCarouselChannelData(String urlResponse) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(urlResponse);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return null;
        }

        JSONArray arrayData = jsonObject.optJSONArray("data");
        if (arrayData != null && arrayData.length() > 0) {
            List<ChannelMode> channelModes = JSON.parseArray(arrayData.toString(), ChannelMode.class);
            for (ChannelMode channelMode : channelModes) {
                // isCarousel() is already true here, because mIsCarousel is set before the
                // carousel walk starts.
                channelMode.setCarousel(isCarousel());
                // Copying the tag into the channel id makes the schedule cache, the pinned program
                // indexes and the selected id all key carousel channels by tag.
                channelMode.setChannelId(channelMode.getChannelTag());
            }
            return channelModes;
        }
        return null;
    }

    /**
     * Replaces the columns only when "list" is present and non-empty. Otherwise the current
     * catalogue is kept and false is returned.
     */
    final boolean parseChannelData(String urlResponse) {
        JSONObject dataObject = getDataObjectFrom(urlResponse);
        if (dataObject == null) {
            return false;
        }
        JSONArray listArray = dataObject.optJSONArray("list");
        if (listArray != null && listArray.length() > 0) {
            mColumnModels = JSON.parseArray(listArray.toString(), HomeTVChannelModel.class);
            return true;
        }
        return false;
    }

    private ProgramModel parseAssetData(String urlResponse) {
        JSONObject dataObject = getDataObjectFrom(urlResponse);
        if (dataObject == null) {
            return null;
        }
        // The org.json object is converted back to text so fastjson can bind it to ProgramModel.
        return JSON.parseObject(dataObject.toString(), ProgramModel.class);
    }

    /**
     * Returns the top-level "data" object. It gives null for an empty string, text that is not
     * JSON, or a missing or non-object "data", and never throws.
     */
    private JSONObject getDataObjectFrom(String urlResponse) {
        if (TextUtils.isEmpty(urlResponse)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(urlResponse);
            return jsonObject.optJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // ========================================================================================
    // ===========================          Get Channel Model            ======================
    // ========================================================================================

    public void setHomeTVChannelModelPlaying(int classificationIndex, boolean isPlaying) {
        // Invalid indexes are ignored silently. Callers pass false to clear the flag on a column
        // they are leaving.
        HomeTVChannelModel homeTVChannelModel = getHomeTVChannelModelByIndex(classificationIndex);
        if (homeTVChannelModel == null) {
            return;
        }
        homeTVChannelModel.setPlaying(isPlaying);
    }

    public void setChannelModelPlaying(int classificationIndex, int channelIndex, boolean isPlaying) {
        ChannelMode channelMode = getChannelModelByIndex(classificationIndex, channelIndex);
        if (channelMode == null) {
            return;
        }
        channelMode.setPlaying(isPlaying);
    }

    /**
     * Uses the program index last recorded by setCurrentProgramNameInChannelModel, so it affects
     * the entry that was marked current, not one matched freshly by time.
     */
    public void setProgramModelPlaying(int classificationIndex, int channelIndex, boolean isPlaying) {
        ProgramModel programModel = getProgramModelByIndex(classificationIndex, channelIndex);
        if (programModel == null) {
            return;
        }
        ProgramModel.Body body = getBodyByIndex(programModel, programModel.getCurrentProgramIndex());
        if (body == null) {
            return;
        }
        body.setPlaying(isPlaying);
    }

    /**
     * Starts from column 0, channel 0 and tries three sources in order: the selected channel id,
     * the saved history, then the column flagged in the data. The first success wins, and the
     * result is flagged as playing.
     */
    private void setIndexAndPlaying() {
        mPlayingClassificationIndex = DEFAULT_INDEX;
        mPlayingChannelIndex = DEFAULT_INDEX;
        if (!setCurrentIndexFromSelectedChannelId()) {
            if (!setCurrentIndexFromHistory()) {
                // If history matched only a column name, that column index remains set at this
                // point. setCurrentIndexFromDta overwrites it only when some column is flagged,
                // and the channel index stays 0 in that case.
                setCurrentIndexFromDta();
            }
        }
        setHomeTVChannelModelPlaying(mPlayingClassificationIndex, true);
        setChannelModelPlaying(mPlayingClassificationIndex, mPlayingChannelIndex, true);
    }

    private boolean setCurrentIndexFromSelectedChannelId() {
        if (!hasChannelData()) {
            return false;
        }

        if (!TextUtils.isEmpty(mSelectedChannelId)) {
            // The request is cleared before searching, so a channel id that is not found is not
            // retried on a later load.
            String channelId = mSelectedChannelId;
            mSelectedChannelId = null;
            int columnSize = mColumnModels.size();
            for (int columnIndex = 0; columnIndex < columnSize; columnIndex++) {

                List<ChannelMode> channelModeList = mColumnModels.get(columnIndex).getChannelList();
                if (channelModeList == null || channelModeList.isEmpty()) {
                    continue;
                }

                int channelSize = channelModeList.size();
                for (int channelIndex = 0; channelIndex < channelSize; channelIndex++) {

                    // Scans every column, and the first channel whose id matches wins. With a
                    // duplicate id, the earliest column and position are used.
                    if (channelId.equals(channelModeList.get(channelIndex).getChannelId())) {
                        mPlayingClassificationIndex = columnIndex;
                        mPlayingChannelIndex = channelIndex;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Set current classification index & channel index by History
     *
     * @return true if set current succeed
     */
    private boolean setCurrentIndexFromHistory() {
        if (!hasChannelData()) {
            return false;
        }

        // Reads the first stored record. saveChannelHistory keeps at most one record, so this is
        // the last saved channel.
        DBChannelHistoryEntity entity = BoxStoreManager.getBoxStore()
            .boxFor(DBChannelHistoryEntity.class)
            .query()
            .build()
            .findFirst();

        // History needs both the column name and the channel name, because it is matched by names,
        // not by indexes.
        if (entity == null || TextUtils.isEmpty(entity.classificationName) || TextUtils.isEmpty(entity.channelName)) {
            Log.w(TAG, "setCurrentIndexFromHistory() entity null or name empty");
            return false;

        } else {
            boolean isFindClassify = false;
            int columnSize = mColumnModels.size();
            for (int columnIndex = 0; columnIndex < columnSize; columnIndex++) {

                HomeTVChannelModel homeTVChannelModel = mColumnModels.get(columnIndex);

                String classifyName = entity.classificationName;
                // The first column whose name matches is chosen. mPlayingClassificationIndex is
                // set before the channel search, and it stays set even if that search fails.
                if (classifyName.equals(homeTVChannelModel.getName())) {
                    isFindClassify = true;
                    mPlayingClassificationIndex = columnIndex;
                    break;
                }
            }
            if (!isFindClassify) {
                return false;
            }

            // find channelIndex by classify
            boolean isFindChannel = false;
            // Reads through the column index that was just set, so it searches only the matched
            // column.
            List<ChannelMode> channelModeList = getCurrentChannelModelList();
            if (channelModeList == null || channelModeList.isEmpty()) {
                return false;
            }

            int channelSize = channelModeList.size();
            for (int channelIndex = 0; channelIndex < channelSize; channelIndex++) {

                ChannelMode channelMode = channelModeList.get(channelIndex);

                // Channels are matched by channel name within the column, and the first equal name
                // wins.
                if (entity.channelName.equals(channelMode.getChannelName())) {
                    isFindChannel = true;
                    mPlayingChannelIndex = channelIndex;
                    break;
                }
            }
            return isFindChannel;
        }
    }

    /**
     * Set current classification index by the selected flag in data
     *
     * @return True if set int current succeed
     */
    private boolean setCurrentIndexFromDta() {
        // Selects only a column (the first whose selected flag is 1) and leaves the channel index
        // at 0.
        if (!hasChannelData()) {
            return false;
        }

        boolean isSelect = false;
        int size = mColumnModels.size();
        for (int index = 0; index < size; index++) {
            HomeTVChannelModel homeTVChannelModel = mColumnModels.get(index);
            if (homeTVChannelModel.getSelected() == 1) {
                isSelect = true;
                mPlayingClassificationIndex = index;
                break;
            }
        }
        return isSelect;
    }

    // ========================================================================================
    // ===========================          Save History                 ======================
    // ========================================================================================

    public void saveChannelHistory(int classifyIndex, int channelIndex) {
        // Makes the given column and channel the playing ones and saves them as history. Invalid
        // indexes log a warning and change nothing.
        HomeTVChannelModel homeTVChannelModel = getHomeTVChannelModelByIndex(classifyIndex);
        if (homeTVChannelModel == null) {
            Log.w(TAG, "saveChannelDatHistory() homeTVChannelModel is null");
            return;
        }
        List<ChannelMode> channelModeList = homeTVChannelModel.getChannelList();

        ChannelMode channelMode = getChannelModelByIndex(channelModeList, channelIndex);
        if (channelMode == null) {
            Log.w(TAG, "saveChannelDatHistory() channelModel is null");
            return;
        }

        mPlayingClassificationIndex = classifyIndex;
        mPlayingChannelIndex = channelIndex;

        // Only the new items are flagged here. Callers pass false to setHomeTVChannelModelPlaying
        // and setChannelModelPlaying to clear the previous ones.
        homeTVChannelModel.setPlaying(true);
        channelMode.setPlaying(true);

        Box<DBChannelHistoryEntity> box = BoxStoreManager.getBoxStore()
            .boxFor(DBChannelHistoryEntity.class);
        // Clearing before putting keeps at most one history record, which is what
        // setCurrentIndexFromHistory reads with findFirst.
        box.removeAll();

        DBChannelHistoryEntity entity = new DBChannelHistoryEntity();
        entity.classificationName = homeTVChannelModel.getName();

        entity.channelId = channelMode.getChannelId();
        entity.channelName = channelMode.getChannelName();
        entity.channelShortNmae = channelMode.getShortName();

        box.put(entity);
    }

    // ========================================================================================
    // ===========================         Next Channel Model            ======================
    // ========================================================================================

    /**
     * only find one matched channel then return
     */
    public ChannelMode tryToFindOneChannelModel(boolean isNextChannel, IChannelIndexHolder holder) {

        // Finds the neighbouring channel, stepping within the current column and skipping the
        // playing channel once. When it runs past either end it moves to a neighbouring column
        // with channels, and it writes the result into the holder.
        if (holder == null) {
            throw new IllegalArgumentException("holder can't be null");
        }

        // Navigation starts from the holder's indexes, which can differ from the playing indexes
        // while the user is browsing.
        int classificationIndex = holder.getCurrentClassificationIndex();
        int channelIndex = holder.getCurrentChannelIndex();

        List<ChannelMode> channelModeList = getChannelModelListByIndex(classificationIndex);

        //if next channel
        if (isNextChannel) {

            int nextIndex = channelIndex + 1;
            // Only one step is skipped. For example, with the holder at channel 2 and channel 3
            // playing in the same column, the candidate becomes 4.
            if (isCurrentPlayingChannel(classificationIndex, nextIndex)) {
                // 该下标为正在播放的频道，跳过
                nextIndex++;
            }
            // 判断是否需要切换到下一个栏目
            if (nextIndex > channelModeList.size() - 1) {

                // Moving past the end of the column. tryToFindOneTVChannel also stores the new
                // column index in the holder when it returns a column.
                HomeTVChannelModel homeTVChannelModel =
                    tryToFindOneTVChannel(isNextChannel, classificationIndex, classificationIndex, holder);

                int newClassificationIndex = holder.getCurrentClassificationIndex();
                // This branch covers no column found, or a return to a column with no channels. It
                // then selects from the original column's list, index 0, or 1 when 0 is playing
                // and a second channel exists.
                if (homeTVChannelModel == null
                    || homeTVChannelModel.getChannelList() == null
                    || homeTVChannelModel.getChannelList().isEmpty()) {
                    // 栏目没有频道，或找不到有频道的栏目
                    // 正在播放从1开始，否则从0
                    int findFirstIndex = DEFAULT_INDEX;
                    if (isCurrentPlayingChannel(newClassificationIndex, findFirstIndex)
                        && findFirstIndex + 1 < channelModeList.size()) {
                        findFirstIndex += 1;
                    }
                    holder.setCurrentChannelIndex(findFirstIndex);
                    channelIndex = findFirstIndex;

                    return channelModeList.get(channelIndex);
                }

                // 其他栏目有频道，找到从0开始找到不同于当前的索引
                int newIndex = DEFAULT_INDEX;
                if (isCurrentPlayingChannel(newClassificationIndex, newIndex)
                    && newIndex + 1 < homeTVChannelModel.getChannelList().size()) {
                    newIndex += 1;
                }
                holder.setCurrentChannelIndex(newIndex);
                channelIndex = newIndex;

                channelModeList = homeTVChannelModel.getChannelList();

                return channelModeList.get(channelIndex);

            } else {
                // 当前栏目还有下一个频道，则取出下一个
                holder.setCurrentChannelIndex(nextIndex);

                return channelModeList.get(nextIndex);
            }
        } else {
            // 查找上一个频道

            int nextIndex = channelIndex - 1;
            // Mirrors the forward case: one step back, skipping the playing channel once.
            if (isCurrentPlayingChannel(classificationIndex, nextIndex)) {
                // 该下标为正在播放的频道，跳过
                nextIndex--;
            }
            // 判断是否需要切换到上一个栏目
            if (nextIndex < DEFAULT_INDEX) {
                HomeTVChannelModel nextTVChannelModel =
                    tryToFindOneTVChannel(isNextChannel, classificationIndex, classificationIndex, holder);
                int newClassificationIndex = holder.getCurrentClassificationIndex();

                if (nextTVChannelModel == null
                    || nextTVChannelModel.getChannelList() == null
                    || nextTVChannelModel.getChannelList().isEmpty()) {

                    // 栏目没有频道，或找不到有频道的栏目

                    // 最后一个正在播放则取倒数第二个，否则取最后一个
                    int findLastIndex = channelModeList.size() - 1;
                    if (isCurrentPlayingChannel(newClassificationIndex, findLastIndex)
                        && findLastIndex - 1 >= DEFAULT_INDEX) {
                        findLastIndex -= 1;
                    }
                    holder.setCurrentChannelIndex(findLastIndex);
                    channelIndex = findLastIndex;

                    return channelModeList.get(channelIndex);
                }

                // 其他栏目有频道，从最后一个开始找到不同于当前的索引
                int lastIndex = nextTVChannelModel.getChannelList().size() - 1;

                if (isCurrentPlayingChannel(newClassificationIndex, lastIndex)
                    && lastIndex - 1 >= DEFAULT_INDEX) {
                    lastIndex -= 1;
                }

                holder.setCurrentChannelIndex(lastIndex);
                channelIndex = lastIndex;

                List<ChannelMode> channelModeList1 = nextTVChannelModel.getChannelList();

                return channelModeList1.get(channelIndex);

            } else {
                // 当前栏目还有上一个频道，则取出上一个
                holder.setCurrentChannelIndex(nextIndex);

                return channelModeList.get(nextIndex);
            }
        }
    }

    private HomeTVChannelModel tryToFindOneTVChannel(
        boolean isNextChannel,
        int currentClassificationIndex,
        int oldClassificationIndex,
        @NotNull IChannelIndexHolder holder) {

        // Walks to the neighbouring column in the requested direction, wrapping at both ends,
        // until it finds one with channels. The chosen index is written into the holder.
        List<HomeTVChannelModel> homeTVChannelModelList = getColumnModelData();
        if (homeTVChannelModelList == null || homeTVChannelModelList.isEmpty()) {
            return null;
        }
        int nextClassificationIndex = currentClassificationIndex;
        if (isNextChannel) {
            // 下一个栏目
            ++nextClassificationIndex;
            // Forward from the last column wraps to 0.
            if (nextClassificationIndex >= homeTVChannelModelList.size()) {
                // 取下标为0
                nextClassificationIndex = 0;
            }
        } else {
            nextClassificationIndex -= 1;
            // Backward from column 0 wraps to the last column.
            if (nextClassificationIndex < DEFAULT_INDEX) {
                nextClassificationIndex = homeTVChannelModelList.size() - 1;
            }
        }

        HomeTVChannelModel homeTVChannelModel = getHomeTVChannelModelByIndex(nextClassificationIndex);
        // 找到有频道的栏目
        if (homeTVChannelModel == null
            || homeTVChannelModel.getChannelList() == null
            // 找遍后又回到当前进入栏目，必须都没有频道，这里为了防止栏目较少，有加无频道，减无频道，最后一个栏目首尾相连问题导致栈溢出
            || (homeTVChannelModel.getChannelList().isEmpty() && nextClassificationIndex != oldClassificationIndex)) {
            // A column with a null list is always skipped. An empty list is skipped unless the
            // walk is back at the starting column, so a full circle ends there. For example, with
            // 3 columns and a start at 2 moving forward, the walk tries 0, then 1, then stops at
            // 2.
            return tryToFindOneTVChannel(isNextChannel, nextClassificationIndex, oldClassificationIndex, holder);
        } else {
            // 替换栏目下标
            holder.setCurrentClassificationIndex(nextClassificationIndex);
            return homeTVChannelModel;
        }
    }

    /**
     * 轮询频道直切
     */
    public void switchingChannels(boolean isNextChannel, IChannelIndexHolder holder) {
        if (holder == null) {
            throw new IllegalArgumentException("holder can't be null");
        }
        // Steps through all channels in sorted position order across every column, wrapping at
        // both ends. The chosen channel is then located in the columns to update the holder. If it
        // is not found, the holder stays unchanged.
        // A single channel leaves nothing to switch to.
        if (channelModesSortByPos == null || channelModesSortByPos.isEmpty() || channelModesSortByPos.size() <= 1) {
            return;
        }
        ChannelMode channelMode = getCurrentChannelModel();
        if (channelMode == null) {
            return;
        }
        int curIndex = -1;
        int channelModesSize = channelModesSortByPos.size();
        // Carousel channels are matched by tag and others by position. The first match in sorted
        // order wins, so with duplicate positions the earliest sorted entry counts as current.
        for (int i = 0; i < channelModesSize; i++) {
            if (isCarousel()) {
                if (channelMode.getChannelTag().equals(channelModesSortByPos.get(i).getChannelTag())) {
                    curIndex = i;
                    break;
                }
            } else {
                if (channelMode.getPos().equals(channelModesSortByPos.get(i).getPos())) {
                    curIndex = i;
                    break;
                }
            }
        }

        if (curIndex == -1) {
            // can't find current channel
            Log.w(TAG, "switchingChannels() can't find current channel index");
            return;
        }
        int nextIndex;
        // Steps one place with wraparound. For example, with 5 channels and the current one at 4,
        // next gives 0 and previous gives 3.
        if (isNextChannel) {
            nextIndex = curIndex + 1;
            if (nextIndex >= channelModesSize) {
                nextIndex = 0;
            }
        } else {
            nextIndex = curIndex - 1;
            if (nextIndex < 0) {
                nextIndex = channelModesSize - 1;
            }
        }
        ChannelMode nextChannelMode = channelModesSortByPos.get(nextIndex);
        // The returned channel is not used here. The call matters only because it stores the
        // matching column and channel indexes in the holder.
        if (isCarousel()) {
            getChannelModelByChannelTag(nextChannelMode.getChannelTag(), holder);
        } else {
            getChannelModelByChannelNumber(nextChannelMode.getPos(), holder);
        }
    }

    private boolean isCurrentPlayingChannel(int classificationIndex, int channelIndex) {
        // Compares against the playing indexes, not the holder's, so navigation skips the channel
        // that is actually on screen.
        return classificationIndex == getPlayingClassificationIndex() && channelIndex == getPlayingChannelIndex();
    }

    // ========================================================================================
    // ===========================          Search Channel List           =====================
    // ========================================================================================

    public ChannelMode getChannelModelByChannelNumber(String channelNumber, IChannelIndexHolder holder) {

        if (holder == null) {
            throw new IllegalArgumentException("holder can't be null");
        }

        // A blank number or a missing catalogue gives null, and the holder is left unchanged.
        if (TextUtils.isEmpty(channelNumber) || !hasChannelData()) {
            return null;
        }

        int length = mColumnModels.size();
        for (int index = 0; index < length; index++) {
            // 遍历栏目下频道条目
            List<ChannelMode> channelModes = getChannelModelListByIndex(index);
            if (channelModes == null || channelModes.isEmpty()) {
                continue;
            }
            int channelModesLength = channelModes.size();
            for (int i = 0; i < channelModesLength; i++) {
                // Matches against the raw position string, not the padded one. For example, "007"
                // does not find a channel whose position is "7".
                if (channelNumber.equals((channelModes.get(i).getPos()))) {
                    // The holder is updated only on a match, with the first matching column and
                    // channel in list order.
                    holder.setCurrentClassificationIndex(index);
                    holder.setCurrentChannelIndex(i);
                    return channelModes.get(i);
                }
            }
        }
        return null;
    }

    public ChannelMode getChannelModelByChannelTag(String channelTag, IChannelIndexHolder holder) {

        if (holder == null) {
            throw new IllegalArgumentException("holder can't be null");
        }

        // Same search as by number, but keyed by channel tag. It is used for carousel channels,
        // whose ids were copied from their tags.
        if (TextUtils.isEmpty(channelTag) || !hasChannelData()) {
            return null;
        }

        int length = mColumnModels.size();
        for (int index = 0; index < length; index++) {
            // 遍历栏目下频道条目
            List<ChannelMode> channelModes = getChannelModelListByIndex(index);
            if (channelModes == null || channelModes.isEmpty()) {
                continue;
            }
            int channelModesLength = channelModes.size();
            for (int i = 0; i < channelModesLength; i++) {
                // The first channel with an equal tag wins. The holder receives its column and
                // channel indexes before it is returned.
                if (channelTag.equals((channelModes.get(i).getChannelTag()))) {
                    holder.setCurrentClassificationIndex(index);
                    holder.setCurrentChannelIndex(i);
                    return channelModes.get(i);
                }
            }
        }
        return null;
    }

}
