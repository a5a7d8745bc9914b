/*
 * Wraps a pull-to-refresh ListView inflated from a layout and drives a paged, grid-like list on
 * it. addGridViewContent stores the business object, column count and start index and builds a
 * GridViewHelper, which renders rows through getPopulatedGridRowView. loadMoreData rewrites the
 * URL's limit parameter, shows a footer spinner and starts a feed retrieval; the callback removes
 * the footer, appends the new items to the shared business object and recomputes the row count
 * handed to the adapter. A scroll listener tracks the visible window and tells the adapter which
 * rows to refresh once scrolling stops, unless a sticky-header listener replaces it. Content
 * updates need an adapter from setAdapterParams and a business object from addGridViewContent
 * first.
 */
package com.tortavo.gaana.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gaana.models.BusinessObject;
import com.gaana.tamilsongs.R;
import com.tortavo.fragments.BaseFragment2;
import com.tortavo.gaana.activities.BaseActivity;
import com.tortavo.gaana.adapter.GaanaViewAdapter;
import com.tortavo.gaana.application.GaanaApplication;
import com.tortavo.gaana.constants.Constants;
import com.tortavo.gaana.db.helper.GridViewHelper;
import com.tortavo.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tortavo.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortavo.services.FeedRetrievalListener;
import com.tortavo.services.MoreDataLoader;
import com.tortavo.utilities.Util;
import com.managers.URLManager;

public class GaanaListView implements MoreDataLoader {
    public View mLoadMoreProgressBar;
    /**
     * True while no load-more request is outstanding; loadMoreData starts nothing while it is
     * false, and the retrieval callback sets it back.
     */
    public Boolean mIsQueryDone = true;
    Handler handler;
    BaseFragment2 mFragment;
    /**
     * True only for the duration of updateGaanaAdapter, so the idle-scroll handler skips its
     * refresh while the row count is changing.
     */
    boolean updatingGridViewContent = false;
    /**
     * Zero means no window captured; gridScrollListener records the first visible position on the
     * first scroll event after an idle state and resets it to zero on idle.
     */
    int	firstVisibleIndex = 0;
    /**
     * End of the visible window computed in onScroll; the idle handler consumes it and resets it
     * to zero.
     */
    int	endVisibleIndex = 0;
    int visibleCount = 0;

    int firstvalue = 0;
    int visibleValue = 0;

    /**
     * Row count last given to the adapter, from setAdapterParams or recomputed in
     * updateGridViewContent.
     */
    private int listViewRowCount;

    private Context mContext;
    private LayoutInflater mInflater = null;
    private View mView = null;
    private GaanaViewAdapter mAdapter = null;
    private PullToRefreshListView pullToRefreshlistView = null;
    private RecyclerView _recyclerView;

    private TextView mHeaderText;
    private String mStrHeaderText = "";
    private ListView mListViewHome;
    private OnGetStickyHeaderViewCalledListner onGetStickyHeaderViewCalledListner;

