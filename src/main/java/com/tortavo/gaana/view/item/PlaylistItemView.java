/*
 * Builds and binds the rows of a RecyclerView grid of discover tags, creating the tag rows in code
 * rather than from layouts. onCreateViewHolder picks the row shape from the view type.
 * getPopulatedView then branches on the holder's class, not the view type: any TagViewHolder given
 * a DiscoverTag is filled, tagged with that DiscoverTag and given this object as its click
 * listener. onClick reads the tag back and either starts a live station through RadioManager, or
 * publishes ListingComponents on GaanaApplication and then shows a SongListFragment.
 */
package com.tortavo.gaana.view.item;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gaana.models.BusinessObject;
import com.gaana.models.DiscoverTags;
import com.tortavo.fragments.SongListFragment;
import com.tortavo.gaana.activities.GaanaActivity;
import com.tortavo.gaana.adapter.viewholder.LoadMoreProgressViewHolder;
import com.tortavo.gaana.application.GaanaApplication;
import com.tortavo.gaana.constants.Constants;
import com.tortavo.gaana.constants.UrlConstants;
import com.tortavo.library.controls.CrossFadeImageView;
import com.tortavo.managers.RadioManager;
import com.tortavo.models.ListingButton;
import com.tortavo.models.ListingComponents;
import com.managers.URLManager;

import java.util.ArrayList;

/**
 * Binds the rows of the home grid: square tag tiles (type 1), the loader row (2), the ad slot (3)
 * and full-width "more" tags (4). A tap on a tag opens its songs, or plays it when it is a live
 * radio.
 */
public class PlaylistItemView extends RecyclerBaseItemView implements View.OnClickListener {

    /**
     * The name and unit id passed to initiateAd each time an ad row is bound.
     */
    private static final String GRID_AD_NAME = "home_grid_ad";
    private static final String GRID_AD_UNIT_ID = "YOUR_GRID_AD_UNIT_ID";

    /**
     * Holds a tag row: its artwork and its name.
     */
    private static class TagViewHolder extends RecyclerView.ViewHolder {
        /**
         * Both fields are final, so a holder always points at the views its row was built with,
         * and binding needs no view lookups.
         */
        final CrossFadeImageView artwork;
        final TextView name;

        TagViewHolder(View view, CrossFadeImageView artwork, TextView name) {
            super(view);
            this.artwork = artwork;
            this.name = name;
        }
    }

    /**
     * Rows take their tag from getPopulatedView, so the feed itself is not kept.
     */
    public PlaylistItemView(Context context, BusinessObject feedObject) {
        super(context);
    }

