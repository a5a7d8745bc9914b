/*
 * Resolves a track to a playable URL. In live radio it returns the stream URL stored on
 * GaanaApplication, with no request. Otherwise it reads the saved quality, asks the streaming API
 * for the track at that quality, and returns stream_url from a status "1" answer. Every failure
 * ends in null: no reply, an unsuccessful reply, bad JSON, or a quality index out of range.
 */
package com.tortavo.gaana.player_framework;

import android.content.Context;

import com.gaana.models.Tracks;
import com.tortavo.gaana.application.GaanaApplication;
import com.tortavo.managers.DeviceResourceManager;
import com.tortavo.services.FileUploader;
import com.tortavo.services.HttpMessenger;

import org.json.JSONObject;

/**
 * Finds the playable stream URL of a track: the streaming API's answer for the track at the saved
 * streaming quality, or in live radio the station's stored stream URL.
 */
public class GaanaMediaUriProvider {
    private static final int TIME_OUT = 30000;
    // Index = the quality int saved under TORTAVO_STREAMING_QUALITY_INTEGER (settings screen).
    private static final String[] QUALITIES = {"low", "medium", "high"};
    private final Context mContext;

    public GaanaMediaUriProvider(Context context) {
        mContext = context;
    }

    /**
     * Blocks on the network, so it runs off the main thread.
     *
     * @param isErrorUrl - unused; the callers pass false
     * @return the stream URL, or null on any failure
     */
    public String getMediaUri(Tracks.Track track, boolean isErrorUrl) {
        if (GaanaApplication.getInstance().isLiveRadio()) {
            return GaanaApplication.getInstance().getLiveRadioStreamUrl();
        }
        try {
            DeviceResourceManager deviceResourceManager = DeviceResourceManager.getInstance(mContext);
            // Quality 1 ("medium") is used when there is no resource manager, and 1 is also the
            // default when no preference is saved.
            int quality = deviceResourceManager == null ? 1
                    : deviceResourceManager.getDataFromSharedPref("TORTAVO_STREAMING_QUALITY_INTEGER", 1, true);
            // Example: a saved quality of 2 sends quality=high; a value outside 0 to 2 throws
            // inside the try and gives null.
            HttpMessenger reply = new FileUploader().fetch("https://api.streaming.example/stream.php?track_id="
                    + track.getBusinessObjId() + "&quality=" + QUALITIES[quality], TIME_OUT);
            if (reply == null || !reply.isSuccessful()) {
                return null;
            }
            // {"status":"1","stream_url":"..."}, or {"status":"0","message":"JSON Data Null"}
            JSONObject answer = new JSONObject(reply.getBody());
            // The null fallback of optString keeps a missing stream_url as null rather than an
            // empty string.
            return "1".equals(answer.optString("status")) ? answer.optString("stream_url", null) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
