/*
 * Drives the app's main activity through start-up, screen changes, the back key and ad loading
 * under Robolectric. Each test first calls startApp, which sets activity and controller, then
 * pumps the main looper with waitUntil or idle while the app exchanges requests with the test
 * server. Assertions read only visible results: fragments, views, toasts, dialogs, window flags
 * and shared preferences. Tests share no state except static fields such as
 * Constants.API_HEADER_COUNTRY_CODE, which the first test clears before it starts.
 */
package com.tortavo.gaana;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.gaana.models.CountryData;
import com.gaana.tamilsongs.R;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tortavo.fragments.HomeFragment;
import com.tortavo.fragments.SettingsFragment;
import com.tortavo.fragments.SongListFragment;
import com.tortavo.gaana.constants.Constants;
import com.tortavo.managers.DeviceResourceManager;
import com.tortavo.services.ObjectSerializer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Start, opening a tile, back, and ads that never fill. */
public class AppStartTest extends AppTestBase {

    @Test
    public void startTakesAppListThenShowsHomeAndCachesCountry() {
        // Clearing the static header first means the later equality check can pass only if
        // start-up fetched and stored the country again, not because an earlier test left it set.
        Constants.API_HEADER_COUNTRY_CODE = null;
        // A package installed through the shadow package manager before start gives the app's scan
        // of installed apps one listed sibling to find; the assertions then expect its package
        // name in one stats list and "MAL" in the other.
        PackageInfo sibling = new PackageInfo();
        sibling.packageName = "com.gaana.malayalamsongs";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(sibling);
        startApp();
        // installedTimesApp ran with the installed listed apps, then init() showed home
        assertTrue(Arrays.asList(activity.getTimesAppStats()).contains("com.gaana.malayalamsongs"));
        assertTrue(Arrays.asList(activity.getTortaVoAppStats()).contains("MAL"));
        // The progress dialog shown while the app starts must be dismissed by the time home is
        // displayed.
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertTrue(activity.getCurrentFragment() instanceof HomeFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ic_action_setting).getVisibility());
        // The country is stored after home appears, so the test polls for it rather than reading
        // it once.
        waitUntil(() -> cachedCountry() != null);
        CountryData cached = cachedCountry();
        assertEquals("IN", cached.getCountryName());
        assertEquals("IN", Constants.API_HEADER_COUNTRY_CODE);
        // The stored time stamp is a millisecond string; a stamp 2,000 ms old passes, while one
        // more than 60,000 ms old fails.
        assertTrue(new Date().getTime() - Long.parseLong(cached.getTimeStamp()) < 60000);
    }

    @Test
    public void screenAskedForWhileTheUserIsAwayShowsOnReturn() {
        startApp();
        // After pause, stop and a saved state, a fragment transaction would come after state was
        // saved, so asking for a screen now has to be held back.
        controller.pause().stop().saveInstanceState(new Bundle());
        SettingsFragment settings = new SettingsFragment();
        activity.displayFragment(settings);
        idle(20);
        // 20 ms of idling is enough to show that the screen was not attached while the activity
        // was stopped.
        assertFalse(settings.isAdded());
        // Only after restart, resume and post-resume does the held-back screen get shown, as the
        // same instance.
        controller.restart().resume().postResume();
        waitUntil(settings::isResumed);
        assertSame(settings, activity.getCurrentFragment());
    }

    /**
     * Reads the "Country" preference string and turns it back into CountryData; the poll above
     * treats a null result as not yet cached.
     */
    private CountryData cachedCountry() {
        return (CountryData) ObjectSerializer.deserialize(
                DeviceResourceManager.getInstance(activity).getDataFromSharedPref("Country", false));
    }

    @Test
    public void tileOpensSongListOfThatTag() {
        startApp();
        // Rows are bound only after a layout pass, so without it the tile's text could not be
        // found.
        layout(homeGrid());
        ((View) findText(homeGrid(), "Melody Hits").getParent()).performClick();
        // songs() returns null until a resumed song list is current, so this waits out the screen
        // change.
        waitUntil(() -> songs() != null && songs().getAdapter() != null);
        layout(songs());
        // The first page of the tag holds 20 songs.
        assertEquals(20, songs().getAdapter().getItemCount());
        assertNotNull(findText(songs(), "Moonlit Promise"));
        View bar = activity.getCurrentFragment().getView();
        assertNotNull(findText(bar, "Melody Hits"));
        ImageView fav = bar.findViewById(R.id.ic_action_unfavorite);
        // The favourite icon is checked by the resource id its drawable was created from.
        assertEquals(R.drawable.fav_celldrag, shadowOf(fav.getDrawable()).getCreatedFromResId());
        // scrolling to the last loaded song brings the tag's second, short page
        songs().scrollToPosition(19);
        layout(songs());
        waitUntil(() -> songs().getAdapter().getItemCount() == 24);
        // the screen stays on while the list shows, and no longer once another screen shows
        assertTrue(keepsScreenOn());
        activity.onBackPressed();
        waitUntil(() -> activity.getCurrentFragment() instanceof HomeFragment && activity.getCurrentFragment().isResumed());
        assertFalse(keepsScreenOn());
    }

    /**
     * Bitwise test of the window flags; the flag bit is set only while the song list is on screen.
     */
    private boolean keepsScreenOn() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /**
     * Null unless a SongListFragment is current and resumed, so poll conditions never read the
     * list of a screen still being replaced.
     */
    private RecyclerView songs() {
        return activity.getCurrentFragment() instanceof SongListFragment && activity.getCurrentFragment().isResumed()
                ? activity.findViewById(R.id.songlisting) : null;
    }

    @Test
    public void backPopsScreensThenToastsAndFinishesAtRoot() {
        startApp();
        // The menu key opens the settings screen.
        key(KeyEvent.KEYCODE_MENU);
        waitUntil(() -> activity.getCurrentFragment() instanceof SettingsFragment && activity.getCurrentFragment().isResumed());
        key(KeyEvent.KEYCODE_BACK);
        waitUntil(() -> activity.getCurrentFragment() instanceof HomeFragment && activity.getCurrentFragment().isResumed());
        // Popping a screen off the stack shows no toast.
        assertNull(ShadowToast.getLatestToast());
        key(KeyEvent.KEYCODE_BACK);
        // The first back press at home only toasts and leaves the activity running.
        assertEquals("Press again to exit....", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // going back inside the stack resets the first press
        activity.findViewById(R.id.ic_action_setting).performClick();
        waitUntil(() -> activity.getCurrentFragment() instanceof SettingsFragment && activity.getCurrentFragment().isResumed());
        key(KeyEvent.KEYCODE_BACK);
        waitUntil(() -> activity.getCurrentFragment() instanceof HomeFragment && activity.getCurrentFragment().isResumed());
        key(KeyEvent.KEYCODE_BACK);
        // The second toast shows that the earlier root press was forgotten after the trip to
        // settings: that press toasted again instead of finishing.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        key(KeyEvent.KEYCODE_BACK);
        // Two back presses in a row at home finish the activity.
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends both down and up events, as a real key press does, then idles so the work they post
     * runs.
     */
    private void key(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(20);
    }

    @Test
    public void adsFailToFillAndStayHidden() {
        startApp();
        RecyclerView grid = homeGrid();
        layout(grid);
        // 100 ms lets the ad requests come back unfilled.
        idle(100);
        List<PublisherAdView> ads = new ArrayList<>();
        // All ad views in the window are collected, then the grid's ad at adapter position 4 is
        // removed, leaving only the header ad.
        collectAds(activity.getWindow().getDecorView(), ads);
        ViewGroup slot = (ViewGroup) grid.findViewHolderForAdapterPosition(4).itemView;
        View gridAd = slot.getChildAt(0);
        ads.remove(gridAd);
        assertEquals(1, ads.size()); // the header ad
        assertEquals(View.GONE, ads.get(0).getVisibility());
        // A failed grid ad collapses its slot to zero height while it keeps the grid's inner
        // width, e.g. 1080 minus left and right padding.
        assertEquals(0, slot.getHeight());
        assertEquals(grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight(), slot.getWidth());
        // The failure is recorded once, under the slot name.
        assertEquals(Arrays.asList("home_grid_ad"), activity.getFailedAdsList());
        // binding the slot again reuses the cached ad view: no second request
        grid.scrollToPosition(20);
        layout(grid);
        grid.scrollToPosition(0);
        layout(grid);
        idle(100);
        assertEquals(Arrays.asList("home_grid_ad"), activity.getFailedAdsList());
        // The rebound slot holds the very same ad view instance.
        assertSame(gridAd, ((ViewGroup) grid.findViewHolderForAdapterPosition(4).itemView).getChildAt(0));
    }

    /**
     * Depth-first walk that stops at an ad view and does not descend into its children.
     */
    private static void collectAds(View v, List<PublisherAdView> out) {
        if (v instanceof PublisherAdView) out.add((PublisherAdView) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectAds(((ViewGroup) v).getChildAt(i), out);
    }
}
