/*
 * Base that every list row binder extends. It holds the context and a LayoutInflater made from it,
 * inflates rows, and turns lists of Tracks.Track into PlayerTrack lists through PlayerManager.
 * Subclasses supply onCreateViewHolder; the inflate helpers serve both RecyclerView rows and
 * convertView-style adapters.
 */
package com.tortavo.gaana.view.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gaana.models.Tracks;
import com.gaana.tamilsongs.R;
import com.tortavo.managers.PlayerManager;
import com.tortavo.models.PlayerTrack;

import java.util.ArrayList;

/**
 * Base of the row binders of RecyclerView lists: builds the holders of its rows and turns tracks
 * into player tracks.
 */
public abstract class RecyclerBaseItemView {

    protected Context _context;
    /**
     * Made once from the constructor's context, so rows inflate with that context's theme.
     */
    protected LayoutInflater _mInflater;
    /** Layout of the load-more row shown while the next page loads. */
    protected int loadMoreProgressBar = R.layout.list_loading_row;

    public RecyclerBaseItemView(Context context) {
        _context = context;
        _mInflater = LayoutInflater.from(context);
    }

    /**
     * Inflated with the parent for layout params but not attached; the RecyclerView attaches it.
     */
    public View getNewView(int layoutId, ViewGroup parent) {
        // Passing true instead would add the row to the parent now, and the later add by the list
        // would throw because the view already has a parent.
        return _mInflater.inflate(layoutId, parent, false);
    }

    /**
     * Reuses convertView when there is one, else inflates layoutId.
     */
    public View createNewBaseView(int layoutId, View convertView, ViewGroup parent) {
        // A reused convertView comes back untouched, so the caller must refill every field the row
        // shows.
        return convertView != null ? convertView : getNewView(layoutId, parent);
    }

    /**
     * Shared part of a row tap, run by subclasses once the row is known to be playable. Rows have
     * nothing in common to do here; each subclass handles its own tap.
     */
    public void onClick(View v) {
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * Wraps the track for the player; the source id and type come from the current listing. The
     * flag is true for every caller and changes nothing.
     */
    public PlayerTrack getPlayerTrack(Tracks.Track track, boolean fromListing) {
        // Asks PlayerManager afresh on every call; fromListing is not passed on.
        return PlayerManager.getInstance(_context).getPlayerTrack(track);
    }

    /**
     * One player track per track, in the same order.
     */
    public ArrayList<PlayerTrack> getPlayerTracks(ArrayList<Tracks.Track> tracks, boolean fromListing) {
        // Returns a new list each call; an empty input gives an empty list. tracks must not be
        // null.
        ArrayList<PlayerTrack> playerTracks = new ArrayList<PlayerTrack>();
        for (Tracks.Track track : tracks) {
            playerTracks.add(getPlayerTrack(track, fromListing));
        }
        return playerTracks;
    }
}
