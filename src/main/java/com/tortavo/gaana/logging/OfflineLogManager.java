/*
 * Implements LogManager by taking the open track log and appending its form-encoded entry as one
 * line to a file in the app's files folder. Lines build up across commits until
 * clearOfflineLogFile deletes the file.
 */
package com.tortavo.gaana.logging;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends each track log as a line to the offline log file, which BaseActivity.uploadOfflineTrackLog
 * uploads later.
 */
public class OfflineLogManager implements LogManager {
    private static OfflineLogManager mInstance;

    public static OfflineLogManager getInstance() {
        if (mInstance == null) {
            mInstance = new OfflineLogManager();
        }
        return mInstance;
    }

    /**
     * The offline log file, in the app's files folder (it may not exist yet).
     */
    public static File getOfflineLogFile(Context context) {
        return new File(context.getFilesDir(), "offline_track_log.txt");
    }

    @Override
    public void commitCurrentTrackLog(Context context) {
        TrackLog trackLog = GaanaLogger.getInstance().takeCurrentTrackLog();
        if (trackLog == null) {
            return;
        }
        // Append mode keeps the earlier lines, and FileWriter creates the file if it is missing.
        // On an IOException the trace is printed, and the log, already taken from GaanaLogger, is
        // not written.
        try (FileWriter writer = new FileWriter(getOfflineLogFile(context), true)) {
            writer.write(trackLog.toEntry() + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once the file was uploaded.
     */
    public void clearOfflineLogFile(Context context) {
        getOfflineLogFile(context).delete();
    }
}
