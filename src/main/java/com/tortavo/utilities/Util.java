/*
 * Static helpers for fonts, connectivity, the device id, hashing and random ints. Fonts are
 * applied by walking the view tree recursively. Connectivity is read from ConnectivityManager's
 * active network. The token is the SHA-256 of UTF-8 text, rendered as hex.
 */
package com.tortavo.utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class Util {

    /** The app's fonts; each is a system typeface, so no font file is needed. */
    public enum FontFamily {
        /**
         * The platform "sans-serif" family.
         */
        ROBOTO_REGULAR("sans-serif");

        private final String familyName;

        FontFamily(String familyName) {
            this.familyName = familyName;
        }

        public Typeface getTypeface() {
            // Built in normal style; applyFont then applies each view's own style on top.
            return Typeface.create(familyName, Typeface.NORMAL);
        }
    }

    private static final Random RANDOM = new Random();

    /** Sets the font on every TextView in the view tree, keeping each view's style. */
    public static void applyFont(Context context, View view, FontFamily fontFamily) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface current = textView.getTypeface();
            // Passing the old style keeps bold or italic views as they were; a view without a
            // typeface falls back to NORMAL.
            textView.setTypeface(fontFamily.getTypeface(), current != null ? current.getStyle() : Typeface.NORMAL);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recursion reaches nested groups at any depth; views that are neither TextView nor
            // ViewGroup are left unchanged.
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(context, group.getChildAt(i), fontFamily);
            }
        }
    }

    public static void setFonts(Context context, View view, FontFamily fontFamily) {
        applyFont(context, view, fontFamily);
    }

    /** True when the active network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean hasInternetAccess(Context context) {
        // The same check as isNetworkAvailable; no request is sent to test reachability.
        return isNetworkAvailable(context);
    }

    public static String getDeviceId(Context context) {
        // Returns Settings.Secure.ANDROID_ID as the platform reports it.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The lower-case hex SHA-256 of the UTF-8 input. */
    public static String createRequestToken(String input) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two digits, and a negative byte such as -1 formats as "ff", so
                // the result is always 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /** A random int in [0, n). */
    public static int getRandomInt(int n) {
        // n must be positive; nextInt throws IllegalArgumentException for zero or a negative n.
        return RANDOM.nextInt(n);
    }
}
