/*
 * Builds a horizontally centred banner ad inside this layout: init() creates a publisher ad view,
 * keeps it hidden, and requests an ad that carries the hosting activity's stats strings as network
 * extras. The inner listener reveals the view and sets the loaded flag on success, then forwards
 * load and failure events to the optional listener given through setAdListener. That listener is
 * read only when a callback fires, so one set after the ad has loaded misses that event. dfpAdView
 * is null until init() runs, so hidePublisherView needs init() first.
 */
package com.tortavo.gaana.view.item;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.gaana.tamilsongs.R;
import com.tortavo.gaana.activities.GaanaActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

public class DdfpAdViewItem extends LinearLayout {

    private Context mContext;
    private PublisherAdView dfpAdView;
    private AdListener _adListener;
    private boolean _isAdLoaded;
    /**
     * Counts init() calls for the debug log only; each call builds and adds another ad view to
     * this layout.
     */
    int initCallCount;

    public DdfpAdViewItem(Context context) {
        super(context);
        this._isAdLoaded = false;
        this.initCallCount = 0;
        this.mContext = context;
    }

    public DdfpAdViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this._isAdLoaded = false;
        this.initCallCount = 0;
        this.mContext = context;
        isInEditMode();
    }

    // Keeps the ad view hidden until an ad has been loaded.
    public void hidePublisherView() {
        // Throws NullPointerException if called before init(), since dfpAdView is assigned only
        // there.
        dfpAdView.setVisibility(View.GONE);
    }

    public boolean getIsAdLoaded() { return this._isAdLoaded; }

    public void init()
    {
        // Post-increment logs the value before this call, so the first call logs 0.
        Log.d("DFP ADD", "_init: called" + this.initCallCount++);
        // Width and height come from integer resources and are treated as dp by AdSize.
        AdSize adSize = new AdSize(getResources().getInteger(R.integer.native_ad_header_width), getResources().getInteger(R.integer.native_ad_header_height));
        dfpAdView = new PublisherAdView(this.mContext.getApplicationContext());
        dfpAdView.setAdSizes(adSize);
        dfpAdView.setAdUnitId("/1234567/EXAMPLE_AD_UNIT_ID");
        dfpAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The view is shown and the flag set before forwarding, so the outer listener
                // already sees getIsAdLoaded() return true.
                DdfpAdViewItem.this.dfpAdView.setVisibility(View.VISIBLE);
                DdfpAdViewItem.this._isAdLoaded = true;
                if (DdfpAdViewItem.this._adListener != null) {
                    DdfpAdViewItem.this._adListener.onAdLoaded();
                }
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On failure _isAdLoaded stays false and the view stays hidden.
                if (DdfpAdViewItem.this._adListener != null) {
                    DdfpAdViewItem.this._adListener.onAdFailedToLoad(errorCode);
                }
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        addView(dfpAdView);
        // With GONE right after addView, the layout takes no space until onAdLoaded makes the view
        // visible.
        hidePublisherView();
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The context given to the constructor must be a GaanaActivity, or this cast throws
        // ClassCastException.
        String[] timesAppStats = ((GaanaActivity) mContext).getTimesAppStats();
        Bundle extras = new Bundle();
        extras.putStringArray("App_CP", timesAppStats);
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        AdMobExtras exts = new AdMobExtras(extras);
        builder.addNetworkExtras(exts);
        PublisherAdRequest request = builder.build();
        // Loading is asynchronous; the outcome arrives only through the listener set above.
        dfpAdView.loadAd(request);
    }

    public void setAdListener(AdListener adListener) {

        this._adListener = adListener;
    }

}