    /**
     * Converts dp to whole pixels for this screen. For example, at density 2.0, dp(8) is 16 and
     * dp(48) is 96. At density 1.5, dp(2) rounds to 3.
     */
    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, _context.getResources().getDisplayMetrics()));
    }

    /**
     * Text style shared by both row shapes: white, 14sp, one line, cut with an ellipsis at the end
     * when the name is too long.
     */
    private TextView newNameView() {
        TextView name = new TextView(_context);
        name.setTextColor(Color.WHITE);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setPadding(dp(8), dp(6), dp(8), dp(6));
        return name;
    }

    /**
     * A square tile: the artwork fills it and the name sits on a dark strip at the bottom.
     */
    private TagViewHolder newTile() {
        // Passing the width spec as the height spec too makes the tile as tall as it is wide,
        // whatever height the grid offers. A 180px-wide cell gives a 180px-square tile.
        FrameLayout tile = new FrameLayout(_context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        // The 2dp padding on every side forms the visible gap between neighbouring tiles.
        tile.setPadding(dp(2), dp(2), dp(2), dp(2));
        CrossFadeImageView artwork = new CrossFadeImageView(_context);
        tile.addView(artwork, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView name = newNameView();
        // ARGB with alpha 0x99, about 60% opaque black, so the white name stays readable over any
        // artwork.
        name.setBackgroundColor(0x99000000);
        tile.addView(name, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return new TagViewHolder(tile, artwork, name);
    }

    /**
     * A full-width row: small artwork, then the name.
     */
    private TagViewHolder newMoreRow() {
        LinearLayout row = new LinearLayout(_context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(Color.DKGRAY);
        row.setPadding(dp(8), dp(4), dp(8), dp(4));
        // RecyclerView.LayoutParams make the row span the list's full width.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        CrossFadeImageView artwork = new CrossFadeImageView(_context);
        row.addView(artwork, new LinearLayout.LayoutParams(dp(48), dp(48)));
        TextView name = newNameView();
        // Zero width with weight 1 gives the name all the width left after the 48dp artwork, so a
        // long name ellipsizes instead of widening the row.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return new TagViewHolder(row, artwork, name);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps view types to row shapes. Every type other than 2, 3 and 4, including 1, gets a
        // square tile, so these numbers must agree with the view types the list reports for its
        // items.
        switch (viewType) {
            case 2:
                // The loader row comes from a layout, inflated against the parent so its layout
                // params apply.
                return new LoadMoreProgressViewHolder(getNewView(loadMoreProgressBar, parent));
            case 3:
                // Each holder gets its own ad view; it loads nothing until the row is bound.
                SquareDfpAdViewItem adSlot = new SquareDfpAdViewItem(_context);
                adSlot.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(adSlot) {
                };
            case 4:
                return newMoreRow();
            default:
                return newTile();
        }
    }

    /**
     * Binds by holder kind: a tag row shows the tag's name and artwork and opens it on tap, the ad
     * slot loads its ad, the loader row needs nothing. isLastOrAd (true for the last row and the
     * ad slot) adds nothing to that.
     */
    public View getPopulatedView(int position, RecyclerView.ViewHolder holder, ViewGroup parent, BusinessObject tag, boolean isLastOrAd) {
        // Both checks must pass. A tag holder bound with any other business object is left
        // unchanged, and a loader row matches neither branch.
        if (holder instanceof TagViewHolder && tag instanceof DiscoverTags.DiscoverTag) {
            TagViewHolder tagHolder = (TagViewHolder) holder;
            DiscoverTags.DiscoverTag discoverTag = (DiscoverTags.DiscoverTag) tag;
            tagHolder.name.setText(discoverTag.getName());
            // A recycled row must not keep the artwork of its previous tag.
            tagHolder.artwork.setImageDrawable(null);
            if (!TextUtils.isEmpty(discoverTag.getArtwork())) {
                // Artwork is requested only when the tag has a URL. The app's offline mode at bind
                // time is passed along with that URL.
                tagHolder.artwork.bindImage(discoverTag.getArtwork(), GaanaApplication.getInstance().isAppInOfflineMode());
            }
            // The tag rides on the view for onClick. Setting it on every bind keeps a recycled row
            // pointing at its current tag.
            holder.itemView.setTag(discoverTag);
            holder.itemView.setOnClickListener(this);
        } else if (holder.itemView instanceof SquareDfpAdViewItem) {
            ((SquareDfpAdViewItem) holder.itemView).initiateAd(GRID_AD_UNIT_ID, 0, GRID_AD_NAME, null);
        }
        // Returns the holder's view whichever branch ran, including when none did.
        return holder.itemView;
    }

    /**
     * A live radio tag starts that station; any other tag opens its songs in a SongListFragment,
     * where a tapped song starts song radio.
     */
    @Override
    public void onClick(View v) {
        // Only tag rows get this listener, so the view tag here is the DiscoverTag set at bind
        // time.
        DiscoverTags.DiscoverTag tag = (DiscoverTags.DiscoverTag) v.getTag();
        // The entity type is matched case-insensitively. A live radio tag starts playing at once
        // and opens no fragment.
        if (UrlConstants.RadioType.LIVE_RADIO.equalsIgnoreCase(tag.getTagEntityType())) {
            RadioManager.getInstance(_context).initRadioLive(tag.getUrl());
            return;
        }
        // A paged track listing of the tag's URL, shown with the songs row view.
        URLManager urlManager = new URLManager();
        urlManager.setBusinessObjectType(URLManager.BusinessObjectType.Tracks);
        urlManager.setUrl(tag.getUrl());
        urlManager.setPaginationEnabled(true);

        ListingButton listingButton = new ListingButton();
        listingButton.setViewName(Constants.getSongsItemViewName());
        listingButton.setUrlManager(urlManager);
        ArrayList<ListingButton> listingButtons = new ArrayList<ListingButton>();
        listingButtons.add(listingButton);

        ListingComponents listingComponents = new ListingComponents();
        listingComponents.setTitle(tag.getName());
        listingComponents.setBusinessObject(tag);
        listingComponents.setSearchType(ListingComponents.SearchType.SEARCH_TYPE_RADIO);
        listingComponents.setListingButtons(listingButtons);
        // The listing is handed over through the application object; the fragment's arguments stay
        // empty.
        GaanaApplication.getInstance().setListingComponents(listingComponents);

        SongListFragment songListFragment = new SongListFragment();
        songListFragment.setArguments(new Bundle());
        ((GaanaActivity) _context).displayFragment(songListFragment);
    }
}
