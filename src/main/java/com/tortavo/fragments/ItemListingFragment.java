/*
 * Shows the songs of the listing components held by the application, inside the base fragment's
 * layout and under its own action bar. onCreateView checks the components, then setupSongListing
 * builds a SongListingView, which populateList fills from the first button's items. onResume sets
 * the title from the heading argument and, while media is playing, stores the current track and
 * calls onInflated. For a favorites listing, onInflated replaces the first button's items with the
 * current bookmarks and fills the list again.
 */
package com.tortavo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gaana.models.Albums;
import com.gaana.models.BusinessObject;
import com.gaana.models.Playlists;
import com.gaana.models.Tracks;
import com.gaana.player.GaanaPlayer;
import com.gaana.tamilsongs.R;
import com.tortavo.gaana.actionbar.ItemListActionBar;
import com.tortavo.gaana.activities.GaanaActivity;
import com.tortavo.gaana.application.GaanaApplication;
import com.tortavo.gaana.constants.Constants;
import com.tortavo.gaana.view.SongListingView;
import com.tortavo.managers.BookmarkManager;
import com.tortavo.managers.PlayerManager;
import com.tortavo.models.ListingButton;
import com.tortavo.models.ListingComponents;
import com.tortavo.models.PlayerTrack;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the items of the first {@link ListingButton} of the current
 * {@link ListingComponents}.
 */
public class ItemListingFragment extends BaseFragment2 implements
        View.OnClickListener {

    private View actionBarView;
    private LinearLayout listContainer;
    /**
     * Read from the "TORTAVO_FAVORITE_TRACK_LISTING" argument in onCreateView; stays false when
     * that argument is absent.
     */
    boolean isFavoriteListing = false;
    /**
     * Taken from the application only while still null, so a fragment that already has components
     * keeps them.
     */
    private ListingComponents listingComponents = null;

    /**
     * Set in onResume from the heading argument; getScreenName returns null until then.
     */
    private String heading;
    SongListingView songListing;

    private void setupSongListing(LinearLayout listContainer) {
        songListing = new SongListingView(context, listContainer, this);
        // Relies on there being at least one listing button.
        ListingButton button = listingComponents.getListingButtons().get(0);

        if (button.getListItems() != null) {
            Tracks tracks = new Tracks();
            tracks.setArrListBusinessObj(button.getListItems());
            tracks.setCount(button.getListItems().size() + "");

            BusinessObject obj = listingComponents.getParentBusinessObject();
            // The favorite count is copied only when the parent is a playlist or an album; any
            // other parent leaves it unset.
            if (obj != null) {
                if (obj instanceof Playlists.Playlist) {
                    tracks.setFavoriteCount(((Playlists.Playlist) obj).getFavoriteCount());
                } else if (obj instanceof Albums.Album) {
                    tracks.setFavoriteCount(((Albums.Album) obj).getFavoriteCount());
                }
            }

        }
        populateList(button);
    }

    /**
     * The list is always built from the first button's items, whatever button is passed; every
     * call in this class passes that same first button. Pull-to-refresh is turned off before the
     * list is filled.
     */
    private void populateList(ListingButton button) {

        BusinessObject obj = new BusinessObject();
        obj.setArrListBusinessObj(listingComponents.getListingButtons().get(0).getListItems());
        songListing.setPullToRefreshEnabled(false);
        songListing.populateListView(obj, button);
    }

    @Override
    public String getAdUnitId() {
        return "YOUR_OTHERS_AD_UNIT_ID";
    }

    @Override
    public void addHeader(LinearLayout header) {
        ItemListActionBar itemListAction = new ItemListActionBar(context);
        actionBarView = itemListAction.getPopulatedView();
        header.addView(actionBarView);
        super.addHeader(header);
    }

    @Override
    public String getScreenName() {

        return heading;
    }

    /**
     * A favorites listing reloads the bookmarks into the first button on each call, so added or
     * removed bookmarks appear. Other listings only redraw their rows. Without a built list
     * (songListing null) nothing is reloaded.
     */
    @Override
    public void onInflated() {

        if (isFavoriteListing && songListing != null) {
            BookmarkManager bookmarkManager = BookmarkManager.getInstance(context);
            ArrayList<BusinessObject> favoriteList = bookmarkManager.getBookmarksList();
            listingComponents.getListingButtons().get(0).setListItems(favoriteList);
            populateList(listingComponents.getListingButtons().get(0));

        } else {
            if (songListing != null && songListing.getAdapter() != null)
                songListing.getAdapter().notifyDataSetChanged();

        }


    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);


        // The content goes into the base fragment's view, which is the view returned.
        rootView = inflateContent(R.layout.item_listing, view);
        listContainer = rootView.findViewById(R.id.llParentListing);

        View actionBarLayout = this.inflater.inflate(R.layout.actionbar_layout, null);

        actionBarLayout.findViewById(R.id.backGroundView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((GaanaActivity) context).onBackPressedHandling();
            }
        });
        if (getArguments() != null) {
            isFavoriteListing = getArguments().getBoolean(
                    "TORTAVO_FAVORITE_TRACK_LISTING", false);
        }

        if (listingComponents == null) {
            listingComponents = GaanaApplication.getInstance().getListingComponents();
            if (getArguments() != null)
                getArguments().getBoolean("is_private", false);
        }

        if (listingComponents != null)
            ((GaanaActivity) context).title = listingComponents.getTitle();

        // In testing mode the result of the check is ignored and the list is built anyway.
        if (Constants.isTesting) {
            hasComponents(listingComponents);
        } else {
            // Without components or a title, a toast is shown and the base view comes back with no
            // list, so songListing stays null and onInflated does nothing.
            if (!hasComponents(listingComponents)) {
                Toast.makeText(context,
                        "We are unable to process your request. Please try later",
                        Toast.LENGTH_SHORT).show();
                return view;
            }

        }

        setupSongListing(listContainer);



        return view;
    }

    /**
     * Components count as present only when they and their title are non-null.
     */
    private Boolean hasComponents(ListingComponents mlistingComponents) {
        return mlistingComponents != null
                && mlistingComponents.getTitle() != null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With arguments, the heading comes from ITEM_LISTING_HEADING and is lowercased with
        // English rules, so the device locale can't change its letters; actionBarView must already
        // have been set by addHeader.
        if (getArguments() != null) {
            heading = getArguments().getString(Constants.ITEM_LISTING_HEADING);
            actionBarView.findViewById(R.id.ic_action_unfavorite).setVisibility(View.INVISIBLE);
            ((GaanaActivity) context).title = heading.toLowerCase(Locale.ENGLISH);
            ((TextView) actionBarView.findViewById(R.id.actionBar_title)).setText(heading);
        }
        // The favorite icon is hidden whether or not arguments were given.
        actionBarView.findViewById(R.id.ic_action_unfavorite).setVisibility(View.INVISIBLE);

        showAd();
        // The current track is stored, and the rows redrawn, only while media is playing.
        if (GaanaPlayer.isCurrentMediaPlaying()) {
            PlayerTrack track = PlayerManager.getInstance(context).getTrack(PlayerManager.PlaySequenceType.CURRENT);
            GaanaApplication.getInstance().setCurrentTrack(track);
            onInflated();
        }
    }

}
