/*
 * An immutable pairing of a track with its source id and type, all fixed at construction.
 */
package com.tortavo.models;

import com.gaana.models.Tracks;

/**
 * A queue entry: the track plus where it was played from (a source id and a
 * GaanaLogger.SOURCE_TYPE ordinal), which the play log sends.
 */
public class PlayerTrack {
    private final Tracks.Track track;
    private final String sourceId;
    private final int sourceType;

    public PlayerTrack(Tracks.Track track, String sourceId, int sourceType) {
        this.track = track;
        this.sourceId = sourceId;
        this.sourceType = sourceType;
    }

    public Tracks.Track getTrack() {
        return track;
    }

    /** The track's id, or "" for a track without one (the live-radio placeholder). */
    public String getBusinessObjId() {
        // The fallback to "" means callers always get a string back and can call equals on it
        // without a null check.
        String id = track.getBusinessObjId();
        return id != null ? id : "";
    }

    /** May be null. */
    public String getSourceId() {
        return sourceId;
    }

    /**
     * An ordinal, so its meaning follows the order of the SOURCE_TYPE constants.
     */
    public int getSourceType() {
        return sourceType;
    }
}
