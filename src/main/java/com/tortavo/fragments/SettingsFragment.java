/*
 * Builds a settings screen as a vertical list of rows: a streaming-quality group of three radio
 * rows, a column of action rows, and an app-version line. onCreateView builds every row once into
 * settingsContainer and keeps the whole tree in cachedView, so later calls reuse it. Each tappable
 * row has this fragment as its click listener, and onClick tells rows apart by their tag: a String
 * for action rows, an Integer 0, 1 or 2 for quality rows. The chosen quality is read from and
 * written to shared preferences through DeviceResourceManager under one key, so the radio state
 * outlives the fragment.
 */
package com.tortavo.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gaana.tamilsongs.R;
import com.tortavo.gaana.actionbar.ItemListActionBar;
import com.tortavo.gaana.activities.GaanaActivity;
import com.tortavo.library.controls.CrossFadeImageView;
import com.tortavo.managers.DeviceResourceManager;
import com.tortavo.utilities.Util;

public class SettingsFragment extends BaseFragment2 implements View.OnClickListener 
{

    /**
     * Receives every row; the create helpers pass it only as the parent for layout params and
     * inflate with attach set to false, so onCreateView must add each returned view itself.
     */
    private LinearLayout settingsContainer;
    /**
     * The three quality rows are kept so onClick can set all three radio buttons at once; only
     * createQualityRadioItem assigns them, so they stay null until onCreateView has run.
     */
    private RelativeLayout highRow;
    private RelativeLayout lowRow;
    private RelativeLayout mediumRow;
    /**
     * Points into the header bar built in addHeader; onResume writes the title through it.
     */
    private TextView titleView;
    /**
     * Bar inflated in onCreateView for its back touch handling; onResume changes its image.
     */
    private View actionBarView;
    private LayoutInflater contextInflater;


    /**
     * Holds the tree from the first onCreateView; non-null means every row already exists.
     */
    private View cachedView=null;

    /**
     * Inflates a section heading row with the given text, used for the quality and general
     * sections.
     */
    private View createTitleStrip(String titleString) {
        View titleStrip=inflater.inflate(R.layout.view_settings_listitem_titlestrip, settingsContainer, false);
        TextView titleText=titleStrip.findViewById(R.id.titleText);
        titleText.setText(titleString);
        Util.setFonts(context, titleStrip, Util.FontFamily.ROBOTO_REGULAR);
        return titleStrip;
    }

    /**
     * Inflates a tappable row whose view tag is tagKey; onClick matches it ignoring case, so it
     * must equal one of the strings tested there or a tap does nothing.
     */
    private View createSimpleItem(String headerString,String tagKey) {
        View simpleItem=inflater.inflate(R.layout.view_settings_listitem_simple, settingsContainer, false);
        TextView headerText=simpleItem.findViewById(R.id.headerText);
        headerText.setText(headerString);
        simpleItem.setTag(tagKey);
        simpleItem.setOnClickListener(this);
        Util.setFonts(context, simpleItem, Util.FontFamily.ROBOTO_REGULAR);
        return simpleItem;
    }
    
