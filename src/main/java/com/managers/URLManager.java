/*
 * Holds the settings of one feed request as plain mutable fields, read by whatever fetches and
 * parses the feed. The url accessors and the final-url accessors share one field, so a call to
 * either setter changes what both getters return. Caching starts on, while force refresh and
 * pagination start off. setRefreshStatus and setCachable only forward to the matching setters.
 */
package com.managers;

/**
 * Describes one feed request: its URL, the model type to parse and how to use the cache. A new
 * instance is made per feed; paging rewrites its URL.
 */
public class URLManager {

    public enum BusinessObjectType {
        /**
         * Renaming or reordering a constant changes its name() and ordinal(), and any code that
         * reads those values depends on them.
         */
        Tracks, History, Albums, Artists, Geners, Playlists, Charts, TopCharts, User, Discover, Radios, AppList
    }

    private BusinessObjectType businessObjectType;
    private String url;
    private String className;
    /**
     * Defaults to true, so a new instance uses the cache unless setCacheable(false) or
     * setCachable(false) is called.
     */
    private boolean cacheable = true;
    private boolean forceRefresh;
    private boolean paginationEnabled;

    public BusinessObjectType getBusinessObjectType() {
        return businessObjectType;
    }

    public void setBusinessObjectType(BusinessObjectType businessObjectType) {
        this.businessObjectType = businessObjectType;
    }

    /** No feed here is fetched under a parent type. */
    public BusinessObjectType getParentBusinessObjectType() {
        return null;
    }

    /** The URL that is fetched; the same value as getUrl(). */
    public String getFinalUrl() {
        return url;
    }

    public void setFinalUrl(String finalUrl) {
        // Writes the same field as setUrl, so a paging rewrite through either setter changes what
        // both getFinalUrl and getUrl return.
        this.url = finalUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The fully qualified model class name the feed parses into. */
    public void setClassName(String className) {
        this.className = className;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    /**
     * A second spelling of setCacheable; both end in the same field.
     */
    public void setCachable(boolean cachable) {
        setCacheable(cachable);
    }

    /** True: the next fetch skips the cached answer and asks the server. */
    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    /** A pull to refresh (true) asks the server again, like a force refresh. */
    public void setRefreshStatus(boolean refreshing) {
        setForceRefresh(refreshing);
    }

    /**
     * The screens draw their own loaders (list loader rows, the radio dialog, the swipe spinner),
     * so the activity's progress bar is not used for feeds.
     */
    public boolean shouldShowProgress() {
        return false;
    }

    public boolean isPaginationEnabled() {
        return paginationEnabled;
    }

    public void setPaginationEnabled(boolean paginationEnabled) {
        this.paginationEnabled = paginationEnabled;
    }
}
