/*
 * Base of binders that fill rows for ListView-style adapters, where the adapter passes back a
 * convertView to reuse. It also meets the RecyclerBaseItemView contract by wrapping
 * getPoplatedView() in a plain ViewHolder, so the same binder can serve a RecyclerView. It keeps
 * the context and the owning fragment for subclasses and leaves all row filling to them.
 */
package com.tortavo.gaana.view.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gaana.models.BusinessObject;
import com.tortavo.fragments.BaseFragment2;

/**
 * Base of the row binders that fill a view per business object (convertView style). It is a
 * RecyclerBaseItemView, so a listing can also create it by class name.
 */
public abstract class BaseItemView extends RecyclerBaseItemView implements View.OnClickListener {

    /**
     * The same context the base class keeps as _context, exposed under this name for subclasses.
     */
    protected Context mContext;
    protected BaseFragment2 mFragment;

    public BaseItemView(Context context, BaseFragment2 fragment) {
        super(context);
        mContext = context;
        mFragment = fragment;
    }

    /**
     * Inflates a fresh row, not attached to any parent.
     */
    public View getView(int layoutId, BusinessObject businessObject) {
        // With a null root, the layout_* attributes of the layout's root are dropped; the list
        // applies its own default params when it adds the row.
        return _mInflater.inflate(layoutId, null);
    }

    /**
     * A fresh row with no business object.
     */
    public abstract View getPoplatedView();

    public abstract View getPoplatedView(View convertView, BusinessObject businessObject, ViewGroup parent);

    public abstract View getPoplatedView(View convertView, BusinessObject businessObject, ViewGroup parent, boolean useAnimation);

    /**
     * Common part of filling a row. Rows share nothing, so the row comes back as it is for the
     * subclass to fill.
     */
    public View getPoplatedView(View view, BusinessObject businessObject) {
        return view;
    }

    /**
     * A long press is not handled by default.
     */
    public boolean onLongClick(View view) {
        return false;
    }

    /**
     * Every view type gets a fresh row from getPoplatedView().
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract. parent and
        // viewType are not used, so every row gets the same fresh view.
        return new RecyclerView.ViewHolder(getPoplatedView()) {
        };
    }
}