    /**
     * Builds the three-row quality group, tags each row with the number stored for it, and checks
     * the button that matches the stored value.
     */
    private View createQualityRadioItem(String highString,String mediumString,String lowString,boolean radioVisible) {
        View radioItem=inflater.inflate(R.layout.view_settings_listitem_radiobutton, settingsContainer, false);
        TextView headerTextHigh=radioItem.findViewById(R.id.headerTextHigh);
        headerTextHigh.setText(highString);
        TextView headerTextMedium=radioItem.findViewById(R.id.headerTextMedium);
        headerTextMedium.setText(mediumString);
        TextView headerTextLow=radioItem.findViewById(R.id.headerTextLow);
        headerTextLow.setText(lowString);
        
        highRow = radioItem.findViewById(R.id.rl_radioItem_high);
        mediumRow = radioItem.findViewById(R.id.rl_radioItem_medium);
        lowRow = radioItem.findViewById(R.id.rl_radioItem_low);
        
        // These numbers are both the values onClick switches on and the values stored in
        // preferences, so a change on one side needs the same change on the other.
        highRow.setTag(2);
        mediumRow.setTag(1);
        lowRow.setTag(0);
        
        // A missing key reads as the default 1. For example, stored 0 checks low, stored 2 checks
        // high, and 1 or any other number such as 5 checks medium; if
        // DeviceResourceManager.getInstance returns null both tests fail and medium is checked.
        if(DeviceResourceManager.getInstance(context) != null && DeviceResourceManager.getInstance(context).getDataFromSharedPref("TORTAVO_STREAMING_QUALITY_INTEGER",1,true)==0) {
            ((RadioButton)mediumRow.findViewById(R.id.radioItemMedium)).setChecked(false);
            ((RadioButton)lowRow.findViewById(R.id.radioItemLow)).setChecked(true);
            ((RadioButton)highRow.findViewById(R.id.radioItemHigh)).setChecked(false);
        }
        else if(DeviceResourceManager.getInstance(context) != null && DeviceResourceManager.getInstance(context).getDataFromSharedPref("TORTAVO_STREAMING_QUALITY_INTEGER",1,true)==2) {
            ((RadioButton)mediumRow.findViewById(R.id.radioItemMedium)).setChecked(false);
            ((RadioButton)lowRow.findViewById(R.id.radioItemLow)).setChecked(false);
            ((RadioButton)highRow.findViewById(R.id.radioItemHigh)).setChecked(true);
        }
        else {
            ((RadioButton)mediumRow.findViewById(R.id.radioItemMedium)).setChecked(true);
            ((RadioButton)lowRow.findViewById(R.id.radioItemLow)).setChecked(false);
            ((RadioButton)highRow.findViewById(R.id.radioItemHigh)).setChecked(false);
        }
        
        // The listener sits on each row; onClick then sets all three buttons by hand, leaving
        // exactly one checked.
        highRow.setOnClickListener(this);
        mediumRow.setOnClickListener(this);
        lowRow.setOnClickListener(this);
        
        Util.setFonts(context, highRow, Util.FontFamily.ROBOTO_REGULAR);
        Util.setFonts(context, mediumRow, Util.FontFamily.ROBOTO_REGULAR);
        Util.setFonts(context, lowRow, Util.FontFamily.ROBOTO_REGULAR);
        return radioItem;
    }
    
    
    /**
     * Inflates a plain text row; with a null subString the sub-header is GONE, so it takes no
     * space.
     */
    private View createTextItem(String subString) {
        View textItem=inflater.inflate(R.layout.view_settings_listitem_text, settingsContainer, false);
        if(subString!=null) {
            textItem.findViewById(R.id.subheaderText).setVisibility(View.VISIBLE);
            TextView subText=textItem.findViewById(R.id.subheaderText);
            subText.setText(subString);
        } else {
            textItem.findViewById(R.id.subheaderText).setVisibility(View.GONE);
        }
        Util.setFonts(context, textItem, Util.FontFamily.ROBOTO_REGULAR);
        return textItem;
    }
    
    /**
     * Builds a 1-pixel-high grey line spanning the width, inset on both sides by
     * activity_horizontal_margin.
     */
    private View createDivider()
    {
        View divider=new View(context);
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        // getDimension returns pixels as a float and the cast drops the fraction, so 16.5 becomes
        // 16.
        layoutParams.setMargins((int)getResources().getDimension(com.gaana.player.R.dimen.activity_horizontal_margin),0,(int)getResources().getDimension(com.gaana.player.R.dimen.activity_horizontal_margin),0);
        divider.setLayoutParams(layoutParams);
        divider.setBackgroundColor(Color.parseColor("#3b3b3b"));
        divider.setPadding((int)getResources().getDimension(com.gaana.player.R.dimen.activity_horizontal_margin),0,(int)getResources().getDimension(com.gaana.player.R.dimen.activity_horizontal_margin),0);
        return divider;
    }

