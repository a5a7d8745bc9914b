/*
 * Checks live radio from the "Chennai Live FM" home tile. Playing it flags the application as live
 * and uses the station's stream URL. The bottom bar shows "name ~ album". The test then calls
 * RadioManager's metadata callback by hand, with an empty result and with one-track results of set
 * durations. It checks the current track and when the next metadata poll runs. It reads
 * RadioManager's static timer_task by reflection to see when the poll is scheduled.
 */
package com.tortavo.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gaana.models.Tracks;
import com.gaana.tamilsongs.R;
import com.google.gson.Gson;
import com.tortavo.gaana.PlayerFlowBase;
import com.tortavo.gaana.application.GaanaApplication;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/** Live radio: the home tile plays the station; its metadata poll follows the track on air. */
public class LiveRadioFlowTest extends PlayerFlowBase {
    /**
     * Ids a poll may report as on air; any of them is accepted, so the test does not depend on
     * which one a poll returns.
     */
    private static final List<String> ON_AIR = List.of("1003", "1011", "1019", "1027", "1035", "1043", "1051", "1059");

    @Test
    public void liveTilePlaysStationAndPollsItsMetadata() throws Exception {
        startApp();
        tapTile("Chennai Live FM");
        waitUntil(() -> playing() != null);
        GaanaApplication app = GaanaApplication.getInstance();
        assertTrue(app.isLiveRadio());
        assertTrue(ON_AIR.contains(playing()));
        assertEquals("https://api.streaming.example/live/s1.wav", app.getLiveRadioStreamUrl());
        Tracks.Track track = app.getCurrentTrack().getTrack();
        assertEquals(track.getName() + " ~ " + track.getAlbumTitle(), text(R.id.player_bottom_main_text));

        RadioManager radio = RadioManager.getInstance(activity);
        // no metadata: the station's placeholder track; the poll that follows at once finds the track on air
        radio.onLiveRadioTrackMetaUpdated.onRetreivalComplete(new Tracks());
        assertEquals("Chennai Live FM", app.getCurrentTrack().getTrack().getName());
        // The placeholder has an empty business id, which is what sets it apart from a real on-air
        // track.
        assertEquals("", app.getCurrentTrack().getBusinessObjId());
        waitUntil(() -> ON_AIR.contains(app.getCurrentTrack().getBusinessObjId()));
        idle(2000); // polls already under way land before the timing below starts

        // a new track on air: the next poll comes 10 s before its end, for "12" s 2 s later
        long start = System.currentTimeMillis();
        // Duration "12" s with the poll due 10 s before the end gives a poll 12 − 10 = 2 s later.
        // The bound below allows 2 s up to 9 s.
        radio.onLiveRadioTrackMetaUpdated.onRetreivalComplete(onAir("x1", "12"));
        assertEquals("x1", pm().getTrack(PlayerManager.PlaySequenceType.CURRENT).getBusinessObjId());
        waitUntil(() -> ON_AIR.contains(app.getCurrentTrack().getBusinessObjId()));
        long waited = System.currentTimeMillis() - start;
        assertTrue("polled after " + waited + " ms", waited >= 2000 && waited < 9000);
        // minutes and seconds, split by a colon or a dot: the next poll comes 10 s before the end of 4:05
        Field task = RadioManager.class.getDeclaredField("timer_task");
        task.setAccessible(true);
        for (String duration : new String[] {"4:05", "4.05"}) {
            radio.onLiveRadioTrackMetaUpdated.onRetreivalComplete(onAir("x-" + duration, duration));
            // a fixed-delay task not yet run reports its first run less one period (10 s)
            long firstPollIn = ((TimerTask) task.get(null)).scheduledExecutionTime() + 10000 - System.currentTimeMillis();
            assertTrue(duration + ": first poll in " + firstPollIn + " ms", firstPollIn > 230000 && firstPollIn <= 235000);
        }
        // recommendation radio asked for meanwhile starts nothing and leaves the polling scheduled
        radio.fetchRadioTrack(app.getCurrentTrack().getTrack());
        assertTrue(app.isLiveRadio());
        // cancel() returns true only while the task is still scheduled, and it also stops the
        // polling before the test ends.
        assertTrue("still scheduled", ((TimerTask) task.get(null)).cancel());
    }

    /**
     * Builds a one-track result shaped like a metadata answer, with the duration given as text.
     */
    private static Tracks onAir(String id, String duration) {
        Tracks tracks = new Tracks();
        tracks.setArrListBusinessObj(new ArrayList<>(List.of(new Gson().fromJson(
                "{\"id\":\"" + id + "\",\"name\":\"Song " + id + "\",\"duration\":\"" + duration + "\"}", Tracks.Track.class))));
        return tracks;
    }
}
