/*
 * A single-method callback that hands a fetched BusinessObject to whoever requested it.
 */
package com.tortavo.services;

import com.gaana.models.BusinessObject;

/**
 * Receives a fetched feed on the main thread.
 */
public interface FeedRetrievalListener {
    void onRetreivalComplete(BusinessObject businessObject);
}
