/*
 * Shared base of the feed models: Gson fills the id and name, while the request path attaches the
 * URLManager and the types after parsing. Subclasses with their own JSON list override
 * getArrListBusinessObj and setArrListBusinessObj, so callers reach every model's items the same
 * way. FeedManager uses the list setter and setUrlManager to build its empty failure answer.
 */
package com.gaana.models;

import com.google.gson.annotations.SerializedName;
import com.managers.URLManager;
import com.managers.URLManager.BusinessObjectType;

import java.util.ArrayList;

/**
 * Base of every model parsed from a feed. JSON fields are neither static nor protected (the
 * parsers exclude those modifiers); the state kept beside the JSON is protected.
 */
public class BusinessObject {
    /**
     * Filled from the JSON key id; with only a getter, parsing is the way it gets a value.
     */
    @SerializedName("id")
    String businessObjId;
    String name;

    protected URLManager urlManager;
    protected BusinessObjectType businessObjType;
    protected BusinessObjectType parentBusinessObjType;
    /** The children of a plain BusinessObject; models with a JSON list override the accessors. */
    protected ArrayList arrListBusinessObj;

    public String getBusinessObjId() {
        return businessObjId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Null means no items. */
    public ArrayList getArrListBusinessObj() {
        return arrListBusinessObj;
    }

    public void setArrListBusinessObj(ArrayList arrListBusinessObj) {
        this.arrListBusinessObj = arrListBusinessObj;
    }

    public void setBusinessObjType(BusinessObjectType businessObjType) {
        this.businessObjType = businessObjType;
    }

    public BusinessObjectType getParentBusinessObjType() {
        return parentBusinessObjType;
    }

    public void setParentBusinessObjType(BusinessObjectType parentBusinessObjType) {
        this.parentBusinessObjType = parentBusinessObjType;
    }

    /** The manager of the request that produced this object. */
    public URLManager getUrlManager() {
        return urlManager;
    }

    public void setUrlManager(URLManager urlManager) {
        this.urlManager = urlManager;
    }
}
