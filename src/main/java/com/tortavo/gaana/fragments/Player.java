/*
 * Runs the compact player bar. It inflates the bar, wires its previous, next, play/pause and
 * more-options views, and keeps the button icon, loading spinner, scrolling title and seek bar in
 * step with the shared media player. Player command events and media callbacks arrive through two
 * listener objects. Both are registered with PlayerCommandsManager under one key in onResume and
 * removed in onPause, and most of their callbacks hop onto the UI thread before touching views. A
 * Handler reruns startPlayProgressUpdater once a second while media plays; at the end of the last
 * track it commits the current track log. initUI must run first, because most methods use the
 * managers and views it sets.
 */
package com.tortavo.gaana.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gaana.models.Tracks;
import com.gaana.player.GaanaPlayer;
import com.gaana.player.interfaces.IMediaPlayer;
import com.gaana.player.services.GaanaMusicService;
import com.gaana.tamilsongs.R;
import com.tortavo.gaana.activities.BaseActivity;
import com.tortavo.gaana.activities.GaanaActivity;
import com.tortavo.gaana.application.GaanaApplication;
import com.tortavo.gaana.constants.Constants;
import com.tortavo.gaana.logging.GaanaLogger;
import com.tortavo.gaana.logging.OfflineLogManager;
import com.tortavo.gaana.player_framework.PlayerCallbacksListener;
import com.tortavo.gaana.player_framework.PlayerCommandsListener;
import com.tortavo.gaana.player_framework.PlayerCommandsManager;
import com.tortavo.gaana.player_framework.PlayerConstants;
import com.tortavo.gaana.player_framework.PlayerStatus;
import com.tortavo.library.controls.CrossFadeImageView;
import com.tortavo.managers.BookmarkManager;
import com.tortavo.managers.PlayerManager;
import com.tortavo.managers.RadioManager;
import com.tortavo.managers.UserManager;
import com.tortavo.models.PlayerTrack;
import com.tortavo.services.AlertDialogHelper;
import com.tortavo.services.CreatedListener;
import com.tortavo.services.EnqueListener;
import com.tortavo.utilities.Util;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * The fragment registers itself with PlayerManager and RadioManager in setPlayerManagerCallbacks,
 * so state changes, enqueues, radio fetches and live-radio updates call back into the on...
 * methods below.
 */
