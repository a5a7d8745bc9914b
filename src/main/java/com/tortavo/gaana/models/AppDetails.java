/*
 * Gson model of the cross-promotion app list. The apps array is read into arrlistItem, which the
 * BusinessObject list accessors expose, so code that works on any BusinessObject list also sees
 * the apps. Each AppDetail carries a package name and an abbreviation field.
 */
package com.tortavo.gaana.models;

import com.gaana.models.BusinessObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The cross-promotion app list: {"apps":[{"package_name":"...","abbreviation_latest":"..."}]}.
 */
public class AppDetails extends BusinessObject {
    @SerializedName("apps")
    ArrayList<AppDetail> arrlistItem;

    public ArrayList<AppDetail> getArrlistItem() {
        return arrlistItem;
    }

    @Override
    public ArrayList getArrListBusinessObj() {
        return arrlistItem;
    }

    @Override
    public void setArrListBusinessObj(ArrayList arrListBusinessObj) {
        // The raw list is stored unchecked; a list of another type fails only when an element is
        // read as an AppDetail.
        this.arrlistItem = arrListBusinessObj;
    }

    public static class AppDetail extends BusinessObject {
        @SerializedName("package_name")
        String packagename;
        @SerializedName("abbreviation_latest")
        String abbreviationLatest;

        public String getPackagename() {
            return packagename;
        }

        public String getAbbreviationLatest() {
            return abbreviationLatest;
        }
    }
}
