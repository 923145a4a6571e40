/*
 * Measures elapsed time by counting timer ticks on a java.util.Timer thread. startWatch schedules
 * a task that adds 100 every 100 ms, pauseWatch cancels it but keeps the count, and resetWatch
 * sets the count back to 0. The count therefore grows in steps of 100, so 1.5 s of running gives
 * roughly 1500.
 */
package com.alnonia.videotracker.tools;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 页面计时器
 * 
 */
public class StopWatch {

    private double timeCount = 0;
    private Timer timer = null;
    private TimerTask timerTask;

    public StopWatch() {
        timeCount = 0;
    }

    private void tick() {
        timeCount += 100;
    }

    /**
     * 启动计时器
     */
    public void startWatch() {
        // Each call makes a new Timer, so call pauseWatch first; a Timer that is replaced without
        // being cancelled keeps ticking.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                tick();
            }

        };
        // 启动一个TimerTask每隔0.1秒执行一次
        timer.schedule(timerTask, 0, 100);

    }

    /**
     * 暂停计时器
     */
    public void pauseWatch() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * 重设计时器
     */
    public void resetWatch() {
        timeCount = 0;
    }

    /**
     * 获取时间记录
     * 
     * @return 时间记录
     */
    public double getTimeCount() {
        return timeCount;
    }
}
