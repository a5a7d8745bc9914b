/*
 * Drives the player's more-options panel on a running app. A song from the "Melody Hits" tile is
 * played first. Each panel row is then tapped in turn and its effect checked: the favourite is
 * stored through BookmarkManager, share starts a chooser intent, shuffle and repeat set flags on
 * pm() and switch to their active icons, and the queue row opens a listing screen. Every row tap
 * hides the panel again, as the favourite step asserts, so options() has to reopen it before each
 * tap.
 */
package com.tortavo.gaana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gaana.tamilsongs.R;
import com.tortavo.fragments.ItemListingFragment;
import com.tortavo.managers.BookmarkManager;

import org.junit.Test;

import java.util.List;

/** The player's more-options panel: favourite, share, shuffle, repeat, queue screen. */
public class PlayerMoreOptionsFlowTest extends PlayerFlowBase {

    @Test
    public void moreOptionsFavouriteShareShuffleRepeatAndQueue() {
        startApp();
        openTile("Melody Hits");
        tapSong(0, "1002");
        View panel = activity.findViewById(R.id.playrMoreView);
        options();
        // Rows come back in layout order, and the favourite row is present only because 1002 is
        // not yet a favourite.
        assertEquals(List.of("favorite", "Share", "Player Queue", "Shuffle", "Repeat"), texts(panel));
        tap(R.id.playerFavoriteView);
        assertEquals(View.GONE, panel.getVisibility());
        // Index 0 assumes the bookmark list held nothing before this tap.
        assertEquals("1002", BookmarkManager.getInstance(activity).getBookmarksList().get(0).getBusinessObjId());
        options();
        assertEquals("a favourite offers no favourite row", List.of("Share", "Player Queue", "Shuffle", "Repeat"), texts(panel));

        tap(R.id.playerShareView);
        // The share row starts a chooser wrapping the real send intent, and the song title travels
        // as that inner intent's EXTRA_TEXT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Silver Melody", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        options();
        tap(R.id.playerShuffleView);
        assertTrue(pm().getShuffleStatus());
        assertEquals(R.drawable.ic_action_shuffle_active, icon(panel, R.id.player_shuffle));
        options();
        tap(R.id.playerRepeatView);
        assertTrue(pm().getRepeatAllStatus());
        assertEquals(R.drawable.ic_action_repeat_active, icon(panel, R.id.player_repeat));

        options();
        tap(R.id.playerQueueView);
        // The queue screen loads asynchronously, so the wait needs both the listing fragment to be
        // current and its ten rows to exist before any titles are read.
        waitUntil(() -> activity.getCurrentFragment() instanceof ItemListingFragment && rows(10));
        assertEquals("Player Queue", text(R.id.actionBar_title));
        assertEquals(List.of("Silver Melody", "Golden Letter", "Rain Whisper", "River Lantern", "Temple Window",
                "Morning Swing", "Evening Promise", "Jasmine Melody", "Ocean Letter", "Village Whisper"), titles());
        // Row 0 is Silver Melody (1002), the track playing, so it alone takes gaana_orange_text;
        // every other row uses first_line_color.
        for (int i = 0; i < 10; i++)
            assertEquals("only the current track is marked", activity.getColor(i == 0 ? R.color.gaana_orange_text : R.color.first_line_color),
                    ((TextView) row(i).findViewById(R.id.tvSongName)).getCurrentTextColor());
        options();
        // The panel opened on the queue screen hides its own queue row instead of offering the
        // screen already shown.
        assertEquals("no queue option on the queue screen", View.GONE, activity.findViewById(R.id.playerQueueView).getVisibility());
    }

    /**
     * Opens the panel and checks it is visible, so the tap that follows hits a row that is shown.
     */
    private void options() {
        tap(R.id.optionMoreView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playrMoreView).getVisibility());
    }
}
