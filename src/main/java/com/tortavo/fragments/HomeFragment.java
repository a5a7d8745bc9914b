/*
 * Builds the home screen as a two-column RecyclerView grid of discover tags fetched from a fixed
 * URL, with an ad placeholder row and a trailing loader row shown while a further page is being
 * fetched. onCreateView inflates once and keeps the view, onResume calls loadFeed, and
 * initialFeedCallback swaps in the new feed and installs a fresh adapter. Paging starts in
 * addListItemView when the last loaded row is bound: loadMore rewrites the feed URL's limit window
 * and loadMoreCallback appends the page. The flags canLoadMore, isFetching, isRefreshing and
 * isLoadingMore, together with loadedCount, are shared by these callbacks and decide whether
 * another request may start.
 */
package com.tortavo.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialogs.AppRater;

import com.gaana.models.BusinessObject;
import com.gaana.models.DiscoverTags;
import com.gaana.tamilsongs.R;
import com.tortavo.gaana.actionbar.HomeActionBar;
import com.tortavo.gaana.activities.BaseActivity;
import com.tortavo.gaana.activities.GaanaActivity;
import com.tortavo.gaana.adapter.GaanaRecyclerAdapter;
import com.tortavo.gaana.application.GaanaApplication;
import com.tortavo.gaana.constants.Constants;
import com.tortavo.gaana.constants.UrlConstants;
import com.tortavo.gaana.view.GaanaListView;
import com.tortavo.gaana.view.item.PlaylistItemView;
import com.tortavo.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tortavo.managers.BookmarkManager;
import com.tortavo.managers.FavoriteManagerMini;
import com.tortavo.managers.LotameManager;
import com.tortavo.services.FeedRetrievalListener;
import com.tortavo.utilities.Util;
import com.managers.URLManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class HomeFragment extends BaseFragment2 implements GaanaListView.OnPullToRefreshListener, GaanaRecyclerAdapter.IAddListItemView {
    /**
     * Set from the display metrics on each first creation; being static, every instance and any
     * other reader sees the last value written.
     */
    public static int screenWidth;
    private LinearLayout parentLayout;
    private View headerView;
    private BusinessObject feedObject;
    private View listingView;
    /**
     * Set on first creation so that the next onResume loads the feed once.
     */
    boolean refreshOnResume = false;
    /**
     * False while a load-more request is outstanding; loadMore refuses to start another, and
     * loadMoreCallback sets it back to true.
     */
    public Boolean canLoadMore = true;
    private GaanaListView listView = null;
    /**
     * Rows shown by the grid, taken from the feed's list; besides feed items it can hold the "Add"
     * placeholder at index 4 and a "Loader" row at the end, so its size can exceed loadedCount.
     */
    private ArrayList<BusinessObject> items = null;
    private boolean isRefreshing = false;
    /**
     * Kept across onCreateView calls so the inflated layout, adapter and feed survive when the
     * fragment's view is recreated.
     */
    private View cachedView = null;
    private boolean shouldRefresh = false;
    private int     offset = 0;
    /**
     * Feed items received so far, not counting the ad and loader rows; also used as the start
     * offset of the next page.
     */
    private int loadedCount = 0;
    public SwipeRefreshLayout swipeRefreshLayout = null;

    /**
     * Splits the URL on "&" and each part on the first "=" only, so an "=" inside a value stays
     * put. For "a?x=1&token=abc&y=2" the parts are "a?x=1", "token=abc" and "y=2"; the match
     * removes "&token=abc", giving "a?x=1&y=2". When no part is named token, the input is returned
     * unchanged.
     */
    private String removeTokenParam(String originalUrl) {
        String[] parts = originalUrl.split("&");
        String urlWithoutTokenParam = null;
        for (String part : parts) {
            final String[] keyAndValue = part.split("=", 2);
            String paramName = keyAndValue[0];
            if (paramName.compareToIgnoreCase("token") == 0) {
                urlWithoutTokenParam = originalUrl.replace("&" + paramName + "=" + keyAndValue[1], "").trim();
            }
        }
        if (urlWithoutTokenParam != null)
            return urlWithoutTokenParam;
        else
            return originalUrl;
    }

    /**
     * Strips the token parameter, then cuts everything from the first "&limit" onward and appends
     * a new window. For example, "u?a=1&limit=0,20" with start 20 and count 20 becomes
     * "u?a=1&limit=20,20"; any parameters that followed the old limit are dropped.
     */
    private String buildPagedUrl(String pageUrl, int startPage, int reqPages, Object holder) {
        if (!TextUtils.isEmpty(pageUrl))
            pageUrl = removeTokenParam(pageUrl);

        if (pageUrl.contains("limit")) {
            String[] url = pageUrl.split("&limit");
            pageUrl = url[0];
            pageUrl = pageUrl + "&limit=" + startPage + "," + reqPages;
        } else {
            pageUrl = pageUrl + "&limit=" + startPage + "," + reqPages;
        }

        return pageUrl;
    }
    /**
     * Fixed slot that matches the index where initialFeedCallback inserts the ad placeholder.
     */
    private boolean isAdItemPosition(int position) {
        return position == 4;
    }

    private void setShouldRefresh(boolean shouldRefresh) {
        this.shouldRefresh = shouldRefresh;
    }

    /**
     * Matches the "Loader" row that addLoader appends; every position checked is logged.
     */
    private boolean isLoaderPosition(int position) {
        Log.d("Loader", String.valueOf(position));
        return items.get(position).getName() == "Loader";
    }

    /**
     * A "more" row is a DiscoverTag whose entity type equals More_PL_MAINAPP, ignoring case; such
     * rows get their own view type and the full width.
     */
    private boolean isMoreTagPosition(int position) {
        BusinessObject businessObject = items.get(position);
        return businessObject instanceof DiscoverTags.DiscoverTag && UrlConstants.RadioType.More_PL_MAINAPP.equalsIgnoreCase(((DiscoverTags.DiscoverTag) businessObject).getTagEntityType());
    }

    /**
     * Each call builds a new adapter with the given row count and installs it, replacing any
     * earlier one; nothing happens before initRecyclerView has found the RecyclerView.
     */
    private void setupAdapter(int count) {
        if (null == recyclerView) return;
        adapter = new GaanaRecyclerAdapter(this, context);
        adapter.setItemsCount(count);
        recyclerView.setAdapter(adapter);
    }

    private void addLoadedCount(int num) {
        loadedCount += num;
    }

    private void initRecyclerView() {
        // Inflated without a parent; loadFeed attaches it to parentLayout later.
        listingView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_gaana_listview, null);
        swipeRefreshLayout = listingView.findViewById(R.id.swipe_layout);
        recyclerView = listingView.findViewById(R.id.home_recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        // The add slot, the loader row and "more" tags span both columns
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (isAdItemPosition(position)) return 2;
                if (items.get(position).getName() == "Loader") return 2;
                else if (isMoreTagPosition(position)) return 2;
                else return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Must come after swipeRefreshLayout has been found above.
        setupRefreshListener();
    }

    private boolean shouldRefresh() {
        return shouldRefresh;
    }

    /**
     * Marks the feed as exhausted: isFetching set to true blocks loadMore, and the current feed's
     * URL manager stops forcing a refresh.
     */
    private void stopLoading() {
        isFetching = true;
        isLoadingMore = false;
        feedObject.getUrlManager().setForceRefresh(false);
    }

    private void setupRefreshListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe restarts from the first page: loadedCount goes back to zero, loadFeed
                // forces a reload, and isFetching is cleared so paging works again after an
                // earlier stopLoading.
                isRefreshing = true;
                resetLoadedCount();
                loadFeed();
                isFetching = false;
            }
        });
    }

    @Override
    public String getAdUnitId() {
        return "YOUR_HOME_AD_UNIT_ID";
    }

    /**
     * pageNum is used as the start offset of the limit window, not as a page index;
     * addListItemView passes loadedCount, so 20 loaded items request
     * "&limit=20,LIST_ITEM_PER_PAGE".
     */
    public void loadMore(int pageNum, Object holder) {
        if (!Util.hasInternetAccess(context)) {
            Toast toast = Toast.makeText(context, getResources().getString(R.string.error_msg_internet_not_available), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.show();
            return;
        }
        if (!isFetching && canLoadMore) {
            // postLoader inserts the loader row on a later pass of the message loop, by which time
            // canLoadMore is already false.
            postLoader();
            canLoadMore = false;
            // Rewrites the feed's own URL manager, so the changed window stays on it for the
            // request after this one.
            feedObject.getUrlManager().setFinalUrl(buildPagedUrl(feedObject.getUrlManager().getFinalUrl(), pageNum, Constants.LIST_ITEM_PER_PAGE, holder));
            ((BaseActivity) context).startFeedRetreival(loadMoreCallback, feedObject.getUrlManager(), false);
        }
    }

    @Override
    public void addHeader(LinearLayout header) {
        HomeActionBar homeActionBar = new HomeActionBar(context);
        // Kept so that setFavoriteIcon and onResume can switch the favorite icon later; both rely
        // on addHeader having run first.
        headerView = homeActionBar.getPopulatedView();
        header.addView(headerView);
        super.addHeader(header);
    }

    /**
     * Adds the new page to the feed's list and gives the adapter the new total; loadMoreCallback
     * calls hideLoader before this, so the loader row is already gone.
     */
    public void appendItems(BusinessObject result) {
        ArrayList existingItems = feedObject.getArrListBusinessObj();
        existingItems.addAll(result.getArrListBusinessObj());
        adapter.updateGaanaAdapter(existingItems.size());
    }

    FeedRetrievalListener initialFeedCallback = new FeedRetrievalListener() {
        @Override
        public void onRetreivalComplete(BusinessObject businessObject) {
            // The empty-response check runs before feedObject is replaced, so an empty or missing
            // result keeps the previous feed and its adapter.
            boolean wasRefreshing = isRefreshing;
            ((GaanaActivity) context).hideProgressDialog();
            if (businessObject == null || businessObject.getArrListBusinessObj() == null || businessObject.getArrListBusinessObj().size() <= 0) {
                return;
            }
            // isLoadingMore is true after a forced reload, so the new feed's URL manager keeps
            // forcing refresh for its pages until stopLoading clears it.
            businessObject.getUrlManager().setForceRefresh(isLoadingMore);
            feedObject = businessObject;
            items = (ArrayList<BusinessObject>) feedObject.getArrListBusinessObj();
            // Counted before the ad row goes in: 20 fetched items give a loadedCount of 20 but 21
            // rows.
            loadedCount = items.size();
            // Placeholder row for the ad slot
            BusinessObject adItem = new BusinessObject();
            adItem.setName("Add");
            // A feed of fewer than five items gets no ad row.
            if (items.size() >= 5)
                items.add(4, adItem);
            setupAdapter(items.size());
        }

    };
    private GaanaRecyclerAdapter adapter = null;
    private RecyclerView recyclerView = null;

    private PlaylistItemView playlistItemView = null;
    // Set once the feed has no further pages
    private Boolean isFetching = false;
    FeedRetrievalListener loadMoreCallback = new FeedRetrievalListener() {
        @Override
        public void onRetreivalComplete(BusinessObject businessObject) {
            // When canLoadMore is true, no load-more request is pending, so the response is
            // ignored.
            if (canLoadMore) {
                // no load-more request is pending
            } else {
                // The loader is the last row, so it must be removed before the page is appended
                // behind it.
                hideLoader();
                canLoadMore = true;
                if (businessObject == null || businessObject.getArrListBusinessObj() == null || businessObject.getArrListBusinessObj().size() == 0) {
                    stopLoading();
                } else {
                    addLoadedCount(businessObject.getArrListBusinessObj().size());
                    // A short page, for example 12 items when LIST_ITEM_PER_PAGE is larger, counts
                    // as the final one: paging stops, but its items are still appended.
                    if (businessObject.getArrListBusinessObj().size() < Constants.LIST_ITEM_PER_PAGE) {
                        stopLoading();
                    }
                    appendItems(businessObject);
                }
            }
        }
    };
    /**
     * Set by loadFeed for forced reloads and cleared by stopLoading; copied into the new feed's
     * force-refresh flag.
     */
    private boolean isLoadingMore = false;

    @Override
    public View addListItemView(int index, RecyclerView.ViewHolder holder, ViewGroup parent) {
        // Binding the row at index loadedCount - 1 starts the next page from offset loadedCount.
        boolean shouldLoadMore = index == getLoadedCount() - 1;
        if (shouldLoadMore) {
            loadMore(getLoadedCount(), feedObject.getArrListBusinessObj().get(index));
        }
        BusinessObject tag = null;

        // The last row of the feed list and the ad slot pass true; the ad slot passes no item.
        if (index == feedObject.getArrListBusinessObj().size() - 1) {
            tag = items.get(index);
            return playlistItemView.getPopulatedView(index, holder, parent, tag, true);
          }
        if (isAdItemPosition(index)) {
            return playlistItemView.getPopulatedView(index, holder, parent, tag, true);
        } else {
            tag = items.get(index);
            return playlistItemView.getPopulatedView(index, holder, parent, tag, false);
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup, int viewType) {
        // Created on the first holder request with the feed current at that moment, then reused
        // for all later holders.
        if (playlistItemView == null)
            playlistItemView = new PlaylistItemView(context, feedObject);
        return playlistItemView.onCreateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onInflated() {
        super.onInflated();
        // Redraws only when a list view and its adapter exist.
        if (listView != null && listView.getListAdapter() != null)
            listView.getListAdapter().notifyDataSetChanged();
    }

    public int getLoadedCount() {
        return loadedCount;
    }
    @Override
    public int getItemViewType(int position) {
        // Types: 2 for the loader, 4 for a "more" tag, 3 for the ad slot, 1 otherwise; because the
        // loader is checked first, a loader row at index 4 gets type 2.
        if (isLoaderPosition(position)) {
            Log.d("Loader isLoaderPosition", String.valueOf(isLoaderPosition(position)));
            return 2;
        }
        if (isMoreTagPosition(position)) {
            return 4;
        }
        else if (isAdItemPosition(position)) return 3;
        else return 1;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Removes the last row, which is the loader; after removal, items.size() equals the removed
     * index, so 22 rows with the loader at 21 leave 21 and notify position 21.
     */
    public void removeLoaderItem() {
        items.remove(items.size() - 1);
        adapter.setItemsCount(items.size());
        adapter.notifyItemRemoved(items.size());
    }

    public void hideLoader() {
        removeLoaderItem();
    }

    public void postLoader() {
        // new Handler() binds to the calling thread's looper; posting moves the insert out of the
        // current call, which can be addListItemView while rows are being bound.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                addLoader();
            }
        });
    }

    public void resetLoadedCount() {
        this.loadedCount = 0;
    }

    /**
     * Starts a fetch of the home feed with a fresh URL manager; the result arrives in
     * initialFeedCallback.
     */
    public void loadFeed() {
        URLManager urlManager = new URLManager();
        urlManager.setBusinessObjectType(URLManager.BusinessObjectType.Discover);
        String homeDiscoveryUrl = "https://api.music.example/radio.php?type=radio&subtype=subscategories&category_id=76";
        urlManager.setFinalUrl(homeDiscoveryUrl);
        urlManager.setCacheable(true);
        urlManager.setClassName(DiscoverTags.class.getName());
        // Covers the daily and post-update refreshes requested in onCreateView.
        if (shouldRefresh()) {
            urlManager.setForceRefresh(true);
            isLoadingMore = true;
            isRefreshing = true;
        }
        // A refresh keeps the list on screen; a normal load clears parentLayout first, and
        // listingView is added back below once it has no parent.
        if (isRefreshing) {
            isLoadingMore = true;
            urlManager.setForceRefresh(true);
        } else {
            parentLayout.removeAllViews();
        }
        ((BaseActivity) context).startFeedRetreival(initialFeedCallback, urlManager, false);
        if (listingView.getParent() == null) {
            parentLayout.addView(listingView);
        }
        // Hides the swipe spinner as soon as the request starts, not when its result arrives.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Appends the loader row; the adapter count is updated before the insert at the new last index
     * is announced.
     */
    public void addLoader() {
        BusinessObject loaderObject = new BusinessObject();
        loaderObject.setName("Loader");
        items.add(loaderObject);
        adapter.setItemsCount(items.size());
        adapter.notifyItemInserted(items.size() - 1);
    }

    public void setFavoriteIcon() {
        ImageView icon = headerView.findViewById(R.id.ic_action_unfavorite);
        icon.setImageResource(R.drawable.ic_action_favorite);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The first call builds everything; later calls reuse cachedView.
        if (cachedView == null) {
            cachedView = super.onCreateView(inflater, container, savedInstanceState);
            rootView = inflateContent(R.layout.activity_home, cachedView);

            loadAd();
            refreshOnResume = true;
            ((BaseActivity) context).currentScreen = "Home";
            FavoriteManagerMini favManager = FavoriteManagerMini.getInstance(context);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((GaanaActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            screenWidth = displaymetrics.widthPixels;
            int screenHeight = displaymetrics.heightPixels;
            parentLayout = rootView.findViewById(R.id.llParentListing);
            initRecyclerView();
            if (!Constants.isAppRaterShown) {
                AppRater.showIfDue(getActivity());
            }
            // Force a feed refresh once per day
            Calendar today = Calendar.getInstance();
            String currentDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(today.getTime());
            SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCE_APP_REFRESH_FEED", Context.MODE_PRIVATE);
            // When the stored date isn't today's, today's date is saved and the next loadFeed
            // forces a refresh; with the "dd-MM-yyyy" format this happens at most once per
            // calendar day.
            if (!sharedPreferences.getString("PREFERENCE_APP_REFRESH_FEED", "").equalsIgnoreCase(currentDate)) {
                SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
                sharedPreferencesEditor.putString("PREFERENCE_APP_REFRESH_FEED", currentDate);
                sharedPreferencesEditor.apply();
                setShouldRefresh(true);
            }


            // ...and once after each app update
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                String version = pInfo.versionName;
                SharedPreferences sharedUpdatePref = context.getSharedPreferences("PREFERENCE_APP_UPDATE", Context.MODE_PRIVATE);
                // The same check keyed on the installed versionName, so the first creation after
                // an update forces one refresh.
                if (!sharedUpdatePref.getString("PREFERENCE_APP_UPDATE", "").equalsIgnoreCase(version)) {
                    SharedPreferences.Editor sharedPreferencesEditor = sharedUpdatePref.edit();
                    sharedPreferencesEditor.putString("PREFERENCE_APP_UPDATE", version);
                    sharedPreferencesEditor.apply();
                    setShouldRefresh(true);
                }

            } catch (PackageManager.NameNotFoundException e) {
            }
        } else {
            // The view already exists, so it is reused rather than rebuilt.
            onVisibilityChanged(false);

            // A view that still has a parent can't be handed to a new container, so it is detached
            // from the old one first.
            if (cachedView.getParent() != null) {
                ((ViewGroup) cachedView.getParent()).removeView(cachedView);
            }
        }
        LotameManager.getInstance().setInterstitialAdShownFlag(false);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View loadMoreBar = layoutInflater.inflate(R.layout.list_loading_row, null);

        return cachedView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The flag is set before super.onPause runs.
        GaanaApplication.getInstance().setShouldDisplayShowcaseView(true);

        super.onPause();
    }

    @Override
    public void onPulltoRefreshCalled() {
        // Acts only when listView and its adapter exist; it reloads both ads and forces a feed
        // reload.
        if (listView != null && listView.getListAdapter() != null) {
            listView.getRefreshableView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            isRefreshing = true;
            loadAd();
            ((GaanaActivity) context).refreshGridAd();
            loadFeed();
        }
    }

    @Override
    public void onResume() {
        // Only the first resume after the view is built loads the feed; later resumes keep the
        // current list.
        if (refreshOnResume) {
            loadFeed();
            refreshOnResume = false;
        }


        if (GaanaApplication.getInstance().getSidebarActiveBtn() != R.id.GaanaHome) {
            GaanaApplication.getInstance().setSidebarActiveBtn(R.id.GaanaHome);
        }

        // Shows the filled favorite icon when any bookmark exists and the outline icon otherwise;
        // headerView must already have been set by addHeader.
        if (!BookmarkManager.getInstance(context).getBookmarksList().isEmpty()) {
            ImageView icon = headerView.findViewById(R.id.ic_action_unfavorite);
            icon.setImageResource(R.drawable.ic_action_favorite);
        } else {
            ImageView icon = headerView.findViewById(R.id.ic_action_unfavorite);
            icon.setImageResource(R.drawable.fav_celldrag);
        }

        ((GaanaActivity)context).title = "home";

        showAd();
        super.onResume();
    }

}
