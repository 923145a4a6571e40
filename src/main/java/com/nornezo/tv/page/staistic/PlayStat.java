/*
 * Builds an estimate of real playing time from progress reports. Each report adds the step since
 * the previous position, with large jumps and backward moves counted as fixed amounts. Seeking and
 * preparing reset the last position, so the next report counts as a fresh start.
 */
package com.nornezo.tv.page.staistic;

/**
 * 对统计数据了整理
 */
public class PlayStat {


    private long mLastPosition = -1;//上一次记录的播放位置，-1 表示尚未记录
    private long mRealPlayTimeMs;// 真实播放时长 ， 毫秒

    public PlayStat() {

    }

    public long getRealPlayTimeMs() {
        return mRealPlayTimeMs; // 真实播放时长，毫秒
    }

    public long getLastPosition() {
        return mLastPosition < 0 ? 0 : mLastPosition;
    }

    public void clearRealPlayTime() {
        mRealPlayTimeMs = 0;
    }

    /**
     * The pos argument is ignored; it only marks that the next progress report should be treated
     * as a first report.
     */
    public void onSeeking(long pos) {
        mLastPosition = -1;
    }

    /**
     * For example, after a reset, a first report of 800 adds 800 and a first report of 3000 adds
     * 500. From 10000, a report of 10500 adds 500, and a report of 20000 jumps 9500, so it adds
     * only 1000.
     */
    public void onProgress(int position, int duration, int secondaryprogress) {

        if (mLastPosition < 0) {
            mLastPosition = position;
            if ((position < 1500) && (position > 0)) {
                mRealPlayTimeMs += position;//首次进度在1.5秒以内时，按当前位置计入播放时长
            } else {
                mRealPlayTimeMs += 500;//否则首次计入0.5秒
            }
        } else {
            if (mLastPosition > position) {//当出现进度条向前移动时，那么由时间大的前移到时间小的则播放时长每次加1秒
                mLastPosition = position;
                mRealPlayTimeMs += 1000;
            } else {
                long diff = position - mLastPosition;
                if (diff > 5000) diff = 1000;//当进度条移动时长超过5秒时，播放时长为1秒
                mRealPlayTimeMs += diff;
                mLastPosition = position;

            }
        }
    }

    public void onPrepared() {
        mLastPosition = -1;
    }
}
