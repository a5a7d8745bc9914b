package com.gaana.player.interfaces;

/**
 * Receives the stream URL that IPlayerManager.GetTrackUrl looked up, on the main thread.
 */
public interface IStreamUrlListener {

    /**
     * @param url - the playable stream URL, or null when the lookup failed
     */
    void OnSuccess(String url);
}
