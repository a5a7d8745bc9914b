/*
 * Builds the pop-up options panel for the current player track, offering favorite, share, queue,
 * shuffle and repeat rows, and carries out the chosen action. getView inflates the layout, caches
 * its widgets in fields and routes every row's clicks to onClick, which first refreshes
 * playerTrack from PlayerManager and then dispatches on the clicked view's id. Shuffle and repeat
 * keep their on/off state as an integer tag on their row views, and that value indexes the
 * drawable and colour arrays. getView must run before onClick, showFavorite or
 * updatePlayerQueueOption, since they all dereference mView.
 */
package com.tortavo.gaana.view.item;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gaana.models.Tracks;
import com.gaana.tamilsongs.R;
import com.tortavo.fragments.HomeFragment;
import com.tortavo.fragments.ItemListingFragment;
import com.tortavo.fragments.SongListFragment;
import com.tortavo.gaana.activities.GaanaActivity;
import com.tortavo.gaana.application.GaanaApplication;
import com.tortavo.gaana.constants.Constants;
import com.tortavo.managers.BookmarkManager;
import com.tortavo.managers.PlayerManager;
import com.tortavo.managers.UserManager;
import com.tortavo.models.ListingComponents;
import com.tortavo.models.PlayerTrack;
import com.tortavo.models.ListingButton;
import com.tortavo.utilities.Util;

import java.util.ArrayList;

/**
 * Every cast of mContext to GaanaActivity assumes the constructor was given that activity; any
 * other Context makes those casts throw.
 */
public class PlayerMoreOptionView implements View.OnClickListener {

	/**
	 * Context in which the view is displayed
	 */
	private Context mContext = null;
	/**
	 * Instance of LayoutInflater
	 */
	private LayoutInflater mLayoutInflater = null;
	/**
	 * Instance of root view layout object
	 */
	private View mView = null;
	/**
	 * Index 0 is the inactive icon and index 1 the active one, matching the 0/1 state kept in the
	 * row tags.
	 */
	private int shuffleDrawableIds[] = { R.drawable.ic_action_shuffle, R.drawable.ic_action_shuffle_active };
	private int repeatDrawableIds[] = { R.drawable.ic_action_repeat, R.drawable.ic_action_repeat_active };
	/**
	 * Text colours for the shuffle and repeat labels, indexed by the same 0/1 state as the
	 * drawable arrays.
	 */
	private String textColors[] = { "#ffffff", "#ff3c00" };

	private ImageView imgPlayerShuffle;
	private ImageView imgPlayerRepeat;
	private TextView shuffleTextView;
	private TextView repeatTextView;

	/**
	 * Assigned only in onClick, so getView sees null until the panel has been clicked at least
	 * once.
	 */
	private PlayerTrack playerTrack;

	/**
	 * PlayerMoreOptionView constructor
	 * @param passedContext context in which view will be displayed
	 */
	public PlayerMoreOptionView( Context passedContext ) {
		// Only the context and inflater are set up here; no view exists until getView is called.
		mContext = passedContext;
		mLayoutInflater = LayoutInflater.from( mContext );
	}

	/**
	 * Opens the player queue as a read-only listing titled "Player Queue", holding one listing
	 * button with every queued track.
	 */
	private void populateNowPlaying() {
		PlayerManager playerManager = PlayerManager.getInstance( mContext );
		int playerTrackIndex = PlayerManager.getInstance( mContext ).getCurrentTrackIndex();
		PlayerTrack currTrack = PlayerManager.getInstance( mContext ).getTrackByIndex( playerTrackIndex );
		Tracks.Track currentTrack = currTrack.getTrack();
		ListingComponents playerTrackListObj = new ListingComponents();
		playerTrackListObj.setParentId( null );
		playerTrackListObj.setTitle( "Player Queue" );
		playerTrackListObj.setIsEditable( false );
		ArrayList<ListingButton> listButtons = new ArrayList<ListingButton>();
		ListingButton playerListButton = new ListingButton();
		playerListButton.setViewName( Constants.getSongsItemViewName() );
		ArrayList<PlayerTrack> arrPlayerTrack = playerManager.getArrayListTracks();
		ArrayList<Tracks.Track> tempList = new ArrayList<Tracks.Track>();
		// Each queued track's playing flag is rewritten on every call, so a flag left by an
		// earlier call is cleared. Example: with queue A, B, C and B current, B gets true and A
		// and C get false.
		for ( int i = 0; i < arrPlayerTrack.size(); i++ ) {
			Tracks.Track t = arrPlayerTrack.get( i ).getTrack();
			if ( t.getBusinessObjId() == currentTrack.getBusinessObjId() ) {
				t.setIsPlaying( true );
			} else {
				t.setIsPlaying( false );
			}
			tempList.add( t );
		}
		playerListButton.setItems( tempList );
		listButtons.add( playerListButton );
		playerTrackListObj.setListingButtons( listButtons );
		// The listing is passed through the application singleton rather than the bundle, and it
		// is stored before the fragment is displayed; the bundle carries only the heading.
		GaanaApplication.getInstance().setListingComponents( playerTrackListObj );
		Bundle bundle = new Bundle();
		bundle.putString( Constants.ITEM_LISTING_HEADING, "Player Queue" );
		ItemListingFragment itemListingFragment = new ItemListingFragment();
		itemListingFragment.setArguments( bundle );
		( (GaanaActivity) mContext ).displayFragment( itemListingFragment );
	}

