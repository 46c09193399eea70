package com.melmelio.tilannehuone.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Fragment communication interface
 *
 * This interface implements fragment communication between fragments and
 * should be implemented by activities.
 */
public interface IFragmentCallback {

    /**
     * Initialize a new fragment
     *
     * @param aTitle              The action bar title
     * @param aFragmentClass      The fragment class
     * @param aShowRefresh        Whether to show the refresh action
     */
    void initFragment(String aTitle, Class<? extends Fragment> aFragmentClass, boolean aShowRefresh);

    /**
     * Replace currently visible fragment using fragment class
     *
     * @param aFragmentClass      The fragment class
     */
    void showFragment(Class<? extends Fragment> aFragmentClass);

    /**
     * Show floating button on top of current fragment
     *
     * @param aIconResId          The icon resource id
     * @param aOnClickListener    The floating button click listener
     */
    void showFloatingButton(int aIconResId, View.OnClickListener aOnClickListener);

    /**
     * Hide floating button on top of current fragment
     */
    void hideFloatingButton();
}
