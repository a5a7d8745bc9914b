/*
 * Builds and binds song rows for adapter-style lists that pass a convertView, and handles taps on
 * them. The getPoplatedView overloads reuse or create the row view. All but the no-argument one
 * tag its parentLayout with the BusinessObject and register this object as its click listener.
 * getDataFilledView then treats the object as a Tracks.Track and fills artwork, title, artist,
 * highlight and favorite icon. onClick reads the track back from the tag and either starts a radio
 * or makes it the current track and passes GaanaApplication's current list to the player.
 */
package com.tortavo.gaana.view.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gaana.models.BusinessObject;
import com.gaana.models.Tracks;
import com.gaana.tamilsongs.R;
import com.tortavo.fragments.BaseFragment2;
import com.tortavo.fragments.SongListFragment;
import com.tortavo.gaana.activities.BaseActivity;
import com.tortavo.gaana.activities.GaanaActivity;
import com.tortavo.gaana.application.GaanaApplication;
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

public class SongsItemView extends BaseItemView {
    /**
     * Layout used by the no-argument and the BusinessObject-only getPoplatedView. The constructor
     * sets it to view_item_song.
     */
    private int mLayoutId = -1;
    /**
     * Holds the view most recently built by getView in those two overloads.
     */
    private View mView = null;
    /**
     * Overwritten on every getDataFilledView call, so it only ever refers to the favorite button
     * of the row filled last.
     */
    private ImageView imgBtnAddFav;

    public SongsItemView(Context mContext, BaseFragment2 mFragment) {
        super(mContext, mFragment);
        mLayoutId = R.layout.view_item_song;
        // currentItem is set to "Song" only when the context is a BaseActivity. Other contexts are
        // left untouched.
        if (this.mContext instanceof BaseActivity) {
            ((BaseActivity) this.mContext).currentItem = "Song";
        }

    }

