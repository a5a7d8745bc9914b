/*
 * Song feed model: Gson fills count, favorite_count and the tracks array, which stands in for the
 * base list accessors. Each Track keeps its title in the inherited name field, so the title
 * accessors go through getName and setName, and it keeps availability and duration as the raw JSON
 * strings. isPlaying is not parsed and changes through setIsPlaying.
 */
package com.gaana.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A feed of songs: {"count":"57","tracks":[...]}.
 */
public class Tracks extends BusinessObject {
    /**
     * Kept as the JSON string, e.g. "57"; setCount lets code overwrite it.
     */
    String count;
    @SerializedName("favorite_count")
    String favoriteCount;
    ArrayList<Track> tracks;

    public void setCount(String count) {
        this.count = count;
    }

    public void setFavoriteCount(String favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    @Override
    public ArrayList getArrListBusinessObj() {
        return tracks;
    }

    @Override
    public void setArrListBusinessObj(ArrayList arrListBusinessObj) {
        this.tracks = arrListBusinessObj;
    }

    /**
     * One song. Its title is the "name" field, so getName() and getTrackTitle() agree.
     */
    public static class Track extends BusinessObject {
        @SerializedName("album_title")
        String albumTitle;
        @SerializedName("album_id")
        String albumId;
        @SerializedName("artist_names")
        String artistNames;
        String artwork;
        /** Whole seconds, e.g. "240". */
        String duration;
        @SerializedName("location_availability")
        String locationAvailability;
        @SerializedName("device_availability")
        String deviceAvailability;

        /**
         * Protected, so the feed parsers skip it; a Boolean rather than boolean, so unset stays
         * null.
         */
        protected Boolean isPlaying;

        public String getTrackTitle() {
            return getName();
        }

        public void setTracktitle(String title) {
            // Writes the inherited name, which getTrackTitle reads back.
            setName(title);
        }

        public String getAlbumTitle() {
            return albumTitle;
        }

        public String getAlbumId() {
            return albumId;
        }

        public String getArtistNames() {
            return artistNames;
        }

        public String getArtwork() {
            return artwork;
        }

        public void setArtwork(String artwork) {
            this.artwork = artwork;
        }

        public String getDuration() {
            return duration;
        }

        /** "0" means not playable in this location. */
        public String getLocationAvailability() {
            return locationAvailability;
        }

        /** "0" means not playable on this device. */
        public String getDeviceAvailability() {
            return deviceAvailability;
        }

        /** Null until a queue marks it. */
        public Boolean isPlaying() {
            return isPlaying;
        }

        /**
         * Takes a primitive, so once marked the flag never returns to null.
         */
        public void setIsPlaying(boolean isPlaying) {
            this.isPlaying = isPlaying;
        }
    }
}
