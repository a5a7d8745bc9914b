/*
 * Groups user-facing helpers: a short toast for errors, a playability test from the track's
 * availability fields, and a share chooser for the track name. The singleton holds no state.
 */
package com.tortavo.managers;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.gaana.models.Tracks;

public class UserManager {
    private static UserManager instance;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /** A short, non-blocking message. */
    public void displayErrorCrouton(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** False when the track is marked unavailable ("0") for this location or device. */
    public boolean isTrackPlayable(Tracks.Track track) {
        // Only the exact string "0" blocks play; null, empty or any other value counts as
        // available.
        return !"0".equals(track.getLocationAvailability()) && !"0".equals(track.getDeviceAvailability());
    }

    /** Offers the track's name to the apps that can send text. */
    public void share(Context context, Tracks.Track track) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, track.getName());
        // Wrapping the intent in a chooser shows the app picker every time instead of a remembered
        // default.
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }
}
