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
     * @param aFragmentTag        The fragment tag
     * @param aFragmentClass      The fragment class
     * @param aShowInBackStack    Whether to add this transaction to back stack.
     */
    void initFragment(String aFragmentTag, Class<? extends Fragment> aFragmentClass, boolean aShowInBackStack);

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
