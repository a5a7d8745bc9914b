/*
 * Turns a JSON response into a typed model for a Volley request and hands it to a retrieval
 * listener. The URLManager's object type selects the model class from a static map, and Gson
 * builds the object. The type, the parent type and the URLManager are then stamped onto the object
 * and its child list before Volley caches and delivers it. Cache entries keep the body for a year
 * but go stale after a minute. Every request also sends device, version and session headers,
 * including a token derived from the app id and the device id.
 */
package app.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.format.DateUtils;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.gaana.models.Albums;
import com.gaana.models.Artists;
import com.gaana.models.BusinessObject;
import com.gaana.models.DiscoverTags;
import com.gaana.models.Genres;
import com.gaana.models.Playlists;
import com.gaana.models.Radios;
import com.gaana.models.Tracks;
import com.gaana.models.User;
import com.tortavo.gaana.application.GaanaApplication;
import com.tortavo.gaana.constants.Constants;
import com.tortavo.gaana.models.AppDetails;
import com.tortavo.services.FeedRetrievalListener;
import com.tortavo.utilities.Util;
import com.google.gson.GsonBuilder;
import com.managers.URLManager;
import com.managers.URLManager.BusinessObjectType;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * This is a volley {@link Request} implementation which takes the data received
 * from network of type JSON and converts it into a {@link BusinessObject} using
 * Gson library.
 *
 */
public class BusinessObjectRequest extends Request<Object> {
    /**
     * Shared by every instance and refilled by each constructor with the same pairs, so repeated
     * puts leave it unchanged.
     */
    private static HashMap<URLManager.BusinessObjectType, Class<?>> typeToClass = new HashMap<URLManager.BusinessObjectType, Class<?>>();

    /**
     * The listener to be notified when the result of a server request is
     * available.
     */
    FeedRetrievalListener callback;
    Response.ErrorListener errorListener;
    private URLManager urlManager;

    /**
     * TTL for soft and hard expiry of cache
     */
    private int softTtlMinutes = 1;
    /**
     * 60 * 24 * 365 = 525,600 minutes, so the hard expiry lands 31,536,000,000 ms after the
     * response arrives.
     */
    private int hardTtlMinutes = 1 * 60 * 24 * 365; // 1 Yr

    public BusinessObjectRequest(int method, String url,
                                 BusinessObject responseBuilder, URLManager urlManager,
                                 FeedRetrievalListener callback,
                                 Response.ErrorListener errorListener) {
        super(method, url, errorListener);

        this.errorListener = errorListener;
        this.callback = callback;
        this.urlManager = urlManager;

        registerModelClasses();

    }

