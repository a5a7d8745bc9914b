/*
 * Checks connectivity, asks the feed layer for the app list, then checks that list against the
 * package manager and reports through AppListListener. Without a network the listener gets
 * noAppList through a main-thread post and no request is made. Otherwise the request is described
 * on a URLManager, and FeedManager calls back with the parsed object. Each listed app is tested
 * with isInstalled, and the installed ones fill two parallel arrays in list order, so index i of
 * both arrays describes the same app.
 */
package com.tortavo.managers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import app.network.FeedManager;

import com.gaana.models.BusinessObject;
import com.managers.URLManager;
import com.tortavo.gaana.models.AppDetails;
import com.tortavo.services.FeedRetrievalListener;
import com.tortavo.utilities.Util;

import java.util.ArrayList;

/**
 * Fetches the list of sibling apps and finds which of them are installed.
 */
public class CrossPromotionManager {
    /**
     * The final URL handed to URLManager; the answer is expected to parse into an AppDetails.
     */
    private static final String APP_LIST_URL = "https://api.music.example/applist.php";

    /** Exactly one of the two is called, once, on the main thread. */
    public interface AppListListener {
        /**
         * @param timesApps   package names of the listed apps that are installed
         * @param tortavoApps abbreviations of those installed apps
         * @param appDetails  the whole list
         */
        void installedTimesApp(String[] timesApps, String[] tortavoApps, AppDetails appDetails);

        /** Offline, or the list could not be had or is empty. */
        void noAppList();
    }

    private final Context mContext;

    public CrossPromotionManager(Context context) {
        mContext = context;
    }

    /**
     * Starts the fetch for the listener.
     *
     * @param refresh true skips a cached list and asks the server
     */
    public void setAppListListener(final AppListListener listener, boolean refresh) {
        if (!Util.isNetworkAvailable(mContext)) {
            // Posted, so the listener never runs inside the caller's own setup.
            new Handler(Looper.getMainLooper()).post(listener::noAppList);
            return;
        }
        URLManager urlManager = new URLManager();
        urlManager.setBusinessObjectType(URLManager.BusinessObjectType.AppList);
        urlManager.setFinalUrl(APP_LIST_URL);
        urlManager.setForceRefresh(refresh);
        FeedManager.getInstance(mContext).startFeedRetrieval(new FeedRetrievalListener() {
            @Override
            public void onRetreivalComplete(BusinessObject businessObject) {
                // A null result, a different model type or an empty list all end in noAppList, so
                // the listener is never handed an AppDetails with nothing in it.
                if (!(businessObject instanceof AppDetails) || businessObject.getArrListBusinessObj() == null
                        || businessObject.getArrListBusinessObj().isEmpty()) {
                    listener.noAppList();
                    return;
                }
                AppDetails appDetails = (AppDetails) businessObject;
                ArrayList<String> packages = new ArrayList<String>();
                ArrayList<String> abbreviations = new ArrayList<String>();
                // Both lists are appended in the same step, so they always have equal length. With
                // nothing installed, both arrays are empty but installedTimesApp is still called
                // with the whole list.
                for (AppDetails.AppDetail app : appDetails.getArrlistItem()) {
                    if (isInstalled(app.getPackagename())) {
                        packages.add(app.getPackagename());
                        abbreviations.add(app.getAbbreviationLatest());
                    }
                }
                listener.installedTimesApp(packages.toArray(new String[0]), abbreviations.toArray(new String[0]),
                        appDetails);
            }
        }, urlManager, false);
    }

    /**
     * getPackageInfo with flags 0 throws NameNotFoundException when the package is absent. The
     * name is trimmed first, so stray whitespace from the feed does not turn an installed app into
     * a miss.
     */
    private boolean isInstalled(String packageName) {
        try {
            mContext.getPackageManager().getPackageInfo(packageName.trim(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
