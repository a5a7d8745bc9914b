/*
 * Provides the base activity that screens build on, with shared helpers for loading indicators, an
 * offline-mode prompt, feed requests and uploading the offline track log. onCreate removes the
 * title bar, keeps the activity as mContext, creates a DeviceResourceManager and sets the main
 * layout, so the other helpers need onCreate to have run first. Loading is shown either as an
 * in-layout progress bar or as a modal ProgressDialog kept in mProgressDialog, and
 * hideProgressDialog clears both. Feed requests may show the loader and then hand off to
 * FeedManager. The log upload runs on a BackgroundTask and deletes the local log only when the
 * server reports success.
 */
package com.tortavo.gaana.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import app.network.FeedManager;

import com.gaana.tamilsongs.R;
import com.tortavo.fragments.BaseFragment2;
import com.tortavo.gaana.application.GaanaApplication;
import com.tortavo.gaana.logging.OfflineLogManager;
import com.tortavo.managers.DeviceResourceManager;
import com.tortavo.services.FileUploader;
import com.tortavo.services.FeedRetrievalListener;
import com.tortavo.services.BackgroundTask;
import com.tortavo.services.AlertDialogHelper;
import com.managers.URLManager;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {
	/**
	 * Set in onCreate. Until then it is null, which the feed and offline-dialog helpers depend on.
	 */
	protected Context mContext;
	protected BaseFragment2 mFragment;
	// ----------AlertDialog Related fields----------//
	public AlertDialogHelper mDialog;
	public String currentScreen = "", currentItem = "";

	/************ Loader *********************/

	private ProgressDialog mProgressDialog = null;
	/**
	 * Looked up from the current layout on every show or hide, so it works with whichever content
	 * view contains the progressBar id.
	 */
	private ProgressBar mProgressBar;

	/**
	 * The dialog text comes from a string resource. Choosing "Go Online" resets the stored
	 * offline-mode state and the application's offline flag, and cancel does nothing.
	 */
	public void displayFeatureNotAvailableOfflineDialog(String message) {
		new AlertDialogHelper(this).showDialog("Melodia", getResources().getString(R.string.error_msg_feature_not_available_offline), true, "Go Online", "Cancel",
				new AlertDialogHelper.DialogButtonListener() {

					@Override
					public void onCancelListner() {

					}

					@Override
					public void onOkListner(String dialogTag) {
						//Setting offline mode flags to default
						DeviceResourceManager.getInstance(mContext).clearSharedPref("PREFERENCE_KEY_OFFLINE_MODE", false);
						// Each preference is cleared and then rewritten: the mode flag is set to
						// false, and both timestamps are set to -1L.
						DeviceResourceManager.getInstance(mContext).addToSharedPref("PREFERENCE_KEY_OFFLINE_MODE", false, false);

						DeviceResourceManager.getInstance(mContext).clearSharedPref("PREFERENCE_KEY_OFFLINE_MODE_START_TIME", true);
						DeviceResourceManager.getInstance(mContext).addToSharedPref(-1L, "PREFERENCE_KEY_OFFLINE_MODE_START_TIME", true);

						DeviceResourceManager.getInstance(mContext).clearSharedPref("PREFERENCE_KEY_OFFLINE_MODE_LAST_REMINDER_TIME", true);
						DeviceResourceManager.getInstance(mContext).addToSharedPref(-1L, "PREFERENCE_KEY_OFFLINE_MODE_LAST_REMINDER_TIME", true);
						GaanaApplication.getInstance().setAppInOfflineMode(false);
					}
				});
	}

	/**
	 * Hides both loader kinds, since callers may not know which one is showing. An
	 * IllegalArgumentException, such as from dismissing a dialog whose window is already gone, is
	 * swallowed.
	 */
	public void hideProgressDialog() {
		try {
			mProgressBar = findViewById(R.id.progressBar);
			if (mProgressBar != null)
				mProgressBar.setVisibility(View.GONE);
			if (mProgressDialog != null) {
				if (mProgressDialog.isShowing())
					mProgressDialog.dismiss();
			}
		} catch (IllegalArgumentException ex) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		new DeviceResourceManager(getApplicationContext());
		setContentView(R.layout.gaana_layout);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void showProgressDialog() {
		showProgressDialog(false);
	}

	/**
	 * When true, one modal "Updating..." dialog is created and reused on later calls. When false,
	 * only the layout's progress bar is shown. A null argument fails on unboxing inside the try
	 * block, so nothing is shown.
	 */
	public void showProgressDialog(Boolean appUpdate) {
		if (!isFinishing()) {
			try {
				if (appUpdate) {
					if (mProgressDialog == null) {
						mProgressDialog = ProgressDialog.show(this, "",
								"Updating...\t\t\t\t\t", true, false);
						// The dialog is created non-cancelable and then made cancelable, so the
						// back key can dismiss it.
						mProgressDialog.setCancelable(true);
					} else if (!mProgressDialog.isShowing()) {
						mProgressDialog.show();
					}
				} else {
					mProgressBar = findViewById(R.id.progressBar);
					if (mProgressBar != null)
						mProgressBar.setVisibility(View.VISIBLE);
				}
			} catch (Exception ex) {

			}
				
		}
	}

	/**
	 * Always ends with a freshly shown dialog carrying msg, dismissing the old one first if it is
	 * visible. A null msg is displayed as the text "null", and a null cancelable is swallowed by
	 * the catch.
	 */
	public void showProgressDialog(Boolean cancelable, String msg) {
		if (!isFinishing()) {
			try {
				if (mProgressDialog == null) {
					mProgressDialog = ProgressDialog.show(this, "", msg + "\t",
							true, cancelable);
				} else if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					mProgressDialog = ProgressDialog.show(this, "", msg + "\t", true, cancelable);
				} else {
					mProgressDialog = ProgressDialog.show(this, "", msg + "\t",
							true, cancelable);
				}
			} catch (Exception ex) {

			}
		}
	}

	public void startFeedRetreival(FeedRetrievalListener listener, URLManager urlManager) {
		// A null URLManager is ignored silently: no loader is shown and no request is made.
		if (urlManager == null) return;
		if(urlManager.shouldShowProgress()){
			showProgressDialog();
		}
		FeedManager.getInstance(mContext).startFeedRetrieval(listener, urlManager, true);
	}

	/**
	 * The showProgressDialog flag goes only to FeedManager. Whether the local loader appears is
	 * still decided by urlManager.shouldShowProgress().
	 */
	public void startFeedRetreival(FeedRetrievalListener listener, URLManager urlManager, boolean showProgressDialog) {
		if (urlManager == null) return;
		if(urlManager.shouldShowProgress()){
			showProgressDialog();
		}
		FeedManager.getInstance(mContext).startFeedRetrieval(listener, urlManager, showProgressDialog);
	}

	/**
	 * Written by the background work and read by the completion callback. It is one field shared
	 * by all uploads, so overlapping uploads write into the same field.
	 */
	private String uploadTrackLogResponse = null;

	public void uploadOfflineTrackLog(final File fileToUpload) {
		BackgroundTask uploadTask = new BackgroundTask(new BackgroundTask.BackgroundTaskCallback() {

			@Override
			public void doBackgroundTask(String... backgroundTaskParams) {
				FileUploader fileUploader = new FileUploader();
				try {
					// The response is parsed as JSON, and only its "status" string is kept.
					String response = fileUploader.uploadFile("https://api.streaming.example/offlinelog.php", fileToUpload);
					if (response != null) {
						JSONObject jsonObject = new JSONObject(response);
						uploadTrackLogResponse = jsonObject.getString("status");
					} else {
						uploadTrackLogResponse = null;
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					uploadTrackLogResponse = null;
				} catch (IOException e) {
					e.printStackTrace();
					uploadTrackLogResponse = null;
				} catch (JSONException e) {
					e.printStackTrace();
					uploadTrackLogResponse = null;
				}
			}

			@Override
			public void onBackgroundTaskCompleted() {
				// Only a status of "true" (any case) clears the log file. A status of "false", any
				// other value or null keeps it for a later upload.
				if ("true".equalsIgnoreCase(uploadTrackLogResponse)) {
					OfflineLogManager.getInstance().clearOfflineLogFile(BaseActivity.this);
				} else if ("false".equalsIgnoreCase(uploadTrackLogResponse)) {
				}
			}
		});
		// The empty-string argument is not read by doBackgroundTask, which uses the captured file
		// instead.
		uploadTask.execute("");
	}

}
