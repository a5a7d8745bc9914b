/*
 * Album feed model: Gson fills the albums list, and the base list accessors are redirected to it,
 * so generic code reads these albums through getArrListBusinessObj.
 */
package com.gaana.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Albums extends BusinessObject {
    ArrayList<Album> albums;

    @Override
    public ArrayList getArrListBusinessObj() {
        return albums;
    }

    @Override
    public void setArrListBusinessObj(ArrayList arrListBusinessObj) {
        this.albums = arrListBusinessObj;
    }

    public static class Album extends BusinessObject {
        @SerializedName("favorite_count")
        String favoriteCount;

        public String getFavoriteCount() {
            return favoriteCount;
        }
    }
}
