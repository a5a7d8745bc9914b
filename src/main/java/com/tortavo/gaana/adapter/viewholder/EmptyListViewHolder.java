/*
 * Keeps the row view and its tvUserMsg text view, so the binder can set the message shown when a
 * list has no items.
 */
package com.tortavo.gaana.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gaana.tamilsongs.R;

/**
 * Holds the view_user_msg row shown instead of an empty list.
 */
public class EmptyListViewHolder extends RecyclerView.ViewHolder {
    public View mView;
    public TextView userMessage;

    public EmptyListViewHolder(View view) {
        super(view);
        mView = view;
        userMessage = view.findViewById(R.id.tvUserMsg);
    }
}
