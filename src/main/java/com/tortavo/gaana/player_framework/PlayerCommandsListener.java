/*
 * Callback interface for the results of player commands: track changes, play, pause, resume and
 * stop. It also carries requests to show an error as a dialog or a toast. For skips, the listener
 * learns who started the skip and whether the queue had run out.
 */
package com.tortavo.gaana.player_framework;

import com.tortavo.gaana.constants.Constants;

/**
 * Command events of the player. Sent on the main thread.
 */
public interface PlayerCommandsListener {

    /**
     * @param isOriginatedByUserAction       - true for a tap, false for the advance at a track's end
     * @param shouldDisplayQueueExtremeAlert - true when there is no next track (nothing changed)
     */
    void onPlayNext(boolean isOriginatedByUserAction, boolean shouldDisplayQueueExtremeAlert);

    /**
     * Like onPlayNext, for the previous track.
     */
    void onPlayPrevious(boolean isOriginatedByUserAction, boolean shouldDisplayQueueExtremeAlert);

    void onPlayerStop();

    /**
     * A track starts loading; sent for every new track, before its onPrepared.
     */
    void onPlayerPlay();

    void onPlayerPause();

    void onPlayerResume();

    /**
     * errorType is NETWORK_ERROR or OTHER, letting the listener treat network failures separately.
     */
    void displayErrorDialog(String errorMsg, Constants.ErrorType errorType);

    /**
     * @param length - a Toast duration
     */
    void displayErrorToast(String errorMsg, int length);
}
