/*
 * Starts and feeds three kinds of radio playback: recommendation radio built from one track,
 * direct radio loaded from a URL, and live radio that is a stream plus periodically refreshed
 * now-playing metadata. Each start path shows a loading dialog, asks the activity in mContext to
 * retrieve a feed, and hands the result to one of the FeedRetrievalListener fields. Those
 * listeners wrap the tracks as PlayerTrack objects and push them into PlayerManager and the
 * application object. Live radio runs a background fetch for the stream details, then a metadata
 * fetch, then a Timer that keeps polling metadata. The singleton's static context, dialog, source
 * fields and timer are shared across all these steps, so the order in which they are set matters.
 */
package com.tortavo.managers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gaana.models.BusinessObject;
import com.gaana.models.RadioLiveDetails;
import com.gaana.models.Tracks;
import com.gaana.models.Tracks.Track;
import com.gaana.tamilsongs.R;
import com.tortavo.gaana.activities.BaseActivity;
import com.tortavo.gaana.application.GaanaApplication;
import com.tortavo.gaana.logging.GaanaLogger.SOURCE_TYPE;
import com.tortavo.library.managers.TaskListener;
import com.tortavo.managers.PlayerManager.PlayerType;
import com.tortavo.models.PlayerTrack;
import com.tortavo.services.BackgroundTask;
import com.tortavo.services.BackgroundTaskManager;
import com.tortavo.services.FeedRetrievalListener;
import com.tortavo.services.FileUploader;
import com.tortavo.services.HttpMessenger;
import com.tortavo.utilities.Util;
import com.google.gson.GsonBuilder;
import com.managers.URLManager;
import com.managers.URLManager.BusinessObjectType;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * Used to fetch the Radio tracks and its getting called from various places and
 * its listener calls the PlayerManager and passes the tracks to PlayerManager
 * 
 */
public class RadioManager {

