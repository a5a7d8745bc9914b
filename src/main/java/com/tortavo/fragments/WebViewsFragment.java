/*
 * Shows one of a fixed set of web pages inside the base class frame. onCreateView runs the base
 * setup and then inflateContent, which calls addHeader to add an action bar. The argument then
 * picks a title and an address, and the page is loaded. onResume writes the title into the action
 * bar. actionBarView is set only during inflateContent, so onResume relies on onCreateView having
 * run.
 */
package com.tortavo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gaana.tamilsongs.R;
import com.tortavo.gaana.actionbar.ItemListActionBar;
import com.tortavo.library.controls.CrossFadeImageView;

import java.util.Locale;

/*
 * Loads the web page selected by the WebViewContent argument.
 */

public class WebViewsFragment extends BaseFragment2 {
    /**
     * Constant names double as argument values, because onCreateView passes the argument string to
     * valueOf.
     */
    public enum WebViewContent {
        PRIVACY_POLICY, TERMS_CONDITIONS, OUR_PARTNERS, ABOUT_TIL, DEEP_LINKING,DISCLAIMER
    }

    private View actionBarView;
    private String title = "";

    @Override
    public void addHeader(final LinearLayout mainContainerView) {
        ItemListActionBar actionBar = new ItemListActionBar(context);
        actionBarView = actionBar.getPopulatedView();
        // The settings and unfavorite icons are hidden but keep their space in the bar.
        actionBarView.findViewById(R.id.ic_action_setting).setVisibility(
                View.INVISIBLE);
        actionBarView.findViewById(R.id.ic_action_unfavorite).setVisibility(
                View.INVISIBLE);
        mainContainerView.addView(actionBarView);
        super.addHeader(mainContainerView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // rootView is the container returned by inflateContent, so the web view and the tag are
        // found there.
        rootView = inflateContent(R.layout.web_views, view);
        WebView mWebView = rootView.findViewById(R.id.webView);

        // The argument must match a constant exactly: an unknown name throws
        // IllegalArgumentException and a missing one throws NullPointerException.
        WebViewContent content = WebViewContent.valueOf(getArguments().getString("WebViewContent"));
        TextView tvTag = rootView.findViewById(R.id.tvCurrentViewTag);
        String url = "";

        switch (content) {
            case PRIVACY_POLICY:
                title = "Privacy Policy";
                url = "https://api.gaana.com/index.php?type=privacy_policy&subtype=app ";
                break;

            case TERMS_CONDITIONS:
                title = "Terms & Conditions";
                url = "https://api.gaana.com/index.php?type=terms_conditions&subtype=app";
                break;

            case OUR_PARTNERS:
                title = "Our Partners";
                url = "http://m.gaana.com/partner.html";
                break;

            case ABOUT_TIL:
                title = "About TIL";
                url = "http://m.gaana.com/TIL.html";
                break;

            case DEEP_LINKING:
                title = "";
                url = "http://gaana.com/album/kaanchi";
                break;
            case DISCLAIMER:
                title="disclaimer";
                url="https://gaana.com/disclaimer.html";
                break;
        }
        // Example: Terms & Conditions becomes terms & conditions; the tag text is set and then
        // hidden.
        tvTag.setText(title.toLowerCase(Locale.ENGLISH));
        tvTag.setVisibility(View.GONE);
        mWebView.loadUrl(url);

        // The client is set after loadUrl is called, and its onPageFinished does nothing, so the
        // client's only effect is to keep link navigation inside this web view.
        mWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {

            }
        });

        // Returns the home view from the base class; the content sits inside its container.
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        ((TextView) actionBarView.findViewById(R.id.actionBar_title)).setText(title.toLowerCase(Locale.ENGLISH));
        ((TextView) actionBarView.findViewById(R.id.actionBar_title))
                .setSelected(true);
        ((CrossFadeImageView) actionBarView.findViewById(R.id.actionBar_image))
                .setImageResource(R.drawable.gaana_logo);
        super.onResume();
    }
}
