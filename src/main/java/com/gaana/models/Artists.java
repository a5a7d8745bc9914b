/*
 * Artist feed model whose artists list stands in for the base list accessors; each Artist carries
 * only the base fields.
 */
package com.gaana.models;

import java.util.ArrayList;

public class Artists extends BusinessObject {
    ArrayList<Artist> artists;

    @Override
    public ArrayList getArrListBusinessObj() {
        return artists;
    }

    @Override
    public void setArrListBusinessObj(ArrayList arrListBusinessObj) {
        this.artists = arrListBusinessObj;
    }

    public static class Artist extends BusinessObject {
    }
}
