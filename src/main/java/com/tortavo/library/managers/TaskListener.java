/*
 * The callback pair a background task runner calls: the work first, then the completion.
 */
package com.tortavo.library.managers;

/**
 * A task for BackgroundTaskManager: the work runs off the main thread, the completion on it.
 */
public interface TaskListener {
    void doBackGroundTask();

    void onBackGroundTaskCompleted();
}
