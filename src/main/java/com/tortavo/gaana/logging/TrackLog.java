/*
 * Holds the track id, source id, source type and play duration of one play. It turns them into the
 * form-encoded entry that both log managers send or store.
 */
package com.tortavo.gaana.logging;

import android.net.Uri;

/**
 * The play log of one track, opened when the track starts playing.
 */
public class TrackLog {
    private final String mTrackId;
    private final String mSourceId;
    private final int mSourceType;
    /**
     * Stays "0" until setPlayDuration is called, so every entry has a duration value.
     */
    private String mPlayDuration = "0";

    /**
     * @param sourceType - a GaanaLogger.SOURCE_TYPE ordinal
     */
    public TrackLog(String trackId, String sourceId, int sourceType) {
        mTrackId = trackId;
        mSourceId = sourceId;
        mSourceType = sourceType;
    }

    /**
     * @param playDuration - the time played, in ms
     */
    public void setPlayDuration(String playDuration) {
        mPlayDuration = playDuration;
    }

    /**
     * The log entry, a URL-encoded form: the body of the online post and a line of the offline file.
     */
    String toEntry() {
        // Example: track "12", source "a b", type 3 and duration "5000" give
        // track_id=12&source_id=a%20b&source_type=3&play_duration=5000; a null id or duration
        // gives an empty value.
        return "track_id=" + encode(mTrackId) + "&source_id=" + encode(mSourceId)
                + "&source_type=" + mSourceType + "&play_duration=" + encode(mPlayDuration);
    }

    private static String encode(String value) {
        return value == null ? "" : Uri.encode(value);
    }
}
