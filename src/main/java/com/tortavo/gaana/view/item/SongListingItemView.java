/*
 * Binds song rows in a RecyclerView listing and turns taps on them into playback.
 * onCreateViewHolder picks a holder by view type. getPopulatedView fills a SongItemViewHolder from
 * a Tracks.Track, stores the track as the row's tag and registers this object as the row's click
 * listener, so onClick can read the tapped track back from that tag. onClick checks availability
 * and connectivity, then either starts a radio for the track or makes it the current track and
 * hands the track list held by GaanaApplication to the player. The favorite button toggles state
 * through FavoriteManagerMini and then notifies the hosting fragment.
 */
package com.tortavo.gaana.view.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gaana.models.BusinessObject;
import com.gaana.models.Tracks;
import com.gaana.tamilsongs.R;
import com.tortavo.fragments.BaseFragment2;
import com.tortavo.fragments.SongListFragment;
import com.tortavo.gaana.activities.GaanaActivity;
import com.tortavo.gaana.adapter.viewholder.EmptyListViewHolder;
import com.tortavo.gaana.adapter.viewholder.LoadMoreProgressViewHolder;
import com.tortavo.gaana.adapter.viewholder.SongItemViewHolder;
import com.tortavo.gaana.application.GaanaApplication;
import com.tortavo.gaana.constants.Constants;
import com.tortavo.gaana.logging.GaanaLogger;
import com.tortavo.library.controls.CrossFadeImageView;
import com.tortavo.managers.FavoriteManagerMini;
import com.tortavo.managers.PlayerManager;
import com.tortavo.managers.RadioManager;
import com.tortavo.managers.UserManager;
import com.tortavo.models.ListingComponents;
import com.tortavo.models.PlayerTrack;
import com.tortavo.utilities.Util;
import com.managers.URLManager;

import java.util.ArrayList;

public class SongListingItemView extends RecyclerBaseItemView implements View.OnClickListener {

    /**
     * Hosting fragment. It receives onInflated after a favorite toggle or a play, and it is
     * checked for SongListFragment so that its favorite icon can be refreshed.
     */
    BaseFragment2 mFragment;

    public SongListingItemView(Context context, BaseFragment2 fragment) {
        super(context);
        this.mFragment = fragment;
    }

    /**
     * Toggles the favorite state: the object is removed if FavoriteManagerMini already reports it
     * as a favorite, and added otherwise.
     */
    protected void addRemoveFavorite(BusinessObject businessObject, boolean showCrouton) {
        if (FavoriteManagerMini.getInstance(_context).isFavorite(businessObject))
            FavoriteManagerMini.getInstance(_context).removeFromFavorite(businessObject);
        else
            FavoriteManagerMini.getInstance(_context).addToFavorite(businessObject);
    }

    /**
     * Inflated without attaching it to parent, because RecyclerView attaches holder views itself.
     * The app font is applied to the whole message view. This view backs view type 5 in
     * onCreateViewHolder.
     */
    public View getEmptyMsgView(ViewGroup parent) {
        View emptyMsgView = _mInflater.inflate(R.layout.view_user_msg, parent, false);
        Util.applyFont(_context, emptyMsgView, Constants.GAANA_FONT_FAMILY);
        return emptyMsgView;
    }

