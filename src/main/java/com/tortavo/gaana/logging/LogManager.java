package com.tortavo.gaana.logging;

import android.content.Context;

/**
 * Where a finished track log goes: OnlineLogManager or OfflineLogManager.
 */
public interface LogManager {

    /**
     * Takes GaanaLogger's current track log (it is cleared, so a log is committed once) and sends
     * or stores it. Does nothing when there is none.
     */
    void commitCurrentTrackLog(Context context);
}
