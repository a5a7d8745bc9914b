/*
 * Serves bitmaps to CrossFadeImageView in three tiers: a process-wide LRU memory cache checked on
 * the calling thread, then DiskCache and an HTTP download on a three-thread daemon pool, then
 * delivery back on the main looper. loadImage records the URL each view last asked for, and
 * deliver drops any bitmap whose URL no longer matches that record. Downloaded bytes are stored on
 * disk before they are decoded. The memory cache is filled at delivery time even when the view has
 * moved on.
 */
package imageloader.lib.engine.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.tortavo.library.controls.CrossFadeImageView;
import com.tortavo.library.helpers.Enums;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images for CrossFadeImageView: memory cache first, then the disk cache, then the network
 * (skipped for cache-only views). Disk and network work runs on a small thread pool; the bitmap is
 * handed to the view on the main thread.
 */
public class ImageLoaderManager {
    private static ImageLoaderManager mInstance;

    private final LruCache<String, Bitmap> memoryCache;
    /**
     * Daemon threads do not keep the JVM alive; at most three loads run at once and the rest wait
     * in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "image-loader");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The URL each view asked for last; a recycled view only gets the bitmap of its latest bind. */
    private final Map<CrossFadeImageView, String> pending = new WeakHashMap<>();

    private ImageLoaderManager() {
        // An eighth of the heap, counted in kilobytes.
        memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // This must use the same unit as the limit in the constructor. For example, a 256
                // MB heap gives 262144 / 8 = 32768 KB, so about 32 MB of bitmaps fit before the
                // least recently used are evicted. A bitmap under 1 KB rounds down to a cost of 0.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageLoaderManager getInstance() {
        if (mInstance == null)
            mInstance = new ImageLoaderManager();
        return mInstance;
    }

    /**
     * Connection types on which views without their own modes may download.
     */
    public Enums.ConnectionType[] getBandwidthModes() {
        return new Enums.ConnectionType[]{Enums.ConnectionType.WIFI, Enums.ConnectionType.H_SPEED, Enums.ConnectionType.L_SPEED};
    }

    /**
     * Called on the main thread. The view's cache flags are read here, before the background work.
     */
    public void loadImage(final String url, final CrossFadeImageView view) {
        final boolean useMemory = view.isCacheEnabled();
        final boolean useDisk = view.isDiscCacheEnabled();
        final boolean cacheOnly = view.isCacheOnly();
        // pending is touched only here and in deliver, both on the main thread. It is written
        // before the memory check so that a later bind of the same view overrides a load still
        // running.
        pending.put(view, url);
        Bitmap cached = useMemory ? memoryCache.get(url) : null;
        if (cached != null) {
            // A memory hit is reported as coming from disk, and keepInMemory is false because the
            // bitmap is already cached.
            deliver(view, url, cached, true, false);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = useDisk ? DiskCache.load(url) : null;
                boolean fromDisk = bytes != null;
                // Cache-only views stop after a disk miss. A view with disk caching off still
                // downloads but skips the store.
                if (bytes == null && !cacheOnly) {
                    bytes = download(url);
                    if (bytes != null && useDisk)
                        DiskCache.store(url, bytes);
                }
                // A miss or undecodable bytes end the task without posting anything, so the view's
                // pending URL stays in place.
                final Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap == null)
                    return;
                final boolean isFromDisk = fromDisk;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(view, url, bitmap, isFromDisk, useMemory);
                    }
                });
            }
        });
    }

    private void deliver(CrossFadeImageView view, String url, Bitmap bitmap, boolean isFromDisk, boolean keepInMemory) {
        if (keepInMemory)
            memoryCache.put(url, bitmap);
        // The put comes before this check, so a stale result still fills the memory cache for the
        // next bind of that URL.
        if (!url.equals(pending.get(view)))
            return;
        pending.remove(view);
        view.setDiskStatus(isFromDisk);
        view.setBitmapToImageView(bitmap, isFromDisk);
    }

    private static byte[] download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 15 seconds; any status other than 200 gives null, as does any
            // IOException.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            try (InputStream in = connection.getInputStream()) {
                return readAll(in);
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Reads to the end of the stream in 8 KB chunks. It is package-private so DiskCache can reuse
     * it; the caller closes the stream.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
