/*
 * Builds the settings screen and keeps it in step with the shared SettingsService instance.
 * onCreateView reads each stored value to set the starting state of a spinner, three radio groups,
 * two picked-location labels and two check boxes. It then attaches listeners that write each
 * change straight back to that same instance. Changing the interval reruns and reschedules the
 * update through UpdateWorker. Changes that touch location (mode, list place, map point, info
 * toggle) also call Utils.updateLocationInfo. The list and map buttons open dialogs whose
 * callbacks, passed in the argument Bundle, store the pick and refresh the matching label.
 */
package com.melmelio.tilannehuone.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.model.LatLng;
import com.melmelio.tilannehuone.Enums;
import com.melmelio.tilannehuone.Log;
import com.melmelio.tilannehuone.R;
import com.melmelio.tilannehuone.SettingsService;
import com.melmelio.tilannehuone.UpdateWorker;
import com.melmelio.tilannehuone.Utils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SettingsFragment extends BaseFragment {

    private static final String TAG = "SettingsFragment";

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public SettingsFragment() {
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");

        super.onResume();

        // Done on every resume, not only on creation, so the title and hidden button are set again
        // whenever the user comes back to this screen.
        setActionBarTitle(R.string.menu_label_settings, false);
        hideFloatingButton();
    }

    @Override
    public View onCreateView(LayoutInflater aLayoutInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
        Log.d(TAG, "onCreateView()");

        // The inflater and container passed in are not used; the layout is inflated from the
        // activity with no parent, and the returned view is attached by the framework.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.fragment_settings, null);
        // Final so every listener below can capture it; all reads and writes on this screen go
        // through this one instance.
        final SettingsService settings = SettingsService.getInstance(getContext());

        Spinner updateIntervalSelector = view.findViewById(R.id.settings_update_interval);
        // The spinner position is used as the interval code both ways, so the order of the spinner
        // entries must match the codes that enumByValue maps back in onItemSelected.
        updateIntervalSelector.setSelection(settings.getUpdateInterval().getIntervalCode());
        updateIntervalSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 2, for example, becomes whatever UpdateInterval has the code 2.
                Enums.UpdateInterval selectedInterval = Enums.UpdateInterval.enumByValue(position);
                Log.d(TAG, "updateInterval.onItemSelected(), interval=" + selectedInterval);
                settings.setUpdateInterval(selectedInterval);
                UpdateWorker.updateNowAndReschedule(getContext());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The return value is not kept here because automatic mode needs no click handler, only
        // the checked-change listener the helper sets.
        initLocationSettingRadioButton(
                settings,
                view,
                R.id.settings_location_automatic,
                Enums.LocationSetting.AUTOMATIC);

        // The map and list buttons are kept so click listeners can be added below. Their
        // checked-change listener still stores the mode, so a first click both switches mode and
        // opens the dialog.
        final RadioButton mapButton = initLocationSettingRadioButton(
                settings,
                view,
                R.id.settings_location_map,
                Enums.LocationSetting.MAP
        );

        final RadioButton listButton = initLocationSettingRadioButton(
                settings,
                view,
                R.id.settings_location_list,
                Enums.LocationSetting.LIST
        );

        initSizeSettingRadioButton(
                settings,
                view,
                R.id.settings_size_icon,
                Enums.SizeSetting.ICON
        );

        initSizeSettingRadioButton(
                settings,
                view,
                R.id.settings_size_text,
                Enums.SizeSetting.TEXT
        );

        initSizeSettingRadioButton(
                settings,
                view,
                R.id.settings_size_both,
                Enums.SizeSetting.BOTH
        );

        initLocationPrioritySettingRadioButton(
                settings,
                view,
                R.id.settings_location_priority_network,
                Enums.LocationPrioritySetting.NETWORK
        );

        initLocationPrioritySettingRadioButton(
                settings,
                view,
                R.id.settings_location_priority_gps,
                Enums.LocationPrioritySetting.GPS
        );

        final TextView locationListSelectionView = view.findViewById(R.id.settings_location_list_selection);
        String locationListSelection = settings.getLocationListSelection();
        locationListSelectionView.setText(locationListSelection);

        // A click listener fires even when the button is already checked, so the user can reopen
        // the dialog to change the place without switching modes.
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View aView) {
                Log.d(TAG, "listButton.onClick()");

                final FragmentManager mgr = getActivity().getSupportFragmentManager();
                final LocationSelectionDialog dialog = new LocationSelectionDialog();

                Bundle args = new Bundle();
                // The set holds only the label's current text, which the dialog gets as the
                // starting selection in single-selection mode.
                Set<String> selections = new HashSet<>();
                selections.add(locationListSelectionView.getText().toString());
                args.putBoolean(LocationSelectionDialog.KEY_IS_SINGLE_SELECTION, true);
                // The cast is needed because putSerializable takes a Serializable and the declared
                // type Set is not one; HashSet itself is.
                args.putSerializable(LocationSelectionDialog.KEY_LOCATIONS, (Serializable)selections);
                // The callback travels in the Bundle as a Serializable; the dialog takes it out
                // again, so what it captures is never saved with the dialog's state.
                args.putSerializable(LocationSelectionDialog.KEY_CALLBACK, new ILocationDialogCallback() {
                    @Override
                    public void callback(List<String> aLocations) {
                        // In single-selection mode only the first entry is used.
                        String location = aLocations.get(0);
                        settings.setLocationListSelection(location);
                        locationListSelectionView.setText(location);
                        // Runs after the new place is stored, so the refresh sees it.
                        Utils.updateLocationInfo(getActivity());
                        Log.v(TAG, "listButton.onClick().callback, location=" + location);
                    }
                });
                dialog.setArguments(args);

                dialog.show(mgr, null);
            }
        });

        final TextView locationMapSelectionView = view.findViewById(R.id.settings_location_map_selection);
        // Used only for the starting label; the click handler reads the setting again because the
        // user may have picked another point since.
        final LatLng location = settings.getLocationMapSelection();
        locationMapSelectionView.setText(Utils.locationToText(getContext(), location));

        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View aView) {
                Log.v(TAG, "mapButton.onClick()");

                final FragmentActivity activity = getActivity();
                // getActivity returns null when the fragment is not attached, in which case the
                // click does nothing.
                if (activity != null) {
                    final FragmentManager mgr = activity.getSupportFragmentManager();
                    final MapDialog dialog = new MapDialog();

                    Bundle args = new Bundle();
                    final LatLng current = settings.getLocationMapSelection();
                    // The point goes to the dialog as a two-element array, latitude first, then
                    // longitude.
                    double[] locationArray = new double[] {current.latitude, current.longitude };
                    args.putDoubleArray(MapDialog.KEY_LOCATION, locationArray);
                    args.putSerializable(MapDialog.KEY_CALLBACK, new ILocationMapCallback() {
                        @Override
                        public void callback(LatLng aLocation) {
                            settings.setLocationMapSelection(aLocation);
                            locationMapSelectionView.setText(Utils.locationToText(getContext(), aLocation));
                            // Uses the activity captured when the button was clicked.
                            Utils.updateLocationInfo(activity);
                            Log.v(TAG, "mapButton.onClick().callback, aLocation=" + aLocation);

                        }
                    });
                    dialog.setArguments(args);

                    dialog.show(mgr, null);
                }
            }
        });

        // Only stores the flag; unlike the location info toggle below, it triggers no refresh.
        final CheckBox highlightView = view.findViewById(R.id.settings_list_highlight_enabled);
        highlightView.setChecked(settings.isListHighlightEnabled());
        highlightView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean aChecked) {
                Log.v(TAG, "highlightView.onCheckedChanged(), aChecked=" + aChecked);
                settings.setListHighlightEnabled(aChecked);
            }
        });

        final CheckBox showLocationInfo = view.findViewById(R.id.settings_show_location_info);
        showLocationInfo.setChecked(settings.isShowLocationInfoEnabled());
        showLocationInfo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean aChecked) {
                Log.v(TAG, "showLocationInfo.onCheckedChanged(), aChecked=" + aChecked);
                settings.setShowLocationInfoEnabled(aChecked);
                Utils.updateLocationInfo(getActivity());
            }
        });

        return view;
    }

    /**
     * Checks the button when it matches the stored mode and returns it so the caller can add more
     * listeners. In a radio group, the button being unchecked also fires the listener; the
     * aChecked test makes only the newly checked button store its mode.
     */
    private RadioButton initLocationSettingRadioButton(final SettingsService aSettings,
                                                       View aView,
                                                       int aItemId,
                                                       final Enums.LocationSetting aSetting) {
        RadioButton button = aView.findViewById(aItemId);
        button.setChecked(aSettings.getLocationSetting() == aSetting);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean aChecked) {
                if (aChecked) {
                    aSettings.setLocationSetting(aSetting);
                    // Asks for permissions right after a mode change, so map, list and automatic
                    // mode can be granted what they need when chosen.
                    Utils.requestPermissions(getActivity(), true);
                    Utils.updateLocationInfo(getActivity());
                }
            }
        });

        return button;
    }

    /**
     * Same pattern as the location buttons: check if matching, store only when checked. It has no
     * refresh and no return value, since nothing else is attached to these buttons.
     */
    private void initSizeSettingRadioButton(final SettingsService aSettings,
                                            View aView,
                                            int aItemId,
                                            final Enums.SizeSetting aSetting) {
        RadioButton button = aView.findViewById(aItemId);
        button.setChecked(aSettings.getSizeSetting() == aSetting);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean aChecked) {
                if (aChecked) {
                    aSettings.setSizeSetting(aSetting);
                }
            }
        });
    }

    /**
     * Same pattern for the location priority group; it stores the choice and does nothing else.
     */
    private void initLocationPrioritySettingRadioButton(final SettingsService aSettings,
                                            View aView,
                                            int aItemId,
                                            final Enums.LocationPrioritySetting aSetting) {
        RadioButton button = aView.findViewById(aItemId);
        button.setChecked(aSettings.getLocationPrioritySetting() == aSetting);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean aChecked) {
                if (aChecked) {
                    aSettings.setLocationPrioritySetting(aSetting);
                }
            }
        });
    }
}
