/*
 * Maps the app's PlayerTrack to the player library's PlayerTrack by copying the id, the wrapped
 * track's name, the source id and the source type; a null entry maps to null.
 */
package com.tortavo.ExoPlayerAdapters;

import com.tortavo.models.PlayerTrack;

/**
 * Converts the app's queue entries to the player's track model.
 */
public class ExoPlayerInstanceAdapter {

    /**
     * @return the player's track, or null for a null entry
     */
    public static com.gaana.player.models.PlayerTrack toPlayerTrack(PlayerTrack track) {
        if (track == null) {
            return null;
        }
        // For a non-null entry, getTrack() must also be non-null, because its name is read here.
        return new com.gaana.player.models.PlayerTrack(track.getBusinessObjId(), track.getTrack().getName(),
                track.getSourceId(), track.getSourceType());
    }
}
