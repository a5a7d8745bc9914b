/*
 * Home feed model: Gson fills the tags array, which stands in for the base list, so each
 * DiscoverTag tile reaches generic list code through getArrListBusinessObj.
 */
package com.gaana.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The home feed: {"count":"30","tags":[...]}.
 */
public class DiscoverTags extends BusinessObject {
    ArrayList<DiscoverTag> tags;

    @Override
    public ArrayList getArrListBusinessObj() {
        return tags;
    }

    @Override
    public void setArrListBusinessObj(ArrayList arrListBusinessObj) {
        this.tags = arrListBusinessObj;
    }

    /**
     * One home tile. The entity type is one of UrlConstants.RadioType; the url is the feed the
     * tile opens (its songs, or a live station's details).
     */
    public static class DiscoverTag extends BusinessObject {
        /**
         * Filled from the JSON key entity_type and kept as text; no conversion to a type happens
         * here.
         */
        @SerializedName("entity_type")
        String tagEntityType;
        String url;
        String artwork;

        public String getTagEntityType() {
            return tagEntityType;
        }

        public String getUrl() {
            return url;
        }

        public String getArtwork() {
            return artwork;
        }
    }
}
