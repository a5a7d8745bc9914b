/*
 * Wraps two private SharedPreferences files behind typed put and get overloads, and prefs() picks
 * the file on each call. Writes use apply(), so they reach memory at once and disk later, and
 * reads see them immediately. The constructor stores itself as the shared instance, so getInstance
 * returns whichever instance was constructed last.
 */
package com.tortavo.managers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the preferences, so they outlive a restart. The last argument of every method
 * picks one of two preference files: true the device-settings file, false the app-state file.
 * Each key always uses the same one.
 */
public class DeviceResourceManager {
    /**
     * Assigned by every constructor call, not only through getInstance.
     */
    private static DeviceResourceManager instance;

    private final SharedPreferences appPrefs;
    private final SharedPreferences devicePrefs;

    /** Also becomes the shared instance. */
    public DeviceResourceManager(Context context) {
        // Holding the application context keeps the preferences independent of any activity's
        // lifetime.
        Context app = context.getApplicationContext();
        appPrefs = app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        devicePrefs = app.getSharedPreferences("device_preferences", Context.MODE_PRIVATE);
        instance = this;
    }

    public static synchronized DeviceResourceManager getInstance(Context context) {
        if (instance == null) {
            // The constructor stores itself in instance, which is why the new object needs no
            // assignment here.
            new DeviceResourceManager(context);
        }
        return instance;
    }

    private SharedPreferences prefs(boolean deviceFile) {
        return deviceFile ? devicePrefs : appPrefs;
    }

    public void clearSharedPref(String key, boolean deviceFile) {
        prefs(deviceFile).edit().remove(key).apply();
    }

    public void addToSharedPref(String key, boolean value, boolean deviceFile) {
        prefs(deviceFile).edit().putBoolean(key, value).apply();
    }

    /**
     * This long overload takes the value before the key, unlike the other overloads.
     */
    public void addToSharedPref(long value, String key, boolean deviceFile) {
        prefs(deviceFile).edit().putLong(key, value).apply();
    }

    public void addToSharedPref(String key, String value, boolean deviceFile) {
        prefs(deviceFile).edit().putString(key, value).apply();
    }

    public void addToSharedPref(String key, int value, boolean deviceFile) {
        prefs(deviceFile).edit().putInt(key, value).apply();
    }

    /** Null when absent. */
    public String getDataFromSharedPref(String key, boolean deviceFile) {
        return prefs(deviceFile).getString(key, null);
    }

    public boolean getDataFromSharedPref(String key, boolean defaultValue, boolean deviceFile) {
        return prefs(deviceFile).getBoolean(key, defaultValue);
    }

    public String getDataFromSharedPref(String key, String defaultValue, boolean deviceFile) {
        return prefs(deviceFile).getString(key, defaultValue);
    }

    /**
     * Reading a key that was stored with a different type makes SharedPreferences throw
     * ClassCastException.
     */
    public int getDataFromSharedPref(String key, int defaultValue, boolean deviceFile) {
        return prefs(deviceFile).getInt(key, defaultValue);
    }
}
