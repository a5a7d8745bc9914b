/*
 * Groups shared enumerations; currently only the network connection type.
 */
package com.tortavo.library.helpers;

public class Enums {

    /** The kind of connection, fastest first. */
    public enum ConnectionType {
        WIFI, H_SPEED, L_SPEED
    }
}
