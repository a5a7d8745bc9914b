/*
 * A pull-to-refresh container whose refreshable child is a ListView created in code.
 */
package com.tortavo.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Pull to refresh around a ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The XML attributes (id, visibility...) stay on the container; the list gets the default look
     * and android.R.id.list as its id.
     */
    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // The standard list id lets code that looks up android.R.id.list, such as a ListFragment,
        // find this list inside the container.
        listView.setId(android.R.id.list);
        return listView;
    }
}
