/*
 * Shows the songs of one item, a playlist, album or other listing, taken from the listing
 * components held by GaanaApplication. onCreateView builds the view once, keeps it in cachedView,
 * and hands the first listing button to a SongListingView placed in a FrameLayout; on reuse it
 * only makes its components and objects current in the application again. While resumed the screen
 * is kept on, and onResume fills the titles, shows the ad, sets the favourite icon and refreshes
 * the list when media is playing.
 */
package com.tortavo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gaana.models.Albums;
import com.gaana.models.BusinessObject;
import com.gaana.models.Playlists;
import com.gaana.models.Tracks;
import com.gaana.player.GaanaPlayer;
import com.gaana.tamilsongs.R;
import com.tortavo.gaana.actionbar.ItemListActionBar;
import com.tortavo.gaana.activities.GaanaActivity;
import com.tortavo.gaana.application.GaanaApplication;
import com.tortavo.gaana.view.CustomListView;
import com.tortavo.gaana.view.SongListingView;
import com.tortavo.managers.BookmarkManager;
import com.tortavo.managers.LotameManager;
import com.tortavo.managers.PlayerManager;
import com.tortavo.models.ListingButton;
import com.tortavo.models.ListingComponents;
import com.tortavo.models.PlayerTrack;
import com.managers.URLManager;

public class SongListFragment extends BaseFragment2
{
	public CustomListView		listView;
	private ListingComponents	listingComponents;
	/**
	 * onResume writes the titles only while this is false and a businessObject is known.
	 */
	boolean						titleSet			= false;
	SongListingView				songListing;
	private View	actionBarView;
	private View	titleActionBarView, cachedView;
	/**
	 * Null until the first onCreateView reads it from the application's listing components; once
	 * set it is kept for later creates.
	 */
	private BusinessObject		businessObject	= null;

	/**
	 * Works only on the first listing button, so the button list must be non-empty. When that
	 * button has objects, a Tracks gets them, their count as a string (12 objects give "12") and,
	 * for a playlist or album, its favourite count.
	 */
	private void setupSongListing(FrameLayout listContainer)
	{
		songListing = new SongListingView(context, listContainer, this);
		ListingButton listingButton = listingComponents.getListingButtons().get(0); //Songs

		if (listingButton.getBusinessObjects() != null)
		{
			Tracks tracks = new Tracks();
			tracks.setArrListBusinessObj(listingButton.getBusinessObjects());
			tracks.setCount("" + listingButton.getBusinessObjects().size());
			BusinessObject listingObject = listingComponents.getBusinessObject();
			if (listingObject != null)
			{
				if (listingObject instanceof Playlists.Playlist)
				{
					Playlists.Playlist pl = (Playlists.Playlist)listingObject;
					tracks.setFavoriteCount(pl.getFavoriteCount());
				} else if (listingObject instanceof Albums.Album)
				{
					Albums.Album album = (Albums.Album) listingObject;
					tracks.setFavoriteCount(album.getFavoriteCount());
				}
			}
		}

		songListing.getSongListing(listingButton);
	}

	@Override
	public String getAdUnitId()
	{
		return "YOUR_AD_UNIT_ID";
	}

	/**
	 * Keeps this bar in titleActionBarView, which onResume and updateFavoriteIcon use, so this
	 * must run before them.
	 */
	@Override
	public void addHeader(LinearLayout newItemListing)
	{
		ItemListActionBar itemListActionBar = new ItemListActionBar(context);
		titleActionBarView = itemListActionBar.getPopulatedView();
		newItemListing.addView(titleActionBarView);
		super.addHeader(newItemListing);
	}

	/**
	 * Refreshes the list rows; does nothing before setupSongListing or while the adapter is null.
	 */
	@Override
	public void onInflated()
	{
		if (songListing != null && songListing.getAdapter() != null)
			songListing.getAdapter().notifyDataSetChanged();
	}

