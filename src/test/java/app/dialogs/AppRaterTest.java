/*
 * Drives AppRater.showIfDue through a full schedule by rewriting the stored first-launch time in
 * its SharedPreferences, then checks which dialog Robolectric reports as shown. askAfter
 * back-dates the start and returns only a newly shown dialog. click checks that a button closes
 * the dialog, sets the interval and resets the start to the click time. The test runs as one
 * ordered sequence: first launch, the home-screen prompt, rate, later, then never.
 */
package app.dialogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;

import com.gaana.tamilsongs.R;
import com.tortavo.gaana.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AppRaterTest extends AppTestBase {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);

    /** Moves the stored start time back, asks the rater and returns the dialog it shows, or null. */
    private Dialog askAfter(long days) {
        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - days * DAY).commit();
        Dialog before = ShadowDialog.getLatestDialog();
        AppRater.showIfDue(activity);
        Dialog d = ShadowDialog.getLatestDialog();
        // Comparing with the dialog seen before tells a new prompt apart from the previous one,
        // which ShadowDialog keeps returning after it closes.
        return d != before && d.isShowing() ? d : null;
    }

    /** Clicks a button and checks the dialog closed and the new prompt time and interval. */
    private void click(Dialog d, int button, int days) {
        long now = System.currentTimeMillis();
        d.findViewById(button).performClick();
        assertFalse(d.isShowing());
        assertEquals(days, prefs.getInt("days_to_prompt", 0));
        long start = prefs.getLong("date_firstlaunch", 0);
        // The start must fall between the click and this check, which shows it was reset to now
        // and not left back-dated.
        assertTrue(now <= start && start <= System.currentTimeMillis());
    }

    @Test
    public void dueRaterShowsOnHomeAndEachButtonReschedules() {
        // First call: stores the start time and the 2-day interval, shows nothing.
        AppRater.showIfDue(RuntimeEnvironment.getApplication());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, prefs.getInt("days_to_prompt", 0));
        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 3 * DAY).commit();

        startApp();
        Dialog rater = ShadowDialog.getLatestDialog();
        assertTrue(rater.isShowing());
        click(rater, R.id.button1, 30); // rate: the store page, again in 30 days
        assertEquals("market://details?id=com.gaana.tamilsongs", shadowOf(activity).getNextStartedActivity().getDataString());
        // The interval counts from the reset start, so 29 days back is one short of 30, and
        // askAfter(30) is the first due prompt.
        assertNull(askAfter(29));

        click(askAfter(30), R.id.button2, 2); // later: again in 2 days
        assertNull(askAfter(1));

        Dialog never = askAfter(2);
        never.findViewById(R.id.button3).performClick();
        assertFalse(never.isShowing());
        // After "never", not even 400 days brings the prompt back.
        assertNull(askAfter(400));
    }
}
