/*
 * Keeps one shared play queue and a cursor into it (list, current track, index, cached count), and
 * moves that cursor for the media player under normal, repeat-all, shuffle and radio modes.
 * getInstance builds the single instance, registers it with GaanaPlayer and listens to call state
 * so playback pauses during calls and resumes after them. The queue is filled from
 * GaanaApplication's current list and track by refreshPlayerManager, by shufflePlay, by
 * enqueueTrack, or from the radio list stored by setRadioTracks. getTrack moves the cursor while
 * getSecondaryNextTrack only peeks. GetTrackUrl resolves the current track's stream URL on an
 * AsyncTask, using the context from SetServiceContext, and passes it to the listener from
 * SetUrlFetchedCallback.
 */
package com.tortavo.managers;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.gaana.models.Artists;
import com.gaana.models.BusinessObject;
import com.gaana.models.Playlists;
import com.gaana.models.Tracks;
import com.gaana.player.GaanaPlayer;
import com.gaana.player.constants.Constants;
import com.gaana.player.interfaces.IMediaPlayer;
import com.gaana.player.interfaces.IPlayerManager;
import com.gaana.player.interfaces.IStreamUrlListener;
import com.gaana.tamilsongs.R;
import com.tortavo.ExoPlayerAdapters.ExoPlayerInstanceAdapter;
import com.tortavo.gaana.activities.GaanaActivity;
import com.tortavo.gaana.application.GaanaApplication;
import com.tortavo.gaana.logging.GaanaLogger;
import com.tortavo.gaana.logging.OnlineLogManager;
import com.tortavo.gaana.player_framework.GaanaMediaUriProvider;
import com.tortavo.models.PlayerTrack;
import com.tortavo.services.CreatedListener;
import com.tortavo.services.EnqueListener;
import com.tortavo.utilities.Util;
import com.managers.URLManager;

import java.util.ArrayList;

public class PlayerManager implements IPlayerManager {
    public static Boolean hasItemBeenAddedToQueue = false;
    /**
     * Set to true by refreshPlayerManager each time it rebuilds a non-radio queue; nothing in this
     * class sets it back to false.
     */
    public static Boolean hasTrackChangedByItent = false;
    private static PlayerManager mInstance;
    /**
     * Holds the application context, so the singleton keeps no activity alive; used for toasts and
     * for the context-taking setPlayerType call in shufflePlay.
     */
    private static Context mContext;
    /**
     * Set by SetServiceContext; the media URI provider is built from it on each URL lookup.
     */
    Context _serviceContext;
    IStreamUrlListener _streamUrlListener;
    private Boolean isFreshListing = false;
    /**
     * The queue itself; it stays null until a refresh, enqueue or shuffle fills it, and most
     * navigation methods index into it directly.
     */
    private ArrayList<PlayerTrack> mArrLstTracks;
    private PlayerTrack mCurrentTrack;
    /**
     * -1 means no current position; hasPrevTrack and isLastTrack compare against it, and
     * enqueueTrack inserts at this value plus one.
     */
    private int mCurrentTrackIndex = -1;
    /**
     * Cached size of mArrLstTracks used by isLastTrack and repeat-all wrapping; only enqueueTrack,
     * refreshPlayerManager and refreshRadioList recompute it.
     */
    private int mTotalTrackCount;
    private Boolean isRepeat = false;
    private Boolean isRepeatAll = false;
    private Boolean isShuffled = false;
    private PlayerType mPlayerType = PlayerType.GAANA;
    /**
     * Latest list passed to setRadioTracks; refreshRadioList, or refreshPlayerManager in radio
     * mode once hasRadioTracksUpdated is true, adopts this same list object as the queue.
     */
    private ArrayList<PlayerTrack> mArrLstRadioTracks;
    private Boolean hasRadioTracksFetched = false;

    private boolean isPlayerToBeRefreshed = false;
    private EnqueListener onRadioTrackFetchedListner;
    private Boolean hasRadioTracksUpdated = false;
    /**
     * The most recent URL lookup task; executeMusicHandler cancels it before starting a new one,
     * so only the latest request is meant to reach the listener.
     */
    private MediaUriAsync mPlayMusicHandler = null;
    private CreatedListener onPlayerStateChangeListner;
    private NotifyPlayerPagerAdapter mNotifyPlayerPagerAdapter;

