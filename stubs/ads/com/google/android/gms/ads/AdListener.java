// Stand-in for the Google Mobile Ads SDK class of the same name: the ads stand-in always answers
// "no fill", so of these callbacks only onAdFailedToLoad is ever called by it.
package com.google.android.gms.ads;

/**
 * Receives ad events. Every callback does nothing by default.
 */
public abstract class AdListener {
    public void onAdClosed() {}

    public void onAdFailedToLoad(int errorCode) {}

    public void onAdLeftApplication() {}

    public void onAdLoaded() {}

    public void onAdOpened() {}
}