    private void registerModelClasses() {
        typeToClass.put(BusinessObjectType.Tracks, Tracks.class);
        typeToClass.put(BusinessObjectType.History, Tracks.class);
        typeToClass.put(BusinessObjectType.Albums, Albums.class);
        typeToClass.put(BusinessObjectType.Artists, Artists.class);
        typeToClass.put(BusinessObjectType.Geners, Genres.class);
        typeToClass.put(BusinessObjectType.Playlists, Playlists.class);
        typeToClass.put(BusinessObjectType.Charts, Playlists.class);
        typeToClass.put(BusinessObjectType.User, User.class);
        typeToClass.put(BusinessObjectType.Discover, DiscoverTags.class);
        typeToClass.put(BusinessObjectType.Radios, Radios.class);
        typeToClass.put(BusinessObjectType.AppList, AppDetails.class);
    }

    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse resp) {

        BusinessObject businessObject;

        try {
            // The body is always decoded as UTF-8, whatever charset the response headers name.
            String data = new String(resp.data, "UTF-8");
            // Parse Now
            Class clazz = typeToClass.get(urlManager.getBusinessObjectType());
            GsonBuilder gb = new GsonBuilder();
            // Fields that are static or protected are left out of parsing.
            gb.excludeFieldsWithModifiers(Modifier.STATIC, Modifier.PROTECTED);
            // The cast assumes each registered class is a BusinessObject; a mismatch throws and
            // becomes a ParseError below.
            businessObject = (BusinessObject) gb.create().fromJson(data,
                    clazz);

            businessObject.setBusinessObjType(urlManager.getBusinessObjectType());

            // Children get the same type as the list, but get the parent type only when the
            // URLManager has one, so a null parent type is never written onto a child.
            if (businessObject.getArrListBusinessObj() != null) {
                for (Object objChild : businessObject
                        .getArrListBusinessObj()) {
                    ((BusinessObject) objChild).setBusinessObjType(urlManager.getBusinessObjectType());
                    if (urlManager.getParentBusinessObjectType() != null)
                        ((BusinessObject) objChild).setParentBusinessObjType(urlManager
                                .getParentBusinessObjectType());
                }
            }

            businessObject.setUrlManager(urlManager);

            // The parsed object goes out with the entry from buildCacheEntry, so a later request
            // for the same key can be served from the cache.
            return Response.success(businessObject,
                    buildCacheEntry(resp));
        } catch (Exception e) {
            // Any parse failure is answered as an error, which Volley hands to the error listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        // callback here
        if (callback != null) {
            // The cast holds because parseNetworkResponse succeeds only with a BusinessObject.
            callback.onRetreivalComplete((BusinessObject) response);
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // The error listener is notified once, by Volley's delivery on the main thread, after
        // the error is parsed here.
        super.parseNetworkError(volleyError);
        // The incoming error is returned unchanged and the superclass result is discarded.
        return volleyError;
    }

    /**
     * Builds an entry that ignores the server's cache-control and expiry headers and keeps only
     * its Date and ETag.
     */
    public Cache.Entry buildCacheEntry(NetworkResponse response) {

        // When shouldCache() is false, the cache entry comes from the response's own cache headers.
        if (!shouldCache())
            return HttpHeaderParser.parseCacheHeaders(response);

        long now = System.currentTimeMillis();

        Map<String, String> headers = response.headers;
        long serverDate = 0;
        String serverEtag = null;
        String headerValue;

        // A missing Date header leaves serverDate at 0.
        headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        serverEtag = headers.get("ETag");

        // Example: a response cached at time now goes stale at now + 60,000 ms. After that, Volley
        // serves the cached copy and refreshes it in the background until the hard expiry.
        final long softExpire = now + (softTtlMinutes * DateUtils.MINUTE_IN_MILLIS);
        final long ttl = now + (hardTtlMinutes * DateUtils.MINUTE_IN_MILLIS);

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        entry.softTtl = softExpire;
        entry.ttl = ttl;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;

        return entry;
    }

    @Override
    public Map<String, String> getHeaders() {

        Context ctx = GaanaApplication.getContext();
        HashMap<String, String> headers = new HashMap<String, String>();

        try {
            PackageInfo pInfo = ctx
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(),
                            0);
            headers.put("gaanaAppVersion", "GaanaTamilMiniApp" + "-"
                    + pInfo.versionName);
        } catch (Exception e) {
            // the version header is left out when the package info is unavailable
        }

        headers.put("COUNTRY",
                Constants.API_HEADER_COUNTRY_CODE);

        headers.put("deviceType", "GaanaTamilMiniApp");
        headers.put("appVersion", "V6");

        // A new random UUID is sent as the session cookie each time headers are built, so no
        // session id is reused across requests.
        String phpSessionId = UUID.randomUUID().toString();
        String sessionID = "PHPSESSID=" + phpSessionId;
        headers.put("Cookie", sessionID);
        headers.put("deviceId",
                Util.getDeviceId(GaanaApplication.getContext()));
        headers.put("appId", "APP_ID_PLACEHOLDER");

        // The token input joins the appId header value, the device id and the device type with its
        // version, in that order, before Util.createRequestToken derives the sent value; changing
        // any of these parts changes the token.
        String headerToken = "APP_ID_PLACEHOLDER" + Util.getDeviceId(GaanaApplication.getContext()) + "GaanaTamilMiniAppV6";
        headers.put("headerRequestToken", Util.createRequestToken(headerToken));

        return headers;
    }
}
