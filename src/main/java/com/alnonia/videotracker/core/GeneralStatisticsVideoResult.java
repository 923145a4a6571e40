/*
 * Collects the statistics of one play session: stall durations with their timestamps, play time,
 * loading time, seconds per bitrate, error counts, user actions, advertisement status and an array
 * of clip views that splits the media timeline. The cmd string chosen at construction decides how
 * clip views are laid out: "vopl" divides the metadata duration into 50, 100 or 200 clips, "sfpl"
 * uses 60-second clips in a window that grows on demand, and "lvpl" has none. For "vopl",
 * setMetaData must come before createClipViews, and both must come before GetClipViewByPosition.
 * Fluency and stall figures are computed by FluencyInfoProvider from the two stall lists held
 * here. Play time combines closed intervals with the open one, checking the wall clock against a
 * StopWatch.
 */
package com.alnonia.videotracker.core;

import android.annotation.SuppressLint;

import com.alnonia.videotracker.entity.ActionInfo;
import com.alnonia.videotracker.entity.MetaInfo;
import com.alnonia.videotracker.entity.VideoInfo;
import com.alnonia.videotracker.entity.VodMetaInfo;
import com.alnonia.videotracker.tools.StopWatch;
import com.alnonia.videotracker.util.TrackerLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Class that collects all kinds of video statistics.
 */
@SuppressLint("UseSparseArrays")
class GeneralStatisticsVideoResult {

    /**
     * Duration thresholds in seconds: under 300 s gives 50 clips, under 600 s gives 100, anything
     * longer gives 200 (see createClipViews).
     */
    private final int _100classificationSeconds = 300;
    private final int _200classificationSeconds = 600;
    /**
     * Clip length in seconds for "sfpl"; together with the 1440-clip limit in
     * GetClipViewByPosition it spans 86400 s.
     */
    private final int _shiftClipLength = 60;

    public Date clipViewDate;
    /**
     * For "sfpl", the clip index held by _clipViews[0]; it moves back when a position falls before
     * the window.
     */
    public int clipViewBegin;
    public VideoInfo vidInfo;
    /**
     * Loading time in milliseconds, since getLoadingTime adds a Date difference to it.
     */
    public int loadingTime;

    private String _cmd;
    public ArrayList<AdvStatusInfo> ownedAdvs;
    private MetaInfo _metaData;
    /**
     * Seconds per clip; stays -1 until createClipViews computes it, except for "sfpl", where the
     * constructor fixes it at 60.
     */
    private double _clipLength;
    private ClipView[] _clipViews;
    private Date _playingTimerStartTime;
    /**
     * Milliseconds of closed play intervals only; the open interval is added on read by
     * getPlayingTime.
     */
    private double _playTime;
    private Boolean _isPlayingTimerStarted;//Whether the player timing start
    private StopWatch _stopWatch;//Timing interval count in the background
    private ArrayList<Double> _stickTimeSpans;// Each stuck time intervals
    /**
     * Filled in step with _stickTimeSpans, but getRecentStickTimes prunes old dates from this list
     * only, so the two lists can differ in length.
     */
    private ArrayList<Date> _stickTimeSpansDate;
    private String _cookieID;
    private String _playID;
    private String _parentPlayID;
    private String _vdProfileID;
    private String _sdProfileID;
    /**
     * Maps each bitrate to the total time accumulated at it.
     */
    private HashMap<Integer, Double> _bitrates;

    public int serialNumber;
    /**
     * While this is -1, getLoadingTime keeps counting from loadingBeginTime; any other value
     * freezes the result at loadingTime.
     */
    public int isPlayFailed;

    private ArrayList<ActionInfo> _userAction;
    /**
     * Actions in progress, keyed by the caller's index, between beginAction and endAction.
     */
    private HashMap<Integer, ActionInfo> _actionList;

    private HashMap<String, Integer> _errors;

    public Boolean isBounce;
    public Date loadingBeginTime;

    public int totalPlayTime;
    public String hostingPageUrl;
    public int clientTimeZone;
    public String platform;
    public String hostingPageOriginalUrl;
    public String hostingPageTitle;

    public double currentBitrateKbps;
    public double framerateTotal;
    public int framerateCheckTimes;
    public String geography;
    public String os;
    public String browser;

    public int playedCount;

