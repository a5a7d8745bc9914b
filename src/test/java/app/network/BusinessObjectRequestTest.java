/*
 * Tests BusinessObjectRequest's parsing, headers and error delivery under Robolectric without a
 * request queue. manager builds a URLManager with a chosen object type and an overridden parent
 * type, and request wraps it in a GET request with no success listener. parse feeds raw JSON and
 * headers through parseNetworkResponse, as Volley's network thread would. The private
 * businessObjType field is read by reflection to check the type stamped on each parsed object.
 */
package app.network;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import android.provider.Settings;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gaana.models.BusinessObject;
import com.gaana.models.DiscoverTags;
import com.gaana.models.Tracks;
import com.managers.URLManager;
import com.managers.URLManager.BusinessObjectType;
import com.tortavo.gaana.constants.Constants;
import com.tortavo.gaana.models.AppDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The feed request's rules: type -> model, headers, cache entry, parse failure. */
@RunWith(RobolectricTestRunner.class)
public class BusinessObjectRequestTest {
    private static final String TRACKS = "{\"count\":\"1\",\"tracks\":[{\"id\":\"1001\",\"name\":\"Moonlit Promise\"}]}";

    private static URLManager manager(BusinessObjectType type, BusinessObjectType parent) {
        // The anonymous subclass fixes the parent type the request reads; the object type goes
        // through the ordinary setter.
        URLManager m = new URLManager() {
            @Override
            public BusinessObjectType getParentBusinessObjectType() {
                return parent;
            }
        };
        m.setBusinessObjectType(type);
        return m;
    }

    private static BusinessObjectRequest request(URLManager m) {
        return new BusinessObjectRequest(Request.Method.GET, "https://api.music.example/x", null, m, null, null);
    }

    private static Response<Object> parse(BusinessObjectRequest r, String json, Map<String, String> headers) {
        return r.parseNetworkResponse(new NetworkResponse(json.getBytes(UTF_8), headers));
    }

    private static Object parse(BusinessObjectType type, BusinessObjectType parent, String json) {
        return parse(request(manager(type, parent)), json, Map.of()).result;
    }

