/*
 * Live station details parsed by Gson into plain objects; unlike the feed models it does not
 * extend BusinessObject, so it has no URLManager or generic item list and is read only through its
 * own getters.
 */
package com.gaana.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A live station's details: {"status":"true","user_token_status":"1","radios":[...]}.
 */
public class RadioLiveDetails {
    String status;
    @SerializedName("user_token_status")
    String userTokenStatus;
    /**
     * Filled from the radios key; when the key is absent it stays null.
     */
    @SerializedName("radios")
    ArrayList<Radio> arrListRadioObj;

    public String getStatus() {
        return status;
    }

    public String getUserTokenStatus() {
        return userTokenStatus;
    }

    public ArrayList<Radio> getArrListRadioObj() {
        return arrListRadioObj;
    }

    public static class Radio {
        @SerializedName("radio_stream")
        String radioStream;
        @SerializedName("radio_id")
        String radioId;
        String artwork;
        String name;

        public String getRadioStream() {
            return radioStream;
        }

        public String getRadioId() {
            return radioId;
        }

        public String getArtwork() {
            return artwork;
        }

        public String getName() {
            return name;
        }
    }
}
