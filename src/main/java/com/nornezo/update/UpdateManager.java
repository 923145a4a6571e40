/*
 * Process-wide singleton that turns builders into an UpdateTask, puts it on a shared priority
 * queue, and keeps a weak reference to it by request code. It then starts a new UpdateWorker on a
 * five-thread pool to drain the queue. setContext must be called before enqueueUpdate, which takes
 * the main looper from that context for the task's Handler.
 */
package com.nornezo.update;

import android.content.Context;
import android.os.Handler;

import app.update.model.UpdateInfo;
import com.nornezo.update.action.ActionConfig;
import com.nornezo.update.callback.UpdateListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/*
    升级管理器
 */
public class UpdateManager {
    private static UpdateManager instance;

    private UpdateManager() {
    }

    private Context context;

    private Context getContext() {
        return context;
    }


    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private final AtomicInteger requestCounter = new AtomicInteger();

    private final PriorityBlockingQueue<UpdateTask> pendingTasks = new PriorityBlockingQueue<UpdateTask>();

    private final Executor executor;

    private final ConcurrentHashMap<Integer, WeakReference<UpdateTask>> taskRefs;

    {
        executor = Executors.newFixedThreadPool(5);
        taskRefs = new ConcurrentHashMap<>();
    }

    /**
     * Entries whose task has been collected are pruned first; weak references keep the map from
     * holding finished tasks alive.
     */
    private void registerTask(int requestCode, UpdateTask request) {
        for (int code : taskRefs.keySet()) {
            WeakReference<UpdateTask> queue = taskRefs.get(code);
            if (queue.get() == null) {
                taskRefs.remove(code);
            }
        }
        taskRefs.put(requestCode, new WeakReference<UpdateTask>(request));
    }

    /*
        发起异步升级请求, 参数为UpdateInfo与ActionConfig的Builder
     */
    public int enqueueUpdate(UpdateInfo.Builder requestBuilder, ActionConfig.Builder configBuilder, final UpdateListener listener) {
        // Codes start at 1 and grow by one per call; the same code is stored as the entity's
        // status.
        final int requestCode = requestCounter.incrementAndGet();

        UpdateInfo entity = requestBuilder.build();
        entity.setStatus(requestCode);

        // 下载任务
        UpdateTask task = new UpdateTask(new Handler(getContext().getMainLooper()), entity, configBuilder.build(), listener);

        pendingTasks.add(task);
        registerTask(requestCode, task);

        // Workers share the queue, so this worker may run a task queued by another call, and it
        // ends once it finds the queue empty.
        executor.execute(new UpdateWorker(pendingTasks));
        return requestCode;
    }
}
