/*
 * Plays the queue of GaanaPlayer's IPlayerManager on one MediaPlayer made in onCreate and shared
 * with GaanaPlayer's media player. Commands come in through command() or startService and run in
 * onCommand; play resets the player and asks the manager for a stream URL, OnSuccess feeds it to
 * prepareAsync, onPrepared starts it and goes foreground, and onCompletion logs the track and
 * skips on. The flags on GaanaMediaPlayer are the shared state: mIsLoading gates late URLs,
 * mIsPrepared gates resume. Each finished or interrupted track is committed as a track log.
 */
package com.gaana.player.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.gaana.player.GaanaPlayer;
import com.gaana.player.constants.Constants.PlaySequenceType;
import com.gaana.player.interfaces.IPlayerManager;
import com.gaana.player.interfaces.IStreamUrlListener;
import com.gaana.player.models.PlayerTrack;
import com.tortavo.gaana.application.GaanaApplication;
import com.tortavo.gaana.constants.Constants;
import com.tortavo.gaana.logging.GaanaLogger;
import com.tortavo.gaana.logging.OfflineLogManager;
import com.tortavo.gaana.logging.TrackLog;
import com.tortavo.gaana.player_framework.PlayerCommandsManager;
import com.tortavo.gaana.player_framework.PlayerConstants.PlayerCommands;
import com.tortavo.utilities.Util;

/**
 * Hosts playback: drives the one MediaPlayer behind GaanaPlayer's media player, playing the queue
 * of the IPlayerManager that GaanaPlayer holds. The Player screen binds it; the first play also
 * starts it (and a prepared track puts it in the foreground), so it keeps playing after the
 * unbind. Runs the PlayerCommandsManager commands and reports the events through it.
 */
public class GaanaMusicService extends Service implements IStreamUrlListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener {
    /**
     * One id for startForeground and the later notify calls, so updates replace the single
     * playback notification.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "playback";
    // The streaming API's "no data" message: Player answers it with its server-connect text.
    private static final String NO_STREAM_URL = "JSON Data Null";
    /**
     * Set in onCreate and cleared in onDestroy; command() uses it to call straight into a live
     * service instead of sending an intent.
     */
    private static GaanaMusicService mRunningService;
    private final IBinder mBinder = new GaanaMusicServiceBinder();
    /**
     * Cast to the concrete class so the service can write its package-private fields;
     * GaanaPlayer's field is static final, so every service instance gets the same object.
     */
    private final GaanaMediaPlayer mPlayer = (GaanaMediaPlayer) GaanaPlayer.getCurrentMediaPlayer();
    private MediaPlayer mMediaPlayer;
    /**
     * True from onPrepared's startForeground until stop.
     */
    private boolean mIsForeground;

    public class GaanaMusicServiceBinder extends Binder {
        public GaanaMusicService getService() {
            return GaanaMusicService.this;
        }
    }

    /**
     * Runs the command in the running service, or starts the service with it. A notification
     * update needs no service when none runs.
     */
    public static void command(Context context, PlayerCommands command) {
        if (mRunningService != null) {
            mRunningService.onCommand(command);
        } else if (command != PlayerCommands.UPDATE_NOTIFICATION) {
            // The command name travels as the intent action and onStartCommand turns it back with
            // valueOf.
            context.startService(new Intent(context, GaanaMusicService.class).setAction(command.name()));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mRunningService = this;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        // Gives GaanaPlayer's media player its MediaPlayer; before this its prepared checks keep
        // the player from being touched.
        mPlayer.mMediaPlayer = mMediaPlayer;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            onCommand(PlayerCommands.valueOf(intent.getAction()));
        }
        // Not sticky: after the process is killed the system does not restart the service with a
        // null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mRunningService = null;
        // Clears the flags before dropping the reference, so GaanaMediaPlayer stops calling into
        // the released MediaPlayer.
        mPlayer.mIsPrepared = mPlayer.mIsLoading = mPlayer.mIsPausedManually = mPlayer.mIsPausedByCall = false;
        mPlayer.mMediaPlayer = null;
        mMediaPlayer.release();
        super.onDestroy();
    }