	/**
	 * Cycles the repeat state held in the row's tag, updates icon and label colour, pushes the new
	 * state to PlayerManager, then closes the panel.
	 */
	private void repeatTracks( View view ) {
		int status = Integer.parseInt( view.getTag().toString() );
		// Toggles between 0 and 1: a tag of 1 becomes 0 and a tag of 0 becomes 1.
		if ( status == 1 )
			status = 0;
		else
			++status;
		mView.findViewById( R.id.playerRepeatView ).setTag( status );
		imgPlayerRepeat.setImageResource( repeatDrawableIds[ status ] );
		repeatTextView.setTextColor( Color.parseColor( textColors[ status ] ) );
		// State 0 turns repeat-all off and state 1 turns it on.
		switch ( status ) {
			case 0:
				PlayerManager.getInstance( mContext ).setRepeatAllStatus( false );
				break;
			case 1:
				PlayerManager.getInstance( mContext ).setRepeatAllStatus( true );
				break;
			case 2:
				PlayerManager.getInstance( mContext ).setRepeatStatus( true );
				break;
		}
		GaanaActivity activity = (GaanaActivity) mContext;
		activity.showHideplayerMoreView( false );
	}

	/**
	 * Updates shuffle icon and state from 0-1 and 1-0
	 * @param view view whose tag holds the current shuffle state
	 */
	private void setUpdateShuffle( View view ) {
		// The tag is stored as an Integer and read back through toString and parseInt. Example:
		// tag 0 becomes 1, giving the active icon, colour "#ff3c00" and setShuffleStatus(true);
		// tag 1 becomes 0 and reverses all three.
		int shuffleStatus = Integer.parseInt( view.getTag().toString() );
		if ( shuffleStatus == 1 )
			shuffleStatus = 0;
		else
			++shuffleStatus;
		// The new state is written to the row's tag, which is what the next click reads, not to
		// the ImageView tag set in getView.
		imgPlayerShuffle.setImageResource( shuffleDrawableIds[ shuffleStatus ] );
		mView.findViewById( R.id.playerShuffleView ).setTag( shuffleStatus );
		shuffleTextView.setTextColor( Color.parseColor( textColors[ shuffleStatus ] ) );
		switch ( shuffleStatus ) {
			case 0:
				PlayerManager.getInstance( mContext ).setShuffleStatus( false );
				break;
			case 1:
				PlayerManager.getInstance( mContext ).setShuffleStatus( true );
				break;
		}
		GaanaActivity activity = (GaanaActivity) mContext;
		activity.showHideplayerMoreView( false );
	}