    /**
     * Ringing and off-hook both pause a playing player and mark it as paused by a call; idle
     * restarts only a player carrying that mark, so a player the user paused stays paused after
     * the call.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            IMediaPlayer playerObj = GaanaPlayer.getCurrentMediaPlayer();

            if (state == TelephonyManager.CALL_STATE_RINGING) {
                //Incoming call: Pause music
                try {
                    if (playerObj.isPlaying()) {
                        playerObj.setIsPausedByCall(true);
                        playerObj.pausePlayer();
                    }
                } catch (IllegalStateException ex) {

                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                //Not in call: Play music
                if (playerObj.isPausedByCall()) {
                    playerObj.setIsPausedByCall(false);
                    playerObj.startPlayer();
                }
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                //A call is dialing, active or on hold
                try {
                    if (playerObj.isPlaying()) {
                        playerObj.setIsPausedByCall(true);
                        playerObj.pausePlayer();
                    }
                } catch (IllegalStateException ex) {

                }
            }
            // Calls the base PhoneStateListener handler after the pause or resume logic above.
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * Private so that instances come only from getInstance; the telephony service may be null, in
     * which case no call-state listening is registered.
     */
    private PlayerManager(Context context) {
        mContext = context.getApplicationContext();

        TelephonyManager mgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

    }

    /**
     * Cancelling with interruption stops an older lookup from delivering its URL, because
     * onPostExecute checks isCancelled before calling the listener.
     */
    private void executeMusicHandler(PlayerTrack track) {
        if (mPlayMusicHandler != null) {
            mPlayMusicHandler.cancel(true);
        }
        mPlayMusicHandler = new MediaUriAsync();
        mPlayMusicHandler.execute(track);
    }

