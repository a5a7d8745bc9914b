/*
 * Keeps the favourite songs as an in-memory list, loaded from the preferences once when the
 * singleton is made. The whole list is written back as JSON after each add or delete that changes
 * it. Membership is by business object id, so two Track objects with the same id count as one
 * bookmark.
 */
package com.tortavo.managers;

import android.content.Context;
import android.text.TextUtils;

import com.gaana.models.BusinessObject;
import com.gaana.models.Tracks;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * The bookmarked (favourite) songs, kept as JSON in the preferences. Tracks are matched by id.
 */
public class BookmarkManager {
    private static final String PREF_KEY = "PREFERENCE_KEY_BOOKMARKED_TRACKS";
    private static BookmarkManager instance;

    // Same field rules as the feed parser: static and protected (non-JSON) fields are left out.
    private final Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC, Modifier.PROTECTED).create();
    private final DeviceResourceManager prefs;
    private final ArrayList<Tracks.Track> bookmarks;

    private BookmarkManager(Context context) {
        prefs = DeviceResourceManager.getInstance(context);
        // Gson returns null for null or empty JSON; either way the list then starts empty.
        ArrayList<Tracks.Track> saved = gson.fromJson(prefs.getDataFromSharedPref(PREF_KEY, false),
                new TypeToken<ArrayList<Tracks.Track>>() {}.getType());
        bookmarks = saved != null ? saved : new ArrayList<Tracks.Track>();
    }

    public static synchronized BookmarkManager getInstance(Context context) {
        if (instance == null) {
            instance = new BookmarkManager(context);
        }
        return instance;
    }

    /** A copy of the bookmarks, oldest first; never null. */
    public ArrayList<BusinessObject> getBookmarksList() {
        // Callers may change the returned list freely, but the Track objects in it are the same
        // ones held here.
        return new ArrayList<BusinessObject>(bookmarks);
    }

    public boolean isBookmarked(Tracks.Track track) {
        return indexOf(track) >= 0;
    }

    public void addBookmark(Tracks.Track track) {
        // A track whose id is already bookmarked is ignored, so adding it twice writes only once.
        if (!isBookmarked(track)) {
            bookmarks.add(track);
            save();
        }
    }

    public void deleteBookmark(Tracks.Track track) {
        int index = indexOf(track);
        if (index >= 0) {
            // Removes the stored entry by position, which may be a different Track object with the
            // same id as the one passed.
            bookmarks.remove(index);
            save();
        }
    }

    private int indexOf(Tracks.Track track) {
        for (int i = 0; i < bookmarks.size(); i++) {
            // TextUtils.equals treats two null ids as equal, so a track with no id matches the
            // first bookmark that also has none.
            if (TextUtils.equals(bookmarks.get(i).getBusinessObjId(), track.getBusinessObjId())) return i;
        }
        return -1;
    }

    private void save() {
        // Serialises the full list on every save, so each write grows with the number of
        // bookmarks.
        prefs.addToSharedPref(PREF_KEY, gson.toJson(bookmarks), false);
    }
}
