/*
 * Routes player control from the app to the music service, and the service's events back to app
 * components. Each command method is one static GaanaMusicService.command call with the
 * application context and one PlayerCommands value. playTrack is the exception: it first sets
 * PlayerManager's current track, so the PLAY that follows picks that track up. Listeners live in
 * two static maps shared by the whole process, keyed by a string the caller chooses. sendCommand
 * and sendCallback fan an Event out to every listener of one map, always on the main thread.
 */
package com.tortavo.gaana.player_framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gaana.player.services.GaanaMusicService;
import com.tortavo.managers.PlayerManager;
import com.tortavo.models.PlayerTrack;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sends the player commands to GaanaMusicService and hands the service's events to the listeners
 * registered here, by key (adding under a key replaces that key's listener).
 */
public class PlayerCommandsManager {
    /**
     * Holds one listener per key. The map is static, so a registration lasts until it is removed,
     * and a listener that is never removed stays reachable for the life of the process.
     */
    private static final HashMap<String, PlayerCommandsListener> mCommandsListeners = new HashMap<>();
    private static final HashMap<String, PlayerCallbacksListener> mCallbacksListeners = new HashMap<>();

    /**
     * One event, handed to each registered listener in turn.
     */
    public interface Event<T> {
        /**
         * Receives each registered listener in turn and calls whichever listener method the event
         * stands for.
         */
        void send(T listener);
    }

    public static void addPlayerCommandsListener(String key, PlayerCommandsListener listener) {
        mCommandsListeners.put(key, listener);
    }

    public static void removePlayerCommandsListener(String key) {
        mCommandsListeners.remove(key);
    }

    public static void addPlayerCallbacksListener(String key, PlayerCallbacksListener listener) {
        mCallbacksListeners.put(key, listener);
    }

    public static void removePlayerCallbacksListener(String key) {
        mCallbacksListeners.remove(key);
    }

    /**
     * Plays the player manager's current track from the beginning (fresh stream URL).
     */
    public static void play(Context context) {
        // Every command passes the application context, so callers may hand in any Context, such
        // as an Activity or a service.
        GaanaMusicService.command(context.getApplicationContext(), PlayerConstants.PlayerCommands.PLAY);
    }

    /**
     * Makes the track the player manager's current track and plays it.
     */
    public static void playTrack(Context context, PlayerTrack track) {
        // The current track must be set before PLAY is sent. play() carries no track and plays
        // whatever the manager's current track is at that moment.
        PlayerManager.getInstance(context).setCurrentTrack(track);
        play(context);
    }

    /**
     * Pauses a playing track, else resumes. The only reason, a media button tap, makes the pause a
     * manual one.
     */
    public static void playPause(Context context, PlayerConstants.PauseReasons reason) {
        GaanaMusicService.command(context.getApplicationContext(), PlayerConstants.PlayerCommands.PLAY_PAUSE);
    }

    /**
     * Continues from the paused position and clears the manual pause.
     */
    public static void resume(Context context, PlayerConstants.PauseReasons reason) {
        GaanaMusicService.command(context.getApplicationContext(), PlayerConstants.PlayerCommands.RESUME);
    }

    public static void playNext(Context context) {
        GaanaMusicService.command(context.getApplicationContext(), PlayerConstants.PlayerCommands.PLAY_NEXT);
    }

    public static void playPrevious(Context context) {
        GaanaMusicService.command(context.getApplicationContext(), PlayerConstants.PlayerCommands.PLAY_PREVIOUS);
    }

    public static void stop(Context context) {
        GaanaMusicService.command(context.getApplicationContext(), PlayerConstants.PlayerCommands.STOP);
    }

    /**
     * Shows the current track in the playback notification, if one is up.
     */
    public static void updateNotification(Context context) {
        GaanaMusicService.command(context.getApplicationContext(), PlayerConstants.PlayerCommands.UPDATE_NOTIFICATION);
    }

    /**
     * Delivers to the command listeners; send handles the threading.
     */
    public static void sendCommand(Event<PlayerCommandsListener> event) {
        send(mCommandsListeners, event);
    }

    public static void sendCallback(Event<PlayerCallbacksListener> event) {
        send(mCallbacksListeners, event);
    }

    /**
     * Runs on the main thread; a listener may add or remove listeners meanwhile.
     */
    private static <T> void send(final HashMap<String, T> listeners, final Event<T> event) {
        // The values are copied into a fresh list before iterating, so a listener that adds or
        // removes listeners during delivery does not disturb the loop. Iterating the HashMap
        // itself would throw ConcurrentModificationException. Listeners added during delivery miss
        // this event, and removed ones still get it. Order follows HashMap iteration, not
        // registration order.
        Runnable sender = () -> {
            for (T listener : new ArrayList<>(listeners.values())) {
                event.send(listener);
            }
        };
        // On the main thread, delivery is synchronous, so every listener has run by the time send
        // returns. From another thread the sender is posted and send returns at once. In that case
        // the copy of the listeners is taken when the post runs, not when send was called.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sender.run();
        } else {
            new Handler(Looper.getMainLooper()).post(sender);
        }
    }
}
