/*
 * Queues TaskListener work on a cached pool, which adds threads as needed and reuses idle ones,
 * then posts each completion to the main looper. Tasks may run in parallel, and their completions
 * arrive in the order they finish.
 */
package com.tortavo.services;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.tortavo.library.managers.TaskListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on a thread pool and reports each completion on the main thread.
 */
public class BackgroundTaskManager {
    private static BackgroundTaskManager instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized BackgroundTaskManager getInstance() {
        if (instance == null) {
            instance = new BackgroundTaskManager();
        }
        return instance;
    }

    /**
     * @param threadPriority the android.os.Process priority of the worker while it runs the task
     *                       (-1 is THREAD_PRIORITY_MORE_FAVORABLE)
     */
    public void addTask(final TaskListener listener, final int threadPriority) {
        executor.execute(() -> {
            // Every task sets the priority on entry, so a priority left on a reused thread never
            // carries over into the next task.
            Process.setThreadPriority(threadPriority);
            listener.doBackGroundTask();
            // Posted only after doBackGroundTask returns; if that method throws, no completion is
            // posted.
            mainHandler.post(listener::onBackGroundTaskCompleted);
        });
    }
}
