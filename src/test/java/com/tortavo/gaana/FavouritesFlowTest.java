/*
 * Checks the song-row heart against the favourites screen. Each test starts the app, opens the
 * "Melody Hits" tile through PlayerFlowBase, toggles or plays rows, then reads icons, titles, the
 * action-bar title and toasts. The second test shows ItemListingFragment with no arguments and
 * with untitled favourite components while a song plays.
 */
package com.tortavo.gaana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.gaana.tamilsongs.R;
import com.tortavo.fragments.HomeFragment;
import com.tortavo.fragments.ItemListingFragment;
import com.tortavo.gaana.application.GaanaApplication;
import com.tortavo.gaana.constants.Constants;
import com.tortavo.models.ListingComponents;

import org.junit.Test;

import java.util.List;

/** The heart on a song row toggles the favourite; the favourites screen lists them. */
public class FavouritesFlowTest extends PlayerFlowBase {

    @Test
    public void heartTogglesFavouritesAndFavouritesScreenListsThem() {
        startApp();
        tap(R.id.ic_action_unfavorite);
        // With no favourites yet, tapping the heart leaves home showing.
        assertTrue("no favourites: the heart does nothing", activity.getCurrentFragment() instanceof HomeFragment);

        openTile("Melody Hits");
        // Tapping rows 0, 1 and 2, then row 1 again, leaves rows 0 and 2 as favourites and row 1
        // not.
        heart(0);
        heart(1);
        heart(2);
        heart(1);
        assertEquals(R.drawable.ic_action_favorite, icon(row(0), R.id.favoriteSongView));
        assertEquals(R.drawable.fav_celldrag, icon(row(1), R.id.favoriteSongView));
        // Once favourites exist, the heart in the bar shows the filled icon.
        assertEquals(R.drawable.ic_action_favorite, icon(activity.getWindow().getDecorView(), R.id.ic_action_unfavorite));

        tap(R.id.ic_action_unfavorite);
        // The two favourites are the titles of rows 0 and 2, in that order.
        waitUntil(() -> activity.getCurrentFragment() instanceof ItemListingFragment && rows(2));
        assertEquals("Favorites", text(R.id.actionBar_title));
        assertEquals(List.of("Moonlit Promise", "Golden Letter"), titles());
        heart(0);
        // Unhearting a row inside the favourites screen removes it from the list.
        assertEquals(List.of("Golden Letter"), titles());
    }

    @Test
    public void listingsWithoutArgumentsOrComponentsOpenWhileASongPlays() {
        startApp();
        openTile("Melody Hits");
        tapSong(0, "1002");
        // no arguments bundle: the listing held by the application is shown
        ItemListingFragment plain = new ItemListingFragment();
        activity.displayFragment(plain);
        waitUntil(plain::isResumed);
        assertEquals("Melody Hits", activity.title);
        // a favourites listing with untitled components builds no list; resuming while playing keeps it so
        GaanaApplication.getInstance().setListingComponents(new ListingComponents());
        Bundle args = new Bundle();
        args.putBoolean("TORTAVO_FAVORITE_TRACK_LISTING", true);
        args.putString(Constants.ITEM_LISTING_HEADING, "Favorites");
        ItemListingFragment favourites = new ItemListingFragment();
        favourites.setArguments(args);
        activity.displayFragment(favourites);
        waitUntil(favourites::isResumed);
        // The untitled components build no list, so a toast appears while the heading stays.
        assertEquals("We are unable to process your request. Please try later", toast());
        assertEquals("Favorites", text(R.id.actionBar_title));
    }

    /**
     * Idles after the click and lays the list out again, so the rows are rebound with their new
     * icons.
     */
    private void heart(int index) {
        row(index).findViewById(R.id.favoriteSongView).performClick();
        idle(20);
        layout(songs());
    }
}
