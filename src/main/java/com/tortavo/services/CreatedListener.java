/*
 * Implementations receive the new PlayerManager.PlayerType after each switch between song and
 * radio play.
 */
package com.tortavo.services;

import com.tortavo.managers.PlayerManager;

/**
 * Told when the player switches between song and radio play.
 */
public interface CreatedListener {
    void onPlayerStateChanged(PlayerManager.PlayerType playerState);
}