    /**
     * The holder must be a SongItemViewHolder or the cast throws ClassCastException. itemDetail is
     * captured by the favorite listener below, so each bind wires that button to the track the row
     * currently shows.
     */
    public View getPopulatedView(int position, RecyclerView.ViewHolder holder, ViewGroup parent, Tracks.Track itemDetail) {

        SongItemViewHolder songItemViewHolder = (SongItemViewHolder) holder;

        View baseChildView = super.createNewBaseView(R.layout.view_item_song,
                songItemViewHolder.mView, parent);
        songItemViewHolder.mView.setClickable(true);
        songItemViewHolder.mView.setOnClickListener(this);
        // onClick casts this tag back to Tracks.Track, so this line is what links a tap to its
        // track.
        songItemViewHolder.mView.setTag(itemDetail);

        // Gray first, so the playing-state branch below can replace it with yellow or transparent.
        baseChildView.setBackgroundColor(_context.getResources().getColor(R.color.gray));

        // isPlaying() is a Boolean that may be null. The check avoids an unboxing
        // NullPointerException, and on null the gray stays. Yellow is applied
        // only when the listing title is "Player Queue", compared ignoring case.
        if (itemDetail.isPlaying() != null)
            if (itemDetail.isPlaying()
                    && "Player Queue".equalsIgnoreCase(GaanaApplication.getInstance()
                    .getListingComponents().getTitle())) {
                baseChildView.setBackgroundColor(Color.YELLOW);
            } else {
                baseChildView.setBackgroundColor(Color.TRANSPARENT);
            }

        CrossFadeImageView imgProductIcon = songItemViewHolder.imgProductIcon;
        TextView songName = songItemViewHolder.songName;
        TextView albumName = songItemViewHolder.albumName;

        // Artwork is hidden only when the track's parent is an album and the activity's current
        // fragment is a SongListFragment. In every other case it is shown and bound, with the
        // offline-mode flag passed to bindImage. The cast needs _context to be a GaanaActivity.
        if (itemDetail.getParentBusinessObjType() == URLManager.BusinessObjectType.Albums
                && ((GaanaActivity) _context)
                .getCurrentFragment() instanceof SongListFragment) {
            imgProductIcon.setVisibility(View.GONE);
        } else {
            imgProductIcon.setVisibility(View.VISIBLE);
            imgProductIcon.bindImage(itemDetail.getArtwork(),
                    GaanaApplication.getInstance().isAppInOfflineMode());
        }

        songName.setText(itemDetail.getName());
        // getArtistNames() must not return null here, or toUpperCase throws a
        // NullPointerException.
        albumName.setText(itemDetail.getArtistNames().toUpperCase());

        // Both branches make the button visible, which undoes the INVISIBLE set by its click
        // handler when a recycled holder is bound again. Only the icon tells favorite from
        // non-favorite.
        if (FavoriteManagerMini.getInstance(_context).isFavorite(itemDetail)) {
            songItemViewHolder.imgBtnAddFav.setVisibility(View.VISIBLE);
            songItemViewHolder.imgBtnAddFav.setImageResource(R.drawable.ic_action_favorite);
        } else {
            songItemViewHolder.imgBtnAddFav.setVisibility(View.VISIBLE);
            songItemViewHolder.imgBtnAddFav.setImageResource(R.drawable.fav_celldrag);
        }
        // The title turns orange when its business id matches the current track's id, ignoring
        // case. Any exception here, for example a null id on itemDetail, leaves the text color
        // unchanged and does not stop the rest of the binding.
        try {
            PlayerTrack currentTrack = GaanaApplication.getInstance().getCurrentTrack();
            if (currentTrack != null && currentTrack.getTrack() != null &&
                    itemDetail.getBusinessObjId().equalsIgnoreCase(currentTrack.getBusinessObjId())) {
                //highlight the current selected song
                songItemViewHolder.songName.setTextColor(_context.getResources().getColor(R.color.gaana_orange_text));
            } else {
                songItemViewHolder.songName.setTextColor(_context.getResources().getColor(R.color.first_line_color));
            }
        } catch (Exception e) {
        }

        // A new listener replaces the old one on every bind, so a recycled holder always toggles
        // the track it currently displays.
        songItemViewHolder.imgBtnAddFav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button stays hidden until the next bind sets it VISIBLE again.
                songItemViewHolder.imgBtnAddFav.setVisibility(View.INVISIBLE);
                addRemoveFavorite(itemDetail, true);
                ((GaanaActivity) _context).hidePlayerMoreOptionView();
                // Only a SongListFragment gets its favorite icon refreshed, but every fragment
                // gets onInflated.
                if (mFragment instanceof SongListFragment)
                    ((SongListFragment) mFragment).updateFavoriteIcon();
                mFragment.onInflated();
            }
        });

        return baseChildView;
    }

    @Override
    public void onClick(View v) {
        // Tag values decide the outcome. Location "1" with device "0" shows the device-unavailable
        // message, and location "0" with device "1" shows the location-unavailable message. Other
        // pairs, such as both "1", go on to playback. Offline mode or no internet access ends the
        // handler without any message.
        try {
            Tracks.Track track = (Tracks.Track) v.getTag();
            if ("1".equalsIgnoreCase(track.getLocationAvailability())
                    && "0".equalsIgnoreCase(track.getDeviceAvailability())) {
                UserManager.getInstance().displayErrorCrouton(_context,
                        _context.getString(R.string.error_msg_content_unavailable_for_device));
                return;
            }
            if ("0".equalsIgnoreCase(track.getLocationAvailability())
                    && "1".equalsIgnoreCase(track.getDeviceAvailability())) {
                UserManager.getInstance().displayErrorCrouton(_context,
                        _context.getString(R.string.error_msg_content_unavailable_for_location));
                return;
            }

            if (GaanaApplication.getInstance().isAppInOfflineMode()) {
                return;
            }
            if (!Util.hasInternetAccess(_context)) {
                return;
            }
            // super.onClick runs only after every availability and connectivity check has passed.
            super.onClick(v);
            // In radio search mode, the track's id replaces the placeholder in the radio request
            // URL. RadioManager then starts a radio from that track, with the ordinal of
            // RADIO_SEARCH_SONG as the source type, and the queue path below is skipped.
            if (GaanaApplication.getInstance().getListingComponents().getSearchType() == ListingComponents.SearchType.SEARCH_TYPE_RADIO) {
                String radioUrl = "https://api.gaana.com/radio.php?type=radio&subtype=songredios&track_id=<track_id>&page=1&limit=10"
                        .replace("<track_id>", track.getBusinessObjId());
                RadioManager.getInstance(_context).initDirectRadio(radioUrl, track.getBusinessObjId(), GaanaLogger.SOURCE_TYPE.RADIO_SEARCH_SONG.ordinal());
            } else {
                // Whatever the fragment type, the tapped track becomes the current track. The list
                // held by GaanaApplication must then be an ArrayList of Tracks.Track, which is
                // converted into the player queue.
                ArrayList<PlayerTrack> playerTracks = null;
                if (mFragment instanceof SongListFragment) {
                    PlayerTrack playerTrack = getPlayerTrack(track, true);
                    GaanaApplication.getInstance().setCurrentTrack(playerTrack);
                    playerTracks = getPlayerTracks((ArrayList<Tracks.Track>) GaanaApplication.getInstance().getCurrentBusObjInListView(), true);
                } else {
                    PlayerTrack playerTrack = getPlayerTrack(track, true);
                    GaanaApplication.getInstance().setCurrentTrack(playerTrack);
                    playerTracks = getPlayerTracks((ArrayList<Tracks.Track>) GaanaApplication.getInstance().getCurrentBusObjInListView(), true);
                }

                // The new queue is stored, the player type is switched, and the activity updates
                // its player fragment before the list fragment is notified.
                GaanaApplication.getInstance().setCurrentPlayingTrackList(playerTracks);
                PlayerManager.getInstance(_context).setPlayerType(PlayerManager.PlayerType.GAANA, _context);
                ((GaanaActivity) _context).setUpdatePlayerFragment();
                mFragment.onInflated();
            }
        } catch (Exception e) {
            // Any exception, such as a ClassCastException from a tag that is not a track, ends the
            // click handling without further effect.
            e.getMessage();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;

        // View type 1 maps to a song row, 2 to the load-more progress row, and 5 to the empty-list
        // message. Any other type leaves viewHolder null, and that null is returned.
        switch (type) {
            case 1:
                view = getNewView(R.layout.view_item_song, parent);
                viewHolder = new SongItemViewHolder(view);
                break;
            case 2:
                view = getNewView(loadMoreProgressBar, parent);
                viewHolder = new LoadMoreProgressViewHolder(view);
                break;
            case 5:
                viewHolder = new EmptyListViewHolder(getEmptyMsgView(parent));
                break;
        }

        return viewHolder;
    }

}
