/*
 * Collects event strings during a session and attaches a snapshot of them, with the client id, to
 * each ad request. onCreate records the client id, onStart clears the events, sendLotameEvents
 * appends, and buildAdRequest packs both into every request. The interstitial flag is set before
 * loading and stays set until setInterstitialAdShownFlag(false), so at most one interstitial load
 * starts per reset.
 */
package com.tortavo.managers;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.ArrayList;

/**
 * Audience data for the ads: the events of the current session go with every ad request built
 * here. It also loads the interstitial at most once until a screen resets the flag.
 */
public class LotameManager {
    private static LotameManager instance;

    /**
     * Duplicates are kept: the same event sent twice appears twice.
     */
    private final ArrayList<String> events = new ArrayList<String>();
    /**
     * Zero until onCreate runs, and then sent as "0".
     */
    private int clientId;
    private boolean interstitialAdShown;

    public static synchronized LotameManager getInstance() {
        if (instance == null) {
            instance = new LotameManager();
        }
        return instance;
    }

    /** @param clientId the audience client id sent with the requests */
    public void onCreate(Context context, int clientId) {
        this.clientId = clientId;
    }

    /** Starts a session: earlier events are dropped. */
    public void onStart() {
        events.clear();
    }

    public void sendLotameEvents(String event) {
        events.add(event);
    }

    public void performDfpNativeAdRequest(Context context, PublisherAdView adView) {
        adView.loadAd(buildAdRequest());
    }

    /** Loads the interstitial and shows it once loaded, unless one was already requested. */
    public void performDfpInterstitialAdRequest(Context context, final PublisherInterstitialAd interstitialAd) {
        if (interstitialAdShown) return;
        // Set before the load, so a second call during the load is ignored too. A load that fails
        // still blocks later requests until the flag is reset.
        interstitialAdShown = true;
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // isLoaded is checked again before show, so show only runs on a loaded ad.
                if (interstitialAd.isLoaded()) interstitialAd.show();
            }
        });
        interstitialAd.loadAd(buildAdRequest());
    }

    /** False lets the next screen request an interstitial again. */
    public void setInterstitialAdShownFlag(boolean shown) {
        interstitialAdShown = shown;
    }

    private PublisherAdRequest buildAdRequest() {
        Bundle extras = new Bundle();
        // A copy is sent, so events added later do not change a request already built.
        extras.putStringArrayList("audience_events", new ArrayList<String>(events));
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        builder.addNetworkExtras(new AdMobExtras(extras));
        // The id goes as decimal text under the "audience_client" key.
        builder.addCustomTargeting("audience_client", String.valueOf(clientId));
        return builder.build();
    }
}
