package com.tortavo.gaana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gaana.player.GaanaPlayer;
import com.gaana.tamilsongs.R;
import com.tortavo.fragments.SongListFragment;

import org.junit.Test;

public class PlaybackFlowTest extends AppTestBase {

    @Test
    public void tileOpensSongListAndSongTapPlays() {
        startApp();
        layout(homeGrid());
        View tile = findText(homeGrid(), "Melody Hits");
        ((View) tile.getParent()).performClick();
        waitUntil(() -> activity.getCurrentFragment() instanceof SongListFragment
                && activity.findViewById(R.id.songlisting) != null
                && ((RecyclerView) activity.findViewById(R.id.songlisting)).getAdapter() != null
                && ((RecyclerView) activity.findViewById(R.id.songlisting)).getAdapter().getItemCount() >= 20);
        RecyclerView songs = activity.findViewById(R.id.songlisting);
        layout(songs);
        System.out.println(texts(activity.getWindow().getDecorView()));
        View row = songs.getChildAt(0);
        row.findViewById(R.id.parentLayout).performClick();
        for (int i = 0; i < 100; i++) { idle(50); }
        System.out.println("DBG loading=" + GaanaPlayer.getCurrentMediaPlayer().isLoadingSong() + " playing=" + GaanaPlayer.isCurrentMediaPlaying()
            + " player=" + activity.getSupportFragmentManager().findFragmentByTag("player_fragment")
            + " vis=" + activity.findViewById(R.id.llPlayerLayout).getVisibility());
        waitUntil(GaanaPlayer::isCurrentMediaPlaying);
        layout(songs);
        TextView title = activity.findViewById(R.id.player_bottom_main_text);
        System.out.println(title.getText());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llPlayerLayout).getVisibility());
        assertTrue(title.getText().length() > 0);
    }
}
