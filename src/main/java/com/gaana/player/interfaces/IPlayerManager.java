/*
 * The queue and stream URL source the service depends on. The service sets the context and the
 * callback, then calls GetTrackUrl, and at each skip reads the queue flags to decide whether the
 * end is reached; getTrack with NEXT or PREV moves the position.
 */
package com.gaana.player.interfaces;

import android.content.Context;

import com.gaana.player.constants.Constants;
import com.gaana.player.models.PlayerTrack;

/**
 * The queue and stream URL source the player service plays from (the app's PlayerManager).
 */
public interface IPlayerManager {

    /**
     * Looks up the stream URL of the current track asynchronously and hands it to the listener set
     * by SetUrlFetchedCallback. A newer call supersedes an older one still running.
     */
    void GetTrackUrl();

    /**
     * The context used for the URL lookup; must be set before GetTrackUrl.
     */
    void SetServiceContext(Context context);

    void SetUrlFetchedCallback(IStreamUrlListener iMediaEventListener);

    int getCrossfadeDuration();

    Boolean hasPrevTrack();

    boolean isCrossFadeEnabled();

    boolean isGaplessEnabled();

    boolean isLastTrack();

    boolean isRepeatAll();

    /**
     * CURRENT returns the current track; NEXT and PREV move the queue position first. May be null.
     */
    PlayerTrack getTrack(Constants.PlaySequenceType eSequence);
}
