/*
 * Maps the active network from ConnectivityManager onto the three Enums.ConnectionType values. It
 * checks the connection first, then the network type, then the mobile subtype.
 */
package imageloader.lib.engine.loader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tortavo.library.helpers.Enums;

/**
 * Classifies the active network for the bandwidth modes of the image views.
 */
public class ConnectionUtil {

    /**
     * WIFI on wifi, H_SPEED on any other fast network (ethernet, 3G and later), L_SPEED on slow
     * mobile data or when there is no connection.
     */
    public static Enums.ConnectionType getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connection falls to L_SPEED, the same as slow data.
        if (info == null || !info.isConnected())
            return Enums.ConnectionType.L_SPEED;
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
            return Enums.ConnectionType.WIFI;
        // Anything connected that is neither wifi nor mobile, such as ethernet, is treated as
        // fast.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE)
            return Enums.ConnectionType.H_SPEED;
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            // An unknown subtype is treated as slow.
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return Enums.ConnectionType.L_SPEED;
            default:
                // Every other subtype, for example UMTS, HSPA or LTE, counts as fast.
                return Enums.ConnectionType.H_SPEED;
        }
    }
}
