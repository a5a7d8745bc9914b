/*
 * Holds the steps that the player flow tests share: find and open a home tile, wait for a page of
 * rows, tap songs and controls, and read the player, toasts and the server's play log. The list
 * helpers work on rows currently on screen by child index, so callers lay lists out first, which
 * rows() and the heart helpers do. playing() counts a track only once it is playing and no longer
 * loading, so waitPlaying outlasts buffering.
 */
package com.tortavo.gaana;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gaana.player.GaanaPlayer;
import com.gaana.tamilsongs.R;
import com.tortavo.fragments.SongListFragment;
import com.tortavo.managers.PlayerManager;
import com.tortavo.models.PlayerTrack;

import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Steps shared by the player flows: open a tile, tap a song, read what plays. */
public abstract class PlayerFlowBase extends AppTestBase {
    /** The stand-in server's store of the play-log entries it accepted. */
    protected static final Path PLAY_LOG = Path.of("stubs/server/run/playlog.txt");

    /** Opens the home tile of that name and waits for a page of its songs. */
    protected void openTile(String name) {
        tapTile(name);
        waitUntil(() -> activity.getCurrentFragment() instanceof SongListFragment && rows(20));
    }

    /** Taps the home tile of that name, scrolled into view. */
    protected void tapTile(String name) {
        // Each round lays the grid out and looks for the name; while it is missing, the grid
        // scrolls four positions further, e.g. to 0, then 4, then 8.
        for (int position = 0; layoutFind(name) == null; position += 4) homeGrid().scrollToPosition(position);
        ((View) findText(homeGrid(), name).getParent()).performClick();
    }

    private View layoutFind(String name) {
        layout(homeGrid());
        return findText(homeGrid(), name);
    }

    protected RecyclerView songs() {
        return activity.findViewById(R.id.songlisting);
    }

    /** True once the current list shows that many rows (laid out, so they are bound). */
    protected boolean rows(int count) {
        // The list is laid out only once enough items exist, so the first count rows are bound
        // when this returns true.
        if (songs() == null || songs().getAdapter() == null || songs().getAdapter().getItemCount() < count) return false;
        layout(songs());
        return true;
    }

    /** The song titles of the rows shown. */
    protected List<String> titles() {
        List<String> out = new ArrayList<>();
        // Counts the children on screen, not the adapter's items.
        for (int i = 0; i < songs().getChildCount(); i++) out.add(((TextView) row(i).findViewById(R.id.tvSongName)).getText().toString());
        return out;
    }

    protected View row(int index) {
        // The index is a child position on screen, not an adapter position.
        return songs().getChildAt(index);
    }

    /** Taps the song row and waits until the given track plays. */
    protected void tapSong(int index, String playsId) {
        row(index).findViewById(R.id.parentLayout).performClick();
        waitPlaying(playsId);
    }

    protected void tap(int id) {
        activity.findViewById(id).performClick();
        idle(20);
    }

    protected PlayerManager pm() {
        return PlayerManager.getInstance(activity);
    }

    /** The id of the track in the player, once it is loaded and playing; else null. */
    protected String playing() {
        PlayerTrack t = pm().getTrack(PlayerManager.PlaySequenceType.CURRENT);
        // Null unless media is playing, not loading and a current track exists.
        return GaanaPlayer.isCurrentMediaPlaying() && !GaanaPlayer.getCurrentMediaPlayer().isLoadingSong() && t != null
                ? t.getBusinessObjId() : null;
    }

    protected void waitPlaying(String id) {
        waitUntil(() -> id.equals(playing()));
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The drawable resource an image view (found under root) shows. */
    protected static int icon(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static boolean logged(String entry) {
        try {
            // A missing or unreadable log counts as not logged; each entry must equal a whole line
            // exactly.
            return Files.exists(PLAY_LOG) && Files.readAllLines(PLAY_LOG).contains(entry);
        } catch (Exception e) {
            return false;
        }
    }
}
