/*
 * Wraps the progress row with no fields; having its own holder class lets a binder tell this row
 * apart from item rows.
 */
package com.tortavo.gaana.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the load-more progress row shown at the end of a list while the next page loads.
 */
public class LoadMoreProgressViewHolder extends RecyclerView.ViewHolder {
    public LoadMoreProgressViewHolder(View view) {
        super(view);
    }
}
