/*
 * An AsyncTask adapter: doInBackground hands the execute parameters to doBackgroundTask, and
 * onPostExecute calls onBackgroundTaskCompleted once that work has returned.
 */
package com.tortavo.services;

import android.os.AsyncTask;

/**
 * Runs the callback's work off the main thread, then its completion on the main thread.
 */
public class BackgroundTask extends AsyncTask<String, Void, Void> {

    public interface BackgroundTaskCallback {
        void doBackgroundTask(String... params);

        void onBackgroundTaskCompleted();
    }

    private final BackgroundTaskCallback mCallback;

    public BackgroundTask(BackgroundTaskCallback callback) {
        mCallback = callback;
    }

    @Override
    protected Void doInBackground(String... params) {
        mCallback.doBackgroundTask(params);
        // Returns nothing; the callback carries its own results.
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        mCallback.onBackgroundTaskCompleted();
    }
}
