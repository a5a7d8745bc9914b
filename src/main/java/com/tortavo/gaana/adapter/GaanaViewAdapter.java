/*
 * Backs a ListView whose rows are built by an OnGetViewCalledListener; the adapter keeps only the
 * row count, the number of view types and two scroll flags. Each getView passes the app-wide
 * offline flag from GaanaApplication on to the listener. Scroll tracking takes two steps. setIndex
 * records whether a touch scroll is going on, and any row built while it is true sets the
 * scrolling flag. The owner reads that flag with isScrolling and resets it with setScrolling.
 */
package com.tortavo.gaana.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tortavo.gaana.application.GaanaApplication;

/**
 * ListView adapter of rowCount rows in numberOfViews view types; rows and their types come from
 * the OnGetViewCalledListener.
 */
public class GaanaViewAdapter extends BaseAdapter {

    public interface OnGetViewCalledListener {
        View onGetViewCalled(int position, View convertView, ViewGroup parent, Boolean isAppInOfflineMode);

        int getItemViewType(int position);
    }

    /**
     * Returned by getViewTypeCount, so the listener's getItemViewType must return values from 0 to
     * this number minus 1, as ListView recycling requires.
     */
    private final int mNumberOfViews;
    private int mRowCount;
    private final OnGetViewCalledListener mListener;
    private boolean mIsTouchScrolling = false;
    private boolean mIsScrolling = false;

    public GaanaViewAdapter(Context context, int numberOfViews, int rowCount, OnGetViewCalledListener listener) {
        mNumberOfViews = numberOfViews;
        mRowCount = rowCount;
        mListener = listener;
    }

    /**
     * Empties the list, e.g. before another adapter replaces this one.
     */
    public void clearAdapter() {
        mRowCount = 0;
        notifyDataSetChanged();
    }

    public void updateGaanaAdapter(int rowCount) {
        mRowCount = rowCount;
        notifyDataSetChanged();
    }

    /**
     * Receives the visible window (end, start) and whether a touch scroll is going on. Rows are
     * built on demand, so only the touch state is kept: rows bound during a touch scroll mark the
     * adapter as scrolling, which tells the owner to rebind them once the list is idle.
     */
    public void setIndex(int end, int start, boolean isTouchScrolling) {
        mIsTouchScrolling = isTouchScrolling;
    }

    public boolean isScrolling() {
        return mIsScrolling;
    }

    public void setScrolling(Boolean isScrolling) {
        mIsScrolling = isScrolling;
    }

    @Override
    public int getCount() {
        return mRowCount;
    }

    @Override
    public Object getItem(int position) {
        // Each item is just its position; the row data lives with the listener.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return mNumberOfViews;
    }

    @Override
    public int getItemViewType(int position) {
        return mListener.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only ever sets the flag; it is cleared through setScrolling(false), not here.
        if (mIsTouchScrolling)
            mIsScrolling = true;
        return mListener.onGetViewCalled(position, convertView, parent,
                GaanaApplication.getInstance().isAppInOfflineMode());
    }
}
