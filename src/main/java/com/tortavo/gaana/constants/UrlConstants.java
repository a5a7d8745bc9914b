/*
 * Collects the type strings of home-feed tags under RadioType, so code matching a tag's type can
 * refer to one named constant instead of repeating the literal.
 */
package com.tortavo.gaana.constants;

public class UrlConstants {

    /** The entity types of the home feed's tags. */
    public static class RadioType {
        /** A full-width "more" row; opens its songs like a category. */
        public static final String More_PL_MAINAPP = "more_pl_mainapp";
        /** A live station; its url gives the station details. */
        public static final String LIVE_RADIO = "live_radio";
        /** A radio category; opens its songs. */
        public static final String RADIO_CATEGORY = "radio_category";
    }
}