    /**
     * Creates every collection and the StopWatch here, so later methods use them without null
     * checks; the play timer is left stopped.
     */
    public GeneralStatisticsVideoResult(String cmd) {
        clipViewDate = null;
        clipViewBegin = 0;
        _clipLength = -1;
        _clipViews = null;
        _metaData = null;
        _isPlayingTimerStarted = false;
        _playingTimerStartTime = null;
        _playTime = 0;
        _cookieID = null;

        _vdProfileID = null;
        _sdProfileID = null;
        _playID = null;
        _parentPlayID = null;

        isBounce = false;

        vidInfo = null;
        loadingTime = 0;
        serialNumber = 1;
        totalPlayTime = 0;
        isPlayFailed = -1;
        hostingPageUrl = null;
        hostingPageOriginalUrl = null;
        hostingPageTitle = null;
        clientTimeZone = 0;
        platform = null;

        currentBitrateKbps = 0;
        framerateTotal = 0;
        framerateCheckTimes = 0;
        geography = "-";
        os = null;
        browser = null;
        playedCount = 1;

        _cmd = "vopl";

        ownedAdvs = null;

        _stopWatch = null;

        _stopWatch = new StopWatch();
        loadingBeginTime = null;

        isPlayFailed = -1;
        serialNumber = 1;

        _stickTimeSpans = new ArrayList<Double>();
        _stickTimeSpansDate = new ArrayList<Date>();
        _isPlayingTimerStarted = false;
        _playingTimerStartTime = new Date();
        _playTime = 0;
        _bitrates = new HashMap<>();
        _userAction = new ArrayList<>();
        _actionList = new HashMap<>();
        _errors = new HashMap<>();

        ownedAdvs = new ArrayList<AdvStatusInfo>();

        _cmd = cmd;
        if (_cmd == "sfpl") {
            _clipLength = _shiftClipLength;
        }
    }

    /**
     * Maps null or empty text to "-", the placeholder used in the joined report strings.
     */
    private String standardString(String text) {
        if (text == null || text == "")
            return "-";
        else
            return text;
    }

    /**
     * Also stores the moment of the report, which drives the sliding-window count in
     * getRecentStickTimes.
     */
    public void AddStickTimeSpan(double second) {
        _stickTimeSpans.add(second);
        _stickTimeSpansDate.add(new Date());
    }

    /**
     * Lengthens the most recent stall; does nothing when no stall has been recorded, and leaves
     * that stall's date unchanged.
     */
    public void AddToLastStickTime(double second) {
        if (_stickTimeSpans != null && _stickTimeSpans.size() > 0) {
            int lastIndex = _stickTimeSpans.size() - 1;
            double currentValue = _stickTimeSpans.get(lastIndex);
            double newValue = currentValue + second;
            _stickTimeSpans.set(lastIndex, newValue);
        }
    }

    /**
     * Returns null for an index out of range, or when createClipViews has not run yet.
     */
    public ClipView GetClipViewByIndex(int index) {
        ClipView clipView = null;
        if (_clipViews == null)
            return clipView;

        if (index >= 0 && index < _clipViews.length) {
            clipView = _clipViews[index];
        }
        return clipView;
    }

