/*
 * A lazily created singleton holding two pieces of shared state: the open TrackLog of the current
 * track, and the LogManager it is sent to. A log manager removes the open log through
 * takeCurrentTrackLog. So each log can be taken only once, and a later commit does nothing until
 * setCurrentTrackLog opens a new one.
 */
package com.tortavo.gaana.logging;

/**
 * Holds the log of the track now playing and the log manager that commits it.
 */
public class GaanaLogger {
    private static GaanaLogger mInstance;
    private TrackLog mCurrentTrackLog;
    private LogManager mCurrentLogManager;

    /**
     * Where a track was played from. The ordinal is the wire value (source_type of the track log,
     * sourceType of PlayerTrack), so this order is fixed: 0 OTHER, 1 ALBUM, 2 ARTIST, 3 PLAYLIST,
     * 4 RADIO_SEARCH_SONG, 5 RADIO_MIRCHI, 6 RECOMENDATION_RADIO. New constants go at the end.
     */
    public enum SOURCE_TYPE {
        OTHER, ALBUM, ARTIST, PLAYLIST, RADIO_SEARCH_SONG, RADIO_MIRCHI, RECOMENDATION_RADIO
    }

    public static GaanaLogger getInstance() {
        if (mInstance == null) {
            mInstance = new GaanaLogger();
        }
        return mInstance;
    }

    /**
     * @return the log of the track now playing, null when none is open
     */
    public TrackLog getCurrentTrackLog() {
        return mCurrentTrackLog;
    }

    public void setCurrentTrackLog(TrackLog trackLog) {
        mCurrentTrackLog = trackLog;
    }

    /**
     * Hands the current log to a log manager and closes it, so each track is committed once.
     */
    TrackLog takeCurrentTrackLog() {
        TrackLog trackLog = mCurrentTrackLog;
        // Clearing the field here is what turns a second commit of the same track into a no-op.
        mCurrentTrackLog = null;
        return trackLog;
    }

    public LogManager getCurrentLogManager() {
        return mCurrentLogManager;
    }

    public void setCurrentLogManager(LogManager logManager) {
        mCurrentLogManager = logManager;
    }
}
