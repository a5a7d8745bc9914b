/*
 * Runs the app's dialogs and empty-list message on the live activity after startApp: the offline
 * reminder, the offline-feature alert with its two outcomes, the player error alert for a
 * favourite the server does not know, and a song list fed by URLs that give nothing. showingAlert
 * polls for the latest shown alert dialog, and press clicks a button and checks that the dialog
 * closed. Song lists are opened as a home tile opens them, by putting listing components on the
 * application before a new SongListFragment is shown, and listOf waits for a one-row list in the
 * current screen.
 */
package com.tortavo.gaana;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gaana.models.DiscoverTags;
import com.gaana.models.Tracks;
import com.gaana.tamilsongs.R;
import com.google.gson.Gson;
import com.managers.URLManager;
import com.tortavo.fragments.ItemListingFragment;
import com.tortavo.fragments.SongListFragment;
import com.tortavo.gaana.application.GaanaApplication;
import com.tortavo.gaana.constants.Constants;
import com.tortavo.managers.BookmarkManager;
import com.tortavo.managers.DeviceResourceManager;
import com.tortavo.models.ListingButton;
import com.tortavo.models.ListingComponents;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.dialogs.OfflineModeReminder;

/** The reminder and alert dialogs, and the empty-list message, on the running app. */
public class DialogsTest extends AppTestBase {
    /**
     * START and REMINDER are derived from OFFLINE by a suffix.
     */
    private static final String OFFLINE = "PREFERENCE_KEY_OFFLINE_MODE", START = OFFLINE + "_START_TIME",
            REMINDER = OFFLINE + "_LAST_REMINDER_TIME";

    /**
     * Waits until the latest alert dialog exists and is showing, then returns it.
     */
    private static AlertDialog showingAlert() {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        idle(10);
        // After 10 ms of idling, the dialog must have been dismissed by its own button.
        assertFalse(d.isShowing());
    }

    @Test
    public void offlineReminderTellsTheDaysAndOkCloses() {
        startApp();
        // The day count passed in, here 12, shows up in the first visible text of the dialog.
        OfflineModeReminder.showReminder(activity, 12);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(texts(d.getWindow().getDecorView()).get(0).startsWith("You haven't been online on Gaana since 12 days."));
        // OK dismisses the dialog at once, with no idling needed.
        d.findViewById(R.id.buttonOk).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void goOnlineClearsOfflineModeAndCancelKeepsIt() {
        startApp();
        DeviceResourceManager prefs = DeviceResourceManager.getInstance(activity);
        // The offline flag and both times are set beforehand, so the test can see which of them
        // each button changes.
        prefs.addToSharedPref(OFFLINE, true, false);
        prefs.addToSharedPref(5L, START, true);
        prefs.addToSharedPref(6L, REMINDER, true);
        GaanaApplication.getInstance().setAppInOfflineMode(true);

        activity.displayFeatureNotAvailableOfflineDialog("");
        // Cancel leaves the offline mode on, both in the application and in the preferences.
        press(showingAlert(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(GaanaApplication.getInstance().isAppInOfflineMode());
        // A default of false means that a true result can only come from the stored value.
        assertTrue(prefs.getDataFromSharedPref(OFFLINE, false, false));

        activity.displayFeatureNotAvailableOfflineDialog("");
        AlertDialog d = showingAlert();
        assertEquals("Melodia", shadowOf(d).getTitle());
        assertEquals(activity.getString(R.string.error_msg_feature_not_available_offline), shadowOf(d).getMessage());
        assertEquals("Go Online", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertFalse(GaanaApplication.getInstance().isAppInOfflineMode());
        // Here the default is true, so a false result proves false was stored.
        assertFalse(prefs.getDataFromSharedPref(OFFLINE, true, false));
        // the times have no reader in the manager: read from the file the device flag picks
        android.content.SharedPreferences device = activity.getSharedPreferences("device_preferences", 0);
        // Both reads default to 0, so -1 proves that -1 was written.
        assertEquals(-1L, device.getLong(START, 0));
        assertEquals(-1L, device.getLong(REMINDER, 0));
    }

    @Test
    public void favouriteGoneFromTheServerShowsThePlayerErrorDialog() {
        // A bookmark for track 9999 is added before start, so the heart in the bar opens a
        // favourites listing with one row; the server does not know this track.
        BookmarkManager.getInstance(RuntimeEnvironment.getApplication()).addBookmark(new Gson().fromJson(
                "{\"id\":\"9999\",\"name\":\"Lost Song\",\"artist_names\":\"Old Singer\",\"location_availability\":\"1\",\"device_availability\":\"1\"}",
                Tracks.Track.class));
        startApp();
        activity.findViewById(R.id.ic_action_unfavorite).performClick();
        RecyclerView list = listOf(ItemListingFragment.class);
        list.getChildAt(0).findViewById(R.id.parentLayout).performClick();
        AlertDialog d = showingAlert();
        assertEquals("Gaana", shadowOf(d).getTitle());
        assertEquals("Failed to connect with Gaana Server. Sorry for the inconvenience, please try again in a while!",
                shadowOf(d).getMessage());
        // The error alert offers only its positive button.
        assertEquals(View.GONE, d.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        press(d, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void listingWithNoSongsShowsTheUserMessage() {
        startApp();
        // a tag the server has no songs for, then a feed that fails (404)
        for (String url : new String[] {"https://api.music.example/radio.php?type=radio&subtype=tagsongs&tag_id=t999",
                "https://api.music.example/missing.php?tag_id=t1"}) {
            openSongList(url);
            RecyclerView list = listOf(SongListFragment.class);
            assertEquals(List.of("No content here."), texts(list));
        }
    }

    /** Opens a song list as a home tile does. */
    private void openSongList(String url) {
        // The URL manager fetches tracks from the given URL with pagination on.
        URLManager urlManager = new URLManager();
        urlManager.setBusinessObjectType(URLManager.BusinessObjectType.Tracks);
        urlManager.setUrl(url);
        urlManager.setPaginationEnabled(true);
        ListingButton button = new ListingButton();
        button.setViewName(Constants.getSongsItemViewName());
        button.setUrlManager(urlManager);
        ListingComponents components = new ListingComponents();
        components.setTitle("Gone");
        components.setBusinessObject(new Gson().fromJson("{\"id\":\"t999\",\"name\":\"Gone\"}", DiscoverTags.DiscoverTag.class));
        components.setSearchType(ListingComponents.SearchType.SEARCH_TYPE_RADIO);
        // The components go on the application before the fragment is shown, with an empty
        // arguments bundle; this is where the test expects the screen to take its listing from.
        components.setListingButtons(new ArrayList<>(List.of(button)));
        GaanaApplication.getInstance().setListingComponents(components);
        SongListFragment fragment = new SongListFragment();
        fragment.setArguments(new Bundle());
        activity.displayFragment(fragment);
    }

    /** Waits for a screen of the given class whose list shows one row, and lays it out. */
    private RecyclerView listOf(Class<?> screen) {
        // The single row is the message, or the one favourite in the error dialog test.
        waitUntil(() -> screen.isInstance(activity.getCurrentFragment()) && activity.getCurrentFragment().getView() != null
                && list() != null && list().getAdapter() != null && list().getAdapter().getItemCount() == 1);
        layout(list());
        return list();
    }

    private RecyclerView list() {
        // Searches only the current screen's own view, so a list with the same id on a previous
        // screen is never returned; null before that screen has a view.
        View root = activity.getCurrentFragment().getView();
        return root == null ? null : root.findViewById(R.id.songlisting);
    }
}