    public ClipView GetClipViewByPosition(double position) {
        ClipView clipView = null;
        int index;

        if (_cmd == "lvpl") {
            clipView = null;
        } else if (_cmd == "vopl") {
            // Example: with 2-second clips, position 7.5 gives floor(3.75) = 3.
            index = (int) (Math.floor(position / _clipLength));
            if (index < 0 || index > _clipViews.length) {
                clipView = null;
            } else {
                // A position exactly at the end maps one past the last clip, because duration /
                // (duration / n) = n. If it lies within 10 s of the duration, the last clip is
                // used: a 100 s video with 50 clips at position 100 gives index 50, which maps to
                // _clipViews[49].
                if (index == _clipViews.length) {
                    double end = ((VodMetaInfo) _metaData).videoDuration;
                    if (end == 0) {
                        clipView = null;
                    } else {
                        double fix = 10;
                        if (Math.abs(position - end) < fix) {
                            clipView = _clipViews[index - 1];
                        } else {
                            clipView = null;
                        }
                    }
                } else {
                    clipView = _clipViews[index];
                }
            }
        } else if (_cmd == "sfpl") {
            index = (int) (Math.floor(position / _clipLength));
            // Offset inside the current window. Example: position 125 gives index 2; with
            // clipViewBegin 5 that makes subIndex -3.
            int subIndex = index - clipViewBegin;

            // Seeking before the window shifts the existing views right by shift places; the new
            // leading slots get fresh views.
            if (subIndex < 0) {
                // Example: with subIndex -3, slots 0 to 2 get new views numbered 2, 3 and 4, the
                // old views move to slot 3 onward, and clipViewBegin becomes 2.
                int shift = Math.abs(subIndex);
                int l = _clipViews.length + shift;
                ClipView[] views = new ClipView[l];
                for (int i = 0; i < shift; i++) {
                    views[i] = new ClipView(index + i);
                }
                for (int i = shift; i < l; i++) {
                    if (i - shift < _clipViews.length) {
                        views[i] = _clipViews[i - shift];
                    }
                }
                _clipViews = views;
                clipViewBegin = index;
                clipView = _clipViews[0];
            } else if (subIndex >= 0 && subIndex < _clipViews.length) {
                clipView = _clipViews[subIndex];
            } else {
                // 1440 clips of 60 s cover 24 hours. Past the window, the array grows to subIndex
                // + 30 slots, with the old views copied and the new slots given fresh views.
                if (index < 1440) {
                    // Example: with 30 views, clipViewBegin 0 and index 40, the array grows to 70
                    // slots, and the new views are numbered 30 to 69.
                    ClipView[] views = new ClipView[subIndex + 30];
                    for (int i = 0; i < _clipViews.length; i++) {
                        views[i] = _clipViews[i];
                    }
                    for (int i = _clipViews.length; i < views.length; i++) {
                        views[i] = new ClipView(clipViewBegin + i);
                    }
                    _clipViews = views;
                    return _clipViews[subIndex];
                } else {
                    clipView = null;
                }
            }
        }
        return clipView;
    }

    /**
     * The first report for a bitrate creates its entry; later reports add to it.
     */
    public void addBitrateKbps(int bitrate, double time) {
        if (_bitrates.containsKey(bitrate)) {
            double currentValue = _bitrates.get(bitrate);
            currentValue += time;
            _bitrates.put(bitrate, currentValue);
        } else {
            _bitrates.put(bitrate, time);
        }
    }

    /**
     * Counts how often each distinct description has been reported.
     */
    public void addError(String errorDescription) {
        if (_errors.containsKey(errorDescription)) {
            int count = _errors.get(errorDescription);
            _errors.put(errorDescription, ++count);
        } else {
            _errors.put(errorDescription, 1);
        }
    }

    /**
     * Takes name, category, label and value from actionInfo, but the duration comes from the
     * argument.
     */
    public void addUserAction(ActionInfo actionInfo, long duration) {
        addUserAction(actionInfo.getActionName(), actionInfo.getCategory(), actionInfo.getLabel(), actionInfo.getValue(), duration);
    }

    /**
     * Matches on ActionInfo.equals. On a match, the new item takes the old count plus one,
     * replaces the old entry and moves to the end of the list.
     */
    public void addUserAction(String actionName, String category, String label, int value) {
        boolean sameAction = false;
        ActionInfo item = new ActionInfo(actionName, category, label, value);
        for (int i = 0; i < _userAction.size(); i++) {
            if (_userAction.get(i).equals(item)) {
                item.setTimes(_userAction.get(i).getTimes() + 1);
                _userAction.remove(i);
                _userAction.add(item);
                sameAction = true;
                break;
            }
        }
        if (sameAction == false)
            _userAction.add(item);
    }

    /**
     * Like the four-argument form, but durations are also summed: an entry at 500 ms plus a call
     * with 300 ms gives 800 ms.
     */
    public void addUserAction(String actionName, String category, String label, int value, long duration) {
        boolean sameAction = false;
        ActionInfo item = new ActionInfo(actionName, category, label, value, duration);
        for (int i = 0; i < _userAction.size(); i++) {
            if (_userAction.get(i).equals(item)) {
                item.setTimes(_userAction.get(i).getTimes() + 1);
                item.setDuration(_userAction.get(i).getDuration() + duration);
                _userAction.remove(i);
                _userAction.add(item);
                sameAction = true;
                break;
            }
        }
        if (sameAction == false)
            _userAction.add(item);
    }

