/*
 * Exercises HomeFragment's two-column grid inside the full activity. It covers the first page of
 * tags with its ad slot and "more" row, paging by scroll with a loader row, swipe refresh, an
 * offline start, failed pages and feeds, and the paged URL builder. Tests advance the main looper
 * through AppTestBase helpers and read tile text with texts. Private members are reached by
 * reflection where no public hook exists.
 */
package com.tortavo.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gaana.models.BusinessObject;
import com.managers.URLManager;
import com.tortavo.gaana.AppTestBase;
import com.tortavo.library.controls.CrossFadeImageView;
import com.tortavo.managers.DeviceResourceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** The home grid, its paging, refresh and failures. */
public class HomeFragmentTest extends AppTestBase {

    /**
     * Runs the refresh that a pull-down gesture ends in. Robolectric never ends the spinner's view
     * animation, which is what calls the listener the app registered, so it is called here.
     */
    public static void swipe(SwipeRefreshLayout layout) {
        try {
            // A missing field fails the test instead of silently skipping the refresh.
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private String name(int position) {
        // Scrolling and laying out first makes sure a holder exists, since
        // findViewHolderForAdapterPosition returns null for rows that are not laid out; texts
        // returns every text in the tile as a list.
        homeGrid().scrollToPosition(position);
        layout(homeGrid());
        return texts(homeGrid().findViewHolderForAdapterPosition(position).itemView).toString();
    }

    @Test
    public void gridShowsTwoColumnsAdSlotMoreRowAndPagesUntilRefreshed() {
        startApp();
        RecyclerView grid = homeGrid();
        GridLayoutManager lm = (GridLayoutManager) grid.getLayoutManager();
        RecyclerView.Adapter<?> adapter = grid.getAdapter();
        assertEquals(21, adapter.getItemCount()); // 20 tags and the ad slot at 4
        assertEquals("[Melody Hits]", name(0));
        layout(grid);
        View first = grid.findViewHolderForAdapterPosition(0).itemView, second = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(first.getTop(), second.getTop());
        // The same top, with the second tile starting at or right of the first one's right edge,
        // means the two tiles sit side by side.
        assertTrue(second.getLeft() >= first.getRight());
        int[] spans = new int[11];
        for (int i = 0; i < 11; i++) spans[i] = lm.getSpanSizeLookup().getSpanSize(i);
        // Tags take one span; position 4 (ad slot, view type 3) and position 10 (more row, view
        // type 4) take the full width of two.
        assertArrayEquals(new int[]{1, 1, 1, 1, 2, 1, 1, 1, 1, 1, 2}, spans);
        assertEquals(3, adapter.getItemViewType(4));
        assertEquals("[Rainy Day Songs]", name(5)); // t5, after the slot
        assertEquals("[More Tamil Hits]", name(10));
        assertEquals(4, adapter.getItemViewType(10));
        // binding the last loaded tag asks for the next page; the loader row comes first
        grid.scrollToPosition(20);
        layout(grid);
        // Main-looper tasks run one at a time, up to 100, to catch the moment the loader row is
        // added, before the next page arrives.
        for (int i = 0; i < 100 && adapter.getItemCount() == 21; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(22, adapter.getItemCount());
        assertEquals(2, adapter.getItemViewType(21));
        assertEquals(2, lm.getSpanSizeLookup().getSpanSize(21));
        // The loader row goes and ten items are added: 21 + 10 = 31.
        waitUntil(() -> adapter.getItemCount() == 31);
        assertEquals("[Wedding Songs]", name(20));
        assertEquals("[Friendship Anthems]", name(21));
        assertEquals("[Chill Vibes]", name(30));
        new CrossFadeImageView(activity).bindImage(""); // a tile's empty artwork URL is passed over
        // the short second page ended paging
        idle(200);
        assertEquals(31, adapter.getItemCount());
        // a swipe refresh starts again from the first page
        swipe(((HomeFragment) activity.getCurrentFragment()).swipeRefreshLayout);
        // Refresh installs a new adapter instead of clearing the old one, so the test waits for a
        // different instance.
        waitUntil(() -> grid.getAdapter() != adapter);
        assertEquals(21, grid.getAdapter().getItemCount());
        assertEquals("[Melody Hits]", name(0));
    }

    @Test
    public void offlineStartToastsAndSkipsAppListCountryAndPaging() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network info makes the app see no connection at start.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        startApp(); // noAppList still runs init(); the stand-in answers the feed regardless
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getTimesAppStats());
        homeGrid().scrollToPosition(20);
        layout(homeGrid());
        idle(300);
        assertEquals("No internet connection. Please connect and try again.", ShadowToast.getTextOfLatestToast());
        // Scrolling to the end offline shows a second toast and adds no loader row, so the count
        // stays at 21.
        assertEquals(21, homeGrid().getAdapter().getItemCount());
        assertNull(DeviceResourceManager.getInstance(activity).getDataFromSharedPref("Country", false));
    }

    @Test
    public void failedFeedOrPageKeepsTheGridAndEndsPaging() {
        startApp();
        HomeFragment home = (HomeFragment) activity.getCurrentFragment();
        RecyclerView.Adapter<?> adapter = homeGrid().getAdapter();
        // a page the stand-in rejects (negative window: 400) drops the loader and ends paging
        home.loadMore(-20, null);
        waitUntil(() -> home.canLoadMore);
        assertEquals(21, adapter.getItemCount());
        home.loadMore(20, null);
        idle(300);
        assertEquals(21, adapter.getItemCount());
        // failed feed answers (404; a PNG, not JSON) reach HomeFragment as empty objects; the grid stays
        for (String url : new String[]{"https://api.music.example/missing.php", "https://api.music.example/artwork/t1.png"}) {
            URLManager m = new URLManager();
            m.setBusinessObjectType(URLManager.BusinessObjectType.Discover);
            m.setFinalUrl(url);
            BusinessObject[] got = new BusinessObject[1];
            // Each answer goes to the test's holder and then to the fragment's initial-feed
            // callback, which must leave the grid as it was.
            activity.startFeedRetreival(bo -> { got[0] = bo; home.initialFeedCallback.onRetreivalComplete(bo); }, m, false);
            waitUntil(() -> got[0] != null);
            // Even a failed answer arrives as a BusinessObject that carries the request's
            // URLManager and an empty list.
            assertSame(m, got[0].getUrlManager());
            assertTrue(got[0].getArrListBusinessObj().isEmpty());
        }
        home.initialFeedCallback.onRetreivalComplete(null);
        // a page answer with no item list drops the loader row and ends paging
        home.canLoadMore = false;
        // canLoadMore is cleared and a loader row added by hand, to recreate the state while a
        // page is loading.
        home.addLoader();
        home.loadMoreCallback.onRetreivalComplete(new BusinessObject());
        assertTrue(home.canLoadMore);
        assertSame(adapter, homeGrid().getAdapter());
        assertEquals(21, adapter.getItemCount());
        assertEquals("[Melody Hits]", name(0));
        assertEquals("[Indie Tamil]", name(19)); // the last loaded tag still binds against the kept feed
    }

    @Test
    public void pagedUrlDropsTokenAndEverythingFromTheOldLimit() throws Exception {
        Method build = HomeFragment.class.getDeclaredMethod("buildPagedUrl", String.class, int.class, int.class, Object.class);
        build.setAccessible(true);
        HomeFragment home = new HomeFragment();
        // buildPagedUrl removes the old limit parameter and everything after it, then appends
        // limit=start,count, so "limit=0,20&y=2" becomes "limit=20,20".
        assertEquals("a?x=1&limit=20,20", build.invoke(home, "a?x=1&limit=0,20&y=2", 20, 20, null));
        // An uppercase TOKEN parameter is removed, while the lowercase token in the next case is
        // kept.
        assertEquals("a?x=1&limit=40,20", build.invoke(home, "a?x=1&TOKEN=abc", 40, 20, null));
        assertEquals("a?token=abc&x=1&limit=0,20", build.invoke(home, "a?token=abc&x=1", 0, 20, null));
    }
}
