/*
 * Plays a tag's song radio from a tapped row and checks the player against it: bottom bar text,
 * the ten-track queue, the seek bar, play and pause, previous and next at the ends of the queue,
 * the play log the server received, phone-call pausing and the end of playback. The app is started
 * and the tile opened through PlayerFlowBase, and playback runs on the looper's clock with the
 * 200,000 ms duration set in AppTestBase.
 */
package com.tortavo.gaana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.SeekBar;

import com.gaana.player.GaanaPlayer;
import com.gaana.tamilsongs.R;

import org.junit.Test;

import java.time.Duration;

/** A song tapped in a tag's list plays its song radio; a phone call pauses it and its end resumes it. */
public class PlaybackFlowTest extends PlayerFlowBase {

    @Test
    public void songTapPlaysItsRadioWithControlsAndPlayLog() {
        startApp();
        openTile("Melody Hits");
        // song radio of 1001 "Moonlit Promise": the ten tracks sharing a tag with it, 1002..1011
        tapSong(0, "1002");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llPlayerLayout).getVisibility());
        assertEquals("Silver Melody ~ Monsoon Letters", text(R.id.player_bottom_main_text));
        assertEquals(10, pm().getArrayListTracks().size());
        // Tapping a row again while its radio plays only toasts.
        row(0).findViewById(R.id.parentLayout).performClick();
        assertEquals("Radio is already playing.", toast());

        // Only the looper's clock moves here, yet playback advances by at least 3,000 ms of the
        // 200,000 ms set as the media duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        SeekBar seek = activity.findViewById(R.id.seekBar);
        assertEquals(200000, seek.getMax());
        assertTrue(seek.getProgress() >= 3000);

        View player = activity.findViewById(R.id.llPlayerLayout);
        tap(R.id.player_bottom_button);
        assertFalse(GaanaPlayer.isCurrentMediaPlaying());
        assertEquals(R.drawable.ic_notif_play, icon(player, R.id.player_bottom_button));
        tap(R.id.player_bottom_button);
        assertTrue(GaanaPlayer.isCurrentMediaPlaying());
        assertEquals(R.drawable.ic_notif_pause, icon(player, R.id.player_bottom_button));

        // Previous at the head of the queue only toasts.
        tap(R.id.player_left);
        assertEquals("No previous song available. Current song is first song in playing queue.", toast());
        // The position is read before skipping, so it must match play_duration in the logged line
        // exactly.
        int played = GaanaPlayer.getCurrentMediaPlayer().getPlayerCurrentPosition();
        tap(R.id.player_right);
        waitPlaying("1003");
        assertEquals("Golden Letter ~ Monsoon Letters", text(R.id.player_bottom_main_text));
        // the skipped track's log went to the server: source = the radio's seed, type RADIO_SEARCH_SONG
        waitUntil(() -> logged("track_id=1002&source_id=1001&source_type=4&play_duration=" + played));
        tap(R.id.player_left);
        waitPlaying("1002");

        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call pauses playback, and a return to idle resumes it.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(GaanaPlayer.isCurrentMediaPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(GaanaPlayer.isCurrentMediaPlaying());
        tap(R.id.player_bottom_button);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // After the user pauses, the end of a call must leave playback paused.
        assertFalse("a call resumes no music the user paused", GaanaPlayer.isCurrentMediaPlaying());
        tap(R.id.player_bottom_button);

        // From 1002 at the head, nine skips reach 1011, the tenth and last track.
        for (int i = 0; i < 9; i++) tap(R.id.player_right);
        waitPlaying("1011");
        tap(R.id.player_right);
        assertEquals("No next song available. Current song is last song in playing queue.", toast());
        // 200 seconds is the full track duration, so playback ends with its toast and the seek bar
        // goes back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
        assertEquals("Playback ended. No more songs in queue!", toast());
        assertFalse(GaanaPlayer.isCurrentMediaPlaying());
        assertEquals(0, seek.getProgress());
    }
}
