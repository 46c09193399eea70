/*
 * Shows an alert dialog listing every key of Locations.sLocations in alphabetical order, with the
 * names from the KEY_LOCATIONS argument already checked. It uses single-choice or multi-choice
 * mode depending on KEY_IS_SINGLE_SELECTION. Clicks edit mSelectedLocations in place, and
 * onDismiss passes the final set as a list to the callback from KEY_CALLBACK. KEY_LOCATIONS must
 * be in the arguments, since it is used without a null check; without KEY_CALLBACK it closes.
 */
package com.melmelio.tilannehuone.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melmelio.tilannehuone.Locations;
import com.melmelio.tilannehuone.Log;
import com.melmelio.tilannehuone.R;
import com.melmelio.tilannehuone.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Location selection dialog
 *
 * This class implements location selection dialog.
 */
public class LocationSelectionDialog extends DialogFragment {

    /** Class tag string */
    private static final String TAG = "LocationSelectionDialog";
    /** Key for is single selection flag */
    public static final String KEY_IS_SINGLE_SELECTION = "is_single_selection";
    /** Key for predefined locations */
    public static final String KEY_LOCATIONS = "locations";
    /** Key for callback function */
    public static final String KEY_CALLBACK = "callback";
    /** Callback function */
    private ILocationDialogCallback mCallback;
    /** Selected locations */
    private Set<String> mSelectedLocations;

    /**
     * {@inheritDoc}
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.d(TAG, "onCreateDialog()");
        // Get the callback function. It holds the screen that opened the dialog, which can't be
        // saved with the arguments, so it is taken out of them; a dialog restored without it closes.
        mCallback = (ILocationDialogCallback)getArguments().getSerializable(KEY_CALLBACK);
        getArguments().remove(KEY_CALLBACK);
        if (mCallback == null) {
            dismiss();
        }

        // Fill location list
        final List<String> allLocations = new ArrayList<String>();
        // Sorting fixes the item order, so the click position aWhich indexes allLocations
        // directly.
        allLocations.addAll(Locations.sLocations.keySet());
        Collections.sort(allLocations);
        final boolean[] checkedLocations = new boolean[allLocations.size()];
        Arrays.fill(checkedLocations, false);

        // Get restored filter values
        mSelectedLocations = (Set<String>)getArguments().getSerializable(KEY_LOCATIONS);
        Log.v(TAG, "onCreateDialog(), initializing with predefined locations: " + Utils.arrayToString(mSelectedLocations.toArray(new String[0])));
        // A value of -1 tells setSingleChoiceItems that no item is checked. When several stored
        // names match, the last one iterated wins; with items A, B, C and the stored set {C},
        // singleChecked becomes 2.
        int singleChecked = -1;
        for (String location : mSelectedLocations) {
            // Stored names that are not in the list get no checkmark but stay in
            // mSelectedLocations, so in multi-choice mode they are still returned on dismiss.
            int index = allLocations.indexOf(location);
            if (index >= 0) {
                checkedLocations[index] = true;
                singleChecked = index;
            }
        }

        // Create dialog instance
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // Set the dialog title
        alertDialogBuilder.setTitle(getString(R.string.title_location_selection));

        // Set single or multi-choice list items
        if (getArguments().getBoolean(KEY_IS_SINGLE_SELECTION, false)) {
            // One click replaces the whole set with that single name and closes the dialog, which
            // runs onDismiss and so the callback.
            alertDialogBuilder.setSingleChoiceItems(allLocations.toArray(new String[0]), singleChecked, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface aDialog, int aWhich) {
                    Log.v(TAG, "Location " + allLocations.get(aWhich) + " selected");
                    mSelectedLocations.clear();
                    mSelectedLocations.add(allLocations.get(aWhich));
                    // Dismiss dialog
                    dismiss();
                }
            });
        } else {
            // Each toggle adds or removes one name. No buttons are added, so the selection is
            // delivered whenever the dialog is dismissed, by any means.
            alertDialogBuilder.setMultiChoiceItems(allLocations.toArray(new String[0]), checkedLocations, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface aDialog, int aWhich, boolean aIsChecked) {
                Log.v(TAG, "Location " + allLocations.get(aWhich) + (aIsChecked ? " selected" : " unselected"));
                if (aIsChecked) {
                    // Add this location
                    mSelectedLocations.add(allLocations.get(aWhich));
                } else {
                    // Remove this location
                    mSelectedLocations.remove(allLocations.get(aWhich));
                }
                }
            });
        }

        return alertDialogBuilder.create();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDismiss(DialogInterface anInterface) {
        super.onDismiss(anInterface);
        // This runs on every dismissal, including a back press or an outside touch, so the
        // callback always receives the current set. For example, opening with {A, B} and
        // unchecking B returns [A].
        String[] selectedLocations = mSelectedLocations.toArray(new String[0]);
        Log.d(TAG, "onDismiss(), returning predefined locations: " + Utils.arrayToString(selectedLocations));
        // Notify callback
        if (mCallback != null) {
            mCallback.callback(Arrays.asList(selectedLocations));
        }
    }
}