	/**
	 * Checks the whole bookmark list, not this listing: any bookmark at all shows the filled
	 * favourite icon, an empty list the other drawable.
	 */
	public void updateFavoriteIcon()
	{
		if (!BookmarkManager.getInstance(context).getBookmarksList().isEmpty())
		{
			ImageView favoriteIcon = titleActionBarView.findViewById(R.id.ic_action_unfavorite);
			favoriteIcon.setImageResource(R.drawable.ic_action_favorite);
		}else
		{
			ImageView favoriteIcon = titleActionBarView.findViewById(R.id.ic_action_unfavorite);
			favoriteIcon.setImageResource(R.drawable.fav_celldrag);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (cachedView == null)
		{
			cachedView = super.onCreateView(inflater, container, savedInstanceState);
			rootView = inflateContent(R.layout.new_item_listing, cachedView);

			// Sets the flag on the activity's window, so the screen stays on while this list shows;
			// onPause clears it and onResume sets it again.
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			LinearLayout newItemListing = rootView.findViewById(R.id.newItemListing);
			FrameLayout listContainer = new FrameLayout(getActivity());
			actionBarView = this.inflater.inflate(R.layout.actionbar_layout, null);
			actionBarView.findViewById(R.id.backGroundView).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					((GaanaActivity) context).onBackPressedHandling();
				}
			});
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
			listContainer.setLayoutParams(layoutParams);
			// getArguments must be non-null here, since getIntArray is called on it directly.
			Bundle args = getArguments();
			int[] bgColors = args.getIntArray("bgColor");
			newItemListing.addView(listContainer);

			// The first create takes the business object from the application's current listing
			// components; if those are null the list stays empty.
			if (businessObject == null)
			{
				listingComponents = GaanaApplication.getInstance().getListingComponents();
				if (listingComponents != null)
					businessObject = GaanaApplication.getInstance().getListingComponents().getBusinessObject();
			}

			if (businessObject != null)
			{
				listingComponents = GaanaApplication.getInstance().getListingComponents();
				GaanaApplication.getInstance().setListingComponents(listingComponents);
				if ((listingComponents != null) && (businessObject != null))
				{
					setupSongListing(listContainer);
					// For every object type except Artists, the listing's objects become the
					// application's current list.
					if (listingComponents.getListingButtons().get(0).getUrlManager().getBusinessObjectType() != URLManager.BusinessObjectType.Artists)
					{
						GaanaApplication.getInstance().setCurrentBusObjInListView(this.songListing.getListingButton().getBusinessObjects());
					}
				}
			}
		} else
		{
			// On reuse this fragment's own components are made current in the application again,
			// together with its objects under the same Artists rule.
			GaanaApplication.getInstance().setListingComponents(listingComponents);
			if ((listingComponents != null) && (businessObject != null) && listingComponents.getListingButtons().get(0).getUrlManager().getBusinessObjectType() != URLManager.BusinessObjectType.Artists)
			{
				GaanaApplication.getInstance().setCurrentBusObjInListView(this.songListing.getListingButton().getBusinessObjects());
			}

			//remove the view from the inflater view if previous inflater view is not null
			if (cachedView.getParent() != null)
			{
				((ViewGroup) cachedView.getParent()).removeView(cachedView);
			}
		}
		// Runs on both paths, so each time the view is handed out the visibility is reported as
		// false and the interstitial flag is cleared.
		onVisibilityChanged(false);
		LotameManager.getInstance().setInterstitialAdShownFlag(false);
		return cachedView;
	}

	@Override
	public void onPause()
	{
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onPause();
	}

	@Override
	public void onResume()
	{
		// Two equal tests: the first titles the bar from onCreateView and the activity, the second
		// titles the header bar from addHeader and hides its image.
		if (!titleSet && (businessObject != null))
		{
			((TextView) actionBarView.findViewById(R.id.actionBar_title)).setText(businessObject.getName());
			((TextView) actionBarView.findViewById(R.id.actionBar_title)).setSelected(true);
			((GaanaActivity) context).title = businessObject.getName();
		}
		if (!titleSet && (businessObject != null))
		{
			((TextView) titleActionBarView.findViewById(R.id.actionBar_title)).setText(businessObject.getName());
			((TextView) titleActionBarView.findViewById(R.id.actionBar_title)).setSelected(true);
			titleActionBarView.findViewById(R.id.actionBar_image).setVisibility(View.GONE);
		}

		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		showAd();
		updateFavoriteIcon();
		// While media plays, the current track is stored in the application and the list is
		// refreshed through onInflated, so the rows can reflect it.
		if (GaanaPlayer.isCurrentMediaPlaying())
		{
			PlayerTrack playerTrack = PlayerManager.getInstance(context).getTrack(PlayerManager.PlaySequenceType.CURRENT);
			GaanaApplication.getInstance().setCurrentTrack(playerTrack);
			onInflated();
		}
		super.onResume();
	}

}
