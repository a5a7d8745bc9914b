/*
 * Reports the device's country from telephony data alone, with no location lookup. A lazily
 * created, process-wide instance holds the application context.
 */
package com.tortavo.library.managers;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The device's country, from the mobile network or else the SIM. Never blocks.
 */
public class LocationHelper {
    private static LocationHelper instance;

    private final Context mContext;

    private LocationHelper(Context context) {
        // Only the application context is kept, so the singleton never holds on to an Activity
        // that passed itself in.
        mContext = context.getApplicationContext();
    }

    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    /** An upper-case ISO country code, or "LOCATION_SERVICE_DISABLED" when none is known. */
    public String getCountryCode() {
        TelephonyManager telephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // The network country comes first. A missing telephony service or an empty value falls
        // back to the SIM country, and then to the sentinel.
        String country = telephony != null ? telephony.getNetworkCountryIso() : null;
        if (TextUtils.isEmpty(country) && telephony != null) {
            country = telephony.getSimCountryIso();
        }
        // Locale.US keeps the upper-casing the same on every device language; under a Turkish
        // default locale, "i" would become a dotted capital I.
        return TextUtils.isEmpty(country) ? "LOCATION_SERVICE_DISABLED" : country.toUpperCase(Locale.US);
    }
}