    private void onCommand(PlayerCommands command) {
        switch (command) {
            case PLAY:
                play();
                break;
            case PLAY_PAUSE:
                // An unprepared or throwing player counts as not playing, so the tap resumes, and
                // resume falls back to play when nothing is prepared.
                if (GaanaPlayer.isCurrentMediaPlaying()) {
                    pause();
                } else {
                    resume();
                }
                break;
            case RESUME:
                resume();
                break;
            case PLAY_NEXT:
                skip(true, true);
                break;
            case PLAY_PREVIOUS:
                skip(false, true);
                break;
            case STOP:
                stop();
                break;
            case UPDATE_NOTIFICATION:
                // Refreshed only while a foreground notification exists; the same id replaces its
                // content, e.g. the new title after a skip.
                if (mIsForeground) {
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification());
                }
                break;
        }
    }

    /**
     * Plays the current track from the beginning: onPlayerPlay, then the URL lookup, which ends in
     * OnSuccess.
     */
    private void play() {
        // Closes the previous track's log with the time reached, before reset and the cleared
        // flags make the position read 0.
        commitTrackLog(mPlayer.getPlayerCurrentPosition());
        // Started as well as bound, so playback outlives the Player's unbind.
        startService(new Intent(this, GaanaMusicService.class));
        // Reset returns the player to idle, and the flags then mark it as loading.
        mMediaPlayer.reset();
        mPlayer.mIsPrepared = mPlayer.mIsStopped = mPlayer.mIsPausedManually = mPlayer.mIsPausedByCall = false;
        // OnSuccess checks mIsLoading, so only a URL asked for by a play that has not since been
        // stopped is used.
        mPlayer.mIsLoading = true;
        PlayerCommandsManager.sendCommand(listener -> listener.onPlayerPlay());
        IPlayerManager playerManager = GaanaPlayer.getInstance().getPlayerManager();
        playerManager.SetServiceContext(this);
        playerManager.SetUrlFetchedCallback(this);
        playerManager.GetTrackUrl();
    }

    /**
     * Next or previous track. At the end of the queue without repeat-all nothing changes and the
     * listeners are told so.
     */
    private void skip(final boolean next, final boolean isByUser) {
        IPlayerManager playerManager = GaanaPlayer.getInstance().getPlayerManager();
        // E.g. on the last track with repeat-all off, next gives isQueueEnd true: the position
        // stays, listeners get onPlayNext(isByUser, true) and no play follows. With repeat-all on,
        // isQueueEnd is always false.
        final boolean isQueueEnd = !playerManager.isRepeatAll() && (next ? playerManager.isLastTrack() : !playerManager.hasPrevTrack());
        if (!isQueueEnd) {
            // Moves the queue position; the returned track is unused, because play looks up the
            // current track's URL.
            playerManager.getTrack(next ? PlaySequenceType.NEXT : PlaySequenceType.PREV);
        }
        PlayerCommandsManager.sendCommand(listener -> {
            if (next) {
                listener.onPlayNext(isByUser, isQueueEnd);
            } else {
                listener.onPlayPrevious(isByUser, isQueueEnd);
            }
        });
        if (!isQueueEnd) {
            play();
        }
    }

    /**
     * A manual pause: the next tap resumes.
     */
    private void pause() {
        mMediaPlayer.pause();
        mPlayer.mIsPausedManually = true;
        PlayerCommandsManager.sendCommand(listener -> listener.onPlayerPause());
    }

    private void resume() {
        // Nothing prepared (first start, after stop or error): resume becomes a fresh play of the
        // current track.
        if (!mPlayer.mIsPrepared) {
            play();
            return;
        }
        mMediaPlayer.start();
        mPlayer.mIsPausedManually = false;
        PlayerCommandsManager.sendCommand(listener -> listener.onPlayerResume());
    }

    private void stop() {
        commitTrackLog(mPlayer.getPlayerCurrentPosition());
        mMediaPlayer.reset();
        mPlayer.mIsPrepared = mPlayer.mIsLoading = mPlayer.mIsPausedManually = mPlayer.mIsPausedByCall = false;
        // With mIsLoading false, a URL still in flight is dropped in OnSuccess.
        mPlayer.mIsStopped = true;
        PlayerCommandsManager.sendCommand(listener -> listener.onPlayerStop());
        stopForeground(true);
        mIsForeground = false;
        // Ends the started state; the service is destroyed once no client is bound either.
        stopSelf();
    }

    @Override
    public void OnSuccess(String url) {
        // A URL that arrives after a stop is not wanted any more.
        if (!mPlayer.mIsLoading) {
            return;
        }
        // A failed lookup ends loading without touching the player, and NO_STREAM_URL reaches the
        // listeners as a network error.
        if (url == null) {
            mPlayer.mIsLoading = false;
            PlayerCommandsManager.sendCommand(listener -> listener.displayErrorDialog(NO_STREAM_URL, Constants.ErrorType.NETWORK_ERROR));
            return;
        }
        try {
            // Reset again so setDataSource always meets the idle state it requires.
            mMediaPlayer.reset();
            mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            mMediaPlayer.setDataSource(url);
            // The answer comes in onPrepared or onError; mIsLoading stays true until then.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // IOException, or the player refused the source or was in the wrong state.
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Starts the track before the listeners hear of it, so they find it playing. Opens its track log.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        mPlayer.mIsPrepared = true;
        mPlayer.mIsLoading = false;
        // A new TrackLog replaces the current one with the ids of the track now playing; a null
        // track leaves the logger as it was.
        PlayerTrack track = GaanaPlayer.getInstance().getPlayerManager().getTrack(PlaySequenceType.CURRENT);
        if (track != null) {
            GaanaLogger.getInstance().setCurrentTrackLog(new TrackLog(track.getTrackId(), track.getSourceId(), track.getSourceType()));
        }
        startForeground(NOTIFICATION_ID, buildNotification());
        mIsForeground = true;
        PlayerCommandsManager.sendCallback(listener -> listener.onPrepared(mPlayer));
    }

    /**
     * The whole track counts as played; then the next track, or the end of the queue.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Duration rather than position: the whole length counts as played, e.g. a 240000 ms track
        // logs "240000".
        commitTrackLog(mPlayer.getPlayerDuration());
        PlayerCommandsManager.sendCallback(listener -> listener.onCompletion(mPlayer));
        // isByUser is false; at the queue end without repeat-all nothing more plays and the
        // listeners get isQueueEnd true.
        skip(true, false);
    }

    @Override
    public boolean onError(MediaPlayer mp, final int what, final int extra) {
        // Clearing mIsPrepared makes the next PLAY_PAUSE or RESUME start a fresh play instead of
        // calling start on a failed player.
        mPlayer.mIsPrepared = mPlayer.mIsLoading = false;
        PlayerCommandsManager.sendCallback(listener -> listener.onError(mPlayer, what, extra));
        PlayerCommandsManager.sendCommand(listener -> listener.displayErrorDialog("Unable to play this song.", Constants.ErrorType.OTHER));
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, final int what, final int extra) {
        PlayerCommandsManager.sendCallback(listener -> listener.onInfo(mPlayer, what, extra));
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, final int percent) {
        PlayerCommandsManager.sendCallback(listener -> listener.onBufferingUpdate(mPlayer, percent));
    }

    /**
     * Commits the open track log with the time played, through the current log manager; offline it
     * goes to the offline log, as at the end of the queue in Player.
     */
    private void commitTrackLog(int playDuration) {
        GaanaLogger logger = GaanaLogger.getInstance();
        if (logger.getCurrentTrackLog() == null) {
            return;
        }
        // Offline mode or no internet switches the logger to the offline manager for this and
        // later commits; nothing in this class switches it back.
        if (GaanaApplication.getInstance().isAppInOfflineMode() || !Util.hasInternetAccess(this)) {
            logger.setCurrentLogManager(OfflineLogManager.getInstance());
        }
        logger.getCurrentTrackLog().setPlayDuration("" + playDuration);
        logger.getCurrentLogManager().commitCurrentTrackLog(this);
    }

    /**
     * The current track's name, GaanaPlayer's logo, and a tap opens GaanaPlayer's activity.
     */
    private Notification buildNotification() {
        GaanaPlayer config = GaanaPlayer.getInstance();
        PlayerTrack track = config.getPlayerManager().getTrack(PlaySequenceType.CURRENT);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent; FLAG_IMMUTABLE is
        // added only from Android M on, where it exists.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, config.getPendingIntentClassName()),
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Playback", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // Ongoing, so it cannot be swiped away; a null track leaves the title empty.
        return builder.setSmallIcon(config.getNotifLogo())
                .setContentTitle(track == null ? null : track.getTrackTitle())
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build();
    }
}