    /**
     * businessObj must be a Tracks.Track or the cast throws ClassCastException. When isPlaying()
     * is null the background is not set here, so the view keeps whatever color it already had.
     */
    private View getDataFilledView(View mBaseView, final BusinessObject businessObj) {
        Tracks.Track itemDetail = (Tracks.Track) businessObj;

        // The null check avoids unboxing a null Boolean. Yellow marks a playing track only in a
        // listing titled "Player Queue", compared ignoring case; every other non-null case becomes
        // transparent.
        if (itemDetail.isPlaying() != null) {
            if (itemDetail.isPlaying()
                    && "Player Queue".equalsIgnoreCase(GaanaApplication.getInstance()
                    .getListingComponents().getTitle())) {
                mBaseView.setBackgroundColor(Color.YELLOW);
            } else {
                mBaseView.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        CrossFadeImageView imgProductIcon = mBaseView
                .findViewById(R.id.imgProductIcon);
        TextView songName = mBaseView.findViewById(R.id.tvSongName);
        TextView albumName = mBaseView.findViewById(R.id.tvAlbumName);
        imgBtnAddFav = mBaseView.findViewById(R.id.favoriteSongView);

        // Artwork is hidden only for album-parented tracks while the current fragment is a
        // SongListFragment. Otherwise it is shown and bound with the offline flag. mContext must
        // be a GaanaActivity for this cast.
        if (itemDetail.getParentBusinessObjType() == URLManager.BusinessObjectType.Albums
                && ((GaanaActivity) mContext)
                .getCurrentFragment() instanceof SongListFragment) {
            imgProductIcon.setVisibility(View.GONE);
        } else {
            imgProductIcon.setVisibility(View.VISIBLE);
            imgProductIcon.bindImage(itemDetail.getArtwork(),
                    GaanaApplication.getInstance().isAppInOfflineMode());
        }

        // The title is highlighted in orange when its id matches the current track's id, ignoring
        // case. Exceptions, such as a null id, are swallowed and leave the color unchanged.
        try {
            PlayerTrack currentTrack = GaanaApplication.getInstance().getCurrentTrack();
            if (currentTrack != null && currentTrack.getTrack() != null &&
                    itemDetail.getBusinessObjId().equalsIgnoreCase(currentTrack.getBusinessObjId())) {
                //highlight the current selected song
                songName.setTextColor(mContext.getResources().getColor(R.color.gaana_orange_text));
            } else {
                songName.setTextColor(mContext.getResources().getColor(R.color.first_line_color));
            }
        } catch (Exception e) {
        }

        songName.setText(itemDetail.getTrackTitle());
        // getArtistNames() must not be null, or toUpperCase throws a NullPointerException.
        albumName.setText(itemDetail.getArtistNames().toUpperCase());

        // Both branches set VISIBLE, which restores a button hidden by an earlier click on a
        // reused view. Only the drawable tells whether the track is a favorite.
        if (FavoriteManagerMini.getInstance(mContext).isFavorite(businessObj)) {
            imgBtnAddFav.setVisibility(View.VISIBLE);
            imgBtnAddFav.setImageResource(R.drawable.ic_action_favorite);
        } else {
            imgBtnAddFav.setVisibility(View.VISIBLE);
            imgBtnAddFav.setImageResource(R.drawable.fav_celldrag);
        }

        // The listener captures businessObj, so every fill rewires the button to the object just
        // bound.
        imgBtnAddFav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // hide the button of this row, not the one of the last populated row
                v.setVisibility(View.INVISIBLE);
                // Toggles the favorite and closes the player's more-options view. For a
                // SongListFragment the favorite icon is refreshed, and every fragment then gets
                // onInflated.
                addRemoveFavorite(businessObj, true);
                ((GaanaActivity) mContext).hidePlayerMoreOptionView();
                if (mFragment instanceof SongListFragment)
                    ((SongListFragment) mFragment).updateFavoriteIcon();
                mFragment.onInflated();
            }
        });
        return mBaseView;
    }

    /**
     * Toggles the favorite: the object is removed if FavoriteManagerMini reports it as a favorite,
     * and added otherwise.
     */
    protected void addRemoveFavorite(BusinessObject businessObject, boolean playEnable) {
        if (FavoriteManagerMini.getInstance(mContext).isFavorite(businessObject))
            FavoriteManagerMini.getInstance(mContext).removeFromFavorite(businessObject);
        else
            FavoriteManagerMini.getInstance(mContext).addToFavorite(businessObject);
    }

    @Override
    public View getPoplatedView() {
        // Passes null to getView and sets no tag or click listener, so onClick is not wired for a
        // view built this way.
        mView = getView(mLayoutId, null);
        return mView;
    }

    @Override
    public View getPoplatedView(View convertView, BusinessObject busObj,
                                ViewGroup parentView) {

        // Reuses convertView when one is given, and otherwise creates a new base view.
        // parentLayout is made clickable and tagged before super.getPoplatedView and
        // getDataFilledView run.
        View view = convertView;
        if (convertView == null) {
            view = super.createNewBaseView(R.layout.view_item_song,
                    convertView, parentView);
        }

        view.findViewById(R.id.parentLayout).setClickable(true);
        view.findViewById(R.id.parentLayout).setOnClickListener(this);
        view.findViewById(R.id.parentLayout).setTag(busObj);

        return getDataFilledView(super.getPoplatedView(view, busObj), busObj);
    }

    @Override
    public View getPoplatedView(View convertView, BusinessObject busObj,
                                ViewGroup parentView, boolean useAnimation) {

        View view = convertView;
        if (convertView == null) {
            view = super.createNewBaseView(R.layout.view_item_song,
                    convertView, parentView);
        }
        View view1 = getDataFilledView(super.getPoplatedView(view, busObj), busObj);
        // Same as the three-argument form, except the background is forced to gray after
        // getDataFilledView, overriding any yellow or transparent it set. The click wiring is
        // applied to the filled view returned here.
        view1.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
        view1.findViewById(R.id.parentLayout).setClickable(true);
        view1.findViewById(R.id.parentLayout).setOnClickListener(this);
        view1.findViewById(R.id.parentLayout).setTag(busObj);
        return view1;
    }

    public View getPoplatedView(BusinessObject businessObject) {
        // Always builds a fresh view through getView instead of reusing one, keeps it in mView,
        // and wires parentLayout before filling it.
        mView = getView(mLayoutId, businessObject);
        mView.findViewById(R.id.parentLayout).setClickable(true);
        mView.findViewById(R.id.parentLayout).setOnClickListener(this);
        mView.findViewById(R.id.parentLayout).setTag(businessObject);
        return getDataFilledView(mView, businessObject);
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes every long press with no other action.
        return true;
    }

    @Override
    public void onClick(View v) {
        try {
            // The tag comes from parentLayout. Location "1" with device "0" shows the device
            // message, and location "0" with device "1" shows the location message; other pairs
            // continue. Offline mode or no internet ends the handler silently.
            Tracks.Track track = (Tracks.Track) v.getTag();
            if ("1".equalsIgnoreCase(track.getLocationAvailability())
                    && "0".equalsIgnoreCase(track.getDeviceAvailability())) {
                UserManager.getInstance().displayErrorCrouton(mContext,
                        mContext.getString(R.string.error_msg_content_unavailable_for_device));
                return;
            }
            if ("0".equalsIgnoreCase(track.getLocationAvailability())
                    && "1".equalsIgnoreCase(track.getDeviceAvailability())) {
                UserManager.getInstance().displayErrorCrouton(mContext,
                        mContext.getString(R.string.error_msg_content_unavailable_for_location));
                return;
            }

            if (GaanaApplication.getInstance().isAppInOfflineMode()) {
                return;
            }
            if (!Util.hasInternetAccess(mContext)) {
                return;
            }
            super.onClick(v);
            // In radio search mode the track id fills the URL placeholder and RadioManager starts
            // a radio from that track. Otherwise the track becomes current and GaanaApplication's
            // list, which must be an ArrayList of Tracks.Track, becomes the player queue.
            if (GaanaApplication.getInstance().getListingComponents().getSearchType() == ListingComponents.SearchType.SEARCH_TYPE_RADIO) {
                String radioUrl = "https://api.gaana.com/radio.php?type=radio&subtype=songredios&track_id=<track_id>&page=1&limit=10"
                        .replace("<track_id>", track.getBusinessObjId());
                RadioManager.getInstance(mContext).initDirectRadio(radioUrl, track.getBusinessObjId(), GaanaLogger.SOURCE_TYPE.RADIO_SEARCH_SONG.ordinal());
            } else {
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

                GaanaApplication.getInstance().setCurrentPlayingTrackList(playerTracks);
                PlayerManager.getInstance(mContext).setPlayerType(PlayerManager.PlayerType.GAANA, mContext);
                ((GaanaActivity) mContext).setUpdatePlayerFragment();
                mFragment.onInflated();
            }
        } catch (Exception e) {
            // Any exception, such as a non-track tag or a context that is not a GaanaActivity,
            // ends the click handling without effect.
            e.getMessage();
        }

    }
}
