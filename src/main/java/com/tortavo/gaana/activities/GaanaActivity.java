/*
 * Hosts the main screen: the content fragments, the Player fragment and the more-options panel,
 * plus the country code used in API headers and the lists of ad views and cross-promotion apps.
 * Startup is split: onCreate only registers the cross-promotion listener, and init runs later from
 * installedTimesApp or noAppList. init starts the country lookup, builds the first screen and
 * fires two background requests. All fragment changes share fragmentManager, fragmentTransaction
 * and fragmentTrasState. A transaction that could not be committed because the state was saved
 * stays pending until onPostResume.
 */
package com.tortavo.gaana.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gaana.models.CountryData;
import com.gaana.player.GaanaPlayer;
import com.gaana.tamilsongs.R;
import com.tortavo.fragments.BaseFragment2;
import com.tortavo.fragments.HomeFragment;
import com.tortavo.fragments.SettingsFragment;
import com.tortavo.gaana.application.GaanaApplication;
import com.tortavo.gaana.constants.Constants;
import com.tortavo.gaana.fragments.BaseFragment;
import com.tortavo.gaana.fragments.Player;
import com.tortavo.gaana.logging.OfflineLogManager;
import com.tortavo.gaana.models.AppDetails;
import com.tortavo.gaana.player_framework.PlayerCommandsManager;
import com.tortavo.gaana.view.item.PlayerMoreOptionView;
import com.tortavo.library.managers.LocationHelper;
import com.tortavo.managers.CrossPromotionManager;
import com.tortavo.managers.DeviceResourceManager;
import com.tortavo.managers.LotameManager;
import com.tortavo.services.BackgroundTask;
import com.tortavo.services.FileUploader;
import com.tortavo.services.HttpMessenger;
import com.tortavo.services.ObjectSerializer;
import com.tortavo.utilities.Util;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the listener for fragment creation, the cross-promotion app list and the player's
 * more-options button. mFragment, mContext and showProgressDialog are not declared here, so they
 * are inherited.
 */
public class GaanaActivity extends BaseActivity implements BaseFragment.OnCreatedListner,CrossPromotionManager.AppListListener,Player.PlayerMoreOptionListener
{

	/**
	 * Timeout in milliseconds that is passed to FileUploader.fetch for the country lookup; 30000
	 * is 30 seconds.
	 */
	private static final int TIME_OUT = 30000;
	/**
	 * Screen height in pixels, set in init. Unlike width and actionBarHeight it belongs to each
	 * instance rather than being static.
	 */
	public int height;
	/**
	 * Action bar height in pixels, resolved from the theme in init. If the attribute does not
	 * resolve it keeps its earlier value, which is 0 on a first start.
	 */
	public static int actionBarHeight;
	public static int width;
	
	private FileUploader mHttpManager;
	/**
	 * Holds the last response returned by mHttpManager.fetch in getCountryData.
	 */
	private HttpMessenger httpMessenger;

	private Player mPlayer;

	/**
	 * The last transaction begun by a display method or setUpdatePlayerFragment; onPostResume
	 * commits it while fragmentTrasState is false.
	 */
	private FragmentTransaction fragmentTransaction;

	private FragmentManager fragmentManager;

	/**
	 * True once the latest transaction is committed; false while one is pending because the state
	 * was already saved.
	 */
	boolean fragmentTrasState = true;
	boolean changeFragment = false;
	/**
	 * Armed by the first back press on the root screen so that the next one finishes the activity.
	 * It is reset only when a back press pops the stack.
	 */
	boolean presstoExit = false;


	private AppDetails mAppDetails;
	private String[] mTortaVoAppStats;
	private String[] mTimesAppsStats;

