/*
 * Maps the favourite operations one to one onto BookmarkManager, casting each BusinessObject to
 * Tracks.Track first. The singleton is created lazily with the first context passed in.
 */
package com.tortavo.managers;

import android.content.Context;

import com.gaana.models.BusinessObject;
import com.gaana.models.Tracks;

/**
 * Favourite songs. They are the bookmarks, so this hands on to BookmarkManager.
 */
public class FavoriteManagerMini {
    private static FavoriteManagerMini instance;

    private final BookmarkManager bookmarkManager;

    private FavoriteManagerMini(Context context) {
        bookmarkManager = BookmarkManager.getInstance(context);
    }

    public static synchronized FavoriteManagerMini getInstance(Context context) {
        if (instance == null) {
            instance = new FavoriteManagerMini(context);
        }
        return instance;
    }

    /** The object must be a Tracks.Track. */
    public boolean isFavorite(BusinessObject track) {
        // Any other object fails this cast with ClassCastException; add and remove cast the same
        // way.
        return bookmarkManager.isBookmarked((Tracks.Track) track);
    }

    public void addToFavorite(BusinessObject track) {
        bookmarkManager.addBookmark((Tracks.Track) track);
    }

    public void removeFromFavorite(BusinessObject track) {
        bookmarkManager.deleteBookmark((Tracks.Track) track);
    }
}
