/*
 * Exercises PlayerManager's queue moves without any UI. The queue is set on GaanaApplication, and
 * setPlayerType(type, context) loads it into the manager. After that, getTrack(NEXT/PREV/CURRENT)
 * moves the current index, and step() checks the index stays on the track returned. Shuffle,
 * repeat-all and player type are flags on the shared manager, so plainQueue() resets them before
 * every test. Each test sets the application's track list and current track anew.
 */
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The queue rules under the player: next / previous with repeat-all and shuffle, the last track, the queue's edges. */
@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {
    private final PlayerManager pm = PlayerManager.getInstance(RuntimeEnvironment.getApplication());

    @Before
    public void plainQueue() {
        pm.setShuffleStatus(false);
        pm.setRepeatAllStatus(false);
        pm.setPlayerType(PlayerType.GAANA);
        // Marks the player inactive; the second test turns it on before enqueueing.
        GaanaApplication.getInstance().setPlayerStatus(false);
    }

    @Test
    public void queueMovesWithRepeatAllAndShuffleAndStopsAtItsEnds() {
        // a list played from its first track, as a tapped favourite or queue row starts it
        GaanaApplication app = GaanaApplication.getInstance();
        app.setCurrentPlayingTrackList(new ArrayList<>(List.of(track("a"), track("c"), track("b"))));
        app.setCurrentTrack(app.getCurrentPlayingTrackList().get(0));
        // The two-argument setPlayerType loads the application's list in the order given: a, c, b,
        // not sorted.
        pm.setPlayerType(PlayerType.GAANA, RuntimeEnvironment.getApplication());
        assertEquals(List.of("a", "c", "b"), ids());

        // PREV at index 0 with repeat off stays on a instead of wrapping.
        assertEquals("a", step(PlaySequenceType.PREV));
        assertEquals("c", step(PlaySequenceType.NEXT));
        assertEquals("b", step(PlaySequenceType.NEXT));
        assertTrue(pm.isLastTrack());
        // On the last track with shuffle and repeat off, end conditions apply.
        assertTrue(pm.areEndConditionsApplicable());

        pm.setRepeatAllStatus(true);
        assertFalse(pm.areEndConditionsApplicable());
        // Repeat-all wraps both ways: NEXT from b at index 2 goes to a at 0, then PREV from a goes
        // back to b.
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

    @Test
    public void peekEnqueueLostIndexAndRadioRefreshKeepTheQueueWhole() {
        GaanaApplication app = GaanaApplication.getInstance();
        app.setCurrentPlayingTrackList(new ArrayList<>(List.of(track("a"), track("b"), track("c"))));
        app.setCurrentTrack(app.getCurrentPlayingTrackList().get(0));
        pm.setPlayerType(PlayerType.GAANA, RuntimeEnvironment.getApplication());
        // under shuffle, the next track peeked at is the one that plays next
        pm.setShuffleStatus(true);
        for (int i = 0; i < 3; i++)
            assertEquals(pm.getSecondaryNextTrack(PlaySequenceType.NEXT).getBusinessObjId(), step(PlaySequenceType.NEXT));
        pm.setShuffleStatus(false);

        // tracks enqueued while the player is active go in once each, after the current one
        pm.setCurrentTrackIndex(0);
        app.setPlayerStatus(true);
        // Each enqueue inserts right after the current track at index 0: x gives a, x, b, c, and
        // then y gives a, y, x, b, c.
        pm.enqueueTrack(track("x"));
        pm.enqueueTrack(track("y"));
        assertEquals(List.of("a", "y", "x", "b", "c"), ids());

        // a current track missing from the queue (index -1): previous under repeat-all falls back to the first
        app.setCurrentTrack(track("z"));
        pm.refreshPlayerManager();
        assertEquals(-1, pm.getCurrentTrackIndex());
        pm.setRepeatAllStatus(true);
        // From index -1 under repeat-all, PREV gives the first track.
        assertEquals("a", pm.getTrack(PlaySequenceType.PREV).getBusinessObjId());

        // radio refreshed before its tracks arrive, with no list in the application: the current track alone
        pm.setPlayerType(PlayerType.GAANA_RADIO);
        // Marks the radio tracks as not yet arrived; with no list on the application, the refresh
        // builds a queue of the current track alone.
        pm.setHasRadioTracksUpdated(false);
        app.setCurrentPlayingTrackList(null);
        app.setCurrentTrack(track("r"));
        pm.refreshPlayerManager();
        assertEquals(List.of("r"), ids());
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
        // The JSON holds only an id and a name, enough for the queue to tell tracks apart by
        // business id.
        return new PlayerTrack(new Gson().fromJson("{\"id\":\"" + id + "\",\"name\":\"Song " + id + "\"}", Tracks.Track.class), null, 0);
    }
}