    /**
     * Used instead of gridScrollListener once a sticky-header listener is set; it only keeps the
     * header label in step with the first visible row.
     */
    AbsListView.OnScrollListener stickyHeaderScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            String currentHeader = "";
            // Position 0 is skipped, so at the very top the label keeps whatever text it last had.
            if (firstVisibleItem > 0) {
                currentHeader = onGetStickyHeaderViewCalledListner.getHeader(firstVisibleItem);
                // A null header would make compareTo in hasHeaderTextChanged throw, so null is
                // rejected here with a clearer message.
                if (currentHeader == null)
                    throw new IllegalStateException("You can't return null from onGetStickyHeaderViewCalledListner.getHeader.Please init with empty string.");

                if (hasHeaderTextChanged(currentHeader)) {
                    mHeaderText.setText(mStrHeaderText);
                }
            }
        }
    };

    private GridViewHelper mGridViewHelper = null;
    /**
     * Set once a page comes back short or empty; it blocks loadMoreData until a pull-to-refresh
     * clears it.
     */
    private Boolean hasDataEnded = false;

    FeedRetrievalListener onLoadMoreDataFinished = new FeedRetrievalListener() {

        @Override
        public void onRetreivalComplete(BusinessObject bObj) {
            // The footer is removed and the in-flight flag cleared before the result is inspected,
            // so the spinner goes away whatever the response.
            onLoadMoreComplete();
            mIsQueryDone = true;
            if (bObj != null && bObj.getArrListBusinessObj() != null && bObj.getArrListBusinessObj().size() != 0) {

                // A page shorter than the page size means nothing follows it, but its items are
                // still appended below.
                if (bObj.getArrListBusinessObj().size() < Constants.LIST_ITEM_PER_PAGE) {
                    hasDataEnded = true;
                }
                updateGridViewContent(bObj);
            } else {
                // A null or empty response is treated as the end of the data, so no further pages
                // are requested.
                hasDataEnded = true;
            }
        }

    };

    public GaanaListView(Context context, BaseFragment2 fragment) {
        mContext = context;
        mFragment = fragment;
        LinearLayout root = new LinearLayout(mContext);
        root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mView = mInflater.inflate(R.layout.view_gaana_listview, null);

        pullToRefreshlistView = mView.findViewById(R.id.listViewHome);
        _recyclerView = mView.findViewById(R.id.home_recycler_view);

        // The wrapper handles the pull gesture; the inner ListView receives the adapters, footers
        // and scroll listeners.
        mListViewHome = pullToRefreshlistView.getRefreshableView();
        mHeaderText = mView.findViewById(R.id.stickyHeaderText);


        // The grid listener is the default; setOnGetStickyHeaderCalledListner replaces it, since a
        // ListView holds one scroll listener.
        mListViewHome.setOnScrollListener(gridScrollListener);
        mListViewHome.setClickable(false);

        setPullRefreshListner();

        Util.applyFont(mContext, pullToRefreshlistView, Constants.GAANA_FONT_FAMILY);
    }

    private View getEmptyView(String message, ViewGroup parent) {
        // Inflated against the parent for its layout params but not attached, because the ListView
        // attaches the returned row itself.
        View view = mInflater.inflate(R.layout.view_user_msg, parent, false);
        TextView tvUserMsg = view.findViewById(R.id.tvUserMsg);
        tvUserMsg.setText(message);
        return view;
    }

    /**
     * Strips any token parameter, then drops everything from "&limit" onward and appends a fresh
     * limit; e.g. "a?x=1&limit=0,20&y=2" with start 20 and limit 20 gives "a?x=1&limit=20,20".
     */
    private String getNewUrl(String urlStr, int next_start_index, int limit, Object more) {
        if (!TextUtils.isEmpty(urlStr)) {
            urlStr = removeTokenFromUrl(urlStr);
        }
        return (urlStr.contains("limit") ? (urlStr.split("&limit")[0]) : urlStr) + "&limit=" + next_start_index + "," + limit;
    }

    private Boolean hasHeaderTextChanged(String text) {
        Boolean hasChanged = false;

        // Stores the new text as a side effect, so the label is set only when the header actually
        // changes.
        if (mStrHeaderText.compareTo(text) != 0) {
            hasChanged = true;
            mStrHeaderText = text;
        }
        return hasChanged;
    }


    /**
     * Splits on "&" and, for a parameter named token in any case, removes the "&token=value" text;
     * "u?x=1&token=t&y=2" becomes "u?x=1&y=2", while a token right after "?" is not matched
     * because that piece still carries the path.
     */
    private String removeTokenFromUrl(String urlStr) {
        String[] attrs = urlStr.split("&");
        String newUrl = null;
        for (String attr : attrs) {
            String name_value[] = attr.split("=", 2);
            String name = name_value[0];
            if (name.compareToIgnoreCase("token") == 0) {
                String value = name_value[1];
                newUrl = urlStr.replace("&" + name + "=" + value, "").trim();
            }
        }
        return (newUrl != null) ? newUrl : urlStr;
    }


    /**
     * State is stored even for empty input, but the early return leaves the previous helper in
     * place, null on the first call.
     */
    public void addGridViewContent(BusinessObject bObj, String type, int numberOfColumns, int startIndex, boolean smartFeed) {
        this.mStartIndex = startIndex;
        this.mBusinessObject = bObj;
        mColumnCount = numberOfColumns;

        if (bObj == null || bObj.getArrListBusinessObj() == null || bObj.getArrListBusinessObj().size() == 0) {
            return;
        }

        // With smartFeed the helper gets this object as its more-data loader, and the footer row
        // used by onLoadMoreStarted is inflated.
        if (smartFeed) {
            mLoadMoreProgressBar = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_loading_row, null);
            mGridViewHelper = new GridViewHelper(mContext, mFragment, this, bObj, type, numberOfColumns, startIndex, this);
            // A first page at or below the page size starts with the footer hidden;
            // onLoadMoreStarted makes it visible again when a load begins.
            if (bObj.getArrListBusinessObj() != null && bObj.getArrListBusinessObj().size() <= Constants.LIST_ITEM_PER_PAGE) {
                mLoadMoreProgressBar.setVisibility(View.GONE);
            }
        } else {
            mGridViewHelper = new GridViewHelper(mContext, mFragment, this, bObj, type, numberOfColumns, startIndex, null);
        }
    }

    public GaanaViewAdapter getListAdapter() {
        return mAdapter;
    }

    public ListView getListView() {
        return mListViewHome;
    }

    public View getPopulatedGridRowView(int position, View convertView, ViewGroup parent, Boolean isAppInOfflineMode) {
        // Without a helper the recycled view is returned unchanged.
        if (mGridViewHelper != null) {
            convertView = mGridViewHelper.getPopulatedView(position, convertView, parent, isAppInOfflineMode);
        }
        return convertView;
    }

    public View getPopulatedView() {
        return mView;
    }

    public PullToRefreshListView getRefreshableView() {
        return pullToRefreshlistView;
    }

    public URLManager getUrlManager() {
        // Needs mBusinessObject from addGridViewContent or setBusinessObject, otherwise this
        // throws.
        return mBusinessObject.getUrlManager();
    }

    public void loadMoreData(int startIndex) {

    }

    @Override
    public void loadMoreData(int startindex, Object extra) {
        // A request starts only online, with network access, before the data has ended and with no
        // other request in flight.
        if (!GaanaApplication.getInstance().isAppInOfflineMode() && Util.hasInternetAccess(mContext) && !hasDataEnded && mIsQueryDone) {
            onLoadMoreStarted();
            mIsQueryDone = false;

            // The manager is changed in place, so the business object keeps the rewritten URL and
            // each later call rewrites its limit again, e.g. start 40 gives "&limit=40," plus the
            // page size.
            URLManager urlManager = getUrlManager();
            String strUrl = getNewUrl(urlManager.getUrl(), startindex, Constants.LIST_ITEM_PER_PAGE, extra);
            urlManager.setUrl(strUrl);
            ((BaseActivity) mContext).startFeedRetreival(onLoadMoreDataFinished, getUrlManager(), false);
        }
    }

    /**
     * Tracks the footer so it is added once and removed once; adding it again would put a second
     * footer in the list.
     */
    private boolean mIsLoadMoreProgressBarVisible = false;

    public void onLoadMoreComplete() {
        if (mIsLoadMoreProgressBarVisible) {
            mIsLoadMoreProgressBarVisible = false;
            mListViewHome.removeFooterView(mLoadMoreProgressBar);
        }
    }

    public void onLoadMoreStarted() {
        if (!mIsLoadMoreProgressBarVisible) {
            mIsLoadMoreProgressBarVisible = true;
            mListViewHome.addFooterView(mLoadMoreProgressBar);
            mLoadMoreProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void populateEmptyMsgInListView(final String message) {
        if (mAdapter != null) {
            mAdapter.clearAdapter();
        }
        // The replacement adapter shows the message row for every position, with view type 0.
        mAdapter = new GaanaViewAdapter(mContext, 1, 1, new GaanaViewAdapter.OnGetViewCalledListener() {
            @Override
            public View onGetViewCalled(int position, View v, ViewGroup parent, Boolean isAppInOfflineMode) {
                return getEmptyView(message, parent);
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }
        });
        mListViewHome.setAdapter(mAdapter);
    }

    public void setAdapterParams(Context context, int numberOfViews, int listViewRowCount, GaanaViewAdapter.OnGetViewCalledListener mOnGetViewCalledListener) {
        this.listViewRowCount = listViewRowCount;
        mAdapter = new GaanaViewAdapter(mContext, numberOfViews, listViewRowCount, mOnGetViewCalledListener);
        mListViewHome.setAdapter(mAdapter);
        // A new adapter also ends any running pull-to-refresh animation.
        pullToRefreshlistView.onRefreshComplete();
        showHideLoading(false);
    }

    public void setBusinessObject(BusinessObject bObj) {
        mBusinessObject = bObj;
        // Keeps the helper rendering from the same business object that updateGridViewContent
        // appends to.
        if (mGridViewHelper != null) {
            mGridViewHelper.setBusinessObject(mBusinessObject);
        }
    }

    public void setOnGetStickyHeaderCalledListner(OnGetStickyHeaderViewCalledListner onGetStickyHeaderViewCalledListner) {
        // A null listener is ignored and the grid listener stays attached; otherwise the grid
        // listener is replaced and stops feeding the adapter index hints.
        if (onGetStickyHeaderViewCalledListner != null) {
            mListViewHome.setOnScrollListener(stickyHeaderScrollListener);
            this.onGetStickyHeaderViewCalledListner = onGetStickyHeaderViewCalledListner;
            mHeaderText.setVisibility(View.VISIBLE);
        }
    }

    public void setOnGetViewCalledListner(OnGetViewCalledListner mOnGetViewCalledListner) {

    }

    public void setPullRefreshListner() {

        pullToRefreshlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Handler() binds to the calling thread's Looper; the refresh runs 1000 ms after
                // the pull, and only a registered listener clears hasDataEnded.
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mPullToRefreshListener != null) {
                            hasDataEnded = false;
                            mPullToRefreshListener.onPulltoRefreshCalled();
                        }
                    }
                }, 1000);
            }
        });
    }


    public void setPullToRefreshListener(OnPullToRefreshListener onPullToRefreshListener) {
        mPullToRefreshListener = onPullToRefreshListener;
    }


    public void setRemoveListViewDivider() {
        mListViewHome.setDivider(null);
        mListViewHome.setDividerHeight(0);
    }

    public void showHideLoading(boolean isLoading) {

    }

    public void updateGridViewContent(BusinessObject bObj) {
        // Appends into the existing list, so the helper and adapter keep using the same object.
        mBusinessObject.getArrListBusinessObj().addAll(bObj.getArrListBusinessObj());

        if (mGridViewHelper != null) {
            mGridViewHelper.updateData(mBusinessObject);
        }

        // Rows are items divided by columns rounded up, plus the header rows before the grid; 25
        // items in 3 columns give 9 rows, and a start index of 2 makes 11. mColumnCount must be
        // non-zero, as set by addGridViewContent.
        int quotient = mBusinessObject.getArrListBusinessObj().size() / mColumnCount;
        int remainder = mBusinessObject.getArrListBusinessObj().size() % mColumnCount;

        // Adding the start index
        int totalListItems = remainder == 0 ? quotient : (quotient + 1);
        totalListItems += mStartIndex;
        listViewRowCount = totalListItems;

        updatingGridViewContent = true;
        mAdapter.updateGaanaAdapter(totalListItems);
        updatingGridViewContent = false;
    }

    private BusinessObject mBusinessObject;
    private int mColumnCount = 0;
    private int mStartIndex = 0;
    private boolean isGridStarted = false;

    private AbsListView.OnScrollListener gridScrollListener = new AbsListView.OnScrollListener() {

        private Boolean isScrolling = false;

        public void onScroll(AbsListView view,
                             int firstVisibleItem,
                             int visibleItemCount,
                             int totalItemCount) {

            // The grid counts as on screen once the last visible position passes mStartIndex + 1;
            // with start index 2, first 0 and 4 visible, 4 > 3 holds.
            isGridStarted = firstVisibleItem + visibleItemCount > mStartIndex + 1;

            if (isGridStarted) {
                if (firstVisibleIndex == 0) {
                    firstVisibleIndex = firstVisibleItem;
                    endVisibleIndex = firstVisibleIndex + visibleItemCount;
                    visibleCount = visibleItemCount;
                }

                // Scrolling up (first visible below the captured start) gives first minus count,
                // e.g. captured 10, now 7 with 5 visible gives 2; otherwise it is the end of the
                // current window.
                if (firstVisibleIndex > firstVisibleItem) {
                    endVisibleIndex = firstVisibleItem - visibleItemCount;
                } else {
                    endVisibleIndex = firstVisibleItem + visibleItemCount;
                }
            }
        }

        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // Nothing happens until an adapter exists and the grid rows have come into view.
            if (mAdapter != null && isGridStarted) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // On idle the captured start is cleared so the next scroll captures a new
                        // window.
                        firstVisibleIndex = 0;
                        isScrolling = false;
                        mAdapter.setIndex(0, 0, false);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        isScrolling = false;
                        mAdapter.setIndex(0, 0, true);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        isScrolling = false;
                        break;
                    default:
                        break;
                }

                // isScrolling is false after every branch above, so the refresh runs on idle only
                // when the adapter's own scrolling flag is true and no content update is running.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        !updatingGridViewContent &&
                        isScrolling != mAdapter.isScrolling()
                        ) {
                    // Refreshes up to four rows ending at endVisibleIndex, clamped at 0: end 10
                    // gives (10, 6), end 2 gives (2, 0); then the end is reset for the next
                    // scroll.
                    if (endVisibleIndex > 3) {
                        mAdapter.setIndex(endVisibleIndex, endVisibleIndex - 4, false);
                    } else {
                        mAdapter.setIndex(endVisibleIndex, 0, false);
                    }
                    mAdapter.setScrolling(isScrolling);
                    mAdapter.notifyDataSetChanged();
                    endVisibleIndex = 0;
                }
            }
        }
    };

    /**
     * getHeader must never return null; the scroll listener throws if it does.
     */
    public interface OnGetStickyHeaderViewCalledListner {
        String getHeader(int position);
    }


    private OnPullToRefreshListener mPullToRefreshListener = null;


    public interface OnGetViewCalledListner {
        View onGetViewCalled(int position, View convertView, ViewGroup parent);
    }


    /**
     * Called 1000 ms after a pull, once hasDataEnded has been cleared.
     */
    public interface OnPullToRefreshListener {
        void onPulltoRefreshCalled();
    }

}
