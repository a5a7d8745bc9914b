/*
 * Lets a fragment report that its views are ready. An owner registers an OnCreatedListner, and the
 * protected field lets subclasses call onCreated on it. The field stays null until a listener is
 * set.
 */
package com.tortavo.gaana.fragments;

import androidx.fragment.app.Fragment;

/**
 * Base of the player fragment: tells its OnCreatedListner when its views are set up.
 */
public class BaseFragment extends Fragment {
    protected OnCreatedListner onCreatedListner;

    /**
     * Told by a fragment once its views are set up.
     */
    public interface OnCreatedListner {
        void onCreated(Fragment fragment);
    }

    public void setOnCreatedListner(OnCreatedListner listner) {
        onCreatedListner = listner;
    }
}