    /**
     * Reusing an index replaces the earlier in-progress action.
     */
    public void beginAction(int actionIndex, ActionInfo action) {
        _actionList.put(actionIndex, action);
    }

    /**
     * For "vopl", builds views only when metadata is set and none exist yet; resetVideoResult
     * clears the array first so this rebuilds it.
     */
    public void createClipViews() {
        if (_cmd == "lvpl") {
            // live streams have no clip views
        }
        else if (_cmd == "vopl") {
            if (_metaData == null) {
                TrackerLog.e("Error", "_metaData should not be NULL");
            } else {
                double videoDuration = ((VodMetaInfo) _metaData).videoDuration;
                if (_clipViews == null) {
                    // Sets a floor on the duration so the clip length is never zero: a duration of
                    // 0 gives 0.1 / 50 = 0.002 s per clip.
                    if (videoDuration < 0.1) {
                        videoDuration = 0.1;
                    }
                    int clipNumber;
                    if (videoDuration < _100classificationSeconds) {
                        clipNumber = 50;
                    } else if (videoDuration < _200classificationSeconds) {
                        clipNumber = 100;
                    } else {
                        clipNumber = 200;
                    }
                    // Example: a 450 s video gets 100 clips of 4.5 s; a 1200 s video gets 200
                    // clips of 6 s.
                    _clipLength = videoDuration / clipNumber;
                    ClipView[] views = new ClipView[clipNumber];
                    for (int i = 0; i < views.length; i++) {
                        views[i] = new ClipView(i);
                    }
                    _clipViews = views;
                }
            }
        }
        else if (_cmd == "sfpl") {
            // Starts with 30 views numbered from 0; GetClipViewByPosition grows or shifts the
            // window as positions arrive.
            int clipNumber = 30;
            ClipView[] views = new ClipView[clipNumber];
            for (int i = 0; i < views.length; i++) {
                views[i] = new ClipView(i);
            }
            _clipViews = views;
        }
    }

    /**
     * Discards the action without recording it, so getUserActions no longer reports it.
     */
    public void endAction(int actionIndex) {
        _actionList.remove(actionIndex);
    }

    public AdvStatusInfo getAdvStatusInfo(String advPlayID) {
        if (ownedAdvs != null) {
            for (AdvStatusInfo advStatus : ownedAdvs) {
                // A null ID matches a null ID; otherwise equals decides, and the first match wins.
                if (advStatus.advPlayID == advPlayID || (advStatus.advPlayID != null && advStatus.advPlayID.equals(advPlayID))) {
                    return advStatus;
                }
            }
        }
        return null;
    }

    /**
     * Returns the live map, so a caller's changes show up here.
     */
    public HashMap<Integer, Double> getAllBitrates() {
        return _bitrates;
    }

    /**
     * Mean of the framerate samples; 0 when there are none, which avoids division by zero.
     */
    public double getAverageFramerate() {
        if (framerateCheckTimes <= 0)
            return 0;
        else
            return framerateTotal / framerateCheckTimes;
    }

    /**
     * VideoID of the first unfinished advertisement in list order, or "-" when every one is
     * finished or the list is empty.
     */
    public String getBouncedAdvID() {
        String advID = "-";
        int count = ownedAdvs.size();
        for (int i = 0; i < count; i++) {
            if (ownedAdvs.get(i).isFinished == false) {
                advID = ownedAdvs.get(i).videoInfo.VideoID;
                break;
            }
        }
        return advID;
    }

    public double getClipLength() {
        return _clipLength;
    }

    public ClipView[] getClipViews() {
        return _clipViews;
    }


    public String getCmd() {
        return _cmd;
    }

    public String getCookieID() {
        return _cookieID;
    }

    /**
     * Ten fields, each followed by "~"; a null vidInfo yields the same shape with ten "-"
     * placeholders.
     */
    public String getEditorListString() {
        if (vidInfo == null)
            return "-~-~-~-~-~-~-~-~-~-~";
        else {
            String editorListString = standardString(vidInfo.extendProperty1) + "~" + standardString(vidInfo.extendProperty2) + "~" +
                    standardString(vidInfo.extendProperty3) + "~" + standardString(vidInfo.extendProperty4) + "~" +
                    standardString(vidInfo.extendProperty5) + "~" + standardString(vidInfo.extendProperty6) + "~" +
                    standardString(vidInfo.extendProperty7) + "~" + standardString(vidInfo.extendProperty8) + "~" +
                    standardString(vidInfo.extendProperty9) + "~" + standardString(vidInfo.extendProperty10) + "~";
            return editorListString;
        }
    }

