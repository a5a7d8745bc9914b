/*
 * Playlist feed model: the playlists array stands in for the base list accessors, and each
 * Playlist adds its favorite_count.
 */
package com.gaana.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Playlists extends BusinessObject {
    ArrayList<Playlist> playlists;

    @Override
    public ArrayList getArrListBusinessObj() {
        return playlists;
    }

    @Override
    public void setArrListBusinessObj(ArrayList arrListBusinessObj) {
        this.playlists = arrListBusinessObj;
    }

    public static class Playlist extends BusinessObject {
        /**
         * Kept as the JSON string, not a number.
         */
        @SerializedName("favorite_count")
        String favoriteCount;

        public String getFavoriteCount() {
            return favoriteCount;
        }
    }
}