    /** The type field has no reader in the app; it is read here as the request left it. */
    private static Object type(Object o) throws Exception {
        java.lang.reflect.Field f = BusinessObject.class.getDeclaredField("businessObjType");
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void parsesEachTypeIntoItsModelWithTypesSet() throws Exception {
        Tracks tracks = (Tracks) parse(BusinessObjectType.Tracks, null, TRACKS);
        Tracks.Track track = (Tracks.Track) tracks.getArrListBusinessObj().get(0);
        assertEquals("Moonlit Promise", track.getTrackTitle());
        // The type is stamped on the container and on each item, and with no parent given the
        // track's parent type stays null.
        assertEquals(BusinessObjectType.Tracks, type(tracks));
        assertEquals(BusinessObjectType.Tracks, type(track));
        assertNull(track.getParentBusinessObjType());
        // The parsed result carries back the URLManager of the request.
        assertEquals(BusinessObjectType.Tracks, tracks.getUrlManager().getBusinessObjectType());

        DiscoverTags tags = (DiscoverTags) parse(BusinessObjectType.Discover, BusinessObjectType.Radios,
                "{\"count\":\"1\",\"tags\":[{\"id\":\"t9\",\"entity_type\":\"live_radio\",\"url\":\"u\"}]}");
        DiscoverTags.DiscoverTag tag = (DiscoverTags.DiscoverTag) tags.getArrListBusinessObj().get(0);
        assertEquals("live_radio", tag.getTagEntityType());
        assertEquals(BusinessObjectType.Discover, type(tag));
        // The parent type comes from the manager's override, not from the JSON.
        assertEquals(BusinessObjectType.Radios, tag.getParentBusinessObjType());

        AppDetails apps = (AppDetails) parse(BusinessObjectType.AppList, null,
                "{\"apps\":[{\"package_name\":\"com.gaana.malayalamsongs\",\"abbreviation_latest\":\"MAL\"}]}");
        assertEquals("MAL", apps.getArrlistItem().get(0).getAbbreviationLatest());
        // AppList items are read through getArrlistItem instead of the business-object list, and
        // they still get the type.
        assertEquals(BusinessObjectType.AppList, type(apps.getArrlistItem().get(0)));
    }

    @Test
    public void parseFailureGivesAnErrorAndAnErrorReachesItsListenerOnce() {
        // Truncated JSON, and a type with no mapped model, both give a ParseError response instead
        // of throwing.
        assertTrue(parse(request(manager(BusinessObjectType.Tracks, null)), "{\"tracks\":", Map.of()).error instanceof ParseError);
        assertTrue(parse(request(manager(BusinessObjectType.TopCharts, null)), TRACKS, Map.of()).error instanceof ParseError); // a type with no model
        // Volley's dispatcher parses a network error, then delivers it
        List<VolleyError> heard = new ArrayList<>();
        BusinessObjectRequest r = new BusinessObjectRequest(Request.Method.GET, "https://api.music.example/x", null,
                manager(BusinessObjectType.Tracks, null), null, heard::add);
        VolleyError error = new VolleyError("timeout");
        // parseNetworkError must pass the error through unchanged, and the one-element list shows
        // deliverError called the listener exactly once.
        r.deliverError(r.parseNetworkError(error));
        assertEquals(List.of(error), heard);
    }

    @Test
    public void headersCarryCountryVersionTokenAndAFreshSession() throws Exception {
        // The device id header is read from the secure ANDROID_ID setting, so it is set before the
        // headers are requested.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        Constants.API_HEADER_COUNTRY_CODE = "IN";
        BusinessObjectRequest r = request(manager(BusinessObjectType.Tracks, null));
        Map<String, String> h = r.getHeaders();
        assertEquals("IN", h.get("COUNTRY"));
        assertEquals("GaanaTamilMiniApp", h.get("deviceType"));
        assertEquals("V6", h.get("appVersion"));
        assertEquals("GaanaTamilMiniApp-1.0", h.get("gaanaAppVersion"));
        assertEquals("dev42", h.get("deviceId"));
        // The token is the SHA-256 of appId, deviceId, deviceType and appVersion joined in that
        // order, written as 64 lowercase hex digits; %064x keeps the leading zeros.
        String joined = h.get("appId") + h.get("deviceId") + h.get("deviceType") + h.get("appVersion");
        byte[] sha = MessageDigest.getInstance("SHA-256").digest(joined.getBytes(UTF_8));
        assertEquals(String.format("%064x", new BigInteger(1, sha)), h.get("headerRequestToken"));
        // The cookie holds a 36-character UUID-style value, and a second getHeaders call must
        // produce a different one.
        assertTrue(h.get("Cookie").matches("PHPSESSID=[0-9a-f-]{36}"));
        assertNotEquals(h.get("Cookie"), r.getHeaders().get("Cookie"));
    }

    @Test
    public void cacheEntryFollowsShouldCache() {
        BusinessObjectRequest r = request(manager(BusinessObjectType.Tracks, null));
        // These are headers a standard parser would honour: a Date, an ETag and a 120-second
        // max-age.
        Map<String, String> headers = Map.of("Date", "Thu, 01 Jan 2026 00:00:00 GMT", "ETag", "v1", "Cache-Control", "max-age=120");
        long before = System.currentTimeMillis();
        Cache.Entry e = parse(r, TRACKS, headers).cacheEntry;
        long after = System.currentTimeMillis();
        // shouldCache: soft expiry in a minute, hard expiry in 525,600 minutes, whatever the headers say
        assertBetween(before + 60_000L, e.softTtl, after + 60_000L);
        assertBetween(before + 31_536_000_000L, e.ttl, after + 31_536_000_000L);
        assertEquals("v1", e.etag);
        // The ETag and server date are still copied from the headers while the expiries are
        // overridden.
        assertEquals(1767225600000L, e.serverDate);

        r.setShouldCache(false); // the response's own headers: max-age 120 s
        before = System.currentTimeMillis();
        e = parse(r, TRACKS, headers).cacheEntry;
        after = System.currentTimeMillis();
        // With caching off, both expiries follow max-age: 120 s becomes 120,000 ms from parse
        // time, and with no stale-while-revalidate the soft and hard expiries are the same.
        assertBetween(before + 120_000L, e.softTtl, after + 120_000L);
        assertBetween(before + 120_000L, e.ttl, after + 120_000L);
    }

    private static void assertBetween(long low, long value, long high) {
        assertTrue(value + " not in [" + low + ", " + high + "]", low <= value && value <= high);
    }
}
