/*
 * The contract GaanaMusicService and the UI use to read and steer playback: state queries that may
 * throw on an unprepared player, plus pause flags that callers set and read back. GaanaMediaPlayer
 * implements it and answers 0 or false until a track is prepared.
 */
package com.gaana.player.interfaces;

/**
 * The player of the current track, with the pause flags the app keeps on it.
 */
public interface IMediaPlayer {

    /**
     * May throw IllegalStateException, like MediaPlayer.isPlaying.
     */
    boolean isPlaying();

    /**
     * Set while a phone call has paused playback.
     */
    void setIsPausedByCall(boolean isPausedByCall);

    boolean isPausedByCall();

    /**
     * Pauses in place (phone call).
     */
    void pausePlayer();

    /**
     * Continues after pausePlayer.
     */
    void startPlayer();

    /**
     * True from a play request until the track is prepared (or failed).
     */
    boolean isLoadingSong();

    /**
     * Duration in ms. May throw IllegalStateException.
     */
    int getPlayerDuration();

    /**
     * Position in ms.
     */
    int getPlayerCurrentPosition();

    /**
     * Set after a user pause, cleared by resume and play.
     */
    boolean isPausedManually();

    void setIsPausedManually(boolean isPausedManually);
}
