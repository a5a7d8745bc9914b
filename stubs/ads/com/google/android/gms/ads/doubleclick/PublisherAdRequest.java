// Stand-in for the Google Mobile Ads SDK class of the same name (the ads stand-in always answers
// "no fill"): the request only carries what the app put into it.
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

public final class PublisherAdRequest {
    private final AdMobExtras networkExtras;
    private final Bundle customTargeting;

    private PublisherAdRequest(Builder builder) {
        networkExtras = builder.networkExtras;
        customTargeting = builder.customTargeting;
    }

    public static final class Builder {
        private AdMobExtras networkExtras;
        private final Bundle customTargeting = new Bundle();

        public Builder addNetworkExtras(AdMobExtras extras) {
            networkExtras = extras;
            return this;
        }

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.putString(key, value);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
