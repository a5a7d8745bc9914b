/*
 * Common base for the flow tests. Before each test, every media source reports the same fixed
 * duration and bind requests for the music service get a real service instance; startApp then
 * builds the activity through its whole start lifecycle and waits for the home grid. waitUntil and
 * idle move the wall clock and the main looper's clock together, which the tests depend on because
 * network replies come from background threads and reach the app through the looper. The view
 * helpers only measure, lay out and search view trees.
 */
package com.tortavo.gaana;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.gaana.player.services.GaanaMusicService;
import com.gaana.tamilsongs.R;
import com.tortavo.gaana.activities.GaanaActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the tests: the stand-in server (started by build/test.sh) answers the app's
 * requests, ShadowMediaPlayer gets media info for every stream and the music service is bound as
 * the device would bind it. Helpers only drive and read the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static {
        // The stand-in's host names come from a hosts file, whose read an interrupt breaks: a stream
        // lookup cancelled by a newer one (AsyncTask.cancel(true)) must not leave a cached failure
        // for the host behind (JVM default: 10 s).
        Security.setProperty("networkaddress.cache.negative.ttl", "0");
    }

    protected ActivityController<GaanaActivity> controller;
    protected GaanaActivity activity;

    @Before
    public void hostSetUp() {
        // MediaInfo(200000, 20) gives every source a 200,000 ms duration and a 20 ms preparation
        // delay; the playback test relies on both.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200000, 20));
        Application app = RuntimeEnvironment.getApplication();
        // The service is created through Robolectric, and its binder is handed back whenever the
        // app binds to that component; without this, the app's bind call would get no connection.
        GaanaMusicService service = Robolectric.buildService(GaanaMusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GaanaMusicService.class), service.onBind(null));
    }

    /** Starts the app and waits for the home grid. */
    protected GaanaActivity startApp() {
        // setup() runs create, start, post-create, resume and makes the activity visible.
        controller = Robolectric.buildActivity(GaanaActivity.class).setup();
        activity = controller.get();
        // More than four items guarantees that adapter position 4, the grid ad slot used by the ad
        // test, exists.
        waitUntil(() -> homeGrid() != null && homeGrid().getAdapter() != null
                && homeGrid().getAdapter().getItemCount() > 4);
        return activity;
    }

    protected RecyclerView homeGrid() {
        return activity.findViewById(R.id.home_recycler_view);
    }

    /** Runs the main looper until the condition holds (fails after 20 s). */
    protected static void waitUntil(BooleanSupplier condition) {
        // The deadline is on the wall clock, and each round idles 20 ms, so a condition that never
        // holds fails after about 20 s.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // The condition is tested before the deadline, so a condition that already holds
            // passes even if the deadline has gone by.
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(20);
        }
    }

    /** Lets the given time pass, on the wall clock for the network and on the looper's clock. */
    protected static void idle(long millis) {
        try {
            // Sleeping lets background threads make real progress; moving the looper's clock by
            // the same amount then runs any posted tasks that have come due.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interruption is rethrown unchecked, so the test fails.
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lays the RecyclerView out on a phone-sized screen so its rows are bound. */
    protected static void layout(View view) {
        View root = view.getRootView();
        // The root view, not only the given view, is measured exactly 1080 by 1920, so the whole
        // window is laid out again.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The visible texts under a view, in tree order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not visible hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out of the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** The first view under root whose text is the given one. */
    protected static View findText(View root, String text) {
        // contentEquals compares against any CharSequence, so styled text also matches; the search
        // is depth-first and returns null when nothing matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