    /**
     * Receives each timed metadata poll for live radio. When the first track's ID differs from the
     * one playing, it swaps in the new list, or a one-track placeholder if the feed is empty, and
     * updates the player without restarting it. It then reschedules the poll from the new track's
     * duration.
     */
    FeedRetrievalListener    onLiveRadioTrackMetaUpdated = new FeedRetrievalListener() {

                                                             // Runs only after onLiveRadioTrackMetaRetrived has
                                                             // filled mArrLstRadioLiveTrack, because that
                                                             // listener starts the first timer, so the get(0)
                                                             // comparisons below have a list to read.
                                                             @Override
                                                             public void onRetreivalComplete(BusinessObject bussObj) {

                                                                 // A non-null, non-empty list means the feed returned
                                                                 // real track metadata. Anything else falls to the
                                                                 // placeholder branch below.
                                                                 if (bussObj != null
                                                                         && bussObj
                                                                                 .getArrListBusinessObj() != null
                                                                         && bussObj
                                                                                 .getArrListBusinessObj()
                                                                                 .size() != 0) {
                                                                     ArrayList<Tracks.Track> arrListBusinessObj = (ArrayList<Track>) bussObj
                                                                             .getArrListBusinessObj();

                                                                     // IDs are compared without regard to case. If the
                                                                     // same track is still playing nothing happens here,
                                                                     // and the timer already scheduled keeps polling
                                                                     // every liveRadioTrackUpdateDuration (10000 ms).
                                                                     if (!arrListBusinessObj
                                                                             .get(0)
                                                                             .getBusinessObjId()
                                                                             .equalsIgnoreCase(
                                                                                     mArrLstRadioLiveTrack
                                                                                             .get(0)
                                                                                             .getBusinessObjId())) {

                                                                         // Converted with the current sourceId, which
                                                                         // fetchLiveRadioStream set to the live radio's ID.
                                                                         mArrLstRadioLiveTrack = getPlayerTracks(arrListBusinessObj);

                                                                         // Cleared before startLiveRadio so the application
                                                                         // already reports a real track when the player reads
                                                                         // its state.
                                                                         GaanaApplication
                                                                                 .getInstance()
                                                                                 .setLiveRadiowithDummyTrack(
                                                                                         false);
                                                                         GaanaApplication
                                                                                 .getInstance()
                                                                                 .setCurrentTrack(
                                                                                         mArrLstRadioLiveTrack
                                                                                                 .get(0));

                                                                         // isUpdate true keeps the player type and skips
                                                                         // startUpdatePlayer, so the running stream is only
                                                                         // given new track info.
                                                                         startLiveRadio(
                                                                                 mArrLstRadioLiveTrack,
                                                                                 true);

                                                                         // The listener is told only after the player and the
                                                                         // application object hold the new track. A null
                                                                         // listener is allowed and skipped.
                                                                         if (mNotifyPlayerLiveRadioUpdate != null)
                                                                             mNotifyPlayerLiveRadioUpdate
                                                                                     .onLiveRadioUpdate();

                                                                         // The duration is whole seconds, or minutes and
                                                                         // seconds split by a colon or a dot. For "240" the
                                                                         // first poll fires after 240 * 1000 - 10000 =
                                                                         // 230000 ms, about when the next track is due. For
                                                                         // "4:05" or "4.05" it is 245 * 1000 - 10000 =
                                                                         // 235000 ms.
                                                                         String strDuration = mArrLstRadioLiveTrack
                                                                                 .get(0)
                                                                                 .getTrack()
                                                                                 .getDuration()
                                                                                 .trim();
                                                                         // A duration that does not parse, such as an empty
                                                                         // or non-numeric string, throws inside this block.
                                                                         // The exception is swallowed and no new timer is
                                                                         // made, so the earlier timer keeps its 10-second
                                                                         // polling.
                                                                         try {

                                                                             if (strDuration
                                                                                     .contains(":")) {
                                                                                 strDuration = strDuration
                                                                                         .replace(
                                                                                                 ":",
                                                                                                 ".");
                                                                             }

                                                                             // Only the first two dot-separated parts are read,
                                                                             // as minutes and seconds, so a third part is
                                                                             // ignored.
                                                                             if (strDuration
                                                                                     .contains(".")) {
                                                                                 String strDurMinAndSec[] = strDuration
                                                                                         .split("\\.");
                                                                                 long milliSecondsToAdd = ((Long
                                                                                         .parseLong(strDurMinAndSec[0]) * 60 + Long
                                                                                         .parseLong(strDurMinAndSec[1])) * 1000)
                                                                                         - liveRadioTrackUpdateDuration;

                                                                                 // The delay is one poll period before the expected
                                                                                 // track end, and then polling repeats every period.
                                                                                 // A track shorter than the period gives a negative
                                                                                 // delay, which create_live_radio_timer cannot
                                                                                 // schedule.
                                                                                 create_live_radio_timer(
                                                                                         liveRadioTrackUpdateDuration,
                                                                                         milliSecondsToAdd);
                                                                             } else {

                                                                                 // Example: "8" gives 8 * 1000 - 10000 = -2000, a
                                                                                 // negative delay that makes Timer.schedule throw
                                                                                 // inside create_live_radio_timer.
                                                                                 long milliSecondsToAdd = (Long
                                                                                         .parseLong(strDuration) * 1000)
                                                                                         - liveRadioTrackUpdateDuration;
                                                                                 create_live_radio_timer(
                                                                                         liveRadioTrackUpdateDuration,
                                                                                         milliSecondsToAdd);
                                                                             }
                                                                         } catch (Exception e) {
                                                                         }

                                                                     }

                                                                 } else {

                                                                     // An empty feed swaps in the placeholder built from
                                                                     // the stored radio name and artwork, but only when
                                                                     // its ID differs from the first track now in the
                                                                     // list.
                                                                     ArrayList<PlayerTrack> arrLstDummyTrack = createDummyTrackList();
                                                                     if (!arrLstDummyTrack
                                                                             .get(0)
                                                                             .getBusinessObjId()
                                                                             .equals(mArrLstRadioLiveTrack
                                                                                     .get(0)
                                                                                     .getBusinessObjId())) {
                                                                         // The placeholder list replaces the live list, so
                                                                         // later polls compare against the placeholder's ID.
                                                                         mArrLstRadioLiveTrack = arrLstDummyTrack;
                                                                         GaanaApplication
                                                                                 .getInstance()
                                                                                 .setLiveRadiowithDummyTrack(
                                                                                         true);
                                                                         GaanaApplication
                                                                                 .getInstance()
                                                                                 .setCurrentTrack(
                                                                                         mArrLstRadioLiveTrack
                                                                                                 .get(0));
                                                                         startLiveRadio(
                                                                                 mArrLstRadioLiveTrack,
                                                                                 true);

                                                                         if (mNotifyPlayerLiveRadioUpdate != null)
                                                                             mNotifyPlayerLiveRadioUpdate
                                                                                     .onLiveRadioUpdate();

                                                                         // With no track duration to wait for, polling
                                                                         // restarts at once and repeats every 10000 ms until
                                                                         // a real track returns.
                                                                         create_live_radio_timer(
                                                                                 liveRadioTrackUpdateDuration,
                                                                                 0);

                                                                     }

                                                                 }

                                                             }

                                                         };

    /**
     * The live-radio list now given to the player. Its first element is the track whose ID each
     * poll compares against. It is set by onLiveRadioTrackMetaRetrived and replaced by
     * onLiveRadioTrackMetaUpdated.
     */
    private ArrayList<PlayerTrack> mArrLstRadioLiveTrack;
    /**
     * Serves as the poll period in milliseconds and also as the lead time subtracted from a
     * track's length before the next poll.
     */
    private long                   liveRadioTrackUpdateDuration = 10000L;
    /**
     * A single listener, called after a live track change has been applied. The setter replaces
     * any earlier one.
     */
    NotifyPlayerLiveRadioUpdate mNotifyPlayerLiveRadioUpdate;

    /**
     * Passing null removes the listener, since the update listener checks for null before calling
     * it.
     */
    public void setRadioLiveUpdateListener(
            NotifyPlayerLiveRadioUpdate mNotifyPlayerLiveRadioUpdate) {

        this.mNotifyPlayerLiveRadioUpdate = mNotifyPlayerLiveRadioUpdate;
    }

    /**
     * Called on the thread that delivers the metadata feed, after the player and the application
     * object hold the new live track.
     */
    public interface NotifyPlayerLiveRadioUpdate {
        public void onLiveRadioUpdate();
    }

