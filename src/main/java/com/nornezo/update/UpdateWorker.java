/*
 * Drains a shared task queue on a background-priority thread until it is empty. Cancel, fatal and
 * silent exceptions end a task, a retry exception puts it back after waitRetry, and other
 * exceptions are printed and dropped.
 */
package com.nornezo.update;

import android.os.Process;

import com.nornezo.update.exception.CancelExceptipn;
import com.nornezo.update.exception.FatalException;
import com.nornezo.update.exception.RetryException;
import com.nornezo.update.exception.SilentException;

import java.util.concurrent.BlockingQueue;

/**
 * 升级任务执行线程
 */
public final class UpdateWorker implements Runnable {

    private BlockingQueue<UpdateTask> taskQueue;

    public UpdateWorker(BlockingQueue<UpdateTask> taskQueue) {
        this.taskQueue = taskQueue;
    }

    @Override
    public void run() {
        // 调低线程优先级
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // 请求数据
        while (!taskQueue.isEmpty()) {
            try {
                executeTask();
            } catch (Exception e) {
                // 任何异常都不会让Worker停止
                e.printStackTrace();
            }
        }
    }

    /*
        执行升级请求
     */
    private void executeTask() throws InterruptedException {
        // take blocks if another worker removed the last task after the isEmpty check, waiting
        // until a new task arrives.
        UpdateTask req = taskQueue.take();
        try {
            req.execute();
        } catch (CancelExceptipn e) {
            UpdateLog.logInfo("取消操作！");
            return;
        } catch (FatalException e) {
            UpdateLog.logError("处理升级异常,不重试");
            return;
        } catch (SilentException e) {
            UpdateLog.logInfo("没有异常，单纯退出");
            return;
        } catch (RetryException e) {
            req.waitRetry();
            UpdateLog.logError("处理升级异常, 添加继续请求");
            // Requeuing keeps the loop in run going, since the queue is no longer empty.
            taskQueue.put(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
