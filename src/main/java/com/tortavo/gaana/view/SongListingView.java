/*
 * Shows a paged, pull-to-refresh list of songs in a RecyclerView that it inflates into a given
 * container, and supplies that list's view types, holders and bound views to GaanaRecyclerAdapter
 * through IAddListItemView. getSongListing, or the public populateListView, loads the first page,
 * and the result either builds a fresh adapter over the item list or swaps in a one-row empty
 * message. Binding the last loaded song row calls loadMoreData, which rewrites the URL's limit
 * parameter from the running count and appends the next page while a temporary placeholder row is
 * shown. The running count, hasDataEnded and isPullToRefresh are shared by these paths, and a pull
 * to refresh resets them before it reloads.
 */
package com.tortavo.gaana.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gaana.models.BusinessObject;
import com.gaana.models.Tracks;
import com.gaana.models.UserMessage;
import com.gaana.tamilsongs.R;
import com.tortavo.fragments.BaseFragment2;
import com.tortavo.fragments.HomeFragment;
import com.tortavo.gaana.activities.BaseActivity;
import com.tortavo.gaana.adapter.GaanaRecyclerAdapter;
import com.tortavo.gaana.adapter.viewholder.EmptyListViewHolder;
import com.tortavo.gaana.adapter.viewholder.LoadMoreProgressViewHolder;
import com.tortavo.gaana.adapter.viewholder.SongItemViewHolder;
import com.tortavo.gaana.application.GaanaApplication;
import com.tortavo.gaana.constants.Constants;
import com.tortavo.gaana.view.item.RecyclerBaseItemView;
import com.tortavo.gaana.view.item.SongListingItemView;
import com.tortavo.models.ListingButton;
import com.tortavo.services.FeedRetrievalListener;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

/**
 * The adapter asks this class for view types, holders and bound views by position, so
 * arrayListItem positions must match adapter positions at all times.
 */
public class SongListingView implements GaanaRecyclerAdapter.IAddListItemView {

    private RecyclerView mRecyclerView = null;
    private GaanaRecyclerAdapter mRecyclerAdapter = null;
    private LayoutInflater mInflater;
    /**
     * The item view class and its constructor are looked up by name from the listing button on
     * each getSongListing call.
     */
    private Class<?> mItemViewClass = null;
    private Constructor<?> mConstructor = null;
    public   SwipeRefreshLayout swipeRefreshLayout = null;
    /**
     * Rows the adapter shows: songs with at most one trailing load-more placeholder, or a single
     * UserMessage when there is nothing to show. Each first-page load replaces it with the
     * incoming list.
     */
    private ArrayList<BusinessObject> arrayListItem;
    private RecyclerBaseItemView recyclerBaseItemView;
    private View recyclerViewContainer;
    private LinearLayout mParentLoading;
    private ListingButton mListingButton;
    private SongListingItemView songListingItemView;
    private Context mContext;
    private BaseFragment2 mFragment;
    /**
     * Set once a page comes back shorter than LIST_ITEM_PER_PAGE or a load-more returns nothing.
     * After that loadMoreData does nothing until a pull to refresh clears it.
     */
    private Boolean hasDataEnded = false;
    /**
     * True while a reload started by a swipe is running. It keeps the full-screen loader hidden
     * and is cleared when the next adapter is built.
     */
    private Boolean isPullToRefresh = false;