    /**
     * Returns Arraylist of PlayerTrack and here it will construct PlayerTrack
     * from Tracks object
     * 
     * @param arrLstTracks
     * @return the player tracks, or null if arrLstTracks is null
     */
    private ArrayList<PlayerTrack> getPlayerTracks(
            ArrayList<Tracks.Track> arrLstTracks) {

        // A null input gives null and an empty input gives an empty list. Callers must set
        // sourceId and sourceType first, because every wrapped track takes their values at this
        // point.
        ArrayList<PlayerTrack> arrLstPlayerTracks = null;
        if (arrLstTracks != null) {
            arrLstPlayerTracks = new ArrayList<PlayerTrack>();
            for (Track track : arrLstTracks) {
                // Order is kept, so index 0 stays the track that the player and the ID comparisons
                // treat as current.
                arrLstPlayerTracks.add(new PlayerTrack(track, sourceId,
                        sourceType));
            }
        }
        return arrLstPlayerTracks;
    }

    /**
     * Same wrapping as getPlayerTracks for one track, including the current sourceId and
     * sourceType. A null track gives null.
     */
    private PlayerTrack getPlayerTrack(Tracks.Track track) {

        PlayerTrack playerTrack = null;

        if (track != null) {
            playerTrack = new PlayerTrack(track, sourceId, sourceType);
        }

        return playerTrack;
    }

    /**
     * Builds a one-element list holding a track that has only artwork and a title, taken from the
     * radio details stored by fetchLiveRadioStream. It stands in when the metadata feed returns no
     * tracks, and exactly one element is added, so get(0) on the result always has a track.
     */
    private ArrayList<PlayerTrack> createDummyTrackList() {
        Tracks.Track dummyTrack = new Tracks.Track();

        dummyTrack.setArtwork(radioLiveArtwork);
        dummyTrack.setTracktitle(radioLiveName);

        ArrayList<PlayerTrack> mArrListRadioDummyTrack = new ArrayList<PlayerTrack>();

        mArrListRadioDummyTrack.add(getPlayerTrack(dummyTrack));

        return mArrListRadioDummyTrack;

    }

    /**
     * Invoked on the radio start to collect the track object which will have to
     * be played
     * in radio mode. Final tracks will be passed on to PlayerManager
     */

    FeedRetrievalListener    onRadioTrackRetrived        = new FeedRetrievalListener() {

                                                             // Completes fetchRadioTrack. It closes the loading
                                                             // dialog, ignores empty results, and gives the
                                                             // recommendation tracks to PlayerManager. Unlike the
                                                             // direct-radio listener, it sets neither the player
                                                             // type nor the current track here.
                                                             @Override
                                                             public void onRetreivalComplete(BusinessObject bussObj) {

                                                                 // Dismissing can throw if the dialog's window has
                                                                 // gone, and that must not stop the track hand-off
                                                                 // below. Any exception is discarded.
                                                                 try {
                                                                     if (mDialog != null
                                                                             && mDialog
                                                                                     .isShowing())
                                                                         mDialog.dismiss();
                                                                 } catch (Exception e) {
                                                                 }

                                                                 if (bussObj == null
                                                                         || bussObj
                                                                                 .getArrListBusinessObj() == null
                                                                         || bussObj
                                                                                 .getArrListBusinessObj()
                                                                                 .size() == 0)
                                                                     return;

                                                                 // Converted with sourceId null and the
                                                                 // recommendation source type, as fetchRadioTrack set
                                                                 // them before the request.
                                                                 mArrLstRadioTracks = getPlayerTracks((ArrayList<Tracks.Track>) bussObj
                                                                         .getArrListBusinessObj());
                                                                 // The second argument passes the application's
                                                                 // current direct-radio flag. The third, true, is the
                                                                 // same value the other first-start paths pass.
                                                                 PlayerManager
                                                                         .getInstance(
                                                                                 mContext)
                                                                         .setRadioTracks(
                                                                                 mArrLstRadioTracks,
                                                                                 GaanaApplication
                                                                                         .getInstance()
                                                                                         .isDirectRadio(),
                                                                                 true);

                                                             }
                                                         };

    /**
     * The single loading dialog. createRadioLoadingView dismisses any old one before showing a new
     * one, and each retrieval listener dismisses it on completion.
     */
    private Dialog           mDialog;
    /**
     * The seed track of recommendation radio. It is read only by createRadioLoadingView when
     * neither direct nor live radio is flagged.
     */
    private PlayerTrack      mCurrentTrack;
    /**
     * Stamped into every PlayerTrack made here. It is null for recommendation radio, the caller's
     * ID for direct radio, and the live radio's ID once its stream is fetched.
     */
    private String           sourceId = null;
    /**
     * The source type stamped with sourceId, an ordinal of the logger's source enum. Each start
     * path overwrites it.
     */
    private int              sourceType = SOURCE_TYPE.OTHER.ordinal();
    /**
     * Static, so it outlives any one caller. It is cast to BaseActivity or Activity for feed
     * requests and isFinishing checks, so it must hold an activity when those run.
     */
    private static Context   mContext;
    private ArrayList<PlayerTrack>
            mArrLstRadioTracks;
    /**
     * Built once from the first context, so later inflations keep that context while the views
     * themselves are built on uiContext.
     */
    private LayoutInflater   mInflater;
    /**
     * Static, like timer_task, so only one live-radio poll runs at a time. create_live_radio_timer
     * replaces both and cancel_timer stops both.
     */
    private static Timer     timer;
    private static TimerTask timer_task;
    // Context used to build the views with BaseActivity's context
    private static Context uiContext ;
    
