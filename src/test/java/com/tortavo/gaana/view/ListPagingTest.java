/*
 * Checks how GaanaListView and SongListingView rewrite a URLManager's URL to page through a track
 * list, and when paging stops. Each test builds a bare BaseActivity and a pagination-enabled
 * URLManager through tracksUrl. The views write every page's URL back into that same manager, so
 * getUrl() shows the last request made. The private getNewUrl is reached by reflection for the
 * empty-token case.
 */
package com.tortavo.gaana.view;

import static org.junit.Assert.*;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.gaana.models.BusinessObject;
import com.gaana.models.Tracks;
import com.gaana.tamilsongs.R;
import com.managers.URLManager;
import com.tortavo.fragments.HomeFragmentTest;
import com.tortavo.gaana.AppTestBase;
import com.tortavo.gaana.activities.BaseActivity;
import com.tortavo.gaana.constants.Constants;
import com.tortavo.models.ListingButton;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Paging of the list views: each page's URL drops a "&token=" pair and everything from the old
 * "&limit", then asks for "&limit=start,20". Tag t1 has 24 songs on the stand-in.
 */
public class ListPagingTest extends AppTestBase {
    private static final String T1 = "https://api.music.example/radio.php?type=radio&subtype=tagsongs&tag_id=t1";

    /**
     * Builds the manager a test shares with its view; pagination is switched on so the views page
     * through it.
     */
    private static URLManager tracksUrl(String url) {
        URLManager m = new URLManager();
        m.setBusinessObjectType(URLManager.BusinessObjectType.Tracks);
        m.setUrl(url);
        m.setPaginationEnabled(true);
        return m;
    }

    @Test
    public void gaanaListViewAppendsPagesUntilAShortOne() throws Exception {
        BaseActivity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
        GaanaListView list = new GaanaListView(a, null);
        ArrayList<BusinessObject> items = new ArrayList<>();
        for (int i = 0; i < 20; i++) items.add(new BusinessObject());
        Tracks first = new Tracks();
        first.setArrListBusinessObj(items);
        // "&Token=abc" with a capital T is dropped just as "&token=" is, so the match ignores
        // case. The "&x=1" after it survives, giving T1 + "&x=1&limit=20,20".
        URLManager m = tracksUrl(T1 + "&Token=abc&x=1");
        first.setUrlManager(m);
        list.addGridViewContent(first, "radio", 5, 0, true);
        list.setAdapterParams(a, 1, 10, null);
        // Asks for the page starting at item 20: "limit=20,20" means start 20 and take 20.
        list.loadMoreData(20, null);
        assertEquals(T1 + "&x=1&limit=20,20", m.getUrl());
        waitUntil(() -> list.mIsQueryDone);
        // items is the very list handed in, so the new page is appended into it: 20 + 4 = 24, with
        // the first new song at index 20.
        assertEquals(24, items.size());
        assertEquals("Temple Festival", items.get(20).getName());
        // 24 items over 5 columns take ceil(24/5) = 5 rows.
        assertEquals(5, list.getListAdapter().getCount()); // 24 items in 5 columns: 4 full rows and one more
        list.loadMoreData(24, null); // the short page was the last
        // The URL is unchanged because the last page was short (4 < 20), which ends paging, so
        // loading from 24 makes no request.
        assertEquals(T1 + "&x=1&limit=20,20", m.getUrl());

        // the sticky header follows the first visible row
        list.setOnGetStickyHeaderCalledListner(position -> "Row " + position);
        // Arguments follow OnScrollListener.onScroll: first visible item 3, 2 visible, 5 in total.
        // The header text is asked for position 3.
        list.stickyHeaderScrollListener.onScroll(list.getListView(), 3, 2, 5);
        assertEquals("Row 3", ((TextView) list.getPopulatedView().findViewById(R.id.stickyHeaderText)).getText().toString());
        // a new business object brings its own URL manager
        Tracks other = new Tracks();
        other.setUrlManager(tracksUrl(T1));
        list.setBusinessObject(other);
        assertSame(other.getUrlManager(), list.getUrlManager());
        // an empty token goes as well
        Method build = GaanaListView.class.getDeclaredMethod("getNewUrl", String.class, int.class, int.class, Object.class);
        build.setAccessible(true);
        // An empty "&token=" is removed as well, and with no old limit the result is the base URL
        // plus "&limit=0,20".
        assertEquals(T1 + "&limit=0,20", build.invoke(list, T1 + "&token=", 0, 20, null));
    }

    @Test
    public void songListingViewPagesAndRefreshRestartsFromZero() {
        BaseActivity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SongListingView view = new SongListingView(a, new FrameLayout(a), null);
        URLManager m = tracksUrl(T1 + "&token=&x=1");
        ListingButton button = new ListingButton();
        button.setViewName(Constants.getSongsItemViewName());
        button.setUrlManager(m);
        view.getSongListing(button);
        // Loading the first page leaves the URL untouched; the token is dropped only when a later
        // page is built.
        assertEquals(T1 + "&token=&x=1", m.getUrl()); // kept while the button holds no list
        waitUntil(() -> view.getAdapter() != null);
        assertEquals(20, view.getAdapter().getItemCount());
        view.loadMoreData(20, null);
        // Same rewrite as GaanaListView: token gone, "&x=1" kept, "&limit=20,20" appended.
        assertEquals(T1 + "&x=1&limit=20,20", m.getUrl());
        waitUntil(() -> view.getAdapter().getItemCount() == 24);
        Object paged = view.getAdapter();
        HomeFragmentTest.swipe(view.swipeRefreshLayout);
        // Pull-to-refresh rewrites the limit to start at 0 while keeping the other parameters.
        assertEquals(T1 + "&x=1&limit=0,20", m.getUrl());
        // The refresh builds a new adapter, so the wait compares references; an item count alone
        // could already match.
        waitUntil(() -> view.getAdapter() != paged);
        assertEquals(20, view.getAdapter().getItemCount());
        // the list ended before the refresh; it pages again after it
        view.loadMoreData(20, null);
        waitUntil(() -> view.getAdapter().getItemCount() == 24);
    }
}
