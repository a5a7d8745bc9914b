/*
 * Enums shared by the player classes; GaanaMusicService passes PlaySequenceType values to
 * IPlayerManager.getTrack.
 */
package com.gaana.player.constants;

/**
 * Constants of the player side.
 */
public class Constants {

    /**
     * Which queue entry IPlayerManager.getTrack returns: the current one, or the next / previous one
     * (the queue position moves there first).
     */
    public enum PlaySequenceType {
        CURRENT, NEXT, PREV
    }
}
