/*
 * An immutable value the service reads for the notification title and for the ids and source type
 * it puts into a new TrackLog once a track is prepared.
 */
package com.gaana.player.models;

/**
 * The player's view of a queue entry: what the playback notification shows and the track log
 * records. Built by ExoPlayerInstanceAdapter.toPlayerTrack from the app's queue entry.
 */
public class PlayerTrack {
    private final String mTrackId;
    private final String mTrackTitle;
    private final String mSourceId;
    /**
     * Stored as the int ordinal, so reordering that enum changes what a stored value means.
     */
    private final int mSourceType;

    /**
     * @param sourceType - a GaanaLogger.SOURCE_TYPE ordinal
     */
    public PlayerTrack(String trackId, String trackTitle, String sourceId, int sourceType) {
        mTrackId = trackId;
        mTrackTitle = trackTitle;
        mSourceId = sourceId;
        mSourceType = sourceType;
    }

    public String getTrackId() {
        return mTrackId;
    }

    public String getTrackTitle() {
        return mTrackTitle;
    }

    public String getSourceId() {
        return mSourceId;
    }

    public int getSourceType() {
        return mSourceType;
    }
}
