/*
 * Hosts a Google Mobile Ads PublisherAdView inside a LinearLayout and lets the hosting
 * GaanaActivity keep ad views by name. initiateAd either reuses the activity's view for a name
 * already populated, or builds, configures and loads a new one and registers both the name and the
 * view with the activity. In both cases this layout is emptied and left holding the ad view as its
 * only child. A failed load records the name as failed and, on the home screen, calls onInflated
 * on the current fragment.
 */
package com.tortavo.gaana.view.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gaana.player.R;
import com.tortavo.fragments.HomeFragment;
import com.tortavo.gaana.activities.GaanaActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

public class SquareDfpAdViewItem extends LinearLayout {
    Context mContext;
    PublisherAdView dfpAdView;
    private boolean isAdLoaded = false;
    private AdSize adSize;
    private int width = 0;
    private int paddingLeft;
    private int paddingLeftHalf;
    private LayoutParams layoutParams;

    public SquareDfpAdViewItem(Context context) {
        this(context, null);
    }

    public SquareDfpAdViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * mContext must be a GaanaActivity, or the cast throws ClassCastException. horizontalpadding 0
     * selects the full horizontal margin as the left padding, and any other value selects the half
     * margin.
     */
    public void initiateAd(final String adUnitId, int horizontalpadding, final String adsName, View goneAdView) {

        GaanaActivity activity = (GaanaActivity) mContext;

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Half the display width in pixels, for example 1080 giving 540, is used for both sides of
        // layoutParams.
        width = metrics.widthPixels / 2;
        paddingLeft = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        paddingLeftHalf = getResources().getDimensionPixelSize(com.gaana.tamilsongs.R.dimen.activity_horizontal_margin_half);
        layoutParams = new LayoutParams(width, width);

        // getDimension returns a float and the cast truncates it, so 16.5 pixels becomes 16.
        int value = (int) (horizontalpadding == 0 ? getResources().getDimension(R.dimen.activity_horizontal_margin) : getResources().getDimension(com.gaana.tamilsongs.R.dimen.activity_horizontal_margin_half));

        if (activity.isAdViewPopulated(adsName)) {
            dfpAdView = activity.getCustomDFPAdView(adsName);
            removeAllViews();
            // The cached view is detached from any previous parent first, because Android's
            // addView throws IllegalStateException for a child that already has a parent.
            if (dfpAdView.getParent() != null)
                ((ViewGroup) dfpAdView.getParent()).removeView(dfpAdView);
            setPadding(value, 0, 0, 0);
        } else {
            activity.addDfpAdName(adsName);
            // GRID ADVIEW
            int width = getResources().getInteger(
                    com.gaana.tamilsongs.R.integer.grid_ad_width_new);
            int height = getResources().getInteger(
                    com.gaana.tamilsongs.R.integer.grid_ad_height_new);
            adSize = new AdSize(width, height);

            dfpAdView = new PublisherAdView(mContext.getApplicationContext());
            dfpAdView.setAdSizes(adSize);
            dfpAdView.setAdUnitId(adUnitId);

            String[] appCp = ((GaanaActivity) mContext).getTortaVoAppStats();

            PublisherAdRequest.Builder adRequest = new PublisherAdRequest.Builder();
            Bundle bundle = new Bundle();
            // The activity's stats array travels as the "App_CP" network extra on the ad request.
            bundle.putStringArray("App_CP", appCp);
            adRequest.addNetworkExtras(new AdMobExtras(bundle));
            dfpAdView.loadAd(adRequest.build());
            dfpAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    ((GaanaActivity) mContext)
                            .addFailedAds(adsName);
                    if (((GaanaActivity) mContext)
                            .getCurrentFragment() instanceof HomeFragment) {
                        ((GaanaActivity) mContext)
                                .getCurrentFragment().onInflated();
                    }
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @SuppressLint("NewApi")
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                }
            });
            setPadding(value, 0, 0, 0);
            // The newly built view is handed to the activity before this layout is emptied and the
            // view is added.
            activity.addDfpAdView(dfpAdView);
            removeAllViews();
        }
        addView(dfpAdView);
    }
}