	public LinearLayout playerMoreOptionLayout;
	/**
	 * Cross-promotion apps whose package starts with com.gaana., other than this app; rebuilt by
	 * installedTimesApp and by refreshGridAd.
	 */
	private ArrayList<AppDetails.AppDetail> miniAppDetailsList = new ArrayList<AppDetails.AppDetail>();
	/**
	 * Kept parallel to dfpAdName: the view at index i belongs to the name at index i, so
	 * addDfpAdName and addDfpAdView have to be called in matching order.
	 */
	private ArrayList<PublisherAdView> dfpAdViewList = new ArrayList<PublisherAdView>();
	private ArrayList<String> dfpAdName = new ArrayList<String>();
	private ArrayList<String> failedAds = new ArrayList<String>();

	private PlayerMoreOptionView playerMoreOptionView;
	public String title;

	private PublisherInterstitialAd interstitialAd;

	/**
	 * The lowercase "status" key wins over "Status" when both are present, and only the value "1"
	 * returns the country field. For example {"Status":"1","country":"US"} gives US, while
	 * {"status":"0","Status":"1","country":"US"} gives IN. Malformed JSON or a missing country
	 * field also gives IN.
	 */
	private String getCountryCode(String aString) {
		try {
			JSONObject aJSONObjectMain = new JSONObject(aString);
			String temp = "";
			if (aJSONObjectMain.has("Status")) {
				temp = aJSONObjectMain.getString("Status");
			}
			String aStatus = "";
			if (aJSONObjectMain.has("status")) {
				aStatus = aJSONObjectMain.getString("status");
			} else {
				aStatus = temp;
			}

			if (aStatus.compareTo("1") == 0) {

				if (aJSONObjectMain.has("country")) {
					return aJSONObjectMain.getString("country");
				} else {
					return "IN";
				}
			} else {
				return "IN";
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return "IN";
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			SettingsFragment settingsFragment = new SettingsFragment();
			displayFragment(settingsFragment);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs the lookup on a BackgroundTask. With a network and a successful response, the code goes
	 * into Constants and is saved under "Country" with the current time in milliseconds, which
	 * hasCountryExpired reads later. An unsuccessful response restores the saved code instead.
	 * With no network nothing changes, and protocol or IO errors are only printed.
	 */
	private void getCountryData(final boolean forceFeedRefresh) {
		BackgroundTask aBackgroundTask = new BackgroundTask(new BackgroundTask.BackgroundTaskCallback() {

			@Override
			public void onBackgroundTaskCompleted() {
			}

			@Override
			public void doBackgroundTask(String... mParams) {
				try {

					if (Util.isNetworkAvailable(GaanaActivity.this)) {

						final String COUNTRY_DETAILS_URL = "https://api.countryservice.example/get_country_code.php";
						httpMessenger = mHttpManager.fetch(COUNTRY_DETAILS_URL, TIME_OUT);
						if (httpMessenger.isSuccessful()) {
							// A body that does not parse still yields "IN" through getCountryCode,
							// and that value is saved with a fresh timestamp.
							Constants.API_HEADER_COUNTRY_CODE = getCountryCode(httpMessenger.getBody());

							CountryData aCountryData = new CountryData();
							aCountryData.setCountryName(Constants.API_HEADER_COUNTRY_CODE);
							Date date = new Date();

							aCountryData.setTimeStamp(Long.toString(date.getTime()));

							String country_data = ObjectSerializer.serialize(aCountryData);
							DeviceResourceManager.getInstance(mContext).addToSharedPref("Country", country_data,
									false);

						} else {
							CountryData aCountryData = (CountryData) ObjectSerializer
									.deserialize(DeviceResourceManager.getInstance(mContext).getDataFromSharedPref(
											"Country", false));

							if (aCountryData != null) {
								Constants.API_HEADER_COUNTRY_CODE = aCountryData.getCountryName();
							}
						}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		});
		aBackgroundTask.execute("");

	}

	/**
	 * Location gives the first value unless it is null or the marker LOCATION_SERVICE_DISABLED.
	 * Saved data older than a day starts a background refresh, and no saved data at all starts a
	 * fetch.
	 */
	private void initCountryCode() {
		// get the Country Code from geo location.
		String aCountryCode = LocationHelper.getInstance(this).getCountryCode();
		if (aCountryCode != null && !aCountryCode.equalsIgnoreCase("LOCATION_SERVICE_DISABLED")) {
			Constants.API_HEADER_COUNTRY_CODE = aCountryCode;
		}

		CountryData aCountryData = (CountryData) ObjectSerializer.deserialize(DeviceResourceManager.getInstance(
				mContext).getDataFromSharedPref("Country", false));
		if (aCountryData != null) {
			boolean isStale = hasCountryExpired(aCountryData.getTimeStamp());
			if (isStale) {
				getCountryData(false);
			}
			// Waits 500 ms so that a fast background refresh can set the code first. The saved
			// name is then applied only if the code is still null, so a location result is never
			// overwritten here.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (aCountryData != null && Constants.API_HEADER_COUNTRY_CODE == null) {
				Constants.API_HEADER_COUNTRY_CODE = aCountryData.getCountryName();
			}
		} else {
			getCountryData(true);
		}
	}

	/**
	 * Both branches leave the app online. When the saved offline flag is set and a user exists,
	 * the flag is rewritten as false, both offline timestamps become -1, and a toast reports that
	 * offline mode has expired.
	 */
	private void handleOfflineMode() {
		if ((DeviceResourceManager.getInstance(mContext).getDataFromSharedPref("PREFERENCE_KEY_OFFLINE_MODE",
				false, false))
				&& (GaanaApplication.getInstance().getCurrentUser() != null)) {
			GaanaApplication.getInstance().setAppInOfflineMode(false);
			DeviceResourceManager.getInstance(mContext).clearSharedPref("PREFERENCE_KEY_OFFLINE_MODE", false);
			DeviceResourceManager.getInstance(mContext).addToSharedPref("PREFERENCE_KEY_OFFLINE_MODE", false,
					false);
			DeviceResourceManager.getInstance(mContext).clearSharedPref("PREFERENCE_KEY_OFFLINE_MODE_START_TIME",
					true);
			DeviceResourceManager.getInstance(mContext).addToSharedPref(-1L,
					"PREFERENCE_KEY_OFFLINE_MODE_START_TIME", true);
			DeviceResourceManager.getInstance(mContext).clearSharedPref(
					"PREFERENCE_KEY_OFFLINE_MODE_LAST_REMINDER_TIME", true);
			DeviceResourceManager.getInstance(mContext).addToSharedPref(-1L,
					"PREFERENCE_KEY_OFFLINE_MODE_LAST_REMINDER_TIME", true);
			Toast.makeText(this,
					getResources().getString(R.string.error_msg_splash_screen_offline_mode_gaana_plus_expired),
					Toast.LENGTH_LONG).show();
		} else {
			GaanaApplication.getInstance().setAppInOfflineMode(false);
		}
	}

	private void handleOnlineMode() {
		// Uploads the offline track log only when its file exists, so a start with no offline play
		// sends nothing.
		File offlineLog = OfflineLogManager.getOfflineLogFile(this);
		if (offlineLog.exists())
			uploadOfflineTrackLog(offlineLog);
	}

	/**
	 * Compares the elapsed seconds with 86400, which is one day. Data saved 25 hours ago gives
	 * 90000 seconds and counts as stale. Exactly 24 hours does not, because the test is strict. A
	 * non-numeric timestamp makes parseLong throw NumberFormatException.
	 */
	private Boolean hasCountryExpired(String aTimeStampString) {
		long lastUpdatedTimetamp = Long.parseLong(aTimeStampString);
		Boolean retVar = false;
		Date date = new Date();
		long currentTimeStamp = date.getTime();

		int seconds = (int) ((currentTimeStamp - lastUpdatedTimetamp) / 1000);

		int REFRESH_FREQUENCY_IN_SEC = 60 * 60 * 24;

		if (seconds > REFRESH_FREQUENCY_IN_SEC) {
			retVar = true;
		}
		return retVar;
	}

	/**
	 * mHttpManager is created before initCountryCode is posted, because getCountryData fetches through
	 * it. The 20 ms post lets init return first. fragmentManager must be set before
	 * displayHomeFragment, which uses it.
	 */
	private void init() {
		TypedValue tv = new TypedValue();
		// Converts the theme's action bar size attribute to pixels for the current screen density.
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources()
					.getDisplayMetrics());

		}

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		mHttpManager = new FileUploader();

		width = displaymetrics.widthPixels;
		height = displaymetrics.heightPixels;

		new Handler().postDelayed(new Runnable() {
			public void run() {
				initCountryCode();
			}
		}, 20);

		playerMoreOptionLayout = findViewById(R.id.playrMoreView);
		playerMoreOptionView = new PlayerMoreOptionView(mContext);
		playerMoreOptionLayout.addView(playerMoreOptionView.getView());
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();

		// Offline mode selects Downloads in the sidebar and skips both the home fragment and the
		// log upload. Online mode selects Home, shows HomeFragment and uploads any offline log.
		if (GaanaApplication.getInstance().isAppInOfflineMode()) {
			GaanaApplication.getInstance().setSidebarActiveBtn(R.id.LeftMenuDownloads);
			displayFavoriteFragment("");
		} else {
			GaanaApplication.getInstance().setSidebarActiveBtn(R.id.LeftMenuHome);
			displayFavoriteFragment("");
			displayHomeFragment();
			handleOnlineMode();
		}

		// Both calls start their own background work and return at once.
		sendGaEvent();
		logAppStart();
	}

	private void initUser() {
	}

	/**
	 * Gathers the start-up parameters on a BackgroundTask. A missing user id or auth token becomes
	 * "0", an unknown version name stays empty, and the install referrer defaults to empty.
	 * getCurrentUser() is dereferenced without a null check, so a user has to exist before init
	 * runs.
	 */
	private void logAppStart() {
		BackgroundTask logAppStartIntervalBackground = new BackgroundTask(new BackgroundTask.BackgroundTaskCallback() {
			@Override
			public void doBackgroundTask(String... params) {

				String userId = null;
				if (GaanaApplication.getInstance().getCurrentUser().getUserData() != null) {
					userId = GaanaApplication.getInstance().getCurrentUser().getUserData().getUserId();
				}
				if (userId == null) {
					userId = "0";
				}
				String versionName = "";
				try {
					versionName = getPackageManager()
							.getPackageInfo(getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				String af_status = DeviceResourceManager.getInstance(mContext).getDataFromSharedPref("PREFERENCE_KEY_INSTALL_REFERRER", "", false);
				String auth_token = "0";
				if(GaanaApplication.getInstance().getCurrentUser().getAuthToken() != null){
					auth_token = GaanaApplication.getInstance().getCurrentUser().getAuthToken();
				}
				List<NameValuePair> aNameValuePairsList = new ArrayList<NameValuePair>();
				aNameValuePairsList.add(new BasicNameValuePair("devicetype", "android"));
				aNameValuePairsList.add(new BasicNameValuePair("deviceid",Util.getDeviceId(GaanaActivity.this)));
				aNameValuePairsList.add(new BasicNameValuePair("userid", userId));
				aNameValuePairsList.add(new BasicNameValuePair("appver",versionName));
				aNameValuePairsList.add(new BasicNameValuePair("partnerid",af_status));
				aNameValuePairsList.add(new BasicNameValuePair("apptoken",auth_token));
			}

			@Override
			public void onBackgroundTaskCompleted() {

			}
		});

		logAppStartIntervalBackground.execute("");
	}

	/**
	 * Posts one screenview hit to the Google Analytics collect endpoint on a plain thread.
	 * ANDROID_ID is the client id, and the app name is used as both the screen name and the app
	 * name. The response body is read to its end, then the request is aborted to release the
	 * connection. Protocol and IO errors are ignored.
	 */
	private void sendGaEvent() {
		new Thread() {
			public void run() {
				HttpClient aHttpclient = new DefaultHttpClient();
				HttpPost aHttpPost = new HttpPost("http://www.google-analytics.com/collect?");

				try {
					String androidID = Settings.Secure.getString(GaanaActivity.this.getContentResolver(),
							Settings.Secure.ANDROID_ID);
					List<NameValuePair> aNameValuePairsList = new ArrayList<NameValuePair>();
					aNameValuePairsList.add(new BasicNameValuePair("v", "1"));
					aNameValuePairsList.add(new BasicNameValuePair("tid", "UA-XXXXXXXX-X"));
					aNameValuePairsList.add(new BasicNameValuePair("cid", androidID));
					aNameValuePairsList.add(new BasicNameValuePair("t", "screenview"));
					aNameValuePairsList.add(new BasicNameValuePair("cd", mContext.getResources().getString(
							com.gaana.player.R.string.app_name)));
					aNameValuePairsList
							.add(new BasicNameValuePair("an", mContext.getResources().getString(
									com.gaana.player.R.string.app_name)));
					aNameValuePairsList.add(new BasicNameValuePair("av", mContext.getPackageManager()
							.getPackageInfo(mContext.getPackageName(), 0).versionName));
					aNameValuePairsList.add(new BasicNameValuePair("ua", "Android"));
					aNameValuePairsList.add(new BasicNameValuePair("ul", "en-us"));
					aHttpPost.setEntity(new UrlEncodedFormEntity(aNameValuePairsList));
					HttpResponse aHttpResponse = aHttpclient.execute(aHttpPost);
					InputStream aInputStream = aHttpResponse.getEntity().getContent();

					BufferedReader aBufferedReader = new BufferedReader(new InputStreamReader(
							aInputStream));
					StringBuilder aStrBuilderResponse = new StringBuilder();
					String aString = null;
					while ((aString = aBufferedReader.readLine()) != null) {
						aStrBuilderResponse.append(aString);
					}

					aHttpPost.abort();
				}
				catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				catch (ClientProtocolException e) {
				}
				catch (IOException e) {
				}
			}
		}.start();
	}

	private void setSlideUpPanel(Boolean aSetFlag) {
	}

	public void addDfpAdName(String adName){
		dfpAdName.add(adName);

	}

	public void addDfpAdView(PublisherAdView aView){
		dfpAdViewList.add(aView);
	}

	public void addFailedAds(String adName){
		failedAds.add(adName);
	}

	/**
	 * Only sets changeFragment; no transaction is made, so init's calls to it do not change the
	 * screen.
	 */
	public void displayFavoriteFragment(String fragmentName) {
		changeFragment = true;
	}

	/**
	 * The more-options panel is hidden before the switch. fragmentTrasState stays false until commit()
	 * returns, and onPostResume relies on that; once the state is saved, commit() is left to it.
	 */
	public void displayFragment(BaseFragment2 fragment) {
		if(playerMoreOptionLayout.getVisibility() == View.VISIBLE){
			playerMoreOptionLayout.setVisibility(View.GONE);
		}
		// A null fragment leaves both the current screen and fragmentTrasState unchanged.
		if (fragment != null) {
			mFragment = fragment;
			fragmentTrasState = false;
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.llParentActivityLayout, mFragment);
			fragmentTransaction.addToBackStack(null);
			try {
				// After the state is saved the transaction stays pending; onPostResume commits it.
				if (!fragmentManager.isStateSaved()) {
					fragmentTransaction.commit();
					fragmentTrasState = true;
					// The options menu is enabled only after a direct commit here; a commit that
					// onPostResume completes later does not set it.
					mFragment.setHasOptionsMenu(true);
				}
			} catch (IllegalStateException e) {
			}
		}

	}

	/**
	 * Passes the launch Intent's extras to HomeFragment, or an empty Bundle when there are none,
	 * so the fragment always has arguments. It uses the same pending-commit scheme as
	 * displayFragment, then hides the bottom filler view.
	 */
	public void displayHomeFragment() {

		Bundle aBundle = getIntent().getExtras();

		mFragment = new HomeFragment();

		if (aBundle != null) {
			mFragment.setArguments(aBundle);
		} else {
			aBundle = new Bundle();
			mFragment.setArguments(aBundle);
		}

		fragmentTrasState = false;
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.llParentActivityLayout, mFragment);
		fragmentTransaction.addToBackStack(null);
		try {

			if (!fragmentManager.isStateSaved()) {
				fragmentTransaction.commit();
				fragmentTrasState = true;
			}
		} catch (IllegalStateException e) {

		}

		findViewById(R.id.PlayerBottomFiller).setVisibility(View.GONE);
		setSlideUpPanel(true);
	}

	public BaseFragment2 getCurrentFragment() {
		return mFragment;
	}

	/**
	 * Finds the view by the position of its name. An unknown name gives index -1 and get(-1)
	 * throws, so isAdViewPopulated has to be true for the name first.
	 */
	public PublisherAdView getCustomDFPAdView(String adName){
		int index = dfpAdName.indexOf(adName);
		return dfpAdViewList.get(index);
	}

	public ArrayList<String> getFailedAdsList(){
		// Returns the live list rather than a copy, so changes made by a caller show up here and
		// are cleared by refreshGridAd.
		return failedAds;
	}

	public String[] getTortaVoAppStats(){
		return mTortaVoAppStats;
	}

	public String[] getTimesAppStats(){
		return mTimesAppsStats;
	}

	/**
	 * An app is kept only if its package starts with "com.gaana." and is not this app. It is then
	 * dropped again if its trimmed abbreviation matches any entry of tortavoApps, ignoring case.
	 * init runs from this callback or from noAppList, not from onCreate.
	 */
	@Override
	public void installedTimesApp(String[] timesApps, String[] tortavoApps, AppDetails appDetails) {
		Log.d("crossplateform", "in installedTimesApp");
		mTimesAppsStats = timesApps;
		mTortaVoAppStats = tortavoApps;
		mAppDetails = appDetails;

		// appDetails is dereferenced directly, so this callback needs a non-null AppDetails.
		ArrayList<AppDetails.AppDetail> list = mAppDetails.getArrlistItem();

		miniAppDetailsList.clear();
		for(int i = 0; i<list.size();i++){
			AppDetails.AppDetail detail = list.get(i);
			if(detail.getPackagename().trim().startsWith("com.gaana.")){
				if(detail.getPackagename().trim().equalsIgnoreCase(this.getPackageName()) == false){
					miniAppDetailsList.add(detail);
				}
				// Removes an entry whose trimmed abbreviation matches a name in tortavoApps. For
				// example, package com.gaana.x with abbreviation "ta " and tortavoApps {"TA"} is
				// added and then removed. An entry that was never added, such as this app's own,
				// makes ArrayList.remove return false without throwing.
				for(int j=0;j<tortavoApps.length;j++){
					if(detail.getAbbreviationLatest().trim().equalsIgnoreCase(tortavoApps[j])){
						try{
							miniAppDetailsList.remove(detail);
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		showProgressDialog(false,"Loading in few seconds...");

		// start the id handling from lotame..
		LotameManager.getInstance().onStart();
		LotameManager.getInstance().sendLotameEvents("com.android.tortavo.Tamil");
		init();
	}

	public boolean isAdViewPopulated(String adName){
		// True once addDfpAdName has stored the name. Duplicates are allowed, and
		// getCustomDFPAdView uses the first match.
		return dfpAdName.contains(adName);
	}

	@Override
	public void noAppList() {
		if(Util.isNetworkAvailable(mContext) == false){
			Toast.makeText(mContext, "No internet connection", Toast.LENGTH_LONG).show();
		}
		// start the id handling from lotame..
		LotameManager.getInstance().onStart();
		LotameManager.getInstance().sendLotameEvents("com.android.tortavo.Tamil");
		init();
	}

	@Override
	public void onBackPressed() {
		onBackPressedHandling();
	}
	
	/**
	 * On the root back-stack entry or the home fragment, the first press shows a toast and arms
	 * presstoExit, and the second press finishes the activity. A manually paused player is stopped
	 * on each such press. On any other screen the more-options panel closes and the stack pops.
	 * Any exception finishes the activity.
	 */
	public void onBackPressedHandling(){
		try {
			if (getSupportFragmentManager().getBackStackEntryCount() == 1 || mFragment instanceof HomeFragment) {
				if(GaanaPlayer.getCurrentMediaPlayer().isPausedManually()){
					PlayerCommandsManager.stop(this);
				}

				if (!presstoExit) {
					Toast.makeText(mContext, "Press again to exit....", Toast.LENGTH_SHORT).show();
					presstoExit = true;

				} else {
					finish();
				}
			} else {
				hidePlayerMoreOptionView();
				presstoExit = false;
				fragmentManager.popBackStack();
			}
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// mContext is set first, because the interstitial below and the later init path both use
		// it.
		mContext = this;

		// initialize the lotame there to get the id required for using the API..
		LotameManager.getInstance().onCreate(this, 2800);

		// add the cross promotion for the dashboard handling..
		if(Constants.isCrossPlatformLinkPerformed){
			new CrossPromotionManager(this).setAppListListener(this,true);
		}

		// initialize the interstitial ad with its ad unit id..
		interstitialAd = new PublisherInterstitialAd(mContext);
		interstitialAd.setAdUnitId("/XXXX/INTERSTITIAL_AD_UNIT_ID");
	}

	@Override
	public void onCreated(Fragment fragment) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Consumes every menu item without acting on it. Because super is never called, the
		// fragments' onOptionsItemSelected is not reached.
		return true;
	}

	/**
	 * fragmentTrasState stays false when a display method found the state saved and left its
	 * transaction uncommitted. In that case the same pending transaction is committed here, before
	 * super.onPostResume.
	 */
	@Override
	protected void onPostResume() {
		// A commit that still throws leaves the flag false, so the next onPostResume tries again.
		if (!fragmentTrasState) {
			try {
				fragmentTransaction.commit();
				fragmentTrasState = true;
			} catch (IllegalStateException e) {

			}

		}

		super.onPostResume();
	}


	@Override
	protected void onResume() {
		super.onResume();

		// The player area is shown, and the Player fragment attached or refreshed, only when
		// something is playing or manually paused. Otherwise the layout keeps its current state.
		if (GaanaPlayer.isCurrentMediaPlaying() || (GaanaPlayer.getCurrentMediaPlayer().isPausedManually())) {
			if(findViewById(R.id.llPlayerLayout).getVisibility() == View.GONE){
				findViewById(R.id.llPlayerLayout).setVisibility(View.VISIBLE);
			}
			setUpdatePlayerFragment();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void onclick_playerControls(View v) {
		// Needs a Player set by setPlayerListeners or setUpdatePlayerFragment first; before that,
		// mPlayer is null.
		mPlayer.onclick_playerControls(v);
	}

	public void pausePlayer(){
		if(mPlayer != null){
			mPlayer.pausePlayer();
		}
	}

	public void hidePlayerMoreOptionView(){
		if((playerMoreOptionLayout != null) && (playerMoreOptionLayout.getVisibility() == View.VISIBLE)){
			playerMoreOptionLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Empties all three ad lists and rebuilds the mini app list using only the package filter.
	 * Unlike installedTimesApp, it does not drop entries that match tortavoApps.
	 */
	public void refreshGridAd(){
		dfpAdViewList.clear();
		dfpAdName.clear();
		failedAds.clear();
		if(mAppDetails != null) {

			ArrayList<AppDetails.AppDetail> list = mAppDetails.getArrlistItem();

			miniAppDetailsList.clear();
			for (int i = 0; i < list.size(); i++) {
				AppDetails.AppDetail detail = list.get(i);
				if (detail.getPackagename().trim().startsWith("com.gaana.")) {
					if (detail.getPackagename().trim().equalsIgnoreCase(this.getPackageName()) == false)
						miniAppDetailsList.add(detail);
				}
			}
		}
	}

	public void removeTopAd(){
	}

	public void setPlayerListeners(Player aPlayer) {
		// Keeps the given player as the current one and registers this activity for its creation
		// callback.
		mPlayer = aPlayer;
		mPlayer.setOnCreatedListner(this);
		setSlideUpPanel(false);
	}

	public void setUpdatePlayerFragment() {
		setUpdatePlayerFragment(false, this);
	}

	/**
	 * The tag "player_fragment" identifies the single Player instance. If none exists, a new one
	 * gets the more-options listener and is added to llPlayerLayout with the pending-commit
	 * scheme; the layout is made visible only after a direct commit. An existing one is reused:
	 * its listener is rebound, its UI refreshed, buffering ended and its onResume called directly.
	 */
	public void setUpdatePlayerFragment(Boolean onResume, BaseFragment.OnCreatedListner listner) {
		// onResume can call this before init has set fragmentManager, so the support manager is
		// fetched here.
		if(fragmentManager == null){
			fragmentManager = this.getSupportFragmentManager();
		}
		Fragment fragment = fragmentManager.findFragmentByTag("player_fragment");

		if(fragment == null) {
			mPlayer = new Player();
			mPlayer.setOnCreatedListner(listner);
			mPlayer.setPlayerMoreOptionListener(this);
			fragmentTrasState = false;
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.llPlayerLayout, mPlayer, "player_fragment");

			try {
				if (!fragmentManager.isStateSaved()) {
					fragmentTransaction.commit();
					fragmentTrasState = true;

					if(findViewById(R.id.llPlayerLayout).getVisibility() == View.GONE){
						findViewById(R.id.llPlayerLayout).setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
			}
			setSlideUpPanel(false);
		}else{

			mPlayer = (Player) fragment;
			mPlayer.setOnCreatedListner(listner);
			mPlayer.playerUiUpdate();
			mPlayer.onBufferEnd();
			if(findViewById(R.id.llPlayerLayout).getVisibility() == View.GONE){
				findViewById(R.id.llPlayerLayout).setVisibility(View.VISIBLE);
			}
			mPlayer.onResume();

		}
	}

	@Override
	public void showHideplayerMoreView(boolean hide) {
		// Toggles the panel. A visible panel is hidden. Otherwise the favourite option is set from
		// hide, the queue option is shown only on the screen named "player queue" (case ignored),
		// and the panel is made visible.
		if(playerMoreOptionLayout.getVisibility() == View.VISIBLE){
			playerMoreOptionLayout.setVisibility(View.GONE);
		}else{
			playerMoreOptionView.showFavorite(hide);
			// showPlayer queue-option in ui for player-screen.
			if (mFragment.getScreenName().equalsIgnoreCase("player queue")) {
				playerMoreOptionView.updatePlayerQueueOption(true);
			}else{
				playerMoreOptionView.updatePlayerQueueOption(false);
			}
			playerMoreOptionLayout.setVisibility(View.VISIBLE);
		}
		// Removes only the oldest child, and only when there are two or more; with exactly two,
		// the later-added view stays.
		if (playerMoreOptionLayout.getChildCount() > 1)
			playerMoreOptionLayout.removeViewAt(0);
	}

	public void showInterstitialAd() {
		// Hands the interstitial created in onCreate to LotameManager, which makes the request.
		LotameManager.getInstance().performDfpInterstitialAdRequest(mContext,interstitialAd);
	}

	public void updatePlayerMoreOptionView(){
	}

	public void updatedFragment(BaseFragment2 fragment) {
		// Sets the current fragment without any transaction, so back handling and
		// showHideplayerMoreView see the new value.
		mFragment = fragment;
	}

}
