/*
 * Issues GET requests for feed URLs through one Volley queue shared by the process, and wraps each
 * caller's listener so it hears back once. startFeedRetrieval reads the URL and the cache and
 * force-refresh flags from the URLManager, then builds a BusinessObjectRequest around a once-only
 * success listener. Errors are posted to the main thread, where they become an empty
 * BusinessObject handed to that same listener. A per-call AtomicBoolean is the only state the
 * success and error paths share.
 */
package app.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.gaana.models.BusinessObject;
import com.managers.URLManager;
import com.tortavo.services.FeedRetrievalListener;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fetches feeds through one Volley queue as {@link BusinessObjectRequest}s. Each call reaches its
 * listener exactly once, on the main thread: with the parsed object, or on any failure with an
 * empty BusinessObject (no items) that carries the request's URLManager.
 */
public class FeedManager {
    /**
     * Created lazily by the synchronized getInstance, so the Context of the first call builds the
     * queue and later Contexts are ignored.
     */
    private static FeedManager instance;

    private final RequestQueue requestQueue;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FeedManager(Context context) {
        // The application context is kept, so the queue does not hold on to the activity that
        // first asked for it.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized FeedManager getInstance(Context context) {
        if (instance == null) {
            instance = new FeedManager(context);
        }
        return instance;
    }

    /**
     * The URLManager's cache flag decides whether the answer is cached; a force refresh drops the
     * cached answer for the URL first. Only the first answer is delivered, so a stale cached answer
     * is not followed by a second delivery of its refresh. The progress flag is left to the
     * activity, which shows its own progress UI.
     */
    public void startFeedRetrieval(final FeedRetrievalListener listener, final URLManager urlManager,
                                   Boolean showProgressDialog) {
        final String url = urlManager.getFinalUrl();
        // One flag per call: getAndSet lets the first of success and error through and drops any
        // later delivery, even when both arrive.
        final AtomicBoolean delivered = new AtomicBoolean(false);
        FeedRetrievalListener once = new FeedRetrievalListener() {
            @Override
            public void onRetreivalComplete(BusinessObject businessObject) {
                if (!delivered.getAndSet(true)) {
                    listener.onRetreivalComplete(businessObject);
                }
            }
        };
        // Failures are funnelled through the same once-only listener.
        Response.ErrorListener onError = error -> mainHandler.post(() -> {
            BusinessObject empty = new BusinessObject();
            // An empty list rather than null, so callers that iterate the items see zero entries.
            empty.setArrListBusinessObj(new ArrayList());
            empty.setUrlManager(urlManager);
            once.onRetreivalComplete(empty);
        });

        BusinessObjectRequest request = new BusinessObjectRequest(Request.Method.GET, url, null, urlManager,
                once, onError);
        request.setShouldCache(urlManager.isCacheable());
        if (urlManager.isForceRefresh()) {
            // Removing the entry before add keeps the queue from answering with the old copy.
            requestQueue.getCache().remove(request.getCacheKey());
        }
        requestQueue.add(request);
    }
}