	/**
	 * Inflates the player options view and returns reference for it
	 * @return reference of inflated view
	 */
	public View getView() {
		// Both states start at 0 on every inflate, so shuffle and repeat always appear inactive,
		// whatever PlayerManager currently holds.
		int playerShuffleStatus = 0;
		int playerRepeatStatus = 0;
		mView = mLayoutInflater.inflate( R.layout.playermoreview1, null );
		// When the track is already bookmarked, the whole favorite row and its view1 separator are
		// hidden, so the panel offers favorite only for tracks that are not yet favorited.
		if ( playerTrack != null && BookmarkManager.getInstance( mContext ).isBookmarked( playerTrack.getTrack() ) ) {
			( (TextView) mView.findViewById( R.id.tvPlayerInfoFav ) ).setText( "Unfavorite" );
			mView.findViewById( R.id.tvPlayerInfoFav ).setVisibility( View.GONE );
			mView.findViewById( R.id.playerFavoriteView ).setVisibility( View.GONE );
			mView.findViewById( R.id.playerFavView ).setVisibility( View.GONE );
			mView.findViewById( R.id.view1 ).setVisibility( View.GONE );

		} else {
			( (TextView) mView.findViewById( R.id.tvPlayerInfoFav ) ).setText( "Favorite" );
			mView.findViewById( R.id.tvPlayerInfoFav ).setVisibility( View.VISIBLE );
			mView.findViewById( R.id.playerFavoriteView ).setVisibility( View.VISIBLE );
			mView.findViewById( R.id.playerFavView ).setVisibility( View.VISIBLE );
			mView.findViewById( R.id.view1 ).setVisibility( View.VISIBLE );

		}

		// These widgets are cached in fields because setUpdateShuffle and repeatTracks recolour
		// them later without looking them up again.
		imgPlayerShuffle = mView.findViewById( R.id.player_shuffle );
		imgPlayerShuffle.setImageResource( shuffleDrawableIds[ playerShuffleStatus ] );
		imgPlayerShuffle.setTag( playerShuffleStatus );

		shuffleTextView = mView.findViewById( R.id.playerShuffle );
		imgPlayerRepeat = mView.findViewById( R.id.player_repeat );
		imgPlayerRepeat.setImageResource( repeatDrawableIds[ playerRepeatStatus ] );
		repeatTextView = mView.findViewById( R.id.playerRepeat );

		mView.findViewById( R.id.playerFavoriteView ).setOnClickListener( this );
		mView.findViewById( R.id.playerShareView ).setOnClickListener( this );
		mView.findViewById( R.id.playerQueueView ).setOnClickListener( this );

		mView.findViewById( R.id.playerShuffleView ).setOnClickListener( this );
		// The row tags hold the 0/1 state that the click handlers parse, so they must be set
		// before any click can arrive.
		mView.findViewById( R.id.playerShuffleView ).setTag( playerShuffleStatus );
		mView.findViewById( R.id.playerRepeatView ).setOnClickListener( this );
		mView.findViewById( R.id.playerRepeatView ).setTag( playerRepeatStatus );
		Util.applyFont( mContext, mView, Constants.GAANA_FONT_FAMILY );
		return mView;
	}

