/*
 * Opens settings from the home action bar, changes the streaming quality and checks it is saved.
 * It then taps each row and checks the intent, toast or WebView URL the tap produces. Finally it
 * returns home, opens a song list and plays the first track, to check that the stream URL carries
 * the saved quality. A MediaInfoProvider records every data source Robolectric's MediaPlayer is
 * given.
 */
package com.tortavo.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.gaana.player.GaanaPlayer;
import com.gaana.tamilsongs.R;
import com.tortavo.gaana.AppTestBase;
import com.tortavo.managers.DeviceResourceManager;
import com.tortavo.managers.PlayerManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The settings screen, from the home action bar's gear. */
public class SettingsFragmentTest extends AppTestBase {

    private void waitFor(Class<?> screen) {
        // Waiting for the resumed state as well ensures the transaction has finished before the
        // fragment's view is searched.
        waitUntil(() -> screen.isInstance(activity.getCurrentFragment()) && activity.getCurrentFragment().isResumed());
    }

    private void tapRow(String label) {
        ((View) findText(activity.getCurrentFragment().getView(), label).getParent()).performClick();
        idle(20);
    }

    @Test
    public void qualityIsSavedAndStreamedAndRowsOpenTheirTargets() {
        List<DataSource> streams = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            streams.add(source);
            // Each source gets a 200000 ms duration and a 20 ms preparation delay, so the player
            // can prepare and start.
            return new ShadowMediaPlayer.MediaInfo(200000, 20);
        });
        startApp();
        activity.findViewById(R.id.ic_action_setting).performClick();
        waitFor(SettingsFragment.class);
        View screen = activity.getCurrentFragment().getView();
        assertTrue(((RadioButton) screen.findViewById(R.id.radioItemMedium)).isChecked());
        screen.findViewById(R.id.rl_radioItem_high).performClick();
        assertTrue(((RadioButton) screen.findViewById(R.id.radioItemHigh)).isChecked());
        assertFalse(((RadioButton) screen.findViewById(R.id.radioItemMedium)).isChecked());
        // Choosing the high row moves the check off the default Medium and saves 2.
        assertEquals(2, DeviceResourceManager.getInstance(activity).getDataFromSharedPref("TORTAVO_STREAMING_QUALITY_INTEGER", 1, true));
        assertNotNull(findText(screen, "App Version: 1.0"));

        tapRow("Rate this App");
        Intent rate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.gaana.tamilsongs", rate.getDataString());
        // With activity checking on, nothing resolves the store URI, so the rate row falls back to
        // a toast; checking is turned off again before the share row.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // a device with no app store
        tapRow("Rate this App");
        assertEquals("Android Market is not available on device to rate the application.", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        tapRow("Share this App");
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the ACTION_SEND intent as its EXTRA_INTENT.
        Intent mail = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.gaana.tamilsongs", mail.getStringExtra(Intent.EXTRA_TEXT));

        // The URLs are compared exactly, including the trailing space on the first.
        String[][] pages = {{"Privacy Policy", "https://api.gaana.com/index.php?type=privacy_policy&subtype=app "},
                {"Terms and Conditions", "https://api.gaana.com/index.php?type=terms_conditions&subtype=app"},
                {"Disclaimer", "https://gaana.com/disclaimer.html"}, {"About Us", "http://m.gaana.com/TIL.html"}};
        for (String[] page : pages) {
            tapRow(page[0]);
            waitFor(WebViewsFragment.class);
            WebView web = activity.getCurrentFragment().getView().findViewById(R.id.webView);
            assertEquals(page[1], shadowOf(web).getLastLoadedUrl());
            // Going back returns to settings before the next row, so each tap starts from the same
            // screen.
            activity.onBackPressed();
            waitFor(SettingsFragment.class);
        }

        // the next stream is asked for at the saved quality
        activity.onBackPressed();
        waitFor(HomeFragment.class);
        layout(homeGrid());
        ((View) findText(homeGrid(), "Melody Hits").getParent()).performClick();
        // The wait also needs the song list's RecyclerView and its adapter, because the list fills
        // after the fragment appears.
        waitUntil(() -> activity.getCurrentFragment() instanceof SongListFragment && activity.findViewById(R.id.songlisting) != null
                && ((RecyclerView) activity.findViewById(R.id.songlisting)).getAdapter() != null);
        RecyclerView songs = activity.findViewById(R.id.songlisting);
        layout(songs);
        songs.getChildAt(0).findViewById(R.id.parentLayout).performClick();
        waitUntil(GaanaPlayer::isCurrentMediaPlaying);
        String id = PlayerManager.getInstance(activity).getTrack(PlayerManager.PlaySequenceType.CURRENT).getBusinessObjId();
        // The last requested source is the stream, and its name ends in _high, the quality chosen
        // above.
        assertEquals(DataSource.toDataSource("https://api.streaming.example/audio/" + id + "_high.wav"), streams.get(streams.size() - 1));
    }
}
