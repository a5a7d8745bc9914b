package com.tortavo.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gaana.models.Tracks;
import com.google.gson.Gson;
import com.tortavo.gaana.application.GaanaApplication;
import com.tortavo.managers.PlayerManager.PlaySequenceType;
import com.tortavo.managers.PlayerManager.PlayerType;
import com.tortavo.models.PlayerTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The queue rules under the player: next / previous with repeat-all and shuffle, the last track. */
@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {
    private final PlayerManager pm = PlayerManager.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void queueMovesWithRepeatAllAndShuffleAndStopsAtItsEnds() {
        // a list played from its first track, as a tapped favourite or queue row starts it
        GaanaApplication app = GaanaApplication.getInstance();
        app.setCurrentPlayingTrackList(new ArrayList<>(List.of(track("a"), track("c"), track("b"))));
        app.setCurrentTrack(app.getCurrentPlayingTrackList().get(0));
        pm.setPlayerType(PlayerType.GAANA, RuntimeEnvironment.getApplication());
        assertEquals(List.of("a", "c", "b"), ids());

        assertEquals("a", step(PlaySequenceType.PREV));
        assertEquals("c", step(PlaySequenceType.NEXT));
        assertEquals("b", step(PlaySequenceType.NEXT));
        assertTrue(pm.isLastTrack());
        assertTrue(pm.areEndConditionsApplicable());

        pm.setRepeatAllStatus(true);
        assertFalse(pm.areEndConditionsApplicable());
        assertEquals("a", step(PlaySequenceType.NEXT));
        assertEquals("b", step(PlaySequenceType.PREV));
        pm.setRepeatAllStatus(false);

        // shuffle: three steps either way visit the whole queue
        pm.setShuffleStatus(true);
        assertFalse(pm.areEndConditionsApplicable());
        for (PlaySequenceType way : new PlaySequenceType[] {PlaySequenceType.NEXT, PlaySequenceType.PREV}) {
            Set<String> visited = new HashSet<>();
            for (int i = 0; i < 3; i++) visited.add(step(way));
            assertEquals(way + " under shuffle", Set.of("a", "b", "c"), visited);
        }

        // radio ignores shuffle and repeat: it stops at its last track
        pm.setPlayerType(PlayerType.GAANA_RADIO);
        pm.setRepeatAllStatus(true);
        pm.setCurrentTrackIndex(2);
        assertEquals("b", step(PlaySequenceType.NEXT));
        assertTrue(pm.areEndConditionsApplicable());
    }

    /** Moves in the queue; the current index must follow the track. */
    private String step(PlaySequenceType way) {
        String id = pm.getTrack(way).getBusinessObjId();
        assertEquals(id, ids().get(pm.getCurrentTrackIndex()));
        return id;
    }

    private List<String> ids() {
        return pm.getArrayListTracks().stream().map(PlayerTrack::getBusinessObjId).toList();
    }

    private static PlayerTrack track(String id) {
        return new PlayerTrack(new Gson().fromJson("{\"id\":\"" + id + "\",\"name\":\"Song " + id + "\"}", Tracks.Track.class), null, 0);
    }
}
