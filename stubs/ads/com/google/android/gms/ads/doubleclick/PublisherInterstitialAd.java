// Stand-in for the Google Mobile Ads SDK class of the same name: no ad is ever loaded; every load
// answers onAdFailedToLoad(3) ("no fill") on the main thread.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

public final class PublisherInterstitialAd {
    private AdListener adListener;
    private String adUnitId;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null)
                    adListener.onAdFailedToLoad(3); // ERROR_CODE_NO_FILL
            }
        });
    }

    /**
     * Always false: the stand-in never fills a request.
     */
    public boolean isLoaded() {
        return false;
    }

    /**
     * Like the SDK with no ad loaded, this shows nothing.
     */
    public void show() {
    }
}
