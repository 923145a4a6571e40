/*
 * Process-wide queue: addTask appends, startTask spawns one worker unless one is running, and the
 * worker downloads the head file through DownloadTask, removes it and loops until the queue is
 * empty. The list and mRunning are guarded by the instance lock, and reports reach the listener
 * through a main-thread Handler.
 */
package com.hpplay.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the queued files one after another on a background thread. The listener hears, on the main
 * thread, for the
 * file in hand: state 3 when it starts, 1 with its bytes while it comes, 2 when it fails (the rest is
 * dropped); taskcount is the number of files still to finish, 0 once all are done.
 */
public class MultiDownLoadTask {

	public interface MultiDownListener {
		void onMultiDown(int id, int taskcount, long currentbytes, long totalsize, int state);
	}

	private static final MultiDownLoadTask instance = new MultiDownLoadTask();
	private final List<DownloadTaskBean> mTasks = new ArrayList<DownloadTaskBean>();
	private MultiDownListener mListener;
	/**
	 * True while a worker exists; cleared under the lock when the queue empties or a download
	 * fails, so the next startTask can start a fresh worker.
	 */
	private boolean mRunning;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public static MultiDownLoadTask getInstance() {
		return instance;
	}

	public synchronized void addTask(DownloadTaskBean task) {
		mTasks.add(task);
	}

	public void setMultiDownListener(MultiDownListener listener) {
		mListener = listener;
	}

	public synchronized void startTask() {
		if (mRunning) {
			return;
		}
		mRunning = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				runTasks();
			}
		}, "MultiDownLoadTask").start();
	}

	private void runTasks() {
		while (true) {
			final DownloadTaskBean task;
			final int left;
			synchronized (this) {
				if (mTasks.isEmpty()) {
					mRunning = false;
					return;
				}
				task = mTasks.get(0);
				// The count includes the file in hand: with 3 queued, its start and progress
				// report 3 and its finish reports 2.
				left = mTasks.size();
			}
			// An array so the anonymous listener can set it; it is read after run() returns, on
			// the same thread.
			final boolean[] failed = { false };
			tell(task.id, left, 0, 0, 3);
			DownloadTask download = new DownloadTask(task.url, task.path);
			download.setDownloadListener(new DownloadTask.DownloadListener() {
				@Override
				public void onDownLoad(int progress, long completeSize, long totalSize, int tag) {
					if (tag == 2) {
						failed[0] = true;
					} else if (tag == 0) {
						tell(task.id, left, completeSize, totalSize, 1);
					} else {
						tell(task.id, left - 1, completeSize, totalSize, 1);
					}
				}
			});
			download.run();
			synchronized (this) {
				if (failed[0]) {
					// A failure drops every queued file, including any added while this one
					// downloaded.
					mTasks.clear();
					mRunning = false;
				} else {
					mTasks.remove(task);
				}
			}
			if (failed[0]) {
				tell(task.id, left, 0, 0, 2);
				return;
			}
		}
	}

	/** The listener hears on the main thread, as it updates the screen. */
	private void tell(final int id, final int taskcount, final long current, final long total, final int state) {
		final MultiDownListener listener = mListener;
		if (listener != null) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onMultiDown(id, taskcount, current, total, state);
				}
			});
		}
	}
}
