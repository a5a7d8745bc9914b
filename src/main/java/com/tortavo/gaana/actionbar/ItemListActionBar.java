/*
 * Builds the action bar used on listing screens and routes taps on its back area, settings icon
 * and favorites icon. getPopulatedView inflates the layout, makes this object the click listener
 * for all three views, picks the favorites icon image from the current bookmark state and applies
 * the app font. onClick then goes back through the host activity, opens SettingsFragment, or, when
 * bookmarks exist, puts a listing of the bookmarked songs on the application singleton and opens
 * an ItemListingFragment flagged as favorites. The context must be a GaanaActivity, because every
 * click branch casts it.
 */
package com.tortavo.gaana.actionbar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.gaana.tamilsongs.R;
import com.tortavo.fragments.ItemListingFragment;
import com.tortavo.fragments.SettingsFragment;
import com.tortavo.gaana.activities.GaanaActivity;
import com.tortavo.gaana.application.GaanaApplication;
import com.tortavo.gaana.constants.Constants;
import com.tortavo.managers.BookmarkManager;
import com.tortavo.models.ListingComponents;
import com.tortavo.models.ListingButton;
import com.tortavo.utilities.Util;

import java.util.ArrayList;

public class ItemListActionBar implements View.OnClickListener {

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public ItemListActionBar(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Each call inflates a new parentless view for the caller to attach. The icon state is fixed
     * when the view is built, so later bookmark changes show only after this method runs again.
     */
    public View getPopulatedView() {
        View inflatedView = mLayoutInflater.inflate(R.layout.actionbar_listing_layout, null);

        inflatedView.findViewById(R.id.backGroundView).setOnClickListener(this);
        inflatedView.findViewById(R.id.ic_action_setting).setOnClickListener(this);
        inflatedView.findViewById(R.id.ic_action_unfavorite).setOnClickListener(this);

        // For example, with zero bookmarks the icon is fav_celldrag; with one or more it is
        // ic_action_favorite. The same emptiness test decides whether a tap on the icon does
        // anything.
        boolean isBookmarkListEmpty = BookmarkManager.getInstance(mContext).getBookmarksList().isEmpty();
        ((ImageView)inflatedView.findViewById(R.id.ic_action_unfavorite)).setImageResource(isBookmarkListEmpty ? R.drawable.fav_celldrag : R.drawable.ic_action_favorite);

        Util.applyFont(mContext, inflatedView, Constants.GAANA_FONT_FAMILY);

        return inflatedView;
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()) {
            // Back navigation is left to the activity's own back handling rather than finishing
            // anything here.
            case R.id.backGroundView:
                ((GaanaActivity)mContext).onBackPressedHandling();
                break;

            case R.id.ic_action_setting:
                SettingsFragment settingsFragment = new SettingsFragment();
                ((GaanaActivity) mContext).displayFragment(settingsFragment);
                break;

            case R.id.ic_action_unfavorite:
                // An empty bookmark list makes the tap a no-op, matching the icon chosen in
                // getPopulatedView.
                if(!BookmarkManager.getInstance(mContext).getBookmarksList().isEmpty()) {
                    // Hides the player's more-options panel if it is visible, before the favorites
                    // listing opens.
                    if(((GaanaActivity)mContext).playerMoreOptionLayout.getVisibility() == View.VISIBLE) {
                        ((GaanaActivity)mContext).playerMoreOptionLayout.setVisibility(View.GONE);
                    }

                    // Describes a one-button listing whose items are the bookmarked songs, shown
                    // with the songs item view and not refreshable.
                    ListingComponents listingComponents = new ListingComponents();
                    listingComponents.setName(null);
                    listingComponents.setTitle("Player Queue");
                    listingComponents.setRefreshable(false);

                    ArrayList<ListingButton> arrListingButtons = new ArrayList<ListingButton>();
                    ListingButton listingButton = new ListingButton();
                    listingButton.setViewName(Constants.getSongsItemViewName());
                    listingButton.setItems(BookmarkManager.getInstance(mContext).getBookmarksList());
                    arrListingButtons.add(listingButton);

                    listingComponents.setListingButtons(arrListingButtons);
                    // The fragment gets its data from the application singleton, so this must be
                    // set before displayFragment runs.
                    GaanaApplication.getInstance().setListingComponents(listingComponents);

                    Bundle mBundle = new Bundle();
                    // Only the favorites flag and heading travel in the arguments bundle. The
                    // songs themselves go through the singleton set above.
                    mBundle.putBoolean("TORTAVO_FAVORITE_TRACK_LISTING", true);
                    mBundle.putString(Constants.ITEM_LISTING_HEADING, mContext.getResources().getString(R.string.favorites));

                    ItemListingFragment itemListingFragment = new ItemListingFragment();
                    itemListingFragment.setArguments(mBundle);
                    ((GaanaActivity) mContext).displayFragment(itemListingFragment);
                }
                break;
        }
    }
}
