/*
 * Checks the upload of the offline play log. A line written to the file OfflineLogManager names is
 * sent when the app starts, the file is deleted afterwards, and logged(entry) confirms the entry
 * was received. An empty log is then handed to uploadOfflineTrackLog directly. Because that upload
 * runs as an AsyncTask, a no-op AsyncTask queued behind it signals when the upload has finished.
 */
package com.tortavo.gaana.activities;

import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.tortavo.gaana.PlayerFlowBase;
import com.tortavo.gaana.logging.OfflineLogManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

/** The offline play log is uploaded and cleared once the server takes it; an empty one stays. */
public class OfflineLogUploadTest extends PlayerFlowBase {

    @Test
    public void offlineLogIsUploadedAtStartAndAnEmptyOneStays() throws Exception {
        File log = OfflineLogManager.getOfflineLogFile(RuntimeEnvironment.getApplication());
        // Putting the current time in play_duration makes this entry differ from any written
        // before, so logged() cannot match an older one.
        String entry = "track_id=1005&source_id=&source_type=0&play_duration=" + System.currentTimeMillis();
        Files.writeString(log.toPath(), entry + "\n");
        startApp();
        waitUntil(() -> !log.exists());
        assertTrue(logged(entry));

        // createNewFile returns true only when no file existed, which confirms the startup upload
        // removed it.
        assertTrue(log.createNewFile());
        activity.uploadOfflineTrackLog(log);
        // AsyncTasks run one after another: once this marker is done, so is the upload
        AtomicBoolean done = new AtomicBoolean();
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... none) {
                return null;
            }

            protected void onPostExecute(Void none) {
                done.set(true);
            }
        }.execute();
        waitUntil(done::get);
        assertTrue("the server answers false for no entries: the file stays", log.exists());
    }
}