    /**
     * Running total of rows loaded since the last reset, without the placeholder row. It is both
     * the offset of the next page and the position whose binding starts paging.
     */
    private int _currentBusinessObjectCount = 0;
    public SongListingView(Context context, ViewGroup parentContainer, BaseFragment2 baseFragment) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        mFragment = baseFragment;
        // should be called before creation of adapter instance
        initializeRecyclerView(parentContainer);
        // mParentLoading sits inside the inflated layout, so this lookup only works once
        // initializeRecyclerView has set recyclerViewContainer.
        mParentLoading = recyclerViewContainer.findViewById(R.id.llParentLoading);
    }

    /**
     * Empties the current list in place and notifies the old adapter before a different list is
     * swapped in.
     */
    private void clearAdapter() {
        if (arrayListItem != null) {
            arrayListItem.clear();
        }
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }


    /**
     * Rewrites the paging window as limit=offset,count. For example, with 20 rows per page,
     * "...?a=1&limit=0,20" with currentItemCount 20 becomes "...?a=1&limit=20,20"; a URL with no
     * limit just gets the pair appended.
     */
    private String getNewUrl(String url, int currentItemCount, int itemPerPage, Object lastBusinessObject) {
        if (!TextUtils.isEmpty(url)) {
            url = removeTokenFromUrl(url);
        }
        // Everything from the first "&limit" onward is cut off before the new pair is appended.
        if(url.contains("limit")){
            url = url.split("&limit")[0];
            url = url + "&limit=" + currentItemCount + "," + itemPerPage;
        }else{
            url = url + "&limit=" + currentItemCount + "," + itemPerPage;
        }

        return url ;
    }

    private void hideLoader() {
        mParentLoading.setVisibility(View.GONE);
    }

    /**
     * this will initialize recyclerview instance.
     */
    private void initializeRecyclerView(ViewGroup parentContainer) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a root and then attached to parentContainer by the addView call below.
        recyclerViewContainer = inflater.inflate(R.layout.view_song_listing, null);
        swipeRefreshLayout = recyclerViewContainer.findViewById(R.id.swipe_layout);
        mRecyclerView = recyclerViewContainer.findViewById(R.id.songlisting);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setHasFixedSize(true);
        parentContainer.addView(recyclerViewContainer);
        // Registered here so swipes reach onRefresh from the start; onRefresh ignores them until a
        // listing button has been set.
        setPullRefreshListner();
    }


    public void getSongListing(ListingButton listingButton) {
        mListingButton = listingButton;
        if (mListingButton == null) {
            ((Activity) mContext).finish();
            return;
        } else {
            try {
                // The named class needs a public constructor taking (Context, BaseFragment2) and
                // must be a RecyclerBaseItemView. If any step throws, the loader is not shown, but
                // the feed is still requested below.
                mItemViewClass = Class.forName(listingButton.getItemViewClassName());
                mConstructor = mItemViewClass.getConstructor(new Class[] { Context.class,BaseFragment2.class});
                recyclerBaseItemView = (RecyclerBaseItemView) mConstructor
                        .newInstance(new Object[] { mContext ,mFragment});
                if (!isPullToRefresh) {
                    mParentLoading.setVisibility(View.VISIBLE);
                }
            } catch (Exception e1) {
            }
        }
        if ((mListingButton != null) && (mListingButton.getUrlManager() != null)
                && (mListingButton.getUrlManager().isPaginationEnabled())){
            // Only a button that already holds a list, as on a pull to refresh, has its paged URL
            // reset to offset 0.
            if(listingButton.getArrListBusinessObj() != null) {
                mListingButton.getUrlManager().setUrl(getNewUrl(mListingButton.getUrlManager().getUrl(), 0,
                        Constants.LIST_ITEM_PER_PAGE, null));
            }
        }
        ((BaseActivity) mContext).startFeedRetreival(onBusinessObjectRetrieved,
                mListingButton.getUrlManager(), false);
    }

    /**
     * Handles a first-page response. It mirrors the public populateListView, but it does not check
     * for a missing URL manager.
     */
    private FeedRetrievalListener onBusinessObjectRetrieved = new FeedRetrievalListener() {

        @Override
        public void onRetreivalComplete(BusinessObject businessObj) {
            hideLoader();
            // A response processor may rebuild the list on the button, and that list then replaces
            // the one in the response.
            if (mListingButton.getResponseProcessor() != null) {
                mListingButton.getResponseProcessor().process(businessObj);

                businessObj.setArrListBusinessObj(mListingButton
                        .getArrListBusinessObj());

            }
            if (businessObj.getArrListBusinessObj() == null
                    || businessObj.getArrListBusinessObj().size() == 0) {
                populateEmptyMsgInListView();
            } else {
                // keeping the record of current business object arraylist

                setCurrentItemsCount(businessObj.getArrListBusinessObj().size());

                if (businessObj.getArrListBusinessObj() != null)
                    populateListView(
                            (ArrayList<BusinessObject>) businessObj
                                    .getArrListBusinessObj(),
                            recyclerBaseItemView);
                // A short first page ends paging at once. With 20 per page, a response of 12 rows
                // sets hasDataEnded, so binding row 11 requests nothing more.
                if ((mListingButton.getUrlManager().isPaginationEnabled())
                        && (businessObj.getArrListBusinessObj().size() < Constants.LIST_ITEM_PER_PAGE)) {
                    hasDataEnded = true;
                }

            }
        }

    };

    private FeedRetrievalListener onLoadMoreDataFinished = new FeedRetrievalListener() {
        @Override
        public void onRetreivalComplete(BusinessObject businessObj) {
            /**
             * onLoadMoreComplete hides the loader and after that
             * updateAdapterArrayList appends the new items and refreshes the adapter.
             */

            if (businessObj != null && businessObj.getArrListBusinessObj() != null) {
                // Counted before updateAdapterArrayList, so the adapter is given the new total.
                // For example, 20 shown plus 20 fetched gives 40.
                setCurrentItemsCount(businessObj.getArrListBusinessObj().size());
            }
            // Must run before the append, because hideLoadMoreProgress removes the last row, and
            // that row is the placeholder only while nothing has been added after it.
            onLoadMoreComplete();
            if (businessObj != null && (businessObj.getArrListBusinessObj() != null)
                    && (businessObj.getArrListBusinessObj().size() != 0)) {
                updateAdapterArrayList(businessObj.getArrListBusinessObj());
            } else {
                // An empty or null page stops further paging until a pull to refresh clears the
                // flag.
                setDataEndedFlag();
            }
        }
    };


    /**
     * pagination becomes the offset in the limit pair, and the URL manager keeps the rewritten
     * URL, so later calls start from it.
     */
    public void loadMoreData(int pagination ,Object lastBusinessObject) {
        if (!hasDataEnded) {
            onLoadMoreStarted();
            mListingButton.getUrlManager().setUrl(getNewUrl(mListingButton.getUrlManager().getUrl(), pagination,
                    Constants.LIST_ITEM_PER_PAGE, lastBusinessObject));
            ((BaseActivity) mContext).startFeedRetreival(onLoadMoreDataFinished,
                    mListingButton.getUrlManager(), false);

        }
    }

    private void setDataEndedFlag() {
        hasDataEnded = true;
        mListingButton.getUrlManager().setRefreshStatus(false);
    }

    public void onLoadMoreComplete() {
        hideLoadMoreProgress();
    }

    public void onLoadMoreStarted() {
         // Posting defers the insert to a later message on this thread's looper, so the adapter is
         // not changed while the RecyclerView is still binding the row that called loadMoreData.
         new Handler().post(new Runnable() {
             @Override
             public void run() {
                 showLoadMoreProgress();
             }
         });
    }

    /**
     * Adds a placeholder row named "Loader" at the end, which getItemViewType reports as type 2,
     * and tells the adapter the new size before notifying it.
     */
    public void showLoadMoreProgress() {
        BusinessObject obj = new BusinessObject();
        obj.setName("Loader");
        arrayListItem.add(obj);
        mRecyclerAdapter.setItemsCount(arrayListItem.size());
        mRecyclerAdapter.notifyItemInserted(arrayListItem.size()-1);
    }
    public void hideLoadMoreProgress(){
        // Assumes the placeholder is still the last row and removes it by position.
        int loaderPosition = arrayListItem.size() - 1;
        arrayListItem.remove(loaderPosition);
        mRecyclerAdapter.setItemsCount(arrayListItem.size());
        mRecyclerAdapter.notifyItemRemoved(loaderPosition);
    }


    private boolean isLoaderPosition(int pos) {
        Log.d("Loader",String.valueOf(pos));
       return arrayListItem.get(pos).getName() == "Loader";
    }

    /**
     * Function to populate listview with business object .
     *
     * @param businessObj : object use to populate the list with data.
     * @param listingButton : listing configuration holding the url and the item view class.
     *
     */
    public void populateListView(BusinessObject businessObj, ListingButton listingButton) {
        // Handles a response the caller already holds, in the same way as
        // onBusinessObjectRetrieved, and also copes with a button that has no URL manager.
        mListingButton = listingButton;
        hideLoader();
        if (mListingButton.getResponseProcessor() != null) {
            mListingButton.getResponseProcessor().process(businessObj);

            businessObj.setArrListBusinessObj(mListingButton
                    .getArrListBusinessObj());

        }

        if (businessObj.getArrListBusinessObj() == null
                || businessObj.getArrListBusinessObj().size() == 0) {
            // Populate the listview with this Emptyview for cases when ArrayList is null or Empty.
            populateEmptyMsgInListView();
        } else {

            // keeping the record of current business object arraylist
            setCurrentItemsCount(businessObj.getArrListBusinessObj().size());


            if (businessObj != null)
                populateListView(
                        (ArrayList<BusinessObject>) businessObj
                                .getArrListBusinessObj(),
                        recyclerBaseItemView);

            if ((mListingButton.getUrlManager() != null)
                    && (mListingButton.getUrlManager().isPaginationEnabled())
                    && (businessObj.getArrListBusinessObj().size() < Constants.LIST_ITEM_PER_PAGE)) {
                hasDataEnded = true;
            }

        }

    }

    /**
     * Replaces whatever is shown with a single UserMessage row carrying a fixed text, and builds a
     * new adapter over that one-row list.
     */
    private void populateEmptyMsgInListView() {

        UserMessage businessObject = new UserMessage();
        String msg = "No content here.";
        businessObject.setEmptyMsg(msg);

        LinearLayout l = new LinearLayout(mContext);
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(
                HomeFragment.screenWidth, 250);
        l.setLayoutParams(mParams);
        l.setBackgroundColor(Color.BLACK);

        recyclerViewContainer  =  mInflater
                .inflate(R.layout.view_user_msg, null);

        ArrayList<BusinessObject> emptyList = new ArrayList<BusinessObject>();
        emptyList.add(businessObject);
        hideLoader();
        clearAdapter();
        // The one-row list takes the place of the song list, and getItemViewType reports 5 for it.
        arrayListItem = emptyList;

        setAdapterParameters(arrayListItem.size());
        setAdapter();
    }

    /**
     * Shows a first page by making tempBusinessObj the row list and building a new adapter of that
     * size.
     */
    private void populateListView(
            ArrayList<BusinessObject> tempBusinessObj,
            RecyclerBaseItemView baseItemView) {
        // hide the progress bar.
        mParentLoading.setVisibility(View.GONE);

        arrayListItem = tempBusinessObj;
        // The list is also stored on the button and in the application object, where code outside
        // this view can read it.
        mListingButton.setArrListBusinessObj(arrayListItem);

        GaanaApplication.getInstance().setCurrentBusObjInListView(
                arrayListItem);

        setAdapterParameters(arrayListItem.size());
        setAdapter();
    }

    /**
     * Adds to the running total rather than setting it, so page sizes add up until
     * resetItemCounter.
     */
    private void setCurrentItemsCount(int count){
        _currentBusinessObjectCount = _currentBusinessObjectCount + count;
    }

    private void setAdapter() {

        if (mRecyclerView == null)
            return;

        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    private void setAdapterParameters(final int listSize) {

        // A new adapter is built on each full load, and setAdapter then attaches it to the
        // RecyclerView.
        mRecyclerAdapter = new GaanaRecyclerAdapter(this, mContext);
        mRecyclerAdapter.setAdapterParameters(listSize);
        // Ends the swipe state, so the next load that is not a swipe shows the full-screen loader
        // again.
        setIsPullToRefresh(false);

    }

    private void setPullRefreshListner() {
        swipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Swipes do nothing until a button is set and that button allows
                        // refreshing.
                        if (mListingButton != null && mListingButton.isPullToRefreshEnabled()) {
                            mListingButton.getUrlManager().setRefreshStatus(true);
                            // The counter restarts before reloading, so the total counts from the
                            // first page again, and paging may run again.
                            resetItemCounter();
                            hasDataEnded = false;
                            // Setting this to true also stops the swipe spinner straight away, and
                            // it keeps the full-screen loader hidden during the reload.
                            setIsPullToRefresh(true);
                            SongListingView.this.getSongListing(mListingButton);
                        }
                    }
                });
    }

    public void setPullToRefreshEnabled(boolean pullToRefreshEnable) {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setEnabled(pullToRefreshEnable);
    }

    private void setIsPullToRefresh(boolean isFromPullToRefresh) {
        this.isPullToRefresh = isFromPullToRefresh;
        if (this.isPullToRefresh) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
    /**
     * Drops each "&token=value" pair, matching the key without regard to case. For example,
     * "x?a=1&token=abc&b=2" becomes "x?a=1&b=2"; a URL without a token comes back unchanged.
     */
    private String removeTokenFromUrl(String url) {
        String newUrl = null;
        // strips the token parameter from the url
        String[] urlPart = url.split("&");
        for (String param : urlPart) {
            String key = param.split("=")[0];
            if (key.compareToIgnoreCase("token") == 0) {
                String value = param.split("=", 2)[1];
                // A match is removed and the result trimmed. Each match starts again from the
                // original URL.
                newUrl = url.replace("&" + key + "=" + value, "").trim();
            }
        }
        if (newUrl != null)
            url = newUrl;
        return url;
    }
    public GaanaRecyclerAdapter getAdapter() {
        return mRecyclerAdapter;
    }
    public void resetItemCounter(){
         _currentBusinessObjectCount = 0;
    }
    public ListingButton getListingButton(){
        return mListingButton;
    }
    /**
     * Returns the running total, not arrayListItem.size(), so the placeholder and empty-message
     * rows are not counted.
     */
    public int getCount() {
        return _currentBusinessObjectCount;
    }

    /**
     * Appends the given objects to the list and refreshes the adapter.
     *
     * @param list list of objects.
     */
    public void updateAdapterArrayList(ArrayList<?> list) {
        if (null != list && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(i);
                arrayListItem.add((BusinessObject) obj);
            }
        }

        if (getAdapter() != null) {
            getAdapter().updateGaanaAdapter(_currentBusinessObjectCount);
        }
    }

    @Override
    public View addListItemView(int position, RecyclerView.ViewHolder viewHolder, ViewGroup parent) {
        // Chooses the branch by the holder's class, which is decided by the holder that
        // createViewHolder returned for this row's view type.
        Object item = arrayListItem.get(position);
        if (viewHolder instanceof SongItemViewHolder) {
            Tracks.Track songItem = (Tracks.Track) item;
            // Paging starts when the last loaded row is bound, as on the home grid.
            if (position == _currentBusinessObjectCount - 1 && mListingButton.getUrlManager() != null
                    && mListingButton.getUrlManager().isPaginationEnabled()) {
                // Passes the running total as the next offset. With 20 rows loaded, binding row 19
                // requests limit=20,20, unless hasDataEnded is set.
                loadMoreData(_currentBusinessObjectCount, songItem);
            }
            return songListingItemView.getPopulatedView(position, viewHolder,
                    parent, songItem);
        } else if (viewHolder instanceof LoadMoreProgressViewHolder) {
            // The placeholder row gets a plain empty View.
            return new View(mContext);
        } else if (viewHolder instanceof EmptyListViewHolder) {
            EmptyListViewHolder emptyListViewHolder = (EmptyListViewHolder) viewHolder;
            emptyListViewHolder.userMessage.setText(((UserMessage)item).getEmptyMsg());
            return emptyListViewHolder.mView;
        }
        return null;

    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // One SongListingItemView, created on first use, creates the holders for every view type
        // and fills the song rows.
        if (songListingItemView == null) {
            songListingItemView = new SongListingItemView(mContext, mFragment);
        }
        return songListingItemView.onCreateViewHolder(parent,viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // 5 marks the empty-message row, 2 the load-more placeholder added by
        // showLoadMoreProgress, and 1 any other row.
        if (arrayListItem.get(position) instanceof UserMessage) {
            return 5;
        } else if(isLoaderPosition(position)) {
            Log.d("Loader isLoaderPosition",String.valueOf(isLoaderPosition(position)));
            return 2;
        } else
            return 1;
    }
}
