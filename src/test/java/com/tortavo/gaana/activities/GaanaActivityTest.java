/*
 * Checks how GaanaActivity settles the country code placed in Constants.API_HEADER_COUNTRY_CODE.
 * The private parser getCountryCode is called by reflection on an activity that has not been
 * started. The startup path goes through startWithCountryCachedAgo, which tears down any earlier
 * activity and clears the header value. It then stores a serialized CountryData under the
 * "Country" preference with a back-dated timestamp. Finally it starts the app and waits until
 * startup sets the header again, so each call runs a full lifecycle.
 */
package com.tortavo.gaana.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.gaana.models.CountryData;
import com.tortavo.gaana.AppTestBase;
import com.tortavo.gaana.constants.Constants;
import com.tortavo.managers.DeviceResourceManager;
import com.tortavo.services.ObjectSerializer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Date;

/** The country code: its answer parsing, the cached copy and its one-day expiry. */
public class GaanaActivityTest extends AppTestBase {

    @Test
    public void countryAnswerParsing() throws Exception {
        // the stand-in always answers status 1 with IN, so the parser is reached directly
        Method parse = GaanaActivity.class.getDeclaredMethod("getCountryCode", String.class);
        parse.setAccessible(true);
        // get() without setup creates the activity but runs no lifecycle method, so calling the
        // parser starts no country fetch.
        GaanaActivity a = Robolectric.buildActivity(GaanaActivity.class).get();
        assertEquals("US", parse.invoke(a, "{\"Status\":\"1\",\"country\":\"US\"}"));
        // When both spellings are present the lowercase "status" decides: its "0" gives the IN
        // default although "Status" is "1". The next line shows the reverse case, where "status"
        // "1" wins over "Status" "0".
        assertEquals("IN", parse.invoke(a, "{\"status\":\"0\",\"Status\":\"1\",\"country\":\"US\"}"));
        assertEquals("US", parse.invoke(a, "{\"status\":\"1\",\"Status\":\"0\",\"country\":\"US\"}"));
        // A success status with no country, and text that is not JSON, both fall back to IN.
        assertEquals("IN", parse.invoke(a, "{\"status\":\"1\"}"));
        assertEquals("IN", parse.invoke(a, "not json"));
    }

    /**
     * Reads the CountryData exactly as it sits in the preferences, so the test can tell whether
     * startup rewrote it.
     */
    private static CountryData cached() {
        return (CountryData) ObjectSerializer.deserialize(DeviceResourceManager.getInstance(
                RuntimeEnvironment.getApplication()).getDataFromSharedPref("Country", false));
    }

    /** Starts the app with "XX" cached the given number of seconds ago. */
    private void startWithCountryCachedAgo(long seconds) throws Exception {
        // Tears down the previous activity so this start runs a fresh lifecycle.
        if (controller != null) controller.pause().stop().destroy();
        // Cleared so that the wait below sees the value written by this start, not one left from
        // the last.
        Constants.API_HEADER_COUNTRY_CODE = null;
        CountryData data = new CountryData();
        data.setCountryName("XX");
        // The timestamp is milliseconds as a decimal string: 86000 seconds back-dates it by
        // 86,000,000 ms, just under a day of 86,400 s.
        data.setTimeStamp(Long.toString(new Date().getTime() - seconds * 1000));
        DeviceResourceManager.getInstance(RuntimeEnvironment.getApplication())
                .addToSharedPref("Country", ObjectSerializer.serialize(data), false);
        startApp();
        waitUntil(() -> Constants.API_HEADER_COUNTRY_CODE != null);
    }

    @Test
    public void cachedCountryServesForADayThenIsFetchedAgain() throws Exception {
        TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(phone).setNetworkCountryIso("de");
        // 86000 s is under a day, so the cached XX is still fresh. Even so, a non-empty network
        // country from TelephonyManager is used first, upper-cased from "de" to "DE".
        startWithCountryCachedAgo(86000);
        assertEquals("DE", Constants.API_HEADER_COUNTRY_CODE); // the network's country wins
        shadowOf(phone).setNetworkCountryIso("");
        startWithCountryCachedAgo(86000);
        assertEquals("XX", Constants.API_HEADER_COUNTRY_CODE);
        assertEquals("XX", cached().getCountryName()); // not fetched while fresh
        // 90000 s is over a day, so the cache is stale and a fetch runs. The answer IN then
        // replaces both the header value and the cached copy.
        startWithCountryCachedAgo(90000);
        waitUntil(() -> "IN".equals(cached().getCountryName()));
        assertEquals("IN", Constants.API_HEADER_COUNTRY_CODE);
        // Being under 60 s old shows the timestamp was rewritten when the fetch stored its result.
        assertTrue(new Date().getTime() - Long.parseLong(cached().getTimeStamp()) < 60000);
    }
}
