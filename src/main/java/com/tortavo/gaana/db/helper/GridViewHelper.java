/*
 * Turns a flat list of items into grid rows for a ListView. List position p maps to grid row p -
 * startIndex, and grid row r shows items r*columns through r*columns + columns - 1. Each row is a
 * horizontal LinearLayout of equal-width tiles, whose holders come from one PlaylistItemView that
 * also fills them. Call updateData or setBusinessObject when more items arrive, so the next bind
 * sees them.
 */
package com.tortavo.gaana.db.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.gaana.models.BusinessObject;
import com.tortavo.fragments.BaseFragment2;
import com.tortavo.gaana.view.GaanaListView;
import com.tortavo.gaana.view.item.PlaylistItemView;
import com.tortavo.services.MoreDataLoader;

import java.util.ArrayList;

/**
 * Lays the items of a business object out as list rows of numberOfColumns tiles, after startIndex
 * rows that belong to the owner. Binding the row that holds the last item asks the loader (if any)
 * for the next page.
 */
public class GridViewHelper {

    private final Context mContext;
    private final int mNumberOfColumns;
    private final int mStartIndex;
    private final MoreDataLoader mLoader;
    private final PlaylistItemView mItemView;
    private BusinessObject mBusinessObject;

    /**
     * type names the kind of content; every kind is shown as tag tiles here.
     */
    public GridViewHelper(Context context, BaseFragment2 fragment, GaanaListView owner, BusinessObject businessObject,
                          String type, int numberOfColumns, int startIndex, MoreDataLoader loader) {
        // fragment, owner and type are not kept; only the context, the layout values, the loader
        // and the business object are stored.
        mContext = context;
        mBusinessObject = businessObject;
        mNumberOfColumns = numberOfColumns;
        mStartIndex = startIndex;
        mLoader = loader;
        // Only this constructor call receives businessObject; setBusinessObject and updateData do
        // not pass a new object on to the item view.
        mItemView = new PlaylistItemView(context, businessObject);
    }

    public void setBusinessObject(BusinessObject businessObject) {
        mBusinessObject = businessObject;
    }

    /**
     * Takes the object holding the items loaded so far.
     */
    public void updateData(BusinessObject businessObject) {
        mBusinessObject = businessObject;
    }

    /**
     * Rows before startIndex are left to the owner (convertView comes back unchanged). A row keeps
     * its cell holders as its tag, so a recycled row is refilled in place. The offline state is
     * read by the tiles themselves.
     */
    public View getPopulatedView(int position, View convertView, ViewGroup parent, Boolean isAppInOfflineMode) {
        int row = position - mStartIndex;
        if (row < 0)
            return convertView;
        ArrayList<?> items = mBusinessObject.getArrListBusinessObj();

        LinearLayout rowView;
        RecyclerView.ViewHolder[] cells;
        // A recycled view is reused only when it was built here, meaning a LinearLayout tagged
        // with a holder array; any other view gets a new row.
        if (convertView instanceof LinearLayout && convertView.getTag() instanceof RecyclerView.ViewHolder[]) {
            rowView = (LinearLayout) convertView;
            cells = (RecyclerView.ViewHolder[]) convertView.getTag();
        } else {
            rowView = new LinearLayout(mContext);
            // The holder count is fixed at mNumberOfColumns, which is final, so a reused row
            // always has one holder per column.
            cells = new RecyclerView.ViewHolder[mNumberOfColumns];
            for (int i = 0; i < mNumberOfColumns; i++) {
                cells[i] = mItemView.onCreateViewHolder(rowView, 1);
                // A width of 0 with weight 1 splits the row evenly among the columns.
                rowView.addView(cells[i].itemView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            rowView.setTag(cells);
        }

        for (int i = 0; i < mNumberOfColumns; i++) {
            // Example: with 3 columns, grid row 2 shows items 6, 7 and 8.
            int index = row * mNumberOfColumns + i;
            if (index < items.size()) {
                cells[i].itemView.setVisibility(View.VISIBLE);
                mItemView.getPopulatedView(index, cells[i], rowView, (BusinessObject) items.get(index), false);
            } else {
                // INVISIBLE rather than GONE keeps the filled tiles at the same width in a short
                // last row.
                cells[i].itemView.setVisibility(View.INVISIBLE);
            }
        }

        // True only for the row that holds the last item. With 3 columns and 7 items, row 2 gives
        // 9 >= 7 and loads more, while row 1 gives 6 < 7 and does not. The loader gets the number
        // of items loaded so far as its offset, plus the last item.
        if (mLoader != null && (row + 1) * mNumberOfColumns >= items.size()) {
            mLoader.loadMoreData(items.size(), items.get(items.size() - 1));
        }
        return rowView;
    }
}
