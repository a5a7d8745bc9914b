/*
 * Base screen fragment that builds a shared frame around subclass content and manages one banner
 * ad. onCreateView inflates the home layout and records the activity as context. It also creates
 * the ad view, with a size from integer resources and the unit id from getAdUnitId. Subclasses
 * then call inflateContent, which adds their header, a one-pixel separator, the hidden ad view and
 * their layout to the container, in that order. The ad methods and inflateContent depend on
 * onCreateView having run first, and the host activity must be of the activity class that onResume
 * and showAd cast to.
 */
package com.tortavo.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.gaana.player.R;
import com.tortavo.gaana.activities.GaanaActivity;
import com.tortavo.managers.LotameManager;
import com.tortavo.services.AlertDialogHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class BaseFragment2 extends Fragment {

	protected Context context = null;
	protected LayoutInflater inflater;

	private View homeView = null;

	private PublisherAdView adView = null;

	public View rootView;

  public DisplayMetrics displayMetrics;

	public String getAdUnitId()
	{
		return "";
	}

	private void addAdView(LinearLayout mainContainerView)
	{
		mainContainerView.addView(adView);
		mainContainerView.setBackgroundColor(getResources().getColor(R.color.gaana_grey));
		// The ad stays hidden until the listener set in showAd reports a loaded ad.
		adView.setVisibility(View.GONE);
		View view = new View(context);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
		view.setBackgroundColor(Color.BLACK);
	}

	public void addHeader(LinearLayout mainContainerView){}

	protected void onVisibilityChanged(boolean isVisible){}

	public String getScreenName()
	{
		return "";
	}

	protected View inflateContent(int contentLayoutId, View parent)
	{
		inflater = LayoutInflater.from(getActivity().getBaseContext());
		LinearLayout mainContainerView = parent.findViewById(com.gaana.tamilsongs.R.id.containerLayout);
		mainContainerView.setBackgroundColor(getResources().getColor(R.color.gaana_grey));

		addHeader(mainContainerView);

		View seperator = new View(context);
		seperator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		seperator.setBackgroundColor(context.getResources().getColor(com.gaana.tamilsongs.R.color.gaana_listview_divider));

		mainContainerView.addView(seperator);
		addAdView(mainContainerView);

		// Because a root is passed, inflate attaches the layout and returns the container itself,
		// not the content's top view.
		return inflater.inflate(contentLayoutId, mainContainerView);
	}

	public void hideAd()
	{
		// Hiding does not stop a pending load, so a later onAdLoaded from the showAd listener
		// makes the ad visible again.
		adView.setVisibility(View.GONE);
	}

	/**
	 * Loads without setting a listener, so the ad stays hidden unless showAd installed one
	 * earlier.
	 */
	public void loadAd() {
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

		adView.loadAd(adRequest);
	}

	public void onInflated(){}

	/**
	 * Redraws the screen for a new current track through onInflated.
	 */
	public void refreshData() {
		onInflated();
	}

	public void showAd()
	{
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
		});
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		adView.loadAd(adRequest);
		((GaanaActivity)context).showInterstitialAd();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		homeView = inflater.inflate(com.gaana.tamilsongs.R.layout.fragment_home, container, false);
		new AlertDialogHelper(getActivity());
		this.context = getActivity();
		AdSize adSize = new AdSize(getResources().getInteger(com.gaana.tamilsongs.R.integer.ad_header_width_int),getResources().getInteger(com.gaana.tamilsongs.R.integer.ad_header_height_int));
		adView = new PublisherAdView(context.getApplicationContext());
		adView.setAdSizes(adSize);
		adView.setAdUnitId(getAdUnitId());

		// The ad view goes to the manager's native ad request as soon as it exists, before any
		// content is added.
		LotameManager.getInstance().performDfpNativeAdRequest(context,adView);
		this.inflater = LayoutInflater.from(getActivity());
        displayMetrics=new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return homeView;
	}

	@Override
	public void onResume() {
		((GaanaActivity)context).updatedFragment(this);
		super.onResume();
	}
}
