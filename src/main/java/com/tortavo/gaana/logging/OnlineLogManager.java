/*
 * Implements LogManager by taking the open track log on the calling thread and posting its entry
 * from a new thread, one thread per commit. The log is taken before the thread starts, so the
 * GaanaLogger field is cleared at once, even if the post later fails.
 */
package com.tortavo.gaana.logging;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts each track log to the log API, on a background thread. A failed post is dropped.
 */
public class OnlineLogManager implements LogManager {
    private static final String TRACK_LOG_URL = "https://api.streaming.example/tracklog.php";
    /**
     * Connect and read timeout in ms, i.e. 30 s each.
     */
    private static final int TIME_OUT = 30000;
    private static OnlineLogManager mInstance;

    public static OnlineLogManager getInstance() {
        if (mInstance == null) {
            mInstance = new OnlineLogManager();
        }
        return mInstance;
    }

    @Override
    public void commitCurrentTrackLog(Context context) {
        TrackLog trackLog = GaanaLogger.getInstance().takeCurrentTrackLog();
        if (trackLog == null) {
            return;
        }
        // Built before the thread starts, so the thread works only with this string and never
        // touches the TrackLog.
        final String entry = trackLog.toEntry();
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(TRACK_LOG_URL).openConnection();
                connection.setConnectTimeout(TIME_OUT);
                connection.setReadTimeout(TIME_OUT);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(entry.getBytes("UTF-8"));
                }
                // Reading the response code sends the request and waits for the answer; the code
                // itself is not checked.
                connection.getResponseCode();
                connection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }
}