	/**
	 * Handles click event for different views of UI
	 * @param view is reference of view on which click event will be applied
	 */
	@Override
	public void onClick( View view ) {
		try {
			// The current track is fetched again on each click, so the favorite and share actions
			// apply to whatever is playing at that moment.
			playerTrack = PlayerManager.getInstance( mContext ).getTrack( PlayerManager.PlaySequenceType.CURRENT );
			switch (view.getId()) {
				case R.id.playerFavoriteView:
					// Removing a bookmark brings the favorite row back; adding one hides it. This
					// mirrors what getView and showFavorite do for the same state.
					if (BookmarkManager.getInstance(mContext).isBookmarked(playerTrack.getTrack())) {
						BookmarkManager.getInstance(mContext).deleteBookmark(playerTrack.getTrack());
						( (TextView) mView.findViewById( R.id.tvPlayerInfoFav ) ).setText( "favorite" );
						mView.findViewById( R.id.tvPlayerInfoFav ).setVisibility( View.VISIBLE );
						mView.findViewById( R.id.playerFavView ).setVisibility( View.VISIBLE );
						mView.findViewById( R.id.playerFavoriteView ).setVisibility( View.VISIBLE );
						mView.findViewById( R.id.view1 ).setVisibility( View.VISIBLE );
					} else {
						// The empty-list check runs before addBookmark, so HomeFragment's favorite
						// icon is set only when this is the first bookmark.
						if (BookmarkManager.getInstance(mContext).getBookmarksList().isEmpty() &&
								((GaanaActivity)mContext).getCurrentFragment() instanceof HomeFragment) {
							((HomeFragment)((GaanaActivity) mContext).getCurrentFragment()).setFavoriteIcon();
						}
						boolean flag = ((GaanaActivity) mContext).getCurrentFragment() instanceof SongListFragment;

						BookmarkManager.getInstance(mContext).addBookmark(playerTrack.getTrack());
						( (TextView) mView.findViewById( R.id.tvPlayerInfoFav ) ).setText( "unfavorite" );
						mView.findViewById( R.id.tvPlayerInfoFav ).setVisibility( View.GONE );
						mView.findViewById( R.id.playerFavView ).setVisibility( View.GONE );
						mView.findViewById( R.id.playerFavoriteView ).setVisibility( View.GONE );
						mView.findViewById( R.id.view1 ).setVisibility( View.GONE );

					}
					( (GaanaActivity) mContext ).showHideplayerMoreView( false );
					// After the panel closes, a song or item listing on screen is refreshed
					// through onInflated, and a song list also updates its favorite icon first.
					if ( ( ( (GaanaActivity) mContext ).getCurrentFragment() instanceof SongListFragment ) || ( ( (GaanaActivity) mContext ).getCurrentFragment() instanceof ItemListingFragment ) ) {
						if ( ( (GaanaActivity) mContext ).getCurrentFragment() instanceof SongListFragment ) {
							( (SongListFragment) ( (GaanaActivity) mContext ).getCurrentFragment() ).updateFavoriteIcon();
						}
						( (GaanaActivity) mContext ).getCurrentFragment().onInflated();
					}
					break;
				case R.id.playerShareView:
					UserManager.getInstance().share( mContext, playerTrack.getTrack() );
					( (GaanaActivity) mContext ).showHideplayerMoreView( false );
					break;
				// Unlike the other rows, the panel is not closed here; populateNowPlaying
				// navigates to the queue listing instead.
				case R.id.playerQueueView:
					populateNowPlaying();
					break;
				case R.id.playerShuffleView:
					setUpdateShuffle( view );
					break;
				case R.id.playerRepeatView:
					repeatTracks( view );
					break;
			}
		} catch ( NullPointerException npe ) {
			// A NullPointerException from any case ends up here, but only the queue row reports
			// it, with a "Nothing in queue" toast; for the other rows it is dropped without
			// notice, as is every other exception type.
			if ( view.getId() == R.id.playerQueueView ) {
				Toast.makeText( mContext, "Nothing in queue", Toast.LENGTH_SHORT ).show();
			}
		} catch ( Exception e ) {
		}
	}

	/**
	 * true hides the favorite row and separator, and false shows them with the "favorite" label,
	 * the same two layouts that getView chooses between by bookmark state.
	 */
	public void showFavorite( boolean favStatus ) {
		if ( favStatus ) {
			( (TextView) mView.findViewById( R.id.tvPlayerInfoFav ) ).setText( "unfavorite" );
			mView.findViewById( R.id.tvPlayerInfoFav ).setVisibility( View.GONE );
			mView.findViewById( R.id.playerFavoriteView ).setVisibility( View.GONE );
			mView.findViewById( R.id.playerFavView ).setVisibility( View.GONE );
			mView.findViewById( R.id.view1 ).setVisibility( View.GONE );
		} else {
			( (TextView) mView.findViewById( R.id.tvPlayerInfoFav ) ).setText( "favorite" );
			mView.findViewById( R.id.tvPlayerInfoFav ).setVisibility( View.VISIBLE );
			mView.findViewById( R.id.playerFavoriteView ).setVisibility( View.VISIBLE );
			mView.findViewById( R.id.playerFavView ).setVisibility( View.VISIBLE );
			mView.findViewById( R.id.view1 ).setVisibility( View.VISIBLE );
		}

	}

	/**
	 * true hides the queue row and its view3 separator; false makes the queue row, its icon, its
	 * label and both separators view2 and view3 visible.
	 */
	public void updatePlayerQueueOption( boolean isListFromUser ) {
		if ( isListFromUser ) {
			mView.findViewById( R.id.playerQueueView ).setVisibility( View.GONE );
			mView.findViewById( R.id.view3 ).setVisibility( View.GONE );
		} else {

			mView.findViewById( R.id.view2 ).setVisibility( View.VISIBLE );
			mView.findViewById( R.id.player_queue ).setVisibility( View.VISIBLE );
			mView.findViewById( R.id.playerqueue ).setVisibility( View.VISIBLE );
			mView.findViewById( R.id.playerQueueView ).setVisibility( View.VISIBLE );
			mView.findViewById( R.id.view3 ).setVisibility( View.VISIBLE );
		}
	}

}
