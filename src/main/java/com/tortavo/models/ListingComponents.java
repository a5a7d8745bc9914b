/*
 * A plain holder that setters fill with name, title, flags, parent id, buttons, the shown object
 * and the search type, for the listing screen to read back. getParentBusinessObject returns null
 * whatever setParentId was given. Lists and objects are stored by reference, so changes by their
 * owners show through this object.
 */
package com.tortavo.models;

import com.gaana.models.BusinessObject;

import java.util.ArrayList;

/**
 * Describes a listing screen: its title, the business object it shows and its list buttons. It is
 * handed to the next screen through GaanaApplication.
 */
public class ListingComponents {

    /**
     * The only search type; a null searchType stands for an ordinary listing.
     */
    public enum SearchType {
        SEARCH_TYPE_RADIO
    }

    private String name;
    private String title;
    private boolean refreshable;
    private boolean isEditable;
    private String parentId;
    private ArrayList<ListingButton> listingButtons;
    private BusinessObject businessObject;
    private SearchType searchType;

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    public void setIsEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Returned as stored, so the caller's changes affect this listing; null until set.
     */
    public ArrayList<ListingButton> getListingButtons() {
        return listingButtons;
    }

    public void setListingButtons(ArrayList<ListingButton> listingButtons) {
        this.listingButtons = listingButtons;
    }

    /** No listing here is opened from a parent album, artist or playlist. */
    public BusinessObject getParentBusinessObject() {
        return null;
    }

    /** The object the listing shows, e.g. the tapped home tile. */
    public BusinessObject getBusinessObject() {
        return businessObject;
    }

    public void setBusinessObject(BusinessObject businessObject) {
        this.businessObject = businessObject;
    }

    /** SEARCH_TYPE_RADIO makes a row tap start song radio; null plays the list. */
    public SearchType getSearchType() {
        return searchType;
    }

    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }
}