    public HashMap<String, Integer> getErrors() {
        return _errors;
    }

    public int getFluency() {
        return FluencyInfoProvider.getFluency(_stickTimeSpans, getPlayingTime());
    }

    /**
     * Uses the same unfinished test as getBouncedAdvID: 1 if any advertisement is unfinished, else
     * 0.
     */
    public int getIsAdvBounced() {
        int count = ownedAdvs.size();
        for (int i = 0; i < count; i++) {
            if (ownedAdvs.get(i).isFinished == false) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Example: loadingTime 200 with loading begun 1500 ms ago returns 1700 while isPlayFailed is
     * still -1.
     */
    public int getLoadingTime() {
        int time;
        if (isPlayFailed == -1) {
            if (loadingBeginTime != null) {
                Date now = new Date();
                time = loadingTime + (int) (now.getTime() - loadingBeginTime.getTime());
            } else {
                time = loadingTime;
            }
        } else {
            time = loadingTime;
        }
        return time;
    }

    public MetaInfo getMetaData() {
        return _metaData;
    }

    public String getParentPlayID() {
        return _parentPlayID;
    }

    public String getPlayID() {
        return _playID;
    }

    /**
     * Returns whole seconds of play, closed intervals plus the open one.
     */
    public int getPlayingTime() {
        int playingTimeInt = 0;
        if (!_isPlayingTimerStarted) {
            TrackerLog.i("Info", "获取播放时长，目前状态不是Playing");
            playingTimeInt = (int) Math.round(_playTime / 1000);
        } else {
            TrackerLog.i("Info", "获取播放时长，目前状态：Playing");
            Date now = new Date();
            double systemTime = now.getTime() - _playingTimerStartTime.getTime();
            double monotonicTime = _stopWatch.getTimeCount();
            double validBlockTime;
            // The wall-clock span is used unless it is negative or differs from the StopWatch
            // count by more than that count itself. Example: StopWatch 10000 ms with clock 25000
            // gives a ratio of 1.5, so 10000 is used; with clock 18000 the ratio is 0.8, so 18000
            // is used.
            if (systemTime < -0 || Math.abs(systemTime - monotonicTime) / monotonicTime > 1)
                validBlockTime = monotonicTime;
            else
                validBlockTime = systemTime;
            double playingTime = _playTime + validBlockTime;
            // Rounds to the nearest second: 12499 ms gives 12.
            playingTimeInt = (int) Math.round(playingTime / 1000);
        }
        return playingTimeInt;
    }

    /**
     * m is in minutes. The recent span is m * 60 seconds, or the total play time if that is
     * shorter: with m = 5, 200 s of play gives 200, and 900 s gives 300.
     */
    public int getRecentFluency(int m) {
        // Counting also prunes the date list, so this has a side effect.
        int n = getRecentStickTimes(m);
        int totalPlayingTime = getPlayingTime();
        double mSpan;
        if (m * 60 < totalPlayingTime)
            mSpan = m * 60;
        else
            mSpan = totalPlayingTime;

        return FluencyInfoProvider.getRecentFluency(_stickTimeSpans, n, mSpan);
    }

    public int getRecentStickDuration(int n) {
        double durationDouble = FluencyInfoProvider.getRecentTotalStickDuration(_stickTimeSpans, n);
        // Rounds up, so 2.1 s of stalls reports 3.
        int durationInt = (int) Math.ceil(durationDouble);
        return durationInt;
    }

    /**
     * Removes dates older than m minutes for good, so a later call with a larger m cannot count
     * them.
     */
    public int getRecentStickTimes(int m) {
        return FluencyInfoProvider.getRecentStickTimes(_stickTimeSpansDate, m);
    }

    public String getSdProfileID() {
        return _sdProfileID;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Double> getStickTimeSpans() {
        return _stickTimeSpans;
    }

    public int getStickTimes() {
        return FluencyInfoProvider.getStickTimes(_stickTimeSpans);
    }

    public int getTotalStickDuration() {
        double duration = FluencyInfoProvider.getTotalStickDuration(_stickTimeSpans);
        int durationInt = (int) Math.ceil(duration);
        return durationInt;
    }

    /**
     * Copies the completed actions, then gives each in-progress action a duration equal to the
     * milliseconds since its date and merges it in as addUserAction does. The in-progress objects
     * themselves are modified, and the returned list shares them with _actionList.
     */
    public ArrayList<ActionInfo> getUserActions() {
        ArrayList<ActionInfo> actionList = new ArrayList<>(_userAction);
        Iterator iter = _actionList.entrySet().iterator();

        while (iter.hasNext()) {
            HashMap.Entry item = (HashMap.Entry) iter.next();
            ActionInfo action = (ActionInfo) item.getValue();
            Date now = new Date();
            long duration = now.getTime() - action.getDate().getTime();
            action.setDuration(duration);

            boolean sameAction = false;
            for (int i = 0; i < actionList.size(); i++) {
                if (actionList.get(i).equals(action)) {
                    action.setTimes(actionList.get(i).getTimes() + 1);
                    action.setDuration(duration + actionList.get(i).getDuration());
                    actionList.remove(i);
                    actionList.add(action);
                    sameAction = true;
                    break;
                }
            }
            if (sameAction == false) {
                actionList.add(action);
            }
        }

        return actionList;
    }

    public String getVdProfileID() {
        return _vdProfileID;
    }

    /**
     * Clears counters, lists and advertisements, but keeps IDs, metadata, cmd and clipViewBegin.
     */
    public void resetVideoResult() {
        serialNumber = 1;
        _stickTimeSpans.clear();
        _stickTimeSpansDate.clear();
        _actionList.clear();
        _userAction.clear();
        _errors.clear();
        loadingTime = 0;
        _bitrates.clear();

        framerateTotal = 0;
        framerateCheckTimes = 0;

        ownedAdvs.clear();

        // Stopping first closes the open interval into _playTime, which is then zeroed; restarting
        // resets the StopWatch and the start time, so play time counts from now.
        if (_isPlayingTimerStarted) {
            stopPlayingTimer();
            _playTime = 0;
            startPlayingTimer();
        } else {
            _playTime = 0;
        }
        if (_clipViews != null) {
            _clipViews = null;
            // Rebuilds only when views existed, so a result whose views were never created stays
            // without them.
            createClipViews();
        }
    }

    public void setCookieID(String cookieID) {
        this._cookieID = cookieID;
    }

    public void setMetaData(MetaInfo metaData) {
        this._metaData = metaData;
    }

    public void setParentPlayID(String parentPlayID) {
        this._parentPlayID = parentPlayID;
    }

    public void setPlayID(String playID) {
        this._playID = playID;
    }

    public void setSdProfileID(String sdProfileID) {
        this._sdProfileID = sdProfileID;
    }

    public void setVdProfileID(String vdProfileID) {
        this._vdProfileID = vdProfileID;
    }

    /**
     * Does nothing if already running; the StopWatch is reset so it times only this interval,
     * alongside the start Date.
     */
    public void startPlayingTimer() {
        if (!_isPlayingTimerStarted) {
            _isPlayingTimerStarted = true;
            _playingTimerStartTime = new Date();
            _stopWatch.resetWatch();
            _stopWatch.startWatch();
            TrackerLog.i("Info", "开始播放计时");
        }
    }

    public void stopPlayingTimer() {
        if (_isPlayingTimerStarted) {
            Date now = new Date();
            // Pausing before reading makes the StopWatch and the Date difference cover the same
            // interval.
            _stopWatch.pauseWatch();
            double systemTime = now.getTime() - _playingTimerStartTime.getTime();
            double monotonicTime = _stopWatch.getTimeCount();
            double validBlockTime;
            if (systemTime < -0 || Math.abs(systemTime - monotonicTime) / _stopWatch.getTimeCount() > 1) {
                validBlockTime = _stopWatch.getTimeCount();
            } else {
                validBlockTime = systemTime;
            }
            // Folds the interval into the total, using the same clock check as getPlayingTime.
            _playTime = _playTime + validBlockTime;
            _isPlayingTimerStarted = false;
            TrackerLog.i("Info", "结束播放计时");
        }
    }
}
