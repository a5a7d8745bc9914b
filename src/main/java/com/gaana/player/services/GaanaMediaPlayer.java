/*
 * Wraps the MediaPlayer that GaanaMusicService creates and assigns into the package-private
 * fields, along with the flags the service keeps on it. Each call into the MediaPlayer first
 * checks mIsPrepared, so before prepare, or after the service clears the fields on destroy, it
 * reports not playing and 0 instead of touching the player.
 */
package com.gaana.player.services;

import android.media.MediaPlayer;

import com.gaana.player.interfaces.IMediaPlayer;

/**
 * GaanaPlayer's IMediaPlayer: the one android MediaPlayer, handed in and driven by
 * GaanaMusicService, and the player's flags. Until a track is prepared it reports an idle player
 * (duration and position 0), because MediaPlayer fails on those calls before that.
 */
public class GaanaMediaPlayer implements IMediaPlayer {
    /**
     * Null until GaanaMusicService.onCreate and again after onDestroy; this class reads it only
     * behind mIsPrepared.
     */
    MediaPlayer mMediaPlayer;
    boolean mIsLoading;
    boolean mIsPrepared;
    boolean mIsStopped;
    boolean mIsPausedByCall;
    boolean mIsPausedManually;

    @Override
    public boolean isPlaying() {
        // mIsPrepared is checked first, so a null or unprepared player is never asked.
        return mIsPrepared && mMediaPlayer.isPlaying();
    }

    @Override
    public void setIsPausedByCall(boolean isPausedByCall) {
        mIsPausedByCall = isPausedByCall;
    }

    @Override
    public boolean isPausedByCall() {
        return mIsPausedByCall;
    }

    @Override
    public void pausePlayer() {
        if (mIsPrepared) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public void startPlayer() {
        if (mIsPrepared) {
            mMediaPlayer.start();
        }
    }

    @Override
    public boolean isLoadingSong() {
        return mIsLoading;
    }

    @Override
    public int getPlayerDuration() {
        return mIsPrepared ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public int getPlayerCurrentPosition() {
        return mIsPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public boolean isPausedManually() {
        return mIsPausedManually;
    }

    @Override
    public void setIsPausedManually(boolean isPausedManually) {
        mIsPausedManually = isPausedManually;
    }

    /**
     * True after a stop command, until the next play.
     */
    public boolean isStopped() {
        return mIsStopped;
    }
}