    private View createHorizontalLine()
    {
        // Uses contextInflater, which onCreateView sets before any row is built. Calling this earlier
        // throws.
        return contextInflater.inflate(R.layout.horizontal_line, settingsContainer, false);
    };
    
    /**
     * Adds a title bar showing the settings string with the favourite and settings icons hidden,
     * then lets the base class continue. The local actionBarView hides the field of the same name,
     * so titleView points into this bar while the field keeps the bar from onCreateView.
     */
    @Override
    public void addHeader(LinearLayout newItemListing) {
        ItemListActionBar itemListActionBar = new ItemListActionBar(context);
        View actionBarView = itemListActionBar.getPopulatedView();
        titleView = actionBarView.findViewById(R.id.actionBar_title);
        titleView.setText(getResources().getString(R.string.settings));
        titleView.setSelected(true);
        actionBarView.findViewById(R.id.ic_action_unfavorite).setVisibility(View.INVISIBLE);
        ((CrossFadeImageView)actionBarView.findViewById(R.id.actionBar_image)).setImageResource(R.drawable.gaana_logo);
        actionBarView.findViewById(R.id.ic_action_setting).setVisibility(View.INVISIBLE);
        newItemListing.addView(actionBarView);
        super.addHeader(newItemListing);
    }
    
    /**
     * Dispatches on the tag type: a String tag names an action row, and anything else is cast to
     * Integer as a quality row, so every view given this listener must carry a String or Integer
     * tag.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getTag() instanceof String) {
            String tag=(String) v.getTag();
            if (tag.equalsIgnoreCase("TORTAVO_SETTINGS_RATE_APP"))
            {
                try {
                    // Opens the app's own store page through the market scheme; when no app
                    // handles it, startActivity throws ActivityNotFoundException and a short toast
                    // shows instead.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "Android Market is not available on device to rate the application.", Toast.LENGTH_SHORT).show();
                }
            }
            else if (tag.equalsIgnoreCase("TORTAVO_SETTINGS_SHARE_APP"))
            {
                try {
                    // Shares the store link by mail: the message/rfc822 type asks for mail apps,
                    // the chooser lets the user pick one, and the subject is "Download " followed
                    // by the app name.
                    Intent email = new Intent(Intent.ACTION_SEND);
                    String extraText="https://play.google.com/store/apps/details?id="+context.getPackageName();
                    String emailSubject="Download "+context.getResources().getString(com.gaana.player.R.string.app_name);
                    email.setType("message/rfc822");
                    email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                    email.putExtra(Intent.EXTRA_TEXT, extraText);
                    context.startActivity(Intent.createChooser(email, getResources().getString(R.string.sendmail) + "..."));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context,getResources().getString(R.string.no_email_clients)+".", Toast.LENGTH_SHORT).show();
                }
            }
            else if (tag.equalsIgnoreCase("TORTAVO_SETTINGS_PRIVACY_POLICY_APP")) 
            {
                // Each document row opens a WebViewsFragment told which page to show by the enum
                // name under the WebViewContent argument; the cast requires context to be a
                // GaanaActivity.
                WebViewsFragment webViewsFragment=new WebViewsFragment();
                Bundle args=new Bundle();
                args.putString("WebViewContent", WebViewsFragment.WebViewContent.PRIVACY_POLICY.toString());
                webViewsFragment.setArguments(args);
                ((GaanaActivity)context).displayFragment(webViewsFragment);
            }
            else if (tag.equalsIgnoreCase("TORTAVO_SETTINGS_TERMS_CONDITIONS_APP")) 
            {
                WebViewsFragment webViewsFragment=new WebViewsFragment();
                Bundle args=new Bundle();
                args.putString("WebViewContent", WebViewsFragment.WebViewContent.TERMS_CONDITIONS.toString());
                webViewsFragment.setArguments(args);
                ((GaanaActivity)context).displayFragment(webViewsFragment);
            }
            else if (tag.equalsIgnoreCase("TORTAVO_SETTINGS_ABOUT_TIMES_INTERNET_APP")) 
            {
                WebViewsFragment webViewsFragment=new WebViewsFragment();
                Bundle args=new Bundle();
                args.putString("WebViewContent", WebViewsFragment.WebViewContent.ABOUT_TIL.toString());
                webViewsFragment.setArguments(args);
                ((GaanaActivity)context).displayFragment(webViewsFragment);

            }else if (tag.equalsIgnoreCase("TORTAVO_SETTINGS_DISCLAIMER")) 
            {
                WebViewsFragment webViewsFragment=new WebViewsFragment();
                Bundle args=new Bundle();
                args.putString("WebViewContent", WebViewsFragment.WebViewContent.DISCLAIMER.toString());
                webViewsFragment.setArguments(args);
                ((GaanaActivity)context).displayFragment(webViewsFragment);

            }
        } else {
            // Each branch checks one button, unchecks the other two and stores the same number; an
            // integer other than 0, 1 or 2 changes nothing.
            int tag=(Integer) v.getTag();
            if(tag == 1) {
                ((RadioButton)highRow.findViewById(R.id.radioItemHigh)).setChecked(false);
                ((RadioButton)mediumRow.findViewById(R.id.radioItemMedium)).setChecked(true);
                ((RadioButton)lowRow.findViewById(R.id.radioItemLow)).setChecked(false);

                // The old value is cleared before the new one is written; createQualityRadioItem
                // reads this key the next time the rows are built.
                DeviceResourceManager.getInstance(context).clearSharedPref("TORTAVO_STREAMING_QUALITY_INTEGER",true);
                DeviceResourceManager.getInstance(context).addToSharedPref("TORTAVO_STREAMING_QUALITY_INTEGER", 1,true);
            }
            else if(tag == 2) {
                ((RadioButton)highRow.findViewById(R.id.radioItemHigh)).setChecked(true);
                ((RadioButton)mediumRow.findViewById(R.id.radioItemMedium)).setChecked(false);
                ((RadioButton)lowRow.findViewById(R.id.radioItemLow)).setChecked(false);

                DeviceResourceManager.getInstance(context).clearSharedPref("TORTAVO_STREAMING_QUALITY_INTEGER",true);
                DeviceResourceManager.getInstance(context).addToSharedPref("TORTAVO_STREAMING_QUALITY_INTEGER", 2,true);
            }
            // A plain if rather than else if, but since the tag holds one value, at most one
            // branch still runs.
            if(tag == 0) {
                ((RadioButton)highRow.findViewById(R.id.radioItemHigh)).setChecked(false);
                ((RadioButton)lowRow.findViewById(R.id.radioItemLow)).setChecked(true);
                ((RadioButton)mediumRow.findViewById(R.id.radioItemMedium)).setChecked(false);
                
                DeviceResourceManager.getInstance(context).clearSharedPref("TORTAVO_STREAMING_QUALITY_INTEGER",true);
                DeviceResourceManager.getInstance(context).addToSharedPref("TORTAVO_STREAMING_QUALITY_INTEGER", 0,true);
            }
        }
    }



    /**
     * Only the first call builds the content; later calls return the same tree, so rows and radio
     * state are kept.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Built once. On reuse the cached tree is removed from its parent before being returned.
        if (cachedView == null)
        {
            cachedView = super.onCreateView(inflater, container, savedInstanceState);
            rootView = inflateContent(R.layout.settings, cachedView);

            // Inflated with no parent and not attached here; only its back touch handling and, in
            // onResume, its image are used.
            actionBarView = this.inflater.inflate(R.layout.actionbar_layout, null);
            actionBarView.findViewById(R.id.backGroundView).setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // Back handling starts on the finger-down event rather than on release;
                    // returning true consumes every event, so the rest of the gesture is swallowed
                    // too.
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        actionBarView.findViewById(R.id.backGroundView).setPressed(true);
                        ((GaanaActivity) context).onBackPressedHandling();
                    }
                    return true;
                }
            });
            contextInflater = LayoutInflater.from(context);
            settingsContainer = rootView.findViewById(R.id.settingsContainer);
            settingsContainer.setBackgroundColor(getResources().getColor(com.gaana.player.R.color.gaana_grey));

            // Rows are added in on-screen order: quality heading, line, radio group, then the
            // general heading, line and six action rows, each followed by a divider.
            settingsContainer.addView(createTitleStrip(getResources().getString(R.string.streaming_quality)));
            settingsContainer.addView(createHorizontalLine());
            View radioButton=createQualityRadioItem(getResources().getString(R.string.stream_high),getResources().getString(R.string.stream_medium),getResources().getString(R.string.stream_low),true);
            settingsContainer.addView(radioButton);

            //General Settings
            settingsContainer.addView(createTitleStrip(getResources().getString(R.string.general)));
            settingsContainer.addView(createHorizontalLine());
            settingsContainer.addView(createSimpleItem(getResources().getString(R.string.rate_app),"TORTAVO_SETTINGS_RATE_APP"));
            settingsContainer.addView(createDivider());
            settingsContainer.addView(createSimpleItem(getResources().getString(R.string.share_app),"TORTAVO_SETTINGS_SHARE_APP"));
            settingsContainer.addView(createDivider());
            settingsContainer.addView(createSimpleItem(getResources().getString(R.string.privacy_policy),"TORTAVO_SETTINGS_PRIVACY_POLICY_APP"));
            settingsContainer.addView(createDivider());
            settingsContainer.addView(createSimpleItem(getResources().getString(R.string.terms_conditons),"TORTAVO_SETTINGS_TERMS_CONDITIONS_APP"));
            settingsContainer.addView(createDivider());
            settingsContainer.addView(createSimpleItem(getResources().getString(R.string.disclaimer),"TORTAVO_SETTINGS_DISCLAIMER"));
            settingsContainer.addView(createDivider());
            
            settingsContainer.addView(createSimpleItem(getResources().getString(R.string.about_times_internet),"TORTAVO_SETTINGS_ABOUT_TIMES_INTERNET_APP"));
            settingsContainer.addView(createDivider());

            //App Version
            String versionName;
            try
            {
                // Flags 0 requests basic package info, enough for versionName; a version name 2.1
                // gives the app_version text followed by ": 2.1".
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                View itemText=createTextItem(getResources().getString(R.string.app_version)+": " +versionName);
                settingsContainer.addView(itemText);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // the version row is left out
            }
        } else
        {
            // A view can have only one parent, so the cached tree is detached from its old
            // container before the framework adds it again.
            if (cachedView.getParent() != null)
                ((ViewGroup) cachedView.getParent()).removeView(cachedView);
        }

        return cachedView;

    }

    /**
     * Restores the screen and activity titles each time the screen shows, and hides the ad;
     * titleView is set only in addHeader, so that must have run first.
     */
    @Override
    public void onResume()
    {
        titleView.setText(getResources().getString(R.string.settings));
        titleView.setSelected(true);
        ((CrossFadeImageView) actionBarView.findViewById(R.id.actionBar_image)).setImageResource(R.drawable.gaana_logo);
        // The image is set and then hidden, so this bar shows no image while the screen is
        // resumed.
        actionBarView.findViewById(R.id.actionBar_image).setVisibility(View.GONE);
        ((GaanaActivity) context).title=getResources().getString(R.string.settings);
        hideAd();
        super.onResume();
    }

}
