/*
 * Holds what the playback service reads: the IPlayerManager queue, the notification logo, the
 * activity the notification opens, and the single GaanaMediaPlayer. The media player sits in a
 * static final field, so GaanaMusicService can cast and drive it while other callers use it
 * through IMediaPlayer. The log manager is not stored here but passed on to GaanaLogger.
 */
package com.gaana.player;

import com.gaana.player.interfaces.IMediaPlayer;
import com.gaana.player.interfaces.IPlayerManager;
import com.gaana.player.services.GaanaMediaPlayer;
import com.tortavo.gaana.logging.GaanaLogger;
import com.tortavo.gaana.logging.LogManager;

/**
 * Process-wide player configuration (queue source, log manager, notification look) and the one
 * media player. The media player exists from the start, before GaanaMusicService runs, so it is
 * never null.
 */
public class GaanaPlayer {
    /**
     * Created lazily on the first getInstance; every setting lives on this one object.
     */
    private static GaanaPlayer mInstance;
    private static final GaanaMediaPlayer mMediaPlayer = new GaanaMediaPlayer();
    private IPlayerManager mPlayerManager;
    /**
     * A drawable resource id handed to setSmallIcon; 0 until it is set.
     */
    private int mNotifLogo;
    private Class<?> mPendingIntentClass;

    public static GaanaPlayer getInstance() {
        if (mInstance == null) {
            mInstance = new GaanaPlayer();
        }
        return mInstance;
    }

    public static IMediaPlayer getCurrentMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * Like IMediaPlayer.isPlaying, but a player in a state that throws counts as not playing.
     */
    public static boolean isCurrentMediaPlaying() {
        try {
            // GaanaMediaPlayer answers false before a track is prepared; the catch covers the
            // MediaPlayer call after that.
            return mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public IPlayerManager getPlayerManager() {
        return mPlayerManager;
    }

    public void setPlayerManager(IPlayerManager playerManager) {
        mPlayerManager = playerManager;
    }

    /**
     * The log manager is held by GaanaLogger, which the track log commits go through.
     */
    public void setLogManager(LogManager logManager) {
        GaanaLogger.getInstance().setCurrentLogManager(logManager);
    }

    public int getNotifLogo() {
        return mNotifLogo;
    }

    public void setNotifLogo(int notifLogo) {
        mNotifLogo = notifLogo;
    }

    /**
     * The activity the playback notification opens.
     */
    public Class<?> getPendingIntentClassName() {
        return mPendingIntentClass;
    }

    public void setPendingIntentClassName(Class<?> pendingIntentClass) {
        mPendingIntentClass = pendingIntentClass;
    }
}
