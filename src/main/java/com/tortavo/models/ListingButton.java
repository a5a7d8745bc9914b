/*
 * Holds one list: a view class name, an optional URLManager and the items. Several getter and
 * setter names all read or write the same arrListBusinessObj field, so a list set through one is
 * seen through all. Whether the list is fetched is judged only by whether a URLManager is set.
 */
package com.tortavo.models;

import com.gaana.models.BusinessObject;
import com.managers.URLManager;

import java.util.ArrayList;

/**
 * One list of a listing: either fixed items (favourites, the player queue) or a feed fetched
 * through its URLManager, shown with the item view class named by setViewName.
 */
public class ListingButton {

    /** Reworks a fetched object into this button's list. */
    public interface ResponseProcessor {
        void process(BusinessObject businessObject);
    }

    private String viewName;
    private URLManager urlManager;
    /** The items of this list, whether given or fetched. */
    private ArrayList<BusinessObject> arrListBusinessObj;

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    /**
     * Returns the name given to setViewName, or null if none was set.
     */
    public String getItemViewClassName() {
        return viewName;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes by the caller show here.
     */
    public void setItems(ArrayList<? extends BusinessObject> items) {
        this.arrListBusinessObj = (ArrayList<BusinessObject>) items;
    }

    /**
     * getListItems, getBusinessObjects and getArrListBusinessObj return the same reference, which
     * is null until a setter runs.
     */
    public ArrayList<BusinessObject> getListItems() {
        return arrListBusinessObj;
    }

    public void setListItems(ArrayList<BusinessObject> listItems) {
        this.arrListBusinessObj = listItems;
    }

    public ArrayList<BusinessObject> getBusinessObjects() {
        return arrListBusinessObj;
    }

    public ArrayList<BusinessObject> getArrListBusinessObj() {
        return arrListBusinessObj;
    }

    public void setArrListBusinessObj(ArrayList<BusinessObject> arrListBusinessObj) {
        this.arrListBusinessObj = arrListBusinessObj;
    }

    /** Null for a list of fixed items. */
    public URLManager getUrlManager() {
        return urlManager;
    }

    public void setUrlManager(URLManager urlManager) {
        this.urlManager = urlManager;
    }

    /** No listing here reworks its response; the fetched list is shown as it comes. */
    public ResponseProcessor getResponseProcessor() {
        // Callers must treat the null processor as "use the fetched list unchanged".
        return null;
    }

    /** Only a fetched list can be pulled to refresh. */
    public boolean isPullToRefreshEnabled() {
        return urlManager != null;
    }
}
