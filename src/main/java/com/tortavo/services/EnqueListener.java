/*
 * The callback's flag tells whether the radio fetch put any tracks in the queue.
 */
package com.tortavo.services;

/**
 * Told when radio tracks have been fetched into the queue.
 */
public interface EnqueListener {
    void onRadioTracksFetched(Boolean hasTracksFetched);
}
