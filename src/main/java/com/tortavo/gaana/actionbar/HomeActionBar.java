/*
 * Builds the home screen's action bar and handles taps on its favorites and settings icons.
 * getPopulatedView inflates the layout, registers this object as the click listener for both icons
 * and applies the app font, and onClick then dispatches on the tapped view's id. A favorites tap,
 * when bookmarks exist, stores a listing description of the bookmarked songs on the application
 * singleton and opens an ItemListingFragment flagged as a favorites listing. A settings tap opens
 * SettingsFragment. The context must be an Activity for the constructor and a GaanaActivity for
 * clicks, since both cast it.
 */
package com.tortavo.gaana.actionbar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;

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

public class HomeActionBar implements View.OnClickListener {

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * The cast to Activity throws ClassCastException if a plain Context such as the application
     * context is passed.
     */
    public HomeActionBar(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
    }

    /**
     * Each call inflates a fresh view with no parent, so the caller must attach it. The returned
     * view is wired to this instance's onClick.
     */
    public View getPopulatedView() {
        View inflatedView = mLayoutInflater.inflate(R.layout.actionbar_home, null);
        View imgIcon = inflatedView.findViewById(R.id.ic_action_unfavorite);
        imgIcon.setOnClickListener(this);
        View img_action_setting = inflatedView.findViewById(R.id.ic_action_setting);
        img_action_setting.setOnClickListener(this);
        // The font is applied to the whole inflated tree, so it runs after inflation and before
        // the view is returned.
        Util.applyFont(mContext, inflatedView, Constants.GAANA_FONT_FAMILY);

        return inflatedView;
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()) {
            case R.id.ic_action_unfavorite:
                // With no bookmarks the tap does nothing: no fragment is opened and the player
                // panel is left as is.
                if(!BookmarkManager.getInstance(mContext).getBookmarksList().isEmpty()) {
                    // Closes the player's more-options panel if it is open, before the favorites
                    // listing is shown.
                    if(((GaanaActivity)mContext).playerMoreOptionLayout.getVisibility() == View.VISIBLE) {
                        ((GaanaActivity)mContext).playerMoreOptionLayout.setVisibility(View.GONE);
                    }

                    // The listing has a single button that carries the bookmarked songs, shown
                    // with the songs item view.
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
                    // The listing data goes through the application singleton, not the bundle, so
                    // it must be set before the fragment is displayed.
                    GaanaApplication.getInstance().setListingComponents(listingComponents);

                    Bundle mBundle = new Bundle();
                    // This flag marks the listing as favorites, and the heading comes from the
                    // favorites string resource.
                    mBundle.putBoolean("TORTAVO_FAVORITE_TRACK_LISTING", true);
                    mBundle.putString(Constants.ITEM_LISTING_HEADING, mContext.getResources().getString(R.string.favorites));

                    ItemListingFragment itemListingFragment = new ItemListingFragment();
                    itemListingFragment.setArguments(mBundle);
                    ((GaanaActivity) mContext).displayFragment(itemListingFragment);
                }
                break;

            case R.id.ic_action_setting:
                SettingsFragment settingsFragment = new SettingsFragment();
                ((GaanaActivity) mContext).displayFragment(settingsFragment);
                break;
        }
    }
}