    /**
     * The single instance, created lazily by getInstance without synchronization, so it is meant
     * to be reached from one thread.
     */
    private static RadioManager mInstance;

    /**
     * Every call stores its context in uiContext, but only a BaseActivity context replaces
     * mContext. The very first call's context becomes mContext through the constructor, whatever
     * its type.
     */
    public static RadioManager getInstance(Context context) {
    	uiContext = context ; 
    	if (uiContext instanceof BaseActivity){
    		mContext = context ; 
    	}
        if (mInstance == null)
            mInstance = new RadioManager(context);
        return mInstance;
    }

    /**
     * Reached only from getInstance on the first call.
     */
    private RadioManager(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * This method is to fetch direct radio.
     * 
     * @param strUrl
     * @param id
     * @param sourceType
     */
    public void initDirectRadio(String strUrl, String id, int sourceType) {

        // Live polling stops before the check, so it also stops when the request is refused with
        // the toast.
        cancel_timer();
        // start unless the same direct radio is already playing
        if ((!GaanaApplication.getInstance().isDirectRadio()
                && PlayerManager.getInstance(mContext).getPlayerType() != PlayerType.GAANA_RADIO)
                || GaanaApplication.getInstance().getDirectRadioUrl().compareTo(strUrl.trim()) != 0
                || GaanaApplication.getInstance().isLiveRadio()) {
            // Stored before the one-touch URL is filled in, so the source fields are set before
            // the listener converts tracks.
            this.sourceType = sourceType;
            sourceId = id;
            // Live and placeholder flags are cleared and the direct flag set, so the loading view
            // and the listener see direct-radio mode.
            GaanaApplication.getInstance().setLiveRadio(false);
            GaanaApplication.getInstance().setLiveRadiowithDummyTrack(false);
            GaanaApplication.getInstance().setDirectRadio(true);
            // The caller's URL is stored before substitution, so the comparison above matches a
            // repeated request for the same radio.
            GaanaApplication.getInstance().setDirectRadioUrl(strUrl.trim());
            // When the URL is exactly the one-touch template, the placeholder is filled with the
            // last one-touch track ID kept in shared preferences. If none is stored, the whole
            // track_id parameter is dropped so the request goes out without it.
            if (strUrl
                    .equals("https://api.tunewave.example/radio.php?type=radio&subtype=oneTouch&track_id=<track_id>&limit=0,10")) {
                String lastRadioId = DeviceResourceManager.getInstance(mContext)
                        .getDataFromSharedPref(
                                "PREFERENCE_KEY_LAST_ONE_TOUCH_RADIO_TRACK_PLAYED",
                                true);
                if (lastRadioId != null)
                    strUrl = strUrl.replace("<track_id>", lastRadioId);
                else
                    strUrl = strUrl.replace("&track_id=<track_id>", "");

            }
            // Track lists are requested without caching, so a repeated start fetches fresh tracks.
            URLManager urlManager = new URLManager();
            urlManager.setBusinessObjectType(BusinessObjectType.Tracks);
            urlManager.setCachable(false);
            urlManager.setFinalUrl(strUrl);

            // Null lets createRadioLoadingView fall back to the direct-radio message, since the
            // direct flag is already set.
            String headerMsg = null;

            // The one-touch template was filled in above, so the URL is matched by its subtype.
            if (strUrl.contains("subtype=oneTouch")) {
                headerMsg = " Starting One Touch Radio...";
            }
            // The dialog is shown before the request starts, and onDirectRadioTracksRetrived
            // dismisses it when the feed arrives.
            createRadioLoadingView(headerMsg);

            ((BaseActivity) mContext).startFeedRetreival(onDirectRadioTracksRetrived, urlManager);
        }
        else {
            // Reached when this same URL is already the direct radio and live radio is off.
            Toast.makeText(mContext, "Radio is already playing.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds and shows the loading dialog. It shows nothing in offline mode or without a network,
     * and any exception ends the method with only a printed stack trace.
     */
    private void createRadioLoadingView(String headerMsg) {
        try {

            // Without a network nothing is shown, so no dialog waits for a request that cannot
            // complete.
            if (GaanaApplication.getInstance().isAppInOfflineMode() || !Util.isNetworkAvailable(mContext))
                return;
            // Views use uiContext, the last context passed to getInstance, so the dialog belongs
            // to the screen that made the latest call.
            LinearLayout loadingView = new LinearLayout(uiContext);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            loadingView.setLayoutParams(lParams);
            // The layout is inflated straight into loadingView, which becomes the dialog's
            // content.
            mInflater.inflate(R.layout.view_loading_radio, loadingView, true);

            // set track info
            if (headerMsg != null) {
                ((TextView) loadingView.findViewById(R.id.tvTrackName)).setText(headerMsg);
            } else {
                // Direct radio is checked before live radio. The seed-track branch reads
                // mCurrentTrack, which only fetchRadioTrack sets, just before calling here.
                if (GaanaApplication.getInstance().isDirectRadio()) {
                    ((TextView) loadingView.findViewById(R.id.tvTrackName))
                            .setText("Starting Tunewave radio...");
                } else
                    if (GaanaApplication.getInstance().isLiveRadio()) {
                        ((TextView) loadingView.findViewById(R.id.tvTrackName))
                                .setText("Starting live radio...");
                    } else {
                        ((TextView) loadingView.findViewById(R.id.tvTrackName)).setText(mCurrentTrack
                                .getTrack().getTrackTitle());
                        ((TextView) loadingView.findViewById(R.id.tvAlbumName)).setText(mCurrentTrack
                                .getTrack().getAlbumTitle());
        
                    }
            }
            // Closes any earlier loading dialog first, so mDialog never leaves an older dialog
            // showing.
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();

            // A new Dialog is made on each call and given the transparent-background style.
            mDialog = new Dialog(uiContext,
                    R.style.dialog_transparent_bg);
            mDialog.setContentView(loadingView);
            // Cancelable, so the user can back out while the request continues. The listener's
            // later dismiss then does nothing.
            mDialog.setCancelable(true);
            mDialog.show();
        } catch (Exception e) {
            // Errors are only logged, and the radio request still starts.
            e.printStackTrace();
        }
    }

    /**
     * Invoked on the radio start to collect the track object which will have to
     * be played
     * in radio mode. Final tracks will be passed on to PlayerManager
     */
    FeedRetrievalListener    onDirectRadioTracksRetrived = new FeedRetrievalListener() {

                                                             // Completes initDirectRadio. It closes the dialog,
                                                             // drops empty or late results, and loads the tracks
                                                             // into the player as the direct-radio queue.
                                                             @Override
                                                             public void onRetreivalComplete(BusinessObject bussObj) {

                                                                 try {
                                                                     if (mDialog != null
                                                                             && mDialog
                                                                                     .isShowing())
                                                                         mDialog.dismiss();
                                                                 } catch (Exception e) {
                                                                 }

                                                                 // Empty feeds end here with the dialog closed and
                                                                 // the player unchanged.
                                                                 if (bussObj == null
                                                                         || bussObj
                                                                                 .getArrListBusinessObj() == null
                                                                         || bussObj
                                                                                 .getArrListBusinessObj()
                                                                                 .size() == 0)
                                                                     return;

                                                                 // If the activity is finishing, live polling stops
                                                                 // and the tracks are dropped, because the player
                                                                 // calls below use mContext.
                                                                 if(((Activity)mContext).isFinishing()){
                                                                     cancel_timer();
                                                                     return;
                                                                 }
                                                                     
                                                                 // Converted with the caller's ID and source type,
                                                                 // stored by initDirectRadio.
                                                                 mArrLstRadioTracks = getPlayerTracks((ArrayList<Tracks.Track>) bussObj
                                                                         .getArrListBusinessObj());
                                                                 // Sets the updated flag, the radio player type and
                                                                 // refresh before setRadioTracks, so the player
                                                                 // already holds those settings when it takes the
                                                                 // list.
                                                                 PlayerManager
                                                                         .getInstance(
                                                                                 mContext)
                                                                         .setHasRadioTracksUpdated(
                                                                                 true);
                                                                 PlayerManager
                                                                         .getInstance(
                                                                                 mContext)
                                                                         .setPlayerType(
                                                                                 PlayerType.GAANA_RADIO);
                                                                 PlayerManager
                                                                         .getInstance(
                                                                                 mContext)
                                                                         .setPlayerToBeRefreshed(
                                                                                 true);
                                                                 PlayerManager
                                                                         .getInstance(
                                                                                 mContext)
                                                                         .setRadioTracks(
                                                                                 mArrLstRadioTracks,
                                                                                 GaanaApplication
                                                                                         .getInstance()
                                                                                         .isDirectRadio(),
                                                                                 true);
                                                                 // The queue follows the new list even before a player fragment listens for it.
                                                                 PlayerManager.getInstance(mContext).refreshRadioList();
                                                                 // The application object's current track and track
                                                                 // list become the first direct-radio track and its
                                                                 // list.
                                                                 if (mArrLstRadioTracks != null) {
                                                                     // Set
                                                                     // background
                                                                     // tracks
                                                                     // of Radio
                                                                     GaanaApplication
                                                                             .getInstance()
                                                                             .setCurrentTrack(
                                                                                     mArrLstRadioTracks
                                                                                             .get(0));
                                                                     GaanaApplication
                                                                             .getInstance()
                                                                             .setCurrentPlayingTrackList(
                                                                                     mArrLstRadioTracks);

                                                                 }
                                                                 // Called last, once PlayerManager and the
                                                                 // application object hold the new list.
                                                                 PlayerManager
                                                                         .getInstance(
                                                                                 mContext)
                                                                         .startUpdatePlayer(
                                                                                 mContext);
                                                             }

                                                         };

    /**
     * Set by fetchLiveRadioStream from the first radio in the stream details. The ID drives every
     * metadata request, and the artwork and name feed the placeholder track. All three are empty
     * until a fetch succeeds.
     */
    private String           radioLiveID                 = "";
    private String           radioLiveArtwork            = "";
    private String           radioLiveName               = "";

    /**
     * Written by the background fetch and read by the completion callback to choose between the
     * metadata fetch and the error message. It is reset at the start of each fetch.
     */
    private boolean          liveradiofetchSuccess       = false;

    /**
     * Called by the live timer on the UI thread. It builds the same metadata request as
     * fetchLiveRadioMetaData but sends the result to onLiveRadioTrackMetaUpdated.
     */
    public void fetchLiveRadioMetaDataforUpdate(String radioId) {

        URLManager urlManager = new URLManager();
        urlManager.setBusinessObjectType(BusinessObjectType.Tracks);
        urlManager.setCachable(false);
        // Metadata is asked for uncached and force-refreshed, so each poll gets the now-playing
        // data as it stands.
        urlManager.setForceRefresh(true);
        String strUrl = "https://api.tunewave.example/index.php?type=radio&subtype=metadata&id=<id>";
        // The radio ID replaces the placeholder as it stands.
        strUrl = strUrl.replace("<id>", radioId);

        if (GaanaApplication.getInstance().getCurrentUser().getLoginStatus()
                && GaanaApplication.getInstance().getCurrentUser().getAuthToken() != null) {
            String str = strUrl.concat("&token=" + GaanaApplication.getInstance().getCurrentUser().getAuthToken());

        }

        // The request uses strUrl as it was after the ID was filled in.
        urlManager.setFinalUrl(strUrl);
        ((BaseActivity) mContext).startFeedRetreival(onLiveRadioTrackMetaUpdated, urlManager);
    }

    /**
     * Replaces any running poll with a new Timer that first fires after milliSecondsToAdd, then
     * every updateDuration ms. Each run posts a metadata refresh for the current radioLiveID.
     */
    private void create_live_radio_timer(long updateDuration, long milliSecondsToAdd) {
        // A cancelled Timer cannot be reused, so the old one is stopped and a new one is made
        // below.
        cancel_timer();
        timer_task = new TimerTask() {
            // Runs on the Timer's own background thread, so the fetch is passed to the activity's
            // UI thread, where the other feed requests start.
            @Override
            public void run() {

                ((BaseActivity) mContext).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // radioLiveID is read at each run, not when the task is created.
                        fetchLiveRadioMetaDataforUpdate(radioLiveID);
                    }
                });
            }
        };

        timer = new Timer();
        try {
            // Timer.schedule throws for a negative delay or a non-positive period. The catch stops
            // everything, so a negative delay such as -2000 leaves live radio without polling.
            timer.schedule(timer_task, milliSecondsToAdd, updateDuration);
        } catch (Exception e) {
            cancel_timer();
        }

    }

    /**
     * Stops the current timer and its task. The fields are not cleared, and a repeat call does
     * nothing more because both cancels are idempotent.
     */
    public void cancel_timer() {
        if (timer != null) {
            timer.cancel();
        }
        if (timer_task != null) {
            timer_task.cancel();
        }
    }

    /**
     * Puts mArrLstRadioLiveTrack into PlayerManager and the application object. isUpdate false is
     * a first start and sets the player type, refresh and startUpdatePlayer. isUpdate true only
     * swaps the track info on a running stream.
     */
    private void startLiveRadio(ArrayList<PlayerTrack> arrLstLiveRadioTracks, Boolean isUpdate) {

        // A finishing activity stops polling and changes nothing, because the calls below go
        // through mContext.
        if(((Activity) mContext).isFinishing()){
            cancel_timer();
            return;
        }
        
        // Unlike direct radio, this flag is set to false for every live start and update.
        PlayerManager.getInstance(mContext).setHasRadioTracksUpdated(false);

        // Only the first start switches the player to the radio player type, so an update leaves
        // the type as it is.
        if (!isUpdate) {
            PlayerManager.getInstance(mContext).setPlayerType(PlayerType.GAANA_RADIO);
        }
        PlayerManager.getInstance(mContext).setPlayerToBeRefreshed(!isUpdate);
        // All reads below use the field, not the parameter. Every caller passes that same field.
        PlayerManager.getInstance(mContext).setArrayListTracks(mArrLstRadioLiveTrack);
        PlayerManager.getInstance(mContext).setCurrentTrack(mArrLstRadioLiveTrack.get(0));
        GaanaApplication.getInstance().setCurrentTrack(mArrLstRadioLiveTrack.get(0));
        GaanaApplication.getInstance().setCurrentPlayingTrackList(mArrLstRadioLiveTrack);

        // The second argument is the live-radio flag here, where the direct-radio paths pass the
        // direct flag. The third is true only on a first start.
        PlayerManager.getInstance(mContext).setRadioTracks(mArrLstRadioLiveTrack,
                GaanaApplication.getInstance().isLiveRadio(), !isUpdate);
        // The queue index follows the new list even before a player fragment listens for it.
        PlayerManager.getInstance(mContext).refreshRadioList();

        // Only a first start kicks off the player update. Later metadata swaps rely on the refresh
        // above.
        if (!isUpdate) {
            PlayerManager.getInstance(mContext).startUpdatePlayer(mContext);
        }

    }

    /**
     * The first metadata request after the stream details are fetched. Its result goes to
     * onLiveRadioTrackMetaRetrived, which starts playback and the polling timer.
     */
    public void fetchLiveRadioMetaData(String radioId) {

        URLManager urlManager = new URLManager();
        urlManager.setBusinessObjectType(BusinessObjectType.Tracks);
        urlManager.setCachable(false);
        urlManager.setForceRefresh(true);
        String strUrl = "https://api.tunewave.example/index.php?type=radio&subtype=metadata&id=<id>";
        // radioId is radioLiveID, set by the successful stream fetch that led here.
        strUrl = strUrl.replace("<id>", radioId);

        if (GaanaApplication.getInstance().getCurrentUser().getLoginStatus()
                && GaanaApplication.getInstance().getCurrentUser().getAuthToken() != null) {
            String str = strUrl.concat("&token=" + GaanaApplication.getInstance().getCurrentUser().getAuthToken());

        }

        // The request uses strUrl as it was after the ID was filled in.
        urlManager.setFinalUrl(strUrl);
        ((BaseActivity) mContext).startFeedRetreival(onLiveRadioTrackMetaRetrived, urlManager);
    }

    /**
     * Completes the first live metadata fetch. It closes the dialog, loads either the real tracks
     * or the placeholder, starts playback, and begins polling.
     */
    FeedRetrievalListener onLiveRadioTrackMetaRetrived = new FeedRetrievalListener() {

                                                           @Override
                                                           public void onRetreivalComplete(BusinessObject bussObj) {

                                                               // Any exception from the dismissal is discarded, so
                                                               // playback still starts below.
                                                               try {
                                                                   if (mDialog != null
                                                                           && mDialog.isShowing())
                                                                       mDialog.dismiss();

                                                               } catch (Exception e) {
                                                               }
                                                               // An empty or missing list still starts the radio,
                                                               // using the placeholder built from the stored name
                                                               // and artwork.
                                                               if (bussObj == null
                                                                       || bussObj
                                                                               .getArrListBusinessObj() == null
                                                                       || bussObj
                                                                               .getArrListBusinessObj()
                                                                               .size() == 0) {

                                                                   mArrLstRadioLiveTrack = createDummyTrackList();
                                                                   GaanaApplication.getInstance()
                                                                           .setLiveRadiowithDummyTrack(
                                                                                   true);
                                                               } else {

                                                                   ArrayList<Tracks.Track> arrListLiveRadioTrack = (ArrayList<Tracks.Track>) bussObj
                                                                           .getArrListBusinessObj();
                                                                   // Converted with sourceId set to the live radio's
                                                                   // ID.
                                                                   mArrLstRadioLiveTrack = getPlayerTracks(arrListLiveRadioTrack);
                                                                   GaanaApplication.getInstance()
                                                                           .setLiveRadiowithDummyTrack(
                                                                                   false);

                                                               }

                                                               // start radio
                                                               startLiveRadio(mArrLstRadioLiveTrack, false);
                                                               // The first poll runs at once and repeats every
                                                               // 10000 ms until the update listener reschedules it
                                                               // from a track's duration.
                                                               create_live_radio_timer(liveRadioTrackUpdateDuration, 0);

                                                           }
                                                       };

    /**
     * Clears the direct-radio state and sets the live flag before showing the loading view, so the
     * view picks the live-radio message, then fetches the stream details in the background.
     */
    public void initRadioLive(String streamUrl) {
        // Stops any earlier live poll before a new live start.
        cancel_timer();
        sourceType = SOURCE_TYPE.RADIO_MIRCHI.ordinal();
        GaanaApplication.getInstance().setLiveRadio(true);
        GaanaApplication.getInstance().setDirectRadio(false);
        GaanaApplication.getInstance().setDirectRadioUrl("");
        createRadioLoadingView(null);
        fetchLiveStreamUrl(streamUrl);
    }

    /**
     * This method is to fetch Live radio.
     * 
     * @param url
     */
    public void fetchLiveStreamUrl(final String url) {

        // API level 11 and up use the shared BackgroundTaskManager, and older devices run a
        // BackgroundTask directly. Both reset the success flag, fetch the stream, and on
        // completion fetch metadata or show an error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            BackgroundTaskManager.getInstance().addTask(new TaskListener() {

                @Override
                public void onBackGroundTaskCompleted() {
                    // On success the metadata fetch keeps the dialog open. On failure the dialog
                    // is closed and an error message is shown.
                    if (liveradiofetchSuccess)
                        fetchLiveRadioMetaData(radioLiveID);
                    else {

                        if (mDialog != null && mDialog.isShowing())
                            mDialog.dismiss();
                        UserManager.getInstance()
                                .displayErrorCrouton(
                                        mContext,
                                        "Unable to play live radio now. Please try again latter");

                    }

                }

                @Override
                public void doBackGroundTask() {

                    // Reset first, so a success left from an earlier fetch cannot start a metadata
                    // request for this one.
                    liveradiofetchSuccess = false;
                    fetchLiveRadioStream(url);

                }
            }, -1);
        } else {

            // The older-device path with the same steps as above, run through BackgroundTask and
            // started with a dummy argument.
            new BackgroundTask(new BackgroundTask.BackgroundTaskCallback() {

                @Override
                public void doBackgroundTask(String[] param) {

                    liveradiofetchSuccess = false;
                    fetchLiveRadioStream(url);

                }

                @Override
                public void onBackgroundTaskCompleted() {
                    // Same choice as the API 11 path: metadata on success, otherwise close the
                    // dialog and show the error.
                    if (liveradiofetchSuccess)
                        fetchLiveRadioMetaData(radioLiveID);

                    else {

                        if (mDialog != null && mDialog.isShowing())
                            mDialog.dismiss();
                        UserManager.getInstance()
                                .displayErrorCrouton(
                                        mContext,
                                        "Unable to play live radio now. Please try again latter");

                    }

                }

            }).execute("");
        }
    }

    /**
     * Runs on a background thread. It downloads and parses the live stream details and, on
     * success, stores the first radio's stream URL, ID, artwork and name and sets
     * liveradiofetchSuccess.
     */
    private void fetchLiveRadioStream(String url) {

        // With no network nothing is set, so liveradiofetchSuccess stays false and the completion
        // callback shows the error.
        if (Util.isNetworkAvailable(mContext)) {

            FileUploader fileUploader = new FileUploader();
            try {

                // The URL is the one the caller gave to initRadioLive.
                HttpMessenger httpMessenger = fileUploader.fetchUrl(url);

                if (httpMessenger.isSuccess()) {
                    String strRadio = httpMessenger.getResponse();

                    if( strRadio != null ) {
                        GsonBuilder gson = new GsonBuilder();
                        // Only fields that are static or protected are left out of parsing.
                        gson.excludeFieldsWithModifiers(Modifier.STATIC, Modifier.PROTECTED);
                        // The whole response is parsed into RadioLiveDetails with Gson.
                        RadioLiveDetails objRadioLiveDetail = gson.create().fromJson(strRadio, RadioLiveDetails.class);
                        // Only for a logged-in user, a token status of "0" marks authentication
                        // false. Any other value, or none, marks it true.
                        if( GaanaApplication.getInstance().getCurrentUser().getLoginStatus()){
                            if((objRadioLiveDetail.getUserTokenStatus()!=null && objRadioLiveDetail.getUserTokenStatus().equalsIgnoreCase("0")))
                             {
                                 GaanaApplication.getInstance().setAuthenticationStatus(false); 
                              }
                             else{
                                 GaanaApplication.getInstance().setAuthenticationStatus(true); 
                              }
                             
                          }
                        // Success needs a status of "true", ignoring case, and at least one radio.
                        // Only the first radio in the list is used.
                        if( objRadioLiveDetail.getStatus().equalsIgnoreCase("true") ) {
                            ArrayList<RadioLiveDetails.Radio> arrRadioObjLst = objRadioLiveDetail.getArrListRadioObj();
                            if( arrRadioObjLst != null && arrRadioObjLst.size() > 0 ) {
                                String liveRadioUrl = arrRadioObjLst.get(0).getRadioStream();
                                radioLiveID = arrRadioObjLst.get(0).getRadioId();
                                radioLiveArtwork = arrRadioObjLst.get(0).getArtwork();
                                radioLiveName = arrRadioObjLst.get(0).getName();
                                GaanaApplication.getInstance().setLiveRadioStreamUrl(liveRadioUrl);
                                
                                // Set before the metadata fetch, so every live PlayerTrack carries
                                // this radio's ID.
                                sourceId = radioLiveID;
                                
                                liveradiofetchSuccess = true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure clears the live flag and closes the dialog. liveradiofetchSuccess
                // stays false, so the completion callback also shows the error.
                e.printStackTrace();
               GaanaApplication.getInstance().setLiveRadio(false);
               if( mDialog != null && mDialog.isShowing()) mDialog.dismiss();
            }
        }
    }

    /**
     * Starts recommendation radio seeded by objTrack, but only when neither direct nor live radio
     * is flagged. Otherwise it only clears the direct flag.
     */
    public void fetchRadioTrack(final Tracks.Track objTrack) {

        // if radio is not playing
        if( !GaanaApplication.getInstance().isDirectRadio() && !GaanaApplication.getInstance().isLiveRadio()) {
            // Live radio polling is cancelled only when a new radio is started.
            cancel_timer();

            // Clears the live and placeholder flags so the loading view shows the seed track and
            // not a radio message.
            GaanaApplication.getInstance().setLiveRadiowithDummyTrack(false);
            GaanaApplication.getInstance().setLiveRadio(false);
            URLManager urlManager = new URLManager();
            urlManager.setBusinessObjectType(BusinessObjectType.Tracks);
            urlManager.setCachable(false);
            // The seed track's ID is appended to the recommendation request.
            String strUrl = "https://api.tunewave.example/index.php?type=song&subtype=recommendation&track_id="
                    + objTrack.getBusinessObjId();
            urlManager.setFinalUrl(strUrl);
            // The source is set before getPlayerTrack, so mCurrentTrack and the tracks converted
            // later carry these values.
            sourceId = null;
            sourceType = SOURCE_TYPE.RECOMENDATION_RADIO.ordinal();
            // Stored before the loading view is built, because its fallback branch reads this
            // track's title and album.
            mCurrentTrack = getPlayerTrack(objTrack);
            // Show loading when radio on
            createRadioLoadingView(null);

            ((BaseActivity) mContext).startFeedRetreival(onRadioTrackRetrived, urlManager);

        } else {
        	 // Nothing is fetched. Only the direct flag is cleared, so a later call starts radio
        	 // once live radio is also off.
        	 GaanaApplication.getInstance().setDirectRadio(false);
        }
    }

}
