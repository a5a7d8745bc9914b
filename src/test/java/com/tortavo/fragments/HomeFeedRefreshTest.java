/*
 * Checks when HomeFragment bypasses the cached home feed. The test seeds Volley's disk cache with
 * a non-expiring feed of "Cached" tags, restarts the activity after editing the stored day or
 * version, and reads the first grid tile. "Melody Hits" means a network fetch happened; "Cached 1"
 * means the cache was used. Each step depends on the preferences left by the one before, so all
 * run as one ordered test.
 */
package com.tortavo.fragments;

import static org.junit.Assert.*;

import android.content.SharedPreferences;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;
import com.tortavo.gaana.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * The home feed is cached; HomeFragment forces a fresh one on the first start of a day and after an
 * app update. Its own class: the feed cache lives in the first test's folder of the JVM.
 */
public class HomeFeedRefreshTest extends AppTestBase {
    private static final String FEED = "https://api.music.example/radio.php?type=radio&subtype=subscategories&category_id=76";

    /**
     * Puts a fresh cached feed of six "Cached" tags on disk. Volley keeps an entry's times in memory
     * and reads its data from the file, so this also replaces a feed the app has cached.
     */
    private static void cacheOldFeed() {
        StringBuilder json = new StringBuilder("{\"count\":\"6\",\"tags\":[");
        // Builds six tag objects, all pointing at the feed URL, with a comma before every one but
        // the first.
        for (int i = 1; i <= 6; i++)
            json.append(i > 1 ? "," : "").append("{\"id\":\"c").append(i).append("\",\"name\":\"Cached ").append(i)
                    .append("\",\"entity_type\":\"radio_category\",\"url\":\"").append(FEED).append("\"}");
        Cache.Entry e = new Cache.Entry();
        e.data = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
        // With both expiries at Long.MAX_VALUE the entry always counts as fresh, so only a forced
        // refresh can replace it.
        e.ttl = e.softTtl = Long.MAX_VALUE;
        e.responseHeaders = Collections.emptyMap();
        DiskBasedCache cache = new DiskBasedCache(new File(RuntimeEnvironment.getApplication().getCacheDir(), "volley"));
        cache.initialize();
        cache.put(FEED, e);
    }

    private String firstTile() {
        startApp();
        layout(homeGrid());
        return texts(homeGrid().findViewHolderForAdapterPosition(0).itemView).get(0);
    }

    private void restartWith(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).commit();
        // The activity is torn down before reseeding, so the next startApp creates a new
        // HomeFragment that decides about refreshing again.
        controller.pause().stop().destroy();
        cacheOldFeed();
    }

    @Test
    public void feedIsFetchedAfreshOncePerDayAndAfterUpdateElseTakenFromCache() {
        SharedPreferences day = RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE_APP_REFRESH_FEED", 0);
        SharedPreferences version = RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE_APP_UPDATE", 0);
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
        cacheOldFeed();
        assertEquals("Melody Hits", firstTile()); // first start
        assertEquals(today, day.getString("PREFERENCE_APP_REFRESH_FEED", null));
        assertEquals("1.0", version.getString("PREFERENCE_APP_UPDATE", null));
        // Today as the stored refresh day, with the version unchanged, leaves no reason to
        // refetch.
        restartWith(day, "PREFERENCE_APP_REFRESH_FEED", today);
        assertEquals("Cached 1", firstTile()); // same day, same version
        // An older stored version counts as an update, and the refetch writes the current version
        // back.
        restartWith(version, "PREFERENCE_APP_UPDATE", "0.9");
        assertEquals("Melody Hits", firstTile()); // updated
        assertEquals("1.0", version.getString("PREFERENCE_APP_UPDATE", null));
        restartWith(day, "PREFERENCE_APP_REFRESH_FEED", "01-01-2000");
        assertEquals("Melody Hits", firstTile()); // a new day
        assertEquals(today, day.getString("PREFERENCE_APP_REFRESH_FEED", null));
    }
}
