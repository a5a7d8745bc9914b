/*
 * Decides when to offer a rating prompt and records the user's answer in a private "apprater"
 * preferences file. showIfDue seeds the first-launch time and the wait in days when they are
 * unset. It then shows the dialog once the wait has passed, unless the never flag is set. The
 * dialog's three buttons rewrite the same keys: rating restarts the clock with a 30-day wait,
 * later restarts it with the 2-day wait, and never sets the flag that makes showIfDue return at
 * once. The two methods share state through static fields.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gaana.tamilsongs.R;
import com.tortavo.gaana.constants.Constants;

public class AppRater {
	private final static int DAYS_UNTIL_PROMPT = 2;// Min number of days
	/**
	 * Wait applied after the user chooses to rate, so the prompt can come back a month later.
	 */
	private final static int REMINDER_REPROMPT_AFTER_DAYS = 30;// Min number of days

	static Context context;
	static SharedPreferences prefs;
	static SharedPreferences.Editor editor;
	static Long firstLaunchMillis;
	static int daysToPrompt;

	public static void showIfDue(Context activityContext)
	{
		prefs = activityContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {
			return ;
		}

		// The application context: a static field must not hold on to the activity.
		context = activityContext.getApplicationContext();

		editor = prefs.edit();

		// Get 'date first launched' millis from prefs, set it if hasn't yet been set
		firstLaunchMillis = prefs.getLong("date_firstlaunch", 0);
		// Zero is the preference default, so it marks a first run, and the current time becomes
		// the start of the wait.
		if (firstLaunchMillis == 0l) {
			firstLaunchMillis = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", firstLaunchMillis);
		}

		daysToPrompt = prefs.getInt("days_to_prompt", 0);
		// A stored zero also counts as unset and falls back to the 2-day wait.
		if(daysToPrompt == 0) {
			daysToPrompt = DAYS_UNTIL_PROMPT;
			editor.putInt("days_to_prompt", daysToPrompt);
		}

		// Wait at least n days before opening
		if (System.currentTimeMillis() >= firstLaunchMillis + daysToPrompt * 24 * 60 * 60 * 1000L) {
			showDialog(activityContext, editor);
		}
		// This runs after the dialog is shown, and showing does not block, so the seeded values
		// are saved whether or not the dialog appears; button handlers commit their own edits
		// later.
		editor.apply();
	}

	public static void showDialog(Context context, final SharedPreferences.Editor editor)
	{	
		Constants.isAppRaterShown = true;
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.app_rater_dialog);

		TextView tv = dialog.findViewById (R.id.textView1);
		tv.setText("If you enjoy using " + context.getResources().getString(com.gaana.player.R.string.app_name) + ", please take a moment to rate it. Thanks for your support!");

		Button rateButton = dialog.findViewById (R.id.button1);
		rateButton.setOnClickListener (new View.OnClickListener () {
			public void onClick (View v) {
				try {
					if (editor != null) {
						firstLaunchMillis = System.currentTimeMillis();
						editor.putLong("date_firstlaunch", firstLaunchMillis);
						editor.putInt("days_to_prompt", REMINDER_REPROMPT_AFTER_DAYS);
						editor.commit();
					}

					// The package name is read from the static application context that showIfDue
					// sets.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppRater.context.getPackageName())));//$NON-NLS-1$

					dialog.dismiss ();
				} catch (ActivityNotFoundException e) {
					dialog.dismiss();
					Toast.makeText(context, "Android Market is not available on device to rate the application.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		Button laterButton = dialog.findViewById (R.id.button2);
		laterButton.setOnClickListener (new View.OnClickListener () {
			public void onClick (View v) {
				if (editor != null) {
					firstLaunchMillis = System.currentTimeMillis();
					editor.putLong("date_firstlaunch", firstLaunchMillis);
					editor.putInt("days_to_prompt", DAYS_UNTIL_PROMPT);
					editor.commit();
				}
				dialog.dismiss();
			}
		});

		Button neverButton = dialog.findViewById (R.id.button3);
		neverButton.setOnClickListener (new View.OnClickListener () {
			public void onClick (View v) {
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});

		dialog.show ();
	}
}
