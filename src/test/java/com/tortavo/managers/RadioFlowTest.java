/*
 * Starts one-touch radio from a URL template and checks its loading dialog, its first track and
 * its ten-track queue. A second start while the radio plays only shows a toast. The test then asks
 * for recommendation radio on the current track. It checks that twenty related songs replace the
 * queue and that the next track played carries the recommendation-radio source type. queue() reads
 * the player manager's queue, and loadingText() reads the track-name view of the latest dialog.
 */
package com.tortavo.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.gaana.tamilsongs.R;
import com.tortavo.gaana.PlayerFlowBase;
import com.tortavo.gaana.logging.GaanaLogger;
import com.tortavo.models.PlayerTrack;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** One-touch direct radio, then recommendation radio for the song playing. */
public class RadioFlowTest extends PlayerFlowBase {

    @Test
    public void oneTouchRadioThenRecommendationRadio() {
        startApp();
        RadioManager radio = RadioManager.getInstance(activity);
        // no one-touch track played before: the track_id parameter is dropped (the stand-in then starts at 1001)
        String oneTouch = "https://api.tunewave.example/radio.php?type=radio&subtype=oneTouch&track_id=<track_id>&limit=0,10";
        radio.initDirectRadio(oneTouch, null, GaanaLogger.SOURCE_TYPE.OTHER.ordinal());
        // The leading space is part of the text the dialog shows.
        assertEquals(" Starting One Touch Radio...", loadingText());
        waitPlaying("1001");
        assertEquals(List.of("1001", "1002", "1003", "1004", "1005", "1006", "1007", "1008", "1009", "1010"), queue());
        radio.initDirectRadio(oneTouch, null, GaanaLogger.SOURCE_TYPE.OTHER.ordinal());
        assertEquals("Radio is already playing.", toast());

        radio.fetchRadioTrack(pm().getTrack(PlayerManager.PlaySequenceType.CURRENT).getTrack());
        // For recommendation radio the dialog shows the seed track's name, Moonlit Promise,
        // instead of the one-touch text.
        assertEquals("Moonlit Promise", loadingText());
        // the twenty songs sharing a tag or an artist with 1001 follow it
        waitUntil(() -> queue().size() == 20 && queue().get(0).equals("1002"));
        tap(R.id.player_right);
        waitUntil(() -> playing() != null && !playing().equals("1001"));
        PlayerTrack next = pm().getTrack(PlayerManager.PlaySequenceType.CURRENT);
        assertTrue(queue().contains(next.getBusinessObjId()));
        // Tracks reached after the switch carry RECOMENDATION_RADIO as their source type, not the
        // OTHER type one-touch was started with.
        assertEquals(GaanaLogger.SOURCE_TYPE.RECOMENDATION_RADIO.ordinal(), next.getSourceType());
    }

    private static String loadingText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTrackName)).getText().toString();
    }

    private List<String> queue() {
        List<String> ids = new ArrayList<>();
        for (PlayerTrack t : pm().getArrayListTracks()) ids.add(t.getBusinessObjId());
        return ids;
    }
}
