/*
 * A serializable pair of strings, so a country code and its fetch time can be written out and read
 * back whole; the fixed serialVersionUID keeps stored copies readable while the fields stay
 * compatible.
 */
package com.gaana.models;

import java.io.Serializable;

/**
 * The cached country code and when it was fetched (milliseconds as a decimal string).
 */
public class CountryData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String countryName;
    private String timeStamp;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
