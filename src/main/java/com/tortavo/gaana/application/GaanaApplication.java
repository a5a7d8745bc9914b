/*
 * Keeps app-wide state in one Application object, reached through a static instance that is set in
 * onCreate. Screens, the player and the radio read and write the same fields through plain getters
 * and setters. There is no locking and nothing is saved, so the values last only as long as the
 * process. Callers share each value by reference, so a list set here is the same object every
 * reader sees.
 */
package com.tortavo.gaana.application;

import android.app.Application;
import android.content.Context;

import com.gaana.models.User;
import com.tortavo.models.ListingComponents;
import com.tortavo.models.PlayerTrack;

import java.util.ArrayList;

/**
 * The application: holds the state shared by the screens, the player and the radio.
 */
public class GaanaApplication extends Application {
    /**
     * Null until onCreate runs; getInstance and getContext both return it as it is, so a call made
     * before the application is created gets null.
     */
    private static GaanaApplication instance;

    private ListingComponents listingComponents;
    private PlayerTrack currentTrack;
    private ArrayList<PlayerTrack> currentPlayingTrackList;
    /**
     * A raw ArrayList, so element types are not checked and readers must cast each item.
     */
    private ArrayList currentBusObjInListView;
    /**
     * This class has no setter for it, so the same User object is returned for the life of the
     * process.
     */
    private User currentUser = new User();
    private boolean appInOfflineMode;
    private int sidebarActiveBtn;
    private boolean shouldDisplayShowcaseView;
    private boolean directRadio;
    private String directRadioUrl = "";
    private boolean liveRadio;
    private boolean liveRadiowithDummyTrack;
    /**
     * While isLiveRadio is true, GaanaMediaUriProvider.getMediaUri returns this value instead of
     * asking the streaming API; it is null until set.
     */
    private String liveRadioStreamUrl;
    private boolean authenticationStatus;
    private boolean playerStatus;

    @Override
    public void onCreate() {
        super.onCreate();
        // The only write of the static instance, so every static accessor depends on this line
        // having run.
        instance = this;
    }

    public static GaanaApplication getInstance() {
        return instance;
    }

    /**
     * Returns the same object as getInstance, typed as a Context.
     */
    public static Context getContext() {
        return instance;
    }

    public ListingComponents getListingComponents() {
        return listingComponents;
    }

    public void setListingComponents(ListingComponents listingComponents) {
        this.listingComponents = listingComponents;
    }

    public PlayerTrack getCurrentTrack() {
        return currentTrack;
    }

    public void setCurrentTrack(PlayerTrack currentTrack) {
        this.currentTrack = currentTrack;
    }

    /** May be null. */
    public ArrayList<PlayerTrack> getCurrentPlayingTrackList() {
        return currentPlayingTrackList;
    }

    public void setCurrentPlayingTrackList(ArrayList<PlayerTrack> currentPlayingTrackList) {
        this.currentPlayingTrackList = currentPlayingTrackList;
    }

    /** The list on screen, played when one of its rows is tapped. */
    public ArrayList getCurrentBusObjInListView() {
        return currentBusObjInListView;
    }

    public void setCurrentBusObjInListView(ArrayList currentBusObjInListView) {
        this.currentBusObjInListView = currentBusObjInListView;
    }

    /** Never null: a logged-out user until someone logs in. */
    public User getCurrentUser() {
        return currentUser;
    }

    public boolean isAppInOfflineMode() {
        return appInOfflineMode;
    }

    /**
     * GaanaViewAdapter reads this on every row it builds, so a change affects only rows built
     * after it.
     */
    public void setAppInOfflineMode(boolean appInOfflineMode) {
        this.appInOfflineMode = appInOfflineMode;
    }

    /** An R.id value. */
    public int getSidebarActiveBtn() {
        return sidebarActiveBtn;
    }

    public void setSidebarActiveBtn(int sidebarActiveBtn) {
        this.sidebarActiveBtn = sidebarActiveBtn;
    }

    public void setShouldDisplayShowcaseView(boolean shouldDisplayShowcaseView) {
        this.shouldDisplayShowcaseView = shouldDisplayShowcaseView;
    }

    public boolean isDirectRadio() {
        return directRadio;
    }

    public void setDirectRadio(boolean directRadio) {
        this.directRadio = directRadio;
    }

    /** Never null; "" when no direct radio has been started. */
    public String getDirectRadioUrl() {
        return directRadioUrl;
    }

    public void setDirectRadioUrl(String directRadioUrl) {
        this.directRadioUrl = directRadioUrl;
    }

    public boolean isLiveRadio() {
        return liveRadio;
    }

    public void setLiveRadio(boolean liveRadio) {
        this.liveRadio = liveRadio;
    }

    public void setLiveRadiowithDummyTrack(boolean liveRadiowithDummyTrack) {
        this.liveRadiowithDummyTrack = liveRadiowithDummyTrack;
    }

    /** The stream of the live station being played. */
    public String getLiveRadioStreamUrl() {
        return liveRadioStreamUrl;
    }

    public void setLiveRadioStreamUrl(String liveRadioStreamUrl) {
        this.liveRadioStreamUrl = liveRadioStreamUrl;
    }

    public void setAuthenticationStatus(boolean authenticationStatus) {
        this.authenticationStatus = authenticationStatus;
    }

    public boolean getPlayerStatus() {
        return playerStatus;
    }

    public void setPlayerStatus(boolean playerStatus) {
        this.playerStatus = playerStatus;
    }
}
