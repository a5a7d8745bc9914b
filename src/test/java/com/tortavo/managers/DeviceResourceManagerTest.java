/*
 * Checks that values written through DeviceResourceManager, and favourites kept by
 * BookmarkManager, survive a simulated restart. restart() uses reflection to null each manager's
 * static "instance" field. The next getInstance then builds a new manager that can only see what
 * reached the preferences. JUnit also runs restart() before each test, so no manager cached by an
 * earlier test carries over.
 */
package com.tortavo.managers;

import static org.junit.Assert.*;

import android.content.Context;

import com.gaana.models.BusinessObject;
import com.gaana.models.Tracks;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Values kept in the preferences outlive a restart (a new manager reading them). */
@RunWith(RobolectricTestRunner.class)
public class DeviceResourceManagerTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** As after a process restart: the managers are built anew from the stored preferences. */
    @Before
    public void restart() throws Exception {
        for (Class<?> c : new Class<?>[] {DeviceResourceManager.class, BookmarkManager.class}) {
            // The field name must match the singleton field exactly; a rename makes
            // getDeclaredField throw and fails every test here.
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void eachKeyKeepsItsValueInTheFileItsFlagPicks() throws Exception {
        DeviceResourceManager d = DeviceResourceManager.getInstance(app);
        // The last boolean picks which of two preference stores holds the key; the second half of
        // the test shows the other store keeps nothing.
        assertEquals(1, d.getDataFromSharedPref("TORTAVO_STREAMING_QUALITY_INTEGER", 1, true));
        assertFalse(d.getDataFromSharedPref("PREFERENCE_KEY_OFFLINE_MODE", false, false));
        // With no default argument, an absent key reads as null; the overloads taking a default
        // return that default instead.
        assertNull(d.getDataFromSharedPref("Country", false));
        assertEquals("", d.getDataFromSharedPref("PREFERENCE_KEY_INSTALL_REFERRER", "", false));

        d.addToSharedPref("TORTAVO_STREAMING_QUALITY_INTEGER", 2, true);
        d.addToSharedPref("PREFERENCE_KEY_OFFLINE_MODE", true, false);
        d.addToSharedPref("Country", "IN", false);
        d.addToSharedPref("PREFERENCE_KEY_LAST_ONE_TOUCH_RADIO_TRACK_PLAYED", "1001", true);
        // restart() mid-test drops the cached managers, so d has to be fetched again to read from
        // the preferences.
        restart();
        d = DeviceResourceManager.getInstance(app);
        assertEquals(2, d.getDataFromSharedPref("TORTAVO_STREAMING_QUALITY_INTEGER", 1, true));
        assertTrue(d.getDataFromSharedPref("PREFERENCE_KEY_OFFLINE_MODE", false, false));
        assertEquals("IN", d.getDataFromSharedPref("Country", false));
        assertEquals("1001", d.getDataFromSharedPref("PREFERENCE_KEY_LAST_ONE_TOUCH_RADIO_TRACK_PLAYED", true));
        // the other file does not hold them
        assertEquals(1, d.getDataFromSharedPref("TORTAVO_STREAMING_QUALITY_INTEGER", 1, false));
        assertFalse(d.getDataFromSharedPref("PREFERENCE_KEY_OFFLINE_MODE", false, true));
        assertNull(d.getDataFromSharedPref("Country", true));
        assertNull(d.getDataFromSharedPref("PREFERENCE_KEY_LAST_ONE_TOUCH_RADIO_TRACK_PLAYED", false));

        // Clearing removes the key entirely, so the given default "none" comes back.
        d.clearSharedPref("Country", false);
        assertEquals("none", d.getDataFromSharedPref("Country", "none", false));
    }

    @Test
    public void favouritesOutliveARestart() throws Exception {
        BookmarkManager b = BookmarkManager.getInstance(app);
        b.addBookmark(track("1001", "Moonlit Promise"));
        b.addBookmark(track("1002", "Silver Melody"));
        b.addBookmark(track("1003", "Golden Letter"));
        // The null name is concatenated as the text "null", so this track's name differs from the
        // stored one; 1002 is still removed, so deletion does not depend on the name.
        b.deleteBookmark(track("1002", null));
        restart();
        ArrayList<BusinessObject> saved = BookmarkManager.getInstance(app).getBookmarksList();
        assertEquals(2, saved.size());
        // Entries come back as Tracks.Track in the order they were added: 1001, then 1003.
        assertTrue(saved.get(0) instanceof Tracks.Track);
        assertEquals("Moonlit Promise", saved.get(0).getName());
        // The artwork field is kept across the restart, not only the id and name.
        assertEquals("https://api.music.example/artwork/1003.png", ((Tracks.Track) saved.get(1)).getArtwork());
        assertFalse(BookmarkManager.getInstance(app).isBookmarked(track("1002", null)));
    }

    private static Tracks.Track track(String id, String name) {
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"artwork\":\"https://api.music.example/artwork/"
                + id + ".png\"}", Tracks.Track.class);
    }
}
