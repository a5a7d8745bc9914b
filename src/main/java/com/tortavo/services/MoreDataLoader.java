package com.tortavo.services;

/**
 * Asked for the next page of a list, starting at startIndex.
 */
public interface MoreDataLoader {
    void loadMoreData(int startIndex, Object extra);
}
