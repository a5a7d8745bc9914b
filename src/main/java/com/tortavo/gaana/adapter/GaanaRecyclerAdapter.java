/*
 * Adapts a RecyclerView to an IAddListItemView: the listener picks view types, builds holders and
 * binds rows, and the adapter keeps only a row count. setItemsCount and setAdapterParameters
 * change that count without notifying. updateGaanaAdapter changes it and calls
 * notifyDataSetChanged. After either of the first two, the owner must send a notify call itself,
 * or the list keeps showing stale rows.
 */
package com.tortavo.gaana.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter that hands view types, holders and binding to its IAddListItemView. The
 * item count is set by the owner, which notifies the changes itself.
 */
public class GaanaRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface IAddListItemView {
        /**
         * Binds the row at position into holder; the returned view is not used by the adapter.
         */
        View addListItemView(int position, RecyclerView.ViewHolder holder, ViewGroup parent);

        RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);

        int getItemViewType(int position);
    }

    private final IAddListItemView mListener;
    private int mItemsCount = 0;
    /**
     * Set on each holder creation and passed as the parent argument to every later bind.
     */
    private ViewGroup mParent;

    /**
     * context is not kept.
     */
    public GaanaRecyclerAdapter(IAddListItemView listener, Context context) {
        mListener = listener;
    }

    public void setItemsCount(int count) {
        mItemsCount = count;
    }

    /**
     * Sets the item count of a new adapter before it is attached.
     */
    public void setAdapterParameters(int listSize) {
        mItemsCount = listSize;
    }

    public void updateGaanaAdapter(int newCount) {
        mItemsCount = newCount;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mParent = parent;
        return mListener.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The listener's returned View is discarded; all binding goes through holder.
        mListener.addListItemView(position, holder, mParent);
    }

    @Override
    public int getItemViewType(int position) {
        return mListener.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mItemsCount;
    }
}