    /**
     * Function returns the PlayerManager instance
     *
     * @param context - Application Context
     * @return - Instance of PlayerManager
     */
    public static PlayerManager getInstance(Context context) {
        // Lazy singleton: only the first call's context is used. That call also wires GaanaPlayer
        // with this manager, the log manager, a notification icon chosen by SDK level (Lollipop
        // and later get a separate drawable) and the activity class for the pending intent.
        if (mInstance == null) {
            mInstance = new PlayerManager(context);
            GaanaPlayer.getInstance().setPlayerManager(mInstance);
            GaanaPlayer.getInstance().setLogManager(OnlineLogManager.getInstance());
            GaanaPlayer.getInstance().setNotifLogo((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? R.drawable.gaana_logo_notif : R.drawable.gaana_logo);
            GaanaPlayer.getInstance().setPendingIntentClassName(GaanaActivity.class);
        }
        return mInstance;
    }

    /**
     * Runs on the AsyncTask's background thread; a fresh provider is built per call from the
     * service context and asked for the URI of the wrapped track.
     */
    private String getMediaUriAfterDecidingPlayingMode(final PlayerTrack player_track, boolean getErrorURL) {
        GaanaMediaUriProvider gaanaMediaUriProvider = new GaanaMediaUriProvider(_serviceContext);
        return gaanaMediaUriProvider.getMediaUri(player_track.getTrack(), false);
    }

    /**
     * Returns null for a null track; otherwise wraps it with the given parent id and type.
     */
    private PlayerTrack getPlayerTrack(String strParentEntityId, int nParentEntityType, Tracks.Track track) {
        PlayerTrack playerTrack = null;
        if (track != null) {
            playerTrack = new PlayerTrack(track, strParentEntityId, nParentEntityType);
        }
        return playerTrack;
    }

    /**
     * Wraps every track with the same parent id and type, keeping the order; null input gives null
     * and an empty list gives an empty list.
     */
    private ArrayList<PlayerTrack> getPlayerTracks(String strParentEntityId, int nParentEntityType, final ArrayList<Tracks.Track> arrListTrack) {
        ArrayList<PlayerTrack> playerTrackList = null;
        if (arrListTrack != null) {
            playerTrackList = new ArrayList<>();
            for (Tracks.Track track : arrListTrack) {
                PlayerTrack playerTrack = new PlayerTrack(track, strParentEntityId, nParentEntityType);
                playerTrackList.add(playerTrack);
            }
        }
        return playerTrackList;
    }

    private void updatePlayerAppState() {
        refreshPlayerManager();
    }

    @Override
    public void GetTrackUrl() {
        // getTrack(CURRENT) does not move the cursor; it returns mCurrentTrack, or the
        // application's current track when that is null.
        executeMusicHandler(getTrack(PlaySequenceType.CURRENT));
    }

    @Override
    public void SetServiceContext(Context context) {
        _serviceContext = context;
    }

    @Override
    public void SetUrlFetchedCallback(IStreamUrlListener iMediaEventListener) {
        _streamUrlListener = iMediaEventListener;
    }

    /**
     * At the end of Player, to check if following end conditions are applicable
     *
     * @return - true if the following end conditions are applicable
     */
    public boolean areEndConditionsApplicable() {
        if(mPlayerType != PlayerType.GAANA){
            return true;
        }
        if(isRepeat || isRepeatAll || isShuffled){
            return false;
        }
        return true;
    }

    /**
     * Function to enqueue PlayerTrack object into the Player's List
     * @param track - PlayerTrack that needs to be added into the List
     * @return - true if implilict playback should be called, false otherwise
     */
    public boolean enqueueTrack(PlayerTrack track) {

        if (mPlayerType == PlayerType.GAANA_RADIO) {
            Toast.makeText(mContext, "This feature is not available in Radio.", Toast.LENGTH_SHORT).show();
            return false;
        }

        isFreshListing = true;

        // A queue that was never built, or an application player status of false, starts a new
        // empty queue with no current position, dropping any earlier entries.
        if (mArrLstTracks == null || GaanaApplication.getInstance().getPlayerStatus() == false) {
            mArrLstTracks = new ArrayList<>();
            mCurrentTrackIndex = -1;
        }
        boolean isImplicitPlayback = false;

        // check for track already queued
        boolean isTrackAlreadyQueued = false;
        // Duplicates are detected by business object id, against each entry's wrapped track id; a
        // duplicate only shows a toast and changes nothing.
        for (int iIndex = 0; iIndex < mArrLstTracks.size(); iIndex++) {

            if (TextUtils.equals(track.getBusinessObjId(), mArrLstTracks.get(iIndex).getTrack().getBusinessObjId())) {
                isTrackAlreadyQueued = true;
                break;
            }
        }

        if (isTrackAlreadyQueued) {
            Toast.makeText(mContext, "Track already in queue.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, "Track has been added to queue.", Toast.LENGTH_SHORT).show();
            // ArrayList.add(index, e) needs index at most size; mCurrentTrackIndex stays within -1
            // to size-1, so index plus one is always valid here.
            mArrLstTracks.add(mCurrentTrackIndex + 1, track);
            ArrayList<PlayerTrack> list = GaanaApplication.getInstance().getCurrentPlayingTrackList();
            if (list == null) {
                list = new ArrayList<>();
                list.add(track);
            } else {
                // ArrayList.add(index, e) needs index <= size, so inserting at mCurrentTrackIndex
                // + 1 is only done while mCurrentTrackIndex < size. Otherwise, or when the
                // application list is this manager's own list (already holding the track), it is
                // left unchanged.
                if (mCurrentTrackIndex < list.size() && list != mArrLstTracks) {
                    list.add(mCurrentTrackIndex + 1, track);
                }
            }
            // The call after this if/else replaces the application's list with mArrLstTracks, so
            // afterwards the application and this manager share one list object.
            GaanaApplication.getInstance().setCurrentPlayingTrackList(list);

            //notify the player pager adapter about the update so that it's contents are updated
            if(mNotifyPlayerPagerAdapter != null){
                // Lets the registered pager adapter redraw after the queue has grown.
                mNotifyPlayerPagerAdapter.on_enque();
            }
            mTotalTrackCount= mArrLstTracks.size();
            // The first track in an empty queue becomes current (index 0), and the caller is told
            // to start playback.
            if(mTotalTrackCount==1){
                mCurrentTrackIndex=0;
                isImplicitPlayback = true;
            }
            // This overload only sets the field; it does not refresh the queue or notify the state
            // listener.
            setPlayerType(PlayerManager.PlayerType.GAANA);

        }
        GaanaApplication.getInstance().setCurrentPlayingTrackList(mArrLstTracks);

        return isImplicitPlayback;
    }

    public ArrayList<PlayerTrack> getArrayListTracks() {
        return mArrLstTracks;
    }

    /**
     * Ids come out in queue order, and null tracks or null ids are skipped; setShuffleStatus seeds
     * ShufflePlay with this list, and the indices ShufflePlay returns are used as positions in
     * mArrLstTracks.
     */
    public ArrayList<String> getArrayListTrackIds() {
        ArrayList<String> arrLstTrackID = new ArrayList<>();

        if(mArrLstTracks != null){
            for (PlayerTrack track : mArrLstTracks) {
                if (track != null && track.getBusinessObjId() != null) {
                    arrLstTrackID.add(track.getBusinessObjId());
                }
            }
        }
        return arrLstTrackID;
    }

    @Override
    public int getCrossfadeDuration() {
        // Reports a crossfade length of zero to the player.
        return 0;
    }

    /**
     * -1 when nothing is current, or when the current track's id was not found in the queue after
     * a refresh.
     */
    public int getCurrentTrackIndex() {
        return mCurrentTrackIndex;


    }

    public Boolean getHasRadioTracksUpdated() {
        return hasRadioTracksUpdated;
    }

    public PlayerTrack getPlayerTrack(int index) {
        // Uses the first track when the index is outside the list, and the application's current
        // track when the list is empty.
        return (mArrLstTracks.size() > 0) ? ((index >= 0 && mArrLstTracks.size()-1 >= index) ? mArrLstTracks.get(index) : mArrLstTracks.get(0) ) : GaanaApplication.getInstance().getCurrentTrack();
    }

    /**
     * Starts with the album id and type OTHER. When the application's listing has a parent object,
     * the type follows the track's parent type. Albums maps to ALBUM, Artists to ARTIST, and
     * Playlists or TopCharts to PLAYLIST. The listing parent's id replaces the album id only when
     * that parent is an Artist or a Playlist of the matching kind.
     */
    public PlayerTrack getPlayerTrack(Tracks.Track track) {
        String strParentEntityId = track.getAlbumId();
        GaanaLogger.SOURCE_TYPE nParentEntityType = GaanaLogger.SOURCE_TYPE.OTHER;

        if(GaanaApplication.getInstance().getListingComponents() != null && GaanaApplication.getInstance().getListingComponents().getParentBusinessObject() != null){
            BusinessObject businessObject = GaanaApplication.getInstance().getListingComponents().getParentBusinessObject();
            URLManager.BusinessObjectType parentBusinessObjType = track.getParentBusinessObjType();

            if(parentBusinessObjType == URLManager.BusinessObjectType.Albums){
                nParentEntityType = GaanaLogger.SOURCE_TYPE.ALBUM;
            }else if(parentBusinessObjType == URLManager.BusinessObjectType.Artists) {
                nParentEntityType = GaanaLogger.SOURCE_TYPE.ARTIST;
                if(businessObject != null && businessObject instanceof Artists.Artist){
                    strParentEntityId = businessObject.getBusinessObjId();
                }
            } else if(parentBusinessObjType == URLManager.BusinessObjectType.Playlists || parentBusinessObjType == URLManager.BusinessObjectType.TopCharts) {
                nParentEntityType = GaanaLogger.SOURCE_TYPE.PLAYLIST;
                if(businessObject != null && businessObject instanceof Playlists.Playlist){
                    strParentEntityId = businessObject.getBusinessObjId();
                }
            }
        }

        // The type is stored as the enum ordinal, so reordering SOURCE_TYPE changes the numbers
        // saved in each PlayerTrack.
        return new PlayerTrack(track, strParentEntityId, nParentEntityType.ordinal());
    }

    public PlayerType getPlayerType() {
        return mPlayerType;
    }

    public Boolean getRepeatAllStatus() {
        return isRepeatAll;
    }

    public Boolean getRepeatStatus() {
        return isRepeat;
    }

    /**
     * Peeks at the neighbouring track without changing mCurrentTrackIndex or mCurrentTrack; in
     * shuffle mode ShufflePlay's order is only peeked at too. Returns null when there is no
     * neighbour.
     */
    public PlayerTrack getSecondaryNextTrack(PlaySequenceType ePlaySequence) {
        PlayerTrack secondaryTrack = null;

        switch (ePlaySequence) {
            case CURRENT:
                secondaryTrack = mCurrentTrack;
                break;
            case PREV:
                if (getShuffleStatus()) {
                    // In shuffle mode PREV peeks the same item as NEXT, namely the one ShufflePlay
                    // would hand out next.
                    secondaryTrack = mArrLstTracks.get(ShufflePlay.getInstance().peekNextItem());
                    getTrackIndex(secondaryTrack);
                } else if (isRepeatAll) {
                    int nIndex;
                    // Repeat-all wraps backwards: with 5 tracks and index 0 the peeked index is 4;
                    // otherwise it is index minus one.
                    if (mCurrentTrackIndex == 0) {
                        nIndex = mTotalTrackCount - 1;
                    } else {
                        nIndex = mCurrentTrackIndex - 1;
                    }

                    secondaryTrack = mArrLstTracks.get(nIndex);
                } else {
                    if (hasPrevTrack()) {
                        secondaryTrack = mArrLstTracks.get(mCurrentTrackIndex - 1);
                    }
                }

                break;
            case NEXT:
                switch (mPlayerType) {
                    case GAANA:
                        if (isShuffled) {
                            secondaryTrack = mArrLstTracks.get(ShufflePlay.getInstance().peekNextItem());
                            getTrackIndex(secondaryTrack);
                        } else if (isRepeatAll) {
                            int nIndex;
                            // Repeat-all wraps forwards: with 4 tracks and index 3 the peeked
                            // index is 0.
                            if (isLastTrack()) {
                                nIndex = 0;
                            } else {
                                nIndex = mCurrentTrackIndex + 1;
                            }

                            secondaryTrack = mArrLstTracks.get(nIndex);
                        } else {
                            if (!isLastTrack()) {
                                secondaryTrack = mArrLstTracks.get(mCurrentTrackIndex + 1);

                            }
                        }

                        break;
                    case GAANA_RADIO:
                        // Radio mode never wraps: at the last track the peek gives null, and an
                        // empty or null queue also gives null.
                        if (mArrLstTracks != null && mArrLstTracks.size() != 0) {
                            if (!isLastTrack()) {
                                secondaryTrack = mArrLstTracks.get(mCurrentTrackIndex + 1);
                            }
                        }
                        break;
                }

        }
        return secondaryTrack;
    }

    public Boolean getShuffleStatus() {
        return isShuffled;
    }

    @Override
    public com.gaana.player.models.PlayerTrack getTrack(Constants.PlaySequenceType eSequence) {
        PlaySequenceType playSequenceType = PlaySequenceType.CURRENT;
        switch (eSequence) {
            case CURRENT:
                playSequenceType = PlaySequenceType.CURRENT;
                break;
            case NEXT:
                playSequenceType = PlaySequenceType.NEXT;
                break;
            case PREV:
                playSequenceType = PlaySequenceType.PREV;
                break;
            default:
                return null;
        }

        return ExoPlayerInstanceAdapter.toPlayerTrack(getTrack(playSequenceType));

    }

    /**
     * Moves the cursor and returns the new current track; CURRENT moves nothing. Each branch
     * updates both mCurrentTrack and mCurrentTrackIndex. When nothing is found, the result falls
     * back to the application's current track instead of null.
     */
    public PlayerTrack getTrack(PlaySequenceType ePlaySequence) {

        switch (ePlaySequence) {
            case CURRENT:
                break;
            case PREV:
                if (getShuffleStatus()) {
                    // getNextItem advances ShufflePlay's order, the same call NEXT uses.
                    // getPlayerTrack(int) maps an out-of-range index to the first queued track.
                    // The index is then looked up again by id.
                    mCurrentTrack = getPlayerTrack(ShufflePlay.getInstance().getNextItem());
                    mCurrentTrackIndex = getTrackIndex(mCurrentTrack);

                } else if (isRepeatAll) {
                    int nIndex;
                    if (mCurrentTrackIndex == 0) {
                        nIndex = mTotalTrackCount - 1;
                    } else {
                        nIndex = mCurrentTrackIndex - 1;
                    }
                    // Same wrap as the peek: with 5 tracks, PREV from index 0 moves to 4.
                    mCurrentTrackIndex = nIndex;
                    mCurrentTrack = getPlayerTrack(mCurrentTrackIndex);
                } else {
                    if (hasPrevTrack()) {
                        --mCurrentTrackIndex;
                        mCurrentTrack = getPlayerTrack(mCurrentTrackIndex);
                    }
                }

                break;
            case NEXT:

                switch (mPlayerType) {
                    case GAANA:
                        if (isShuffled) {
                            mCurrentTrack = mArrLstTracks.get(ShufflePlay.getInstance().getNextItem());
                            // The index is recomputed by id, so with two entries sharing an id the
                            // cursor lands on the first one.
                            mCurrentTrackIndex = getTrackIndex(mCurrentTrack);
                        } else if (isRepeatAll) {
                            int nIndex;
                            if (isLastTrack()) {
                                nIndex = 0;
                            } else {
                                nIndex = mCurrentTrackIndex + 1;
                            }
                            mCurrentTrackIndex = nIndex;
                            mCurrentTrack = getPlayerTrack(mCurrentTrackIndex);
                        } else {
                            if (!isLastTrack()) {
                                // Pre-increment: the index moves first, then the track at the new
                                // index is fetched.
                                mCurrentTrack = getPlayerTrack(++mCurrentTrackIndex);
                            } else {
                                // At the end of a non-repeating queue the track is cleared, so the
                                // fallback below returns the application's current track while the
                                // index stays on the last position.
                                mCurrentTrack = null;
                            }
                        }

                        break;
                    case GAANA_RADIO:
                        if (mArrLstTracks != null && mArrLstTracks.size() != 0) {
                            if (!isLastTrack()) {
                                // Radio mode stops at the last track; the cursor only moves when a
                                // later track exists.
                                mCurrentTrack = getPlayerTrack(++mCurrentTrackIndex);
                            }
                        }
                        break;
                }

                break;
            default:
                break;
        }
        // Also covers the OFFLINE type, which no NEXT branch handles, and a PREV at index 0 with
        // repeat-all off.
        if (mCurrentTrack == null) {
            mCurrentTrack = GaanaApplication.getInstance().getCurrentTrack();

        }


        return mCurrentTrack;
    }

    public PlayerTrack getTrackByIndex(int index) {
        // No range check: an index outside the queue throws IndexOutOfBoundsException, and a null
        // queue throws NullPointerException.
        return mArrLstTracks.get(index);
    }

    /**
     * Linear search by business object id that returns the first match. For a queue with ids a, b,
     * c, looking up b gives 1; an unknown id gives -1.
     */
    public int getTrackIndex(PlayerTrack track) {
        for (int iIndex = 0; iIndex < mArrLstTracks.size(); iIndex++) {
            PlayerTrack arrListTrack = mArrLstTracks.get(iIndex);
            if (TextUtils.equals(track.getBusinessObjId(), arrListTrack.getBusinessObjId())) {
                return iIndex;
            }
        }
        return -1; // track not found
    }

    public boolean gethasRadioTracksFetched() {
        return this.hasRadioTracksFetched;
    }

    @Override
    public Boolean hasPrevTrack() {
        // Both -1 (no position) and 0 (first track) report no previous track.
        if (mCurrentTrackIndex > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isCrossFadeEnabled() {
        return true;
    }

    @Override
    public boolean isGaplessEnabled() {
        return true;
    }

    @Override
    public boolean isLastTrack() {
        // Compares against the cached count, so an empty queue (count 0, index -1) also counts as
        // last; with 5 tracks, index 4 is last.
        if (mCurrentTrackIndex >= mTotalTrackCount - 1) {
            return true;
        }
        return false;
    }

    public boolean isPlayerToBeRefreshed() {
        return this.isPlayerToBeRefreshed;
    }

    @Override
    public boolean isRepeatAll() {
        return isRepeatAll;
    }

    public void playlistOperation(PlaylistOpType pt) {
        switch (pt) {
            case SHUFFLE:
                break;
            case ENQUE:
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the queue from application state unless the current track id already matches the
     * application's current track id. Radio mode adopts the radio list as-is once it has been
     * updated; every other path copies the application list, keeping only tracks UserManager says
     * are playable. The cursor then points at the application's current track, or at the first
     * entry when there is none.
     */
    public void refreshPlayerManager() {
        if (mCurrentTrack != null && GaanaApplication.getInstance().getCurrentTrack() != null && mCurrentTrack.getTrack() != null) {

            //Compare whether the current track and the new track to be updated is same or different
            //If its same, then leave the value just as it is
            String currentMusicEntityUrl = mCurrentTrack.getTrack().getBusinessObjId();
            String newMusicEntityUrl = GaanaApplication.getInstance().getCurrentTrack().getTrack().getBusinessObjId();
            // compareTo returning 0 means the two ids are identical strings, so the existing queue
            // and cursor are kept unchanged.
            if (currentMusicEntityUrl.compareTo(newMusicEntityUrl) == 0) {
                return;
            }
        }

        if (mPlayerType == PlayerType.GAANA_RADIO) {
            mCurrentTrack = GaanaApplication.getInstance().getCurrentTrack();
            if (!hasRadioTracksUpdated) {
                ArrayList<PlayerTrack> mArrLst = GaanaApplication.getInstance().getCurrentPlayingTrackList();
                // With no application list, the queue is seeded with just the application's
                // current track.
                if (mArrLst == null) {
                    mArrLst = new ArrayList<>();
                    mArrLst.add(GaanaApplication.getInstance().getCurrentTrack());
                }
                mArrLstTracks = new ArrayList<>();
                for (int index = 0; index < mArrLst.size(); index++) {
                    PlayerTrack gaanaTrack = mArrLst.get(index);
                    // Unplayable tracks are dropped, so positions here can differ from positions
                    // in the application's list.
                    if(UserManager.getInstance().isTrackPlayable(gaanaTrack.getTrack())){
                        mArrLstTracks.add(gaanaTrack);
                    }
                }
            } else {
                // Takes the radio list by reference, with no playability filter.
                mArrLstTracks = mArrLstRadioTracks;
            }
        } else {
            hasTrackChangedByItent = true;

            ArrayList<PlayerTrack> mArrLst = GaanaApplication.getInstance().getCurrentPlayingTrackList();
            // Same seeding as the radio branch: one entry holding the application's current track.
            if (mArrLst == null) {
                mArrLst = new ArrayList<>();
                mArrLst.add(GaanaApplication.getInstance().getCurrentTrack());

            }

            mArrLstTracks = new ArrayList<>();
            for (int index = 0; index < mArrLst.size(); index++) {
                PlayerTrack gaanaTrack = mArrLst.get(index);
                if(UserManager.getInstance().isTrackPlayable(gaanaTrack.getTrack())){
                    mArrLstTracks.add(gaanaTrack);
                }
            }

        }

        mTotalTrackCount = mArrLstTracks.size();
        mCurrentTrack = GaanaApplication.getInstance().getCurrentTrack();
        if (mCurrentTrack == null && !mArrLstTracks.isEmpty()) {
            mCurrentTrack = mArrLstTracks.get(0);
        }
        // Becomes -1 if the current track was filtered out as unplayable or is absent from the
        // rebuilt list.
        mCurrentTrackIndex = getTrackIndex(mCurrentTrack);


    }

    public void refreshRadioList() {

        // A null or empty radio list leaves the queue and cursor untouched.
        if (mArrLstRadioTracks == null || mArrLstRadioTracks.size() == 0) {
            return;
        }

        // The radio list becomes the queue by reference and playback position resets to its first
        // track.
        mArrLstTracks = mArrLstRadioTracks;
        mTotalTrackCount = mArrLstTracks.size();
        mCurrentTrack = mArrLstTracks.get(0);
        mCurrentTrackIndex = getTrackIndex(mCurrentTrack);
    }

    public void setArrayListTracks(ArrayList<PlayerTrack> arrayListGaanaMusic) {
        // Only replaces the list; the cached count and index keep their old values until a refresh
        // recomputes them.
        mArrLstTracks = arrayListGaanaMusic;
    }

    public void setCurrentTrack(PlayerTrack track) {
        mCurrentTrack = track;
    }

    public void setCurrentTrackIndex(int index) {
        // The index must be valid for the current queue; the track at that position becomes
        // current.
        mCurrentTrackIndex = index;
        mCurrentTrack = mArrLstTracks.get(mCurrentTrackIndex);
    }

    public void setEnqueListener(NotifyPlayerPagerAdapter listener) {
        // The listener receives on_enque after enqueueTrack inserts a track.
        this.mNotifyPlayerPagerAdapter = listener;
    }

    public void setHasRadioTracksUpdated(Boolean hasUpdated) {
        this.hasRadioTracksUpdated = hasUpdated;
    }

    public void setOnPlayerStateChangeListner(CreatedListener createdListener) {
        this.onPlayerStateChangeListner = createdListener;
    }

    public void setOnRadioTrackFetchedListner(EnqueListener mListener) {
        onRadioTrackFetchedListner = mListener;
    }

    public void setPlayerToBeRefreshed(boolean isPlayerToBeRefreshed) {
        this.isPlayerToBeRefreshed = isPlayerToBeRefreshed;
    }

    public void setPlayerType(PlayerType playerType) {
        mPlayerType = playerType;
    }

    /**
     * In radio mode this returns early, without notifying the listener, when the application has
     * no current track. It marks radio tracks unfetched only when a radio list exists and is
     * empty, then asks RadioManager to fetch tracks for the current track. Other types rebuild the
     * queue through refreshPlayerManager. Afterwards the state listener is called when the player
     * status is true, so it must have been set by then.
     */
    public void setPlayerType(PlayerType playerType, Context context) {
        mPlayerType = playerType;

        if (mPlayerType == PlayerType.GAANA_RADIO) {
            if (GaanaApplication.getInstance().getCurrentTrack() == null) return;

            mCurrentTrack = GaanaApplication.getInstance().getCurrentTrack();

            if (mArrLstRadioTracks != null && mArrLstRadioTracks.size() <= 0) {
                sethasRadioTracksFetched(false);
            }
            RadioManager radioManager = RadioManager.getInstance(context);

            PlayerTrack radioTrack = GaanaApplication.getInstance().getCurrentTrack() != null ? GaanaApplication.getInstance().getCurrentTrack() : mCurrentTrack;
            if(radioTrack == null) return;

            radioManager.fetchRadioTrack(radioTrack.getTrack());
        } else {
            refreshPlayerManager();
        }
        if (GaanaApplication.getInstance().getPlayerStatus()) {
            onPlayerStateChangeListner.onPlayerStateChanged(this.mPlayerType);
        }
    }

    /**
     * Stores the list and marks it fetched but does not touch the queue; refreshRadioList or a
     * radio-mode refresh adopts it later. The fetched callback fires only when asked for and when
     * a listener is registered.
     */
    public void setRadioTracks(ArrayList<PlayerTrack> arrayList, Boolean isInitial, Boolean shouldInvokeOnRadioFetched) {
        sethasRadioTracksFetched(true);
        mArrLstRadioTracks = arrayList;

        if (shouldInvokeOnRadioFetched) {
            if (onRadioTrackFetchedListner != null) {
                onRadioTrackFetchedListner.onRadioTracksFetched(isInitial);
            }
        }

    }

    public void setRepeatAllStatus(Boolean enabled) {
        isRepeatAll = enabled;
    }

    public void setRepeatStatus(Boolean enabled) {
        isRepeat = enabled;
    }

    /**
     * Turning shuffle on seeds ShufflePlay with the queue's current ids, so after the queue
     * changes it has to be turned on again to pick up the new entries; turning it off only clears
     * the flag.
     */
    public void setShuffleStatus(Boolean enabled) {
        isShuffled = enabled;
        if (isShuffled) {
            ArrayList<String> arrayListTrackIds = getArrayListTrackIds();
            ShufflePlay.getInstance().init(arrayListTrackIds);
        }

    }

    public void sethasRadioTracksFetched(boolean flag) {
        hasRadioTracksFetched = flag;
    }

    public void shufflePlay(String strParentEntityId, int nParentEntityType, final ArrayList<Tracks.Track> arrListTrack, Context context, boolean isShuffle) {
        // Clearing the current track stops refreshPlayerManager from returning early on a matching
        // id, so the rebuild below always happens.
        mCurrentTrack = null;
        mArrLstTracks = getPlayerTracks(strParentEntityId, nParentEntityType, arrListTrack);
        GaanaApplication.getInstance().setCurrentPlayingTrackList(mArrLstTracks);

        // A null or empty input still publishes the new (null or empty) queue to the application
        // before returning.
        if (arrListTrack == null || arrListTrack.size() == 0) {
            return;
        }

        if (isShuffle) {
            // The random start index comes from Util.getRandomInt with the list size; isShuffle
            // only picks the starting track and does not switch shuffle mode on.
            GaanaApplication.getInstance().setCurrentTrack(getPlayerTrack(strParentEntityId, nParentEntityType, arrListTrack.get(Util.getRandomInt(arrListTrack.size()))));
        } else {
            GaanaApplication.getInstance().setCurrentTrack(getPlayerTrack(strParentEntityId, nParentEntityType, arrListTrack.get(0)));
        }

        // This runs refreshPlayerManager, which rebuilds the queue from the list published above,
        // keeping playable tracks, and places the cursor on the chosen start. The refresh that
        // follows then returns early because the ids match.
        setPlayerType(PlayerType.GAANA,  mContext);

        isFreshListing = true;
        updatePlayerAppState();

        startUpdatePlayer(context);
    }

    public void startUpdatePlayer(Context context) {
        // The context must be a GaanaActivity; any other context throws ClassCastException.
        GaanaActivity activity = (GaanaActivity)  context;
        activity.setUpdatePlayerFragment();

    }

    /**
     * OFFLINE has no branch in the NEXT navigation, so getTrack(NEXT) leaves the cursor where it
     * is for that type.
     */
    public enum PlayerType {
        GAANA, GAANA_RADIO, OFFLINE
    }

    public enum PlaylistOpType {
        SHUFFLE, ENQUE
    }

    /**
     * Implemented by the player pager so it can update its pages when enqueueTrack adds a track.
     */
    public interface NotifyPlayerPagerAdapter {
        public void on_enque();
    }

    public enum PlaySequenceType {
        CURRENT, NEXT, PREV
    }

    //region Async task

    private class MediaUriAsync extends AsyncTask<PlayerTrack, Void, String> {
        @Override
        protected String doInBackground(PlayerTrack... params) {
            // Runs off the main thread; only the first track passed to execute is resolved.
            return getMediaUriAfterDecidingPlayingMode(params[0], true);
        }

        /*
         * hands the resolved stream url to the registered listener
         */
        @Override
        protected void onPostExecute(String url) {
            super.onPostExecute(url);

            // A null URL is logged as the text NULL and is still handed to the listener.
            Log.i("Streaming: ", url==null?"NULL":url);
            // onPostExecute runs on the main thread, and a lookup cancelled by a newer request is
            // not delivered.
            if(!isCancelled() && _streamUrlListener != null){
                _streamUrlListener.OnSuccess(url);
            }
        }
    }

    //endregion Async task
}