public class Player extends BaseFragment implements CreatedListener,
        EnqueListener, PlayerManager.NotifyPlayerPagerAdapter, RadioManager.NotifyPlayerLiveRadioUpdate {

    /**
     * View id checked in onclick_playerControls; that branch toggles play/pause for normal
     * playback and only stops live radio.
     */
    private static final int playerBtnPlayPause = 111;
    /**
     * Implemented by the host. The flag passed in is the bookmark state of the current track, read
     * when the more-options view is tapped.
     */
    public interface PlayerMoreOptionListener {
        void showHideplayerMoreView(boolean isBookmarked);
    }
    /**
     * Returns the root inflated in onCreateView, so it is null before that runs.
     */
    public View getPlayerView() {
        return mPlayerView;
    }

    private TextView mPlayerInfoRadio;
    /**
     * Pixel sizes loaded from dimension resources in initUI.
     */
    float spiralRadius;
    float spiralWidth;
    private ImageView player_play;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment. It holds
     * at most one pending progress tick, because every post is preceded by
     * removeCallbacksAndMessages(null).
     */
    private final Handler _seekHandler = new Handler();
    private View mPlayerView;
    private SeekBar mSeekbar;
    private TextView player_bottom_main_text;
    private ProgressBar player_progressBar;
    private TextView mPlayerBtnText;
    private CrossFadeImageView mProductIcon;
    /**
     * Cached host activity. isActivityDestroyed and getContext refresh it, and it is cast to
     * GaanaActivity for calls into the host.
     */
    private Context mContext;
    private PlayerManager mPlayerManager;
    private RadioManager mRadioManager;
    /**
     * Track the bar is showing. onPlayerPlay, onResume, onLiveRadioUpdate and the end-of-queue
     * path replace it, and it can be null when PlayerManager has no current track.
     */
    private PlayerTrack mCurrentTrack;
    boolean playerCheck = false;
    /**
     * Track used by setUpdateFavButtonsUI. It is refreshed on next, on resume and on live-radio
     * updates.
     */
    private Tracks.Track pager_track;
    private PlayerMoreOptionListener mPlayerMoreOptionListener;
    GaanaMusicService _GaanaMusicService;
    /**
     * Set from the return value of bindService in onStart and again on connection. It is cleared
     * on disconnect or after unbinding in onStop, so onStop unbinds at most once per bind.
     */
    boolean _isServiceBound = false;

    /**
     * The cast to GaanaMusicServiceBinder assumes the bound service returns that binder type; any
     * other IBinder throws ClassCastException here.
     */
    private ServiceConnection _myServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            GaanaMusicService.GaanaMusicServiceBinder binder = (GaanaMusicService.GaanaMusicServiceBinder) service;
            _GaanaMusicService = binder.getService();
            _isServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; _GaanaMusicService keeps its last reference.
            _isServiceBound = false;
        }
    };

    /**
     * Each callback here returns without effect once the fragment is detached (getActivity() is
     * null). Otherwise it posts the matching private handler of the fragment to the UI thread,
     * because views may only be touched there.
     */
    PlayerCommandsListener _playerCommandsListener = new PlayerCommandsListener() {
        @Override
        public void onPlayNext(final boolean isOriginatedByUserAction, final boolean shouldDisplayQueueExtremeAlert) {
            if (isActivityDestroyed()) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Player.this.onPlayNext(isOriginatedByUserAction, shouldDisplayQueueExtremeAlert);
                }
            });
        }

        @Override
        public void onPlayPrevious(final boolean isOriginatedByUserAction, final boolean shouldDisplayQueueExtremeAlert) {
            if (isActivityDestroyed()) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Player.this.onPlayPrevious(isOriginatedByUserAction, shouldDisplayQueueExtremeAlert);
                }
            });
        }

        @Override
        public void onPlayerStop() {
            if (isActivityDestroyed()) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Player.this.onPlayerStop();
                }
            });
        }

        @Override
        public void onPlayerPlay() {
            if (isActivityDestroyed()) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Player.this.onPlayerPlay();
                }
            });
        }

        @Override
        public void onPlayerPause() {
            if (isActivityDestroyed()) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Player.this.onPlayerPause();
                }
            });
        }

        @Override
        public void onPlayerResume() {
            if (isActivityDestroyed()) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Player.this.onPlayerResume();
                }
            });
        }

        /**
         * Stops the player UI; a network error shows an error dialog, any other error shows a crouton.
         */
        @Override
        public void displayErrorDialog(final String errorMsg, Constants.ErrorType errorType) {
            if (isActivityDestroyed()) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Player.this.onPlayerStop();
                }
            });
            // Error types other than NETWORK_ERROR and OTHER only stop the UI. handleError does
            // its own detach check and UI-thread post.
            if (errorType == Constants.ErrorType.NETWORK_ERROR) { // i.e, network/connectivity error
               handleError(errorMsg);
            } else if (errorType == Constants.ErrorType.OTHER) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            // During live radio a fixed radio message replaces errorMsg.
                            if (GaanaApplication.getInstance().isLiveRadio()){
                                UserManager.getInstance().displayErrorCrouton(getContext(), "Unable to start radio.");
                        }else{
                            UserManager.getInstance().displayErrorCrouton(getContext(), errorMsg);
                        }
                    }
                });
            }
        }

        // length is handed straight to Toast.makeText as its duration, so it takes
        // Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        @Override
        public void displayErrorToast(final String errorMsg, final int length) {
            if (isActivityDestroyed()) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), errorMsg, length).show();
                }
            });
        }
    };

    /**
     * Receives media-player events. It is added in onResume, onPlayerPlay and updateUIWithTracks,
     * always under the same key that onPause removes.
     */
    PlayerCallbacksListener _playerCallbacksListener = new PlayerCallbacksListener() {
        @Override
        public void onInfo(IMediaPlayer mp, int what, int extra) {
        }

        @Override
        public void onError(IMediaPlayer mp, int what, int extra) {
            if (isActivityDestroyed()) return;
            // Only the error code -1000 stops the UI; every other what/extra pair is ignored.
            if (what == -1000) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Player.this.onPlayerStop();
                    }
                });
            }
        }

        @Override
        public void onCompletion(IMediaPlayer mp) {
            player_play.setImageResource(R.drawable.ic_notif_play);
        }

        @Override
        public void onBufferingUpdate(final IMediaPlayer mp, final int percent) {
            if (isActivityDestroyed()) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Buffer progress is drawn only while the status reports playing. onBufferEnd
                    // runs in every case and re-syncs the button and spinner through playerUpdate.
                    if (PlayerStatus.getCurrentState(getContext()).isPlaying()) {
                        Player.this.onBufferingUpdate(mp, percent);
                    }
                    Player.this.onBufferEnd();
                }
            });
        }

        @Override
        public void onPrepared(IMediaPlayer preparedPlayer) {
            if (isActivityDestroyed()) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Order matters. The seek bar max is set and ticking starts first, then the
                    // artwork and title, then onBufferEnd swaps the spinner back for the button,
                    // and finally the host's current fragment refreshes. The app-wide current
                    // track is set from mCurrentTrack, which onPlayerPlay fetched earlier.
                    refreshSeekBarAndDurationLabels();
                    playerUiUpdate();
                    player_bottom_main_text.setSelected(true);
                    onBufferEnd();
                    ((GaanaActivity) mContext).getCurrentFragment().refreshData();
                    GaanaApplication.getInstance().setCurrentTrack(mCurrentTrack);

                    try {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("song", mCurrentTrack.getTrack().getTrackTitle());
                        params.put("album", mCurrentTrack.getTrack().getAlbumTitle());
                        params.put("artist", mCurrentTrack.getTrack().getArtistNames());
                    } catch (Exception e) {
                    }
                }
            });

        }
    };
    /**
     * Milliseconds of live radio heard. Each one-second tick adds 1000 while radio plays, and the
     * count returns to 0 when radio stops or is stopped by the button.
     */
    private int radioLiveTimeElapsed = 0;

    /**
     * Runs at either end of the queue. Going back at the start only shows a crouton, and only when
     * the user asked. At the end, a user request also only shows a crouton. Automatic advance
     * shows a crouton unless live radio is on, reloads the app's current track, cancels ticking,
     * empties the seek bar and shows the play icon. Other commands do nothing.
     */
    private void displayQueueExtremeReachedAlertAndResetUI(boolean isOriginatedByUserAction, PlayerConstants.PlayerCommands command) {
        switch (command) {
            case PLAY_PREVIOUS:
                if(isOriginatedByUserAction)
                    UserManager.getInstance().displayErrorCrouton(getContext(), "No previous song available. Current song is first song in playing queue.");
                break;

            case PLAY_NEXT:
                if(isOriginatedByUserAction){
                    UserManager.getInstance().displayErrorCrouton(getContext(), "No next song available. Current song is last song in playing queue.");
                }else {
                    if (!GaanaApplication.getInstance().isLiveRadio()) {
                        UserManager.getInstance().displayErrorCrouton(getContext(), "Playback ended. No more songs in queue!");
                    }
                    mCurrentTrack = GaanaApplication.getInstance().getCurrentTrack();
                    _seekHandler.removeCallbacksAndMessages(null);
                    resetSeekBar();
                    player_play.setImageResource(R.drawable.ic_notif_play);
                }
                break;
        }
    }

    private void initUI() {
        // The managers must be set before setPlayerManagerCallbacks, which uses them. onResume runs
        // updateUIWithTracks; a second run here would take a radio start's refresh twice.
        mContext = getActivity();
        mPlayerManager = PlayerManager.getInstance(getContext());
        mRadioManager = RadioManager.getInstance(mContext);
        // Both dimensions are read as whole pixels via getDimensionPixelSize.
        spiralRadius = getResources().getDimensionPixelSize(
                R.dimen.radius_progress);
        spiralWidth = getResources().getDimensionPixelSize(
                R.dimen.spiral_width);
        setPlayerManagerCallbacks();

        // apply the app font to the player views
        Util.setFonts(mContext, mPlayerView, Constants.GAANA_FONT_FAMILY);

        // The previous and next views share onclick_playerControls, which tells them apart by view
        // id.
        mPlayerView.findViewById(R.id.player_left)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        onclick_playerControls(view);

                    }
                });
        mPlayerView.findViewById(R.id.player_right)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        onclick_playerControls(view);
                    }
                });
        // Taps are ignored while a song loads. The tap needs a current track from PlayerManager
        // and a listener set through setPlayerMoreOptionListener, or it throws
        // NullPointerException.
        mPlayerView.findViewById(R.id.player_item).findViewById(R.id.optionMoreView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracks.Track track = mPlayerManager.getTrack(PlayerManager.PlaySequenceType.CURRENT).getTrack();
                if (!GaanaPlayer.getCurrentMediaPlayer().isLoadingSong())
                    mPlayerMoreOptionListener.showHideplayerMoreView(BookmarkManager.getInstance(mContext).isBookmarked(track));
            }
        });
        player_play = mPlayerView
                .findViewById(R.id.player_item).findViewById(
                        R.id.player_bottom_button);
        player_play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onclick_playerControls(view);
            }
        });
        mSeekbar = mPlayerView.findViewById(R.id.seekBar);
        mSeekbar.setFocusable(false);
        player_bottom_main_text = mPlayerView.findViewById(R.id.player_item).findViewById(R.id.player_bottom_main_text);
        mProductIcon = mPlayerView.findViewById(R.id.imgProductIcon);
        // Shows "name ~ album" from the app's current track, for example "Song ~ Album". With no
        // current track the call throws and the title keeps its layout text.
        try {
            PlayerTrack track = GaanaApplication.getInstance().getCurrentTrack();
            player_bottom_main_text.setText(track.getTrack().getName() + " ~ " + track.getTrack().getAlbumTitle());
        } catch (Exception e) {
        }

        // A TextView with marquee ellipsizing scrolls only while selected or focused, so the bar
        // reselects the title after each change.
        player_bottom_main_text.setSelected(true);
        player_bottom_main_text.setHorizontalScrollBarEnabled(true);
        player_progressBar = mPlayerView.findViewById(R.id.player_item).findViewById(
                R.id.progressBar);
        // The item can be GONE after inflation; it is forced visible here and again in
        // onBufferEnd.
        if (mPlayerView.findViewById(R.id.player_item).getVisibility() == View.GONE) {
            mPlayerView.findViewById(R.id.player_item).setVisibility(View.VISIBLE);
        }
        // Fills the artwork and title from PlayerManager; it does nothing when there is no current
        // track yet.
        playerUiUpdate();
    }

    /**
     * Reports true when detached. Otherwise it also refreshes mContext, so callers that pass the
     * check hold the live activity.
     */
    private boolean isActivityDestroyed(){
        if (getActivity() == null) {
            return true;
        }
        mContext = getActivity();
        return false;
    }

    /**
     * The pause icon is set first. The end-of-queue path then switches it back to play. For radio
     * whose tracks have not been fetched yet, only a progress dialog shows and the seek bar is
     * left as is. Fetched tracks not yet shown are applied once, and the updated flag then blocks
     * a repeat. Every other case cancels the pending tick and empties the seek bar for the new
     * track.
     */
    private void onPlayNext(boolean isOriginatedByUserAction, boolean shouldDisplayQueueExtremeAlert) {
        pager_track = mPlayerManager.getTrack(PlayerManager.PlaySequenceType.CURRENT).getTrack();
        player_play.setImageResource(R.drawable.ic_notif_pause);
        if (shouldDisplayQueueExtremeAlert) {
            displayQueueExtremeReachedAlertAndResetUI(isOriginatedByUserAction, PlayerConstants.PlayerCommands.PLAY_NEXT);
            player_play.setImageResource(R.drawable.ic_notif_play);
        } else {
            if (mPlayerManager.getPlayerType() == PlayerManager.PlayerType.GAANA_RADIO) {
                if (!mPlayerManager.gethasRadioTracksFetched()) {
                    ((BaseActivity)getActivity()).showProgressDialog();
                    return;
                }
                if (!mPlayerManager.getHasRadioTracksUpdated()) {
                    setViewFlipperImages();
                    mPlayerManager.setHasRadioTracksUpdated(true);
                }

            }

            _seekHandler.removeCallbacksAndMessages(null);
            resetSeekBar();
        }
    }

    /**
     * At the start of the queue the pause icon stays and only the crouton path runs; otherwise
     * ticking stops and the seek bar is emptied.
     */
    private void onPlayPrevious(boolean isOriginatedByUserAction, boolean shouldDisplayQueueExtremeAlert){
        player_play.setImageResource(R.drawable.ic_notif_pause);
        if (shouldDisplayQueueExtremeAlert) {
            displayQueueExtremeReachedAlertAndResetUI(isOriginatedByUserAction, PlayerConstants.PlayerCommands.PLAY_PREVIOUS);
        } else {
            _seekHandler.removeCallbacksAndMessages(null);
            resetSeekBar();
        }

    }

    private void onPlayerStop() {
        // Guards against a stop that arrives before initUI has found the views. player_progressBar
        // is assumed to be set together with player_play.
        if(player_play != null) {
            player_play.setImageResource(R.drawable.ic_notif_play);
            player_play.setVisibility(View.VISIBLE);
            player_progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Registers the callbacks listener so prepare and buffering events reach the bar. The spinner
     * then replaces the button until onPrepared calls onBufferEnd, which calls playerUpdate to
     * bring the button back.
     */
    private void onPlayerPlay() {
        PlayerCommandsManager.addPlayerCallbacksListener("LISTENER_KEY_PLAYER_ACTIVITY", _playerCallbacksListener);
        mCurrentTrack = mPlayerManager.getTrack(PlayerManager.PlaySequenceType.CURRENT);
        setUpdateUI(mCurrentTrack);
        resetSeekBar();
        player_progressBar.setVisibility(View.VISIBLE);
        player_play.setVisibility(View.INVISIBLE);
    }

    private void onPlayerPause() {
        player_play.setImageResource(R.drawable.ic_notif_play);
        player_play.setVisibility(View.VISIBLE);
        player_progressBar.setVisibility(View.GONE);
    }

    /**
     * The seek bar refresh is skipped while a song loads; onPrepared refreshes it once the song is
     * ready.
     */
    private void onPlayerResume() {
        player_play.setImageResource(R.drawable.ic_notif_pause);
        if (!GaanaPlayer.getCurrentMediaPlayer().isLoadingSong()) {
            refreshSeekBarAndDurationLabels();
        }
    }

    /**
     * When radio is flagged for refresh, the radio type is set again, playback starts, the
     * notification updates and callbacks are registered. The refresh flag is not cleared here;
     * onResume clears it. Any non-radio type resets the radio-updated flag, so onPlayNext applies
     * fetched radio tracks again after the next switch to radio. Manager callbacks are registered
     * again in every case.
     */
    private void updateUIWithTracks() {
        if (mPlayerManager.getPlayerType() == PlayerManager.PlayerType.GAANA_RADIO && mPlayerManager.isPlayerToBeRefreshed()) {
            mPlayerManager.setPlayerType(PlayerManager.PlayerType.GAANA_RADIO, getContext());
            PlayerCommandsManager.play(getContext());
            setViewFlipperImages();
            PlayerCommandsManager.updateNotification(mContext);
            GaanaApplication.getInstance().getCurrentTrack();
            PlayerCommandsManager.addPlayerCallbacksListener("LISTENER_KEY_PLAYER_ACTIVITY", _playerCallbacksListener);
        } else if(mPlayerManager.getPlayerType() != PlayerManager.PlayerType.GAANA_RADIO) {
            mPlayerManager.setHasRadioTracksUpdated(false);
        }
        setViewFlipperImages();
    }

    /**
     * With max also 0, ProgressBar clamps any later setProgress to 0 until setMax is called again.
     */
    private void resetSeekBar() {
        mSeekbar.setProgress(0);
        mSeekbar.setSecondaryProgress(0);
        mSeekbar.setMax(0);
    }

    /**
     * Only registers the manager callbacks again.
     */
    private void setViewFlipperImages() {

        setPlayerManagerCallbacks();
    }

    /**
     * If the player throws IllegalStateException, the duration stays 0 and the bar shows empty. A
     * touch listener that returns true consumes every touch, so the user cannot drag the seek bar.
     * Ticking starts before the icon is chosen, and the icon is pause while loading or playing.
     */
    private void refreshSeekBarAndDurationLabels() {

        int totalDurationInMillis = 0;
        try {
            totalDurationInMillis = GaanaPlayer.getCurrentMediaPlayer().getPlayerDuration();
        } catch (IllegalStateException e) {
        }
        mSeekbar.setMax(totalDurationInMillis);
        mSeekbar.setClickable(false);
        mSeekbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        startPlayProgressUpdater();

        if (PlayerStatus.getCurrentState(getContext()).isLoading() ||
                PlayerStatus.getCurrentState(getContext()).isPlaying()) {
            player_play.setImageResource(R.drawable.ic_notif_pause);

        } else {
            player_play
                    .setImageResource(R.drawable.ic_notif_play);

        }
    }

    /**
     * Each call draws one tick and, if playback continues, posts itself again one second later.
     * For normal tracks the remaining time is checked as a "mm : ss" string built from seconds
     * that toSeconds truncates toward zero. For example, duration 200000 and position 125000 give
     * 75000 ms, shown as "01 : 15". Any remaining value from -999 to 999 ms gives "00 : 00", which
     * triggers the end-of-queue check.
     */
    private void startPlayProgressUpdater() {
        if (GaanaPlayer.getCurrentMediaPlayer().isLoadingSong())
            return;

        Runnable progressUpdateRunnable;
        if (!GaanaApplication.getInstance().isLiveRadio()) {
            int mediaPlayerCurrentPos = 0;
            int mediaPlayerDuration = 0;
            try {
                mediaPlayerCurrentPos = GaanaPlayer.getCurrentMediaPlayer().getPlayerCurrentPosition();
                mediaPlayerDuration = GaanaPlayer.getCurrentMediaPlayer().getPlayerDuration();
            } catch (IllegalStateException e) {
            }
            int mediaPlayerRemainingTime = mediaPlayerDuration - mediaPlayerCurrentPos;
            String currentPlayDuration = String.format("%02d : %02d",
                    TimeUnit.MILLISECONDS.toSeconds(mediaPlayerCurrentPos) / 60,
                    TimeUnit.MILLISECONDS.toSeconds(mediaPlayerCurrentPos) % 60);
            String playRemainingTimeDuration = String.format("%02d : %02d",
                    TimeUnit.MILLISECONDS
                            .toSeconds(mediaPlayerRemainingTime) / 60,
                    TimeUnit.MILLISECONDS
                            .toSeconds(mediaPlayerRemainingTime) % 60);

            String fullMediaDuration = String.format("%02d : %02d",
                    TimeUnit.MILLISECONDS.toSeconds(mediaPlayerDuration) / 60,
                    TimeUnit.MILLISECONDS.toSeconds(mediaPlayerDuration) % 60);

            // positions beyond this limit reset the seek bar
            int positionLimitInMillis = 15958442;

            // Past positionLimitInMillis the bar is emptied. Because the max is then 0, the
            // setProgress below is clamped and the bar stays empty.
            if (mediaPlayerCurrentPos > positionLimitInMillis) {
                resetSeekBar();
            }
            mSeekbar.setProgress(mediaPlayerCurrentPos);
            player_bottom_main_text.setSelected(true);
            mSeekbar.setSelected(false);
            player_bottom_main_text.requestFocus();

            if (mediaPlayerCurrentPos > positionLimitInMillis)
                resetSeekBar();

            int elapsedSeconds = (int) TimeUnit.MILLISECONDS
                    .toSeconds(mediaPlayerCurrentPos);
            int fullDurationSeconds = mediaPlayerDuration / 1000;

            player_bottom_main_text.setSelected(true);
            player_bottom_main_text.requestFocus();
            // last track finished: commit the track log and reset the UI
            if (playRemainingTimeDuration.equalsIgnoreCase("00 : 00") && mPlayerManager.isLastTrack() && mPlayerManager.areEndConditionsApplicable()) {

                if (GaanaLogger.getInstance().getCurrentTrackLog() != null) {
                    if (GaanaApplication.getInstance().isAppInOfflineMode() || !Util.hasInternetAccess(getContext()))
                    // if offline mode change the log manager to offline
                    {
                        GaanaLogger.getInstance().setCurrentLogManager(OfflineLogManager.getInstance());
                    }
                    GaanaLogger.getInstance().getCurrentTrackLog().setPlayDuration("" + GaanaPlayer.getCurrentMediaPlayer().getPlayerDuration());
                    GaanaLogger.getInstance().getCurrentLogManager().commitCurrentTrackLog(getContext());
                }

                // The method returns without posting, so ticking stops after the queue-end reset.
                displayQueueExtremeReachedAlertAndResetUI(false, PlayerConstants.PlayerCommands.PLAY_NEXT);

                return;
            } else if (!GaanaPlayer.isCurrentMediaPlaying() || GaanaPlayer.getCurrentMediaPlayer().isLoadingSong()) {
                return;
            }
            progressUpdateRunnable = new Runnable() {
                @Override
                public void run() {
                    startPlayProgressUpdater();
                }
            };
        } else { // if currently playing radio
            // For live radio only the elapsed count moves; the seek bar position is not updated in
            // this branch.
            if (!GaanaPlayer.isCurrentMediaPlaying()) {
                if (_seekHandler != null)
                    _seekHandler.removeCallbacksAndMessages(null);
                radioLiveTimeElapsed = 0;
                return;
            } else {
                radioLiveTimeElapsed = radioLiveTimeElapsed + 1000;
            }
            progressUpdateRunnable = new Runnable() {
                @Override
                public void run() {
                    startPlayProgressUpdater();
                }
            };
        }
        // run again after one second
        _seekHandler.removeCallbacksAndMessages(null);
        // Cancelling first keeps a single pending tick even though onPrepared, onResume and the
        // tick itself all call this method.
        _seekHandler.postDelayed(progressUpdateRunnable, 1000);
    }

    /**
     * Public and callable before initUI: it returns when the manager is not set yet or no current
     * track exists. The artwork binding passes the offline flag along. The host's more-options
     * view is hidden each time the track is redrawn.
     */
    public void playerUiUpdate() {
        if (mPlayerManager == null)
            return;
        if (mPlayerManager.getTrack(PlayerManager.PlaySequenceType.CURRENT) == null)
            return;
        Tracks.Track track = mPlayerManager.getTrack(PlayerManager.PlaySequenceType.CURRENT).getTrack();
        mProductIcon.bindImage(track.getArtwork(), GaanaApplication.getInstance().isAppInOfflineMode());
        player_bottom_main_text.setText(track.getName() + " ~ " + track.getAlbumTitle());
        player_bottom_main_text.setSelected(true);
        ((GaanaActivity) mContext).hidePlayerMoreOptionView();
    }

    /**
     * When pager_track is null, it takes the track of mCurrentTrack, which then must be non-null.
     */
    private void setUpdateFavButtonsUI(boolean isAutoHidden) {

        if (pager_track == null) {
            pager_track = mCurrentTrack.getTrack();
        }
        if (mPlayerBtnText != null) {
            Tracks.Track track = (Tracks.Track) mPlayerBtnText.getTag();
            if (track != null && track.getBusinessObjId().equalsIgnoreCase(pager_track.getBusinessObjId())) {
                return;
            }
        }
    }

    /**
     * Marks the app-wide player status as active for every track type; only radio takes the extra
     * radio step.
     */
    private void setUpdateUI(PlayerTrack playingTrack) {

        GaanaApplication.getInstance().setPlayerStatus(true);
        PlayerManager.PlayerType playerType = mPlayerManager.getPlayerType();
        if (playerType == PlayerManager.PlayerType.GAANA_RADIO) {
            updateUIforRadio();
        }
    }

    private void updateUIforRadio(){

    }

    /**
     * Called by PlayerManager after items are enqueued, once setEnqueListener has registered this
     * fragment.
     */
    @Override
    public void on_enque() {
        updateUIWithTracks();
        setUpdateUI(mCurrentTrack);
    }

    /**
     * Hides the play button while the next or previous track loads. The spinner is shown only if
     * it is INVISIBLE, so one left GONE by onPlayerStop or onPlayerPause stays hidden.
     */
    void playerProgress() {
        mPlayerView
                .findViewById(R.id.player_item)
                .findViewById(R.id.player_bottom_button)
                .setVisibility(View.INVISIBLE);
        if (player_progressBar.getVisibility() == View.INVISIBLE)
            player_progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Needs mPlayerManager and mRadioManager, which initUI sets first. setViewFlipperImages
     * repeats these registrations many times.
     */
    private void setPlayerManagerCallbacks() {
        mPlayerManager.setOnPlayerStateChangeListner(this);
        mPlayerManager.setOnRadioTrackFetchedListner(this);
        mPlayerManager.setEnqueListener(this);
        mRadioManager.setRadioLiveUpdateListener(this);
    }

    /**
     * Dispatches by view id. Each branch sends a command, then re-syncs the button and spinner
     * through playerUpdate. The host's more-options view is updated after every branch.
     */
    public void onclick_playerControls(View view) {
        PlayerManager gaanaPlayerManager = PlayerManager.getInstance(getContext());
        int viewId = view.getId();
        if (viewId == R.id.player_bottom_button) {
            if (GaanaPlayer.isCurrentMediaPlaying()) {
                // Pausing shows the play icon at once, without waiting for a pause callback.
                PlayerCommandsManager.playPause(mContext, PlayerConstants.PauseReasons.MEDIA_BUTTON_TAP);
                playerUpdate();
                player_play.setImageResource(R.drawable.ic_notif_play);
                mSeekbar.setSelected(false);
                // Two seconds after a pause, the title is made focusable and reselected so its
                // marquee scrolls again.
                player_bottom_main_text.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        player_bottom_main_text.setFocusable(true);
                        player_bottom_main_text.setFocusableInTouchMode(true);
                        player_bottom_main_text.postInvalidate();
                        player_bottom_main_text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        player_bottom_main_text.setSelected(true);
                        player_bottom_main_text.setHorizontalScrollBarEnabled(true);
                        player_bottom_main_text.requestFocus();
                    }
                }, 2000);
            } else {
                // A manual pause resumes at the paused position; any other stopped state starts
                // play from PlayerCommandsManager.play.
                if (GaanaPlayer.getCurrentMediaPlayer().isPausedManually())
                    PlayerCommandsManager.resume(getContext(), PlayerConstants.PauseReasons.MEDIA_BUTTON_TAP);
                else
                    PlayerCommandsManager.play(getContext());
                playerUpdate();
                player_play.setImageResource(R.drawable.ic_notif_pause);

            }
        } else if (viewId == R.id.player_left) { /*play_previous*/

          // Previous and next swap the button for the spinner through playerProgress until the new
          // track is prepared.
          PlayerCommandsManager.playPrevious(getContext());
            playerUpdate();
            playerProgress();
        } else if (viewId == R.id.player_right) {
            PlayerCommandsManager.playNext(getContext());
            playerUpdate();
            playerProgress();

        } else if (viewId == playerBtnPlayPause) {
            // Outside live radio this toggles play/pause. With live radio playing it stops
            // playback and resets the elapsed count; with radio not playing it does nothing.
            if (!GaanaApplication.getInstance().isLiveRadio()) {
                PlayerCommandsManager.playPause(getContext(), PlayerConstants.PauseReasons.MEDIA_BUTTON_TAP);
            } else {
                if (GaanaPlayer.isCurrentMediaPlaying()) {
                    PlayerCommandsManager.stop(getContext());
                    radioLiveTimeElapsed = 0;
                }
            }
        }
        ((GaanaActivity) mContext).updatePlayerMoreOptionView();
    }

    /**
     * Position and duration fall back to 0 if the player throws. While loading, the spinner shows
     * and the button hides. While playing, the spinner is GONE and the icon is pause. Otherwise
     * the spinner is INVISIBLE and the icon is play at position 0 or below, pause above it. A
     * pause by call or by hand then forces play; for example, a manual pause at 30000 ms first
     * picks pause, then this override picks play.
     */
    public void playerUpdate() {
        int mediaPlayerCurrentPos = 0;
        int mediaPlayerDuration = 0;
        try {
            mediaPlayerCurrentPos = GaanaPlayer.getCurrentMediaPlayer().getPlayerCurrentPosition();
            mediaPlayerDuration = GaanaPlayer.getCurrentMediaPlayer().getPlayerDuration();
        }catch (Exception e){
        }
        String currentPlayDuration = String.format("%02d : %02d",
                TimeUnit.MILLISECONDS
                        .toSeconds(mediaPlayerCurrentPos) / 60,
                TimeUnit.MILLISECONDS
                        .toSeconds(mediaPlayerCurrentPos) % 60);
        String fullMediaDuration = String.format("%02d : %02d",
                TimeUnit.MILLISECONDS.toSeconds(mediaPlayerDuration) / 60,
                TimeUnit.MILLISECONDS.toSeconds(mediaPlayerDuration) % 60);

        // positions beyond this limit reset the seek bar
        int positionLimitInMillis = 15958442;
        // Same limit as in startPlayProgressUpdater: positions above it empty the seek bar.
        if (mediaPlayerCurrentPos > positionLimitInMillis) {
            resetSeekBar();
        }
        if (GaanaPlayer.getCurrentMediaPlayer().isLoadingSong()) {
            if (player_progressBar.getVisibility() != View.VISIBLE)
                player_progressBar.setVisibility(View.VISIBLE);
            player_play.setVisibility(View.INVISIBLE);

        } else {
            if (GaanaPlayer.isCurrentMediaPlaying()) {
                player_progressBar.setVisibility(View.GONE);
                player_play.setVisibility(View.VISIBLE);
                player_play.setImageResource(R.drawable.ic_notif_pause);
            } else {

                player_progressBar.setVisibility(View.INVISIBLE);
                player_play.setVisibility(View.VISIBLE);
                if (mediaPlayerCurrentPos <= 0)
                    player_play.setImageResource(R.drawable.ic_notif_play);
                else
                    player_play.setImageResource(R.drawable.ic_notif_pause);
            }
        }

        if (GaanaPlayer.getCurrentMediaPlayer().isPausedByCall() ||
                GaanaPlayer.getCurrentMediaPlayer().isPausedManually()) {
            player_play.setImageResource(R.drawable.ic_notif_play);
        }

        ((GaanaActivity) mContext).updatePlayerMoreOptionView();

    }

    /**
     * The seek bar is looked up here if initUI has not set it yet. While loading, buffered
     * progress shows as 0. Otherwise the max becomes the duration and the secondary progress the
     * buffered share; for example, 240000 ms at 50 percent gives 120000.
     */
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if (mSeekbar == null) {
            mSeekbar = mPlayerView.findViewById(R.id.seekBar);
            mSeekbar.setFocusable(false);
        }
        if (GaanaPlayer.getCurrentMediaPlayer().isLoadingSong()) {
            mSeekbar.setSecondaryProgress(0);
        } else {
            mSeekbar.setMax(mp.getPlayerDuration());
            double percentage = percent * 0.01;
            mSeekbar.setSecondaryProgress((int) (mp.getPlayerDuration() * percentage));
        }
    }

    /**
     * Makes the player item visible if it is GONE, then re-syncs the controls through
     * playerUpdate.
     */
    public void onBufferEnd() {
        if (mPlayerView.findViewById(R.id.player_item).getVisibility() == View.GONE) {
            mPlayerView.findViewById(R.id.player_item).setVisibility(View.VISIBLE);
        }
        playerUpdate();
    }

    /**
     * mContext is filled from getActivity only while attached and still null. Once set, the cached
     * value is returned even after the fragment detaches.
     */
    @Override
    public Context getContext() {
        if (isAdded() && mContext == null) {
            mContext = getActivity();
        }
        return mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself; initUI
        // finds every control under this root.
        mPlayerView = inflater.inflate(R.layout.player_pager_item, container, false);
        return mPlayerView;
    }

    /**
     * initUI needs the activity, so it runs here rather than in onCreateView. When
     * onCreatedListner is not set, the host's setPlayerListeners is called first, and onCreated is
     * then called on onCreatedListner, which must be non-null by that point.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
        if (onCreatedListner == null) {
            ((GaanaActivity) mContext)
                    .setPlayerListeners(this);
        }
        onCreatedListner.onCreated(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Acts only during live radio. It refreshes the radio list and copies the app's current track
     * into PlayerManager and pager_track. The notification is updated even when there is no
     * current track.
     */
    @Override
    public void onLiveRadioUpdate() {

        if (!GaanaApplication.getInstance().isLiveRadio())
            return;
        mPlayerManager.refreshRadioList();
        mCurrentTrack = GaanaApplication.getInstance().getCurrentTrack();
        if (mCurrentTrack != null) {
            mPlayerManager.setCurrentTrack(mCurrentTrack);
            pager_track = mCurrentTrack.getTrack();
            setUpdateUI(mCurrentTrack);
        }
        PlayerCommandsManager.updateNotification(mContext);
    }

    /**
     * Ticking stops and both listeners are removed under their key, so command and media events
     * stop reaching a paused fragment until onResume adds them back.
     */
    @Override
    public void onPause() {
        _seekHandler.removeCallbacksAndMessages(null);
        PlayerCommandsManager.removePlayerCommandsListener("LISTENER_KEY_PLAYER_ACTIVITY");
        PlayerCommandsManager.removePlayerCallbacksListener("LISTENER_KEY_PLAYER_ACTIVITY");
        super.onPause();
    }

    /**
     * The seek bar is shown for the GAANA and GAANA_RADIO types; any other type leaves its
     * visibility as it is.
     */
    @Override
    public void onPlayerStateChanged(PlayerManager.PlayerType playerState) {
        switch (playerState) {
            case GAANA:
                mSeekbar.setVisibility(View.VISIBLE);
                break;
            case GAANA_RADIO:
                mSeekbar.setVisibility(View.VISIBLE);
                updateUIforRadio();
                break;
            default:
                break;
        }
    }

    /**
     * Marks radio tracks as applied, so onPlayNext does not apply them again, then registers
     * callbacks and updates the notification.
     */
    @Override
    public void onRadioTracksFetched(Boolean hasTracksFetched) {
        mPlayerManager.refreshRadioList();
        mPlayerManager.setHasRadioTracksUpdated(true);
        setViewFlipperImages();
        PlayerCommandsManager.updateNotification(mContext);
    }

    /**
     * Returns early without a context, before initUI has set the manager, or when the track list
     * is null. updateUIWithTracks runs before the listeners are added. On the last track, the
     * current track is read by index. Four cases follow, checked in order: a track changed by
     * intent starts play and clears its flag; a queue addition clears its flag; radio flagged for
     * refresh clears that flag, drops the manual-pause state and plays the current track;
     * otherwise the seek bar is synced to the player status.
     */
    @Override
    public void onResume() {
        super.onResume();
        mContext = getContext();
        if (mContext == null)
            return;
        if (mPlayerManager == null) {
            return;
        }
        if (mPlayerManager.getArrayListTracks() == null) {
            return;
        }

        this.updateUIWithTracks();
        PlayerCommandsManager.addPlayerCommandsListener("LISTENER_KEY_PLAYER_ACTIVITY", _playerCommandsListener);
        PlayerCommandsManager.addPlayerCallbacksListener("LISTENER_KEY_PLAYER_ACTIVITY", _playerCallbacksListener);

        GaanaApplication.getInstance().setPlayerStatus(true);
        mCurrentTrack = mPlayerManager.getTrack(PlayerManager.PlaySequenceType.CURRENT);

        if (mPlayerManager.isLastTrack()) {
            mCurrentTrack = mPlayerManager.getTrackByIndex(mPlayerManager.getCurrentTrackIndex());
            setUpdateUI(mCurrentTrack);
        } else if (mCurrentTrack == null) {
            mCurrentTrack = mPlayerManager.getTrackByIndex(mPlayerManager.getCurrentTrackIndex()); // getting track by index
            if (mCurrentTrack != null) {
                setUpdateUI(mCurrentTrack);
            }
        }
        // With no track at all there is nothing to show.
        if (mCurrentTrack == null)
            return;
        pager_track = mCurrentTrack.getTrack();
        onPlayerStateChanged(mPlayerManager.getPlayerType());
        setUpdateFavButtonsUI(false);

        if (PlayerStatus.getCurrentState(getContext()).isPlaying() ||
                PlayerStatus.getCurrentState(getContext()).isLoading()) {
            player_play.setImageResource(R.drawable.ic_notif_pause);
        } else {
            player_play.setImageResource(R.drawable.ic_notif_play);
        }
        if (PlayerManager.hasTrackChangedByItent) {
            setViewFlipperImages();
            PlayerCommandsManager.play(getContext());
            PlayerManager.hasTrackChangedByItent = false;
        } else if (PlayerManager.hasItemBeenAddedToQueue) {
            setViewFlipperImages();
            PlayerManager.hasItemBeenAddedToQueue = false;
        } else if (mPlayerManager.getPlayerType() == PlayerManager.PlayerType.GAANA_RADIO && mPlayerManager.isPlayerToBeRefreshed()) {
            mPlayerManager.setPlayerToBeRefreshed(false);
            mCurrentTrack = mPlayerManager.getTrack(PlayerManager.PlaySequenceType.CURRENT);
            GaanaPlayer.getCurrentMediaPlayer().setIsPausedManually(false);
            PlayerCommandsManager.playTrack(getContext(), mCurrentTrack);
        } else {
            // For radio whose fetched tracks are not yet applied, the app's current track is shown
            // instead of the manager's.
            if (mPlayerManager.getPlayerType() == PlayerManager.PlayerType.GAANA_RADIO && !mPlayerManager.getHasRadioTracksUpdated()) {
                mCurrentTrack = GaanaApplication.getInstance().getCurrentTrack();
            }

            if (PlayerStatus.getCurrentState(getContext()).isPlaying()) {
                setUpdateUI(mCurrentTrack);
                refreshSeekBarAndDurationLabels();
            } else if (PlayerStatus.getCurrentState(getContext()).isPlaying()) {
                startPlayProgressUpdater();
            } else {
                // A manual pause, when not loading or stopped, draws the paused position once;
                // startPlayProgressUpdater stops there because nothing is playing.
                if (GaanaPlayer.getCurrentMediaPlayer().isPausedManually() && !GaanaPlayer.getCurrentMediaPlayer().isLoadingSong() &&
                        !PlayerStatus.getCurrentState(getContext()).isStopped()) {
                    refreshSeekBarAndDurationLabels();
                } else if (GaanaPlayer.getCurrentMediaPlayer().isLoadingSong()) {
                    if (GaanaPlayer.getCurrentMediaPlayer().isPausedManually())
                        player_play.setImageResource(R.drawable.ic_notif_play);
                    else
                        player_play.setImageResource(R.drawable.ic_notif_pause);
                } else if (PlayerStatus.getCurrentState(getContext()).isStopped()) {
                    setUpdateUI(mCurrentTrack);
                    resetSeekBar();
                }
            }
        }

        // When the player is playing, the bar ends with the button visible and the pause icon,
        // whatever the branches above chose.
        if (GaanaPlayer.isCurrentMediaPlaying()) {
            player_progressBar.setVisibility(View.INVISIBLE);
            player_play.setVisibility(View.VISIBLE);
            player_play.setImageResource(R.drawable.ic_notif_pause);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE creates the service if needed, and the flag takes bindService's result,
        // so a failed bind is never unbound in onStop.
        Intent intent = new Intent(getActivity(), GaanaMusicService.class);
        _isServiceBound = getActivity().bindService(intent, _myServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unbinds only while the binding made in onStart holds, and clears the flag so a second
        // stop does not unbind again.
        if (_isServiceBound) {
            getActivity().unbindService(_myServiceConnection);
            _isServiceBound = false;
        }
    }

    /**
     * Does nothing once detached. Otherwise it posts a dialog whose text comes from
     * R.string.DataError, except that "JSON Data Null", matched ignoring case, gets a
     * server-connection message. Both dialog buttons only close it. Any exception, such as a host
     * that is not a BaseActivity, is swallowed and no dialog shows.
     */
    protected void handleError(final String msg) {

        if (isActivityDestroyed()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String message = getResources().getString(R.string.DataError);
                    if ("JSON Data Null".equalsIgnoreCase(msg)) {
                        message = "Failed to connect with Gaana Server. Sorry for the inconvenience, please try again in a while!";
                    }
                    ((BaseActivity) getActivity()).mDialog.showDialog("Gaana", message, false, new AlertDialogHelper.DialogButtonListener() {
                        @Override
                        public void onOkListner(String message) {
                        }

                        @Override
                        public void onCancelListner() {
                        }
                    }, false);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Acts only while playing or loading, and sends a tap through onclick_playerControls. While
     * loading, the tap takes whichever branch GaanaPlayer.isCurrentMediaPlaying selects, so it may
     * start play rather than pause.
     */
    public void pausePlayer() {
        if (player_play != null && (PlayerStatus.getCurrentState(mContext).isPlaying() ||
                PlayerStatus.getCurrentState(mContext).isLoading()))
            onclick_playerControls(player_play);

    }

    /**
     * Must be set before the more-options view is tapped, since that handler calls the listener
     * without a null check.
     */
    public void setPlayerMoreOptionListener(PlayerMoreOptionListener playerMoreOptionListener) {
        mPlayerMoreOptionListener = playerMoreOptionListener;
    }

}
