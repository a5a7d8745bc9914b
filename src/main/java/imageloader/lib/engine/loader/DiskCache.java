/*
 * Maps each URL to a file in an "images" subfolder of a configurable directory and reads or writes
 * whole byte arrays there. setCacheDirectory must run before load or store can find anything;
 * until then, or after it is passed null, both do nothing. The directory field is read and written
 * under the class lock, but the file access itself is not locked.
 */
package imageloader.lib.engine.loader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Keeps downloaded image bytes (PNG as served) in files named by a hash of their URL, inside an
 * "images" folder of the cache directory. Without a directory nothing is stored or found.
 */
public class DiskCache {
    private static File cacheDir;

    public static synchronized void setCacheDirectory(File dir) {
        cacheDir = dir == null ? null : new File(dir, "images");
    }

    private static synchronized File fileFor(String url) {
        // The same URL always gives the same name-based UUID, so load finds what store wrote;
        // url.getBytes uses the platform's default charset.
        return cacheDir == null ? null : new File(cacheDir, UUID.nameUUIDFromBytes(url.getBytes()) + ".png");
    }

    /**
     * Returns the stored bytes of the URL, or null when they are not on disk.
     */
    public static byte[] load(String url) {
        File file = fileFor(url);
        if (file == null || !file.isFile())
            return null;
        try (FileInputStream in = new FileInputStream(file)) {
            return ImageLoaderManager.readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes to a temporary file first and renames it, so a reader never sees half a file.
     */
    public static void store(String url, byte[] bytes) {
        File file = fileFor(url);
        if (file == null || (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs()))
            return;
        // The thread id in the name keeps two pool threads that store the same URL at once from
        // writing into one temporary file.
        File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(bytes);
        } catch (IOException e) {
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(file))
            tmp.delete();
    }
}
