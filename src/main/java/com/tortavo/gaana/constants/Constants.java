/*
 * Holds global values: static flags that can be changed while the app runs and are shared across
 * it, plus fixed keys, sizes and names. The changeable fields have no synchronization.
 */
package com.tortavo.gaana.constants;

import com.tortavo.utilities.Util;

public class Constants {

    public enum ErrorType {
        NETWORK_ERROR, OTHER
    }

    /** Sent as the "COUNTRY" header; null until the country is known. */
    public static String API_HEADER_COUNTRY_CODE = null;
    /** Startup waits for the cross-promotion app list while this is true. */
    public static boolean isCrossPlatformLinkPerformed = true;
    public static boolean isAppRaterShown = false;
    public static boolean isTesting = false;

    /** Page size of every paged feed ("&limit=start,20"). */
    public static final int LIST_ITEM_PER_PAGE = 20;
    /** Bundle key of a listing screen's heading. */
    public static final String ITEM_LISTING_HEADING = "ITEM_LISTING_HEADING";
    public static final Util.FontFamily GAANA_FONT_FAMILY = Util.FontFamily.ROBOTO_REGULAR;

    /** The item view class of song rows. */
    public static String getSongsItemViewName() {
        // Returns the class name as a string literal, so renaming that class means changing this
        // literal too.
        return "com.tortavo.gaana.view.item.SongsItemView";
    }
}
