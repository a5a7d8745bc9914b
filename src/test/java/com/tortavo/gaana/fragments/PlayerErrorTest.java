/*
 * Plays a song from Melody Hits so the player and its bottom bar are set up, then drives two
 * failures. A track 9999, built from JSON holding only an id and a name, is sent through
 * PlayerCommandsManager. No stream URL exists for it, so an alert titled "Gaana" appears and the
 * bottom button falls back to the play icon. Then ShadowMediaPlayer is given no media info for any
 * source. The next track cannot be opened, so a toast appears and nothing plays.
 */
package com.tortavo.gaana.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.gaana.models.Tracks;
import com.gaana.player.GaanaPlayer;
import com.gaana.tamilsongs.R;
import com.google.gson.Gson;
import com.tortavo.gaana.PlayerFlowBase;
import com.tortavo.gaana.player_framework.PlayerCommandsManager;
import com.tortavo.models.PlayerTrack;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The player's error paths: no stream URL for a track (error dialog), a stream the player cannot open (message). */
public class PlayerErrorTest extends PlayerFlowBase {

    @Test
    public void missingStreamShowsErrorDialogAndUnplayableStreamAMessage() {
        startApp();
        openTile("Melody Hits");
        tapSong(0, "1002");

        Tracks.Track unknown = new Gson().fromJson("{\"id\":\"9999\",\"name\":\"Lost Song\"}", Tracks.Track.class);
        PlayerCommandsManager.playTrack(activity, new PlayerTrack(unknown, null, 0));
        // The dialog appears only after the stream lookup completes, so the test waits on its
        // title rather than checking at once.
        waitUntil(() -> "Gaana".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertEquals("Failed to connect with Gaana Server. Sorry for the inconvenience, please try again in a while!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(R.drawable.ic_notif_play, icon(activity.findViewById(R.id.llPlayerLayout), R.id.player_bottom_button));

        // The provider applies to every data source, so whatever the next track streams from
        // cannot be opened.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        tap(R.id.player_right);
        waitUntil(() -> "Unable to play this song.".equals(toast()));
        assertFalse(GaanaPlayer.isCurrentMediaPlaying());
    }
}
