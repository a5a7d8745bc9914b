// Stand-in for the Google Mobile Ads SDK class of the same name (the ads stand-in always answers
// "no fill"): it only holds the extras bundle.
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

public final class AdMobExtras {
    private final Bundle extras;

    public AdMobExtras(Bundle extras) {
        this.extras = extras;
    }
}
