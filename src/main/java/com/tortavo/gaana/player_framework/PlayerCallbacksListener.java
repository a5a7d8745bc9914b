/*
 * Callback interface that forwards media player events together with the player that raised them,
 * so a listener can tell which player each event came from.
 */
package com.tortavo.gaana.player_framework;

import com.gaana.player.interfaces.IMediaPlayer;

/**
 * MediaPlayer's callbacks, passed on with GaanaPlayer's media player. Sent on the main thread.
 */
public interface PlayerCallbacksListener {

    void onInfo(IMediaPlayer mp, int what, int extra);

    void onError(IMediaPlayer mp, int what, int extra);

    void onCompletion(IMediaPlayer mp);

    /**
     * @param percent - 0 to 100
     */
    void onBufferingUpdate(IMediaPlayer mp, int percent);

    /**
     * The track is prepared and already playing.
     */
    void onPrepared(IMediaPlayer preparedPlayer);
}
