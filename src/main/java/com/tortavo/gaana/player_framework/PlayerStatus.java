/*
 * Answers playing, loading and stopped queries by reading GaanaPlayer's current media player on
 * every call. Because it holds no state, one shared instance serves every caller and never goes
 * stale.
 */
package com.tortavo.gaana.player_framework;

import android.content.Context;

import com.gaana.player.GaanaPlayer;
import com.gaana.player.services.GaanaMediaPlayer;

/**
 * The state of the player, read from GaanaPlayer's media player when asked.
 */
public class PlayerStatus {
    private static final PlayerStatus mStatus = new PlayerStatus();

    /**
     * The context is not read; every caller gets the same instance.
     */
    public static PlayerStatus getCurrentState(Context context) {
        return mStatus;
    }

    public boolean isPlaying() {
        return GaanaPlayer.isCurrentMediaPlaying();
    }

    /**
     * Each query reads the player separately, so checking two of them samples two moments.
     */
    public boolean isLoading() {
        return GaanaPlayer.getCurrentMediaPlayer().isLoadingSong();
    }

    public boolean isStopped() {
        return ((GaanaMediaPlayer) GaanaPlayer.getCurrentMediaPlayer()).isStopped();
    }
}
