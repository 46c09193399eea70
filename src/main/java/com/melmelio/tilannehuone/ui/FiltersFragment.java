/*
 * Builds the filter settings screen. Each control is first filled from the singleton
 * FilteringService and then given a listener that writes every change straight back to that
 * service, so there is no separate save step. Three checkboxes turn the event limit, the distance
 * filter and the predefined locations filter on or off, together with each one's field and labels.
 * Two text fields hold the limit and the distance. Tapping the locations field opens
 * LocationSelectionDialog, whose callback stores the chosen set and redraws the field. One
 * checkbox per event type and per event size toggles visibility. Every service call passes
 * GLOBAL_FILTER_ID as its last argument, so the whole screen reads and writes under that one value.
 */
package com.melmelio.tilannehuone.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.melmelio.tilannehuone.Constants;
import com.melmelio.tilannehuone.Enums;
import com.melmelio.tilannehuone.FilteringService;
import com.melmelio.tilannehuone.Log;
import com.melmelio.tilannehuone.R;
import com.melmelio.tilannehuone.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Filter settings UI for event list filters
 *
 * This class implements filter settings view.
 *
 * @see BaseFragment
 */
public class FiltersFragment extends BaseFragment {

    /** Class tag string */
    private static final String TAG = "FiltersFragment";
    /** Filtering service object reference */
    private FilteringService mFilteringService;
    /** Limit field */
    private EditText mLimitField;
    /** Limit field start label */
    private TextView mLimitFieldStartLabel;
    /** Limit field end label */
    private TextView mLimitFieldEndLabel;
    /** Distance field */
    private EditText mDistanceField;
    /** Distance field start label */
    private TextView mDistanceFieldStartLabel;
    /** Distance field end label */
    private TextView mDistanceFieldEndLabel;
    /** Location field */
    private TextView mLocationField;
    /** Location field label */
    private TextView mLocationFieldLabel;

    /** EventType-sResId mappings */
    public static Map<Enums.EventType, Integer> sEventTypeMappings;
    /** EventSize-sResId mappings */
    public static Map<Enums.EventSize, Integer> sEventSizeMappings;

    // Static initializer for mapping EventType and EventSize to resource id's
    static {
        // EventType-sResId mappings
        sEventTypeMappings = new HashMap<>();
        // Every EventType except UNKNOWN needs an entry here, because onCreateView looks up each
        // type's checkbox id, and unboxing a missing entry throws a NullPointerException.
        sEventTypeMappings.put(Enums.EventType.VAARALLINEN_AINE, R.id.filter_aine);
        sEventTypeMappings.put(Enums.EventType.PALOHALYTYS, R.id.filter_alarm);
        sEventTypeMappings.put(Enums.EventType.ELAINTEHTAVA, R.id.filter_elain);
        sEventTypeMappings.put(Enums.EventType.ENSIVASTE, R.id.filter_ensi);
        sEventTypeMappings.put(Enums.EventType.RAKENNUSPALO, R.id.filter_flame);
        sEventTypeMappings.put(Enums.EventType.ILMAILUONNETTOMUUS, R.id.filter_ilma);
        sEventTypeMappings.put(Enums.EventType.LIIKENNEVALINEPALO, R.id.filter_liikenne);
        sEventTypeMappings.put(Enums.EventType.MAASTOPALO, R.id.filter_maasto);
        sEventTypeMappings.put(Enums.EventType.OLJYVAHINKO, R.id.filter_oil);
        sEventTypeMappings.put(Enums.EventType.MUU, R.id.filter_other);
        sEventTypeMappings.put(Enums.EventType.POLIISITEHTAVA, R.id.filter_poliisi);
        sEventTypeMappings.put(Enums.EventType.RAIDEONNETTOMUUS, R.id.filter_raide);
        sEventTypeMappings.put(Enums.EventType.RAJAHDYS, R.id.filter_rajahdys);
        sEventTypeMappings.put(Enums.EventType.SMPS, R.id.filter_smps);
        sEventTypeMappings.put(Enums.EventType.TIELIIKENNEONNETTOMUUS , R.id.filter_tie);
        sEventTypeMappings.put(Enums.EventType.VAHINGONTORJUNTA, R.id.filter_vahinko);
        sEventTypeMappings.put(Enums.EventType.VESILIIKENNEONNETTOMUUS, R.id.filter_vesi);
        // EventSize-sResId mappings
        sEventSizeMappings = new HashMap<Enums.EventSize, Integer>();
        // onCreateView looks up every EventSize value, UNKNOWN included, so each one needs a
        // checkbox id here.
        sEventSizeMappings.put(Enums.EventSize.UNKNOWN, R.id.filter_size_unknown);
        sEventSizeMappings.put(Enums.EventSize.SMALL, R.id.filter_size_small);
        sEventSizeMappings.put(Enums.EventSize.MEDIUM, R.id.filter_size_medium);
        sEventSizeMappings.put(Enums.EventSize.LARGE, R.id.filter_size_large);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        // This runs on every resume, not only after creation, so the title and the hidden floating
        // button are reapplied each time this screen returns to the foreground.
        Log.d(TAG, "onResume()");
        super.onResume();
        // Update action bar title
        setActionBarTitle(R.string.menu_label_filters, false);
        // Hide the floating operation button
        hideFloatingButton();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // The service reference is fetched once per view creation, and every listener attached
        // below writes through this same field.
        Log.d(TAG, "onCreateView()");
        // Get the filtering service
        mFilteringService = FilteringService.getInstance(getContext());
        // Inflate the fragment layout
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_filters, null);
        // Get limit field
        mLimitField = view.findViewById(R.id.filter_limit);
        // Get limit field start label
        mLimitFieldStartLabel = view.findViewById(R.id.filter_limit_start_label);
        // Get limit field end label
        mLimitFieldEndLabel = view.findViewById(R.id.filter_limit_end_label);
        // Get distance field
        mDistanceField = view.findViewById(R.id.filter_distance);
        // Get distance field start label
        mDistanceFieldStartLabel = view.findViewById(R.id.filter_distance_start_label);
        // Get distance field end label
        mDistanceFieldEndLabel = view.findViewById(R.id.filter_distance_end_label);
        // Get location field
        mLocationField = view.findViewById(R.id.filter_locations);
        // Get location field label
        mLocationFieldLabel = view.findViewById(R.id.filter_locations_label);

        // Limit enable checkbox
        CheckBox limitEnabledCheckBox = view.findViewById(R.id.filter_limit_enabled);
        // Restore UI state
        limitEnabledCheckBox.setChecked(mFilteringService.isEventLimitEnabled(Constants.GLOBAL_FILTER_ID));
        // The field and both labels follow the stored flag. The checkbox is checked before its
        // listener is attached, so restoring the state does not write the flag back to the
        // service.
        mLimitField.setEnabled(mFilteringService.isEventLimitEnabled(Constants.GLOBAL_FILTER_ID));
        mLimitFieldStartLabel.setEnabled(mFilteringService.isEventLimitEnabled(Constants.GLOBAL_FILTER_ID));
        mLimitFieldEndLabel.setEnabled(mFilteringService.isEventLimitEnabled(Constants.GLOBAL_FILTER_ID));
        // Add listener
        limitEnabledCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton aCompoundButton, boolean aChecked) {
                // Only the enabled flag is stored and the widgets greyed out or re-enabled; the
                // stored limit value is left untouched, so unchecking and checking again keeps the
                // old number.
                mFilteringService.setEventLimitEnabled(aChecked, Constants.GLOBAL_FILTER_ID);
                mLimitField.setEnabled(aChecked);
                mLimitFieldStartLabel.setEnabled(aChecked);
                mLimitFieldEndLabel.setEnabled(aChecked);
                Log.v(TAG, "limitEnabledCheckBox.onCheckedChanged(), aChecked=" + aChecked);
            }
        });

        // Filter by distance enable checkbox
        CheckBox filterByDistanceCheckbox = view.findViewById(R.id.filter_use_distance);
        // Restore UI state
        filterByDistanceCheckbox.setChecked(mFilteringService.isFilterByDistanceEnabled(Constants.GLOBAL_FILTER_ID));
        // This follows the same pattern as the limit: the distance field and its labels mirror the
        // stored flag, and the listener is attached only after setChecked.
        mDistanceField.setEnabled(mFilteringService.isFilterByDistanceEnabled(Constants.GLOBAL_FILTER_ID));
        mDistanceFieldStartLabel.setEnabled(mFilteringService.isFilterByDistanceEnabled(Constants.GLOBAL_FILTER_ID));
        mDistanceFieldEndLabel.setEnabled(mFilteringService.isFilterByDistanceEnabled(Constants.GLOBAL_FILTER_ID));
        // Add listener
        filterByDistanceCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton aCompoundButton, boolean aChecked) {
                // Only the enabled flag changes here; the stored distance stays as it was.
                mFilteringService.setFilterByDistanceEnabled(aChecked, Constants.GLOBAL_FILTER_ID);
                mDistanceField.setEnabled(aChecked);
                mDistanceFieldStartLabel.setEnabled(aChecked);
                mDistanceFieldEndLabel.setEnabled(aChecked);
                Log.v(TAG, "filterByDistanceCheckbox.onCheckedChanged(), aChecked=" + aChecked);
            }
        });

        // Filter predefined locations checkbox
        CheckBox usePredefinedLocationsCheckbox = view.findViewById(R.id.filter_use_predefined_locations);
        // Restore UI state
        usePredefinedLocationsCheckbox.setChecked(mFilteringService.isFilterPredefinedLocationsEnabled(Constants.GLOBAL_FILTER_ID));
        // A disabled view does not deliver clicks, so the location selection dialog can be opened
        // only while this filter is on.
        mLocationField.setEnabled(mFilteringService.isFilterPredefinedLocationsEnabled(Constants.GLOBAL_FILTER_ID));
        mLocationFieldLabel.setEnabled(mFilteringService.isFilterPredefinedLocationsEnabled(Constants.GLOBAL_FILTER_ID));
        // Add listener
        usePredefinedLocationsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton aCompoundButton, boolean aChecked) {
                mFilteringService.setFilterPredefinedLocationsEnabled(aChecked, Constants.GLOBAL_FILTER_ID);
                mLocationField.setEnabled(aChecked);
                mLocationFieldLabel.setEnabled(aChecked);
                Log.v(TAG, "usePredefinedLocationsCheckbox.onCheckedChanged(), aChecked=" + aChecked);
            }
        });

        // Initialize the limit field
        mLimitField.setText(String.valueOf(mFilteringService.getEventLimit(Constants.GLOBAL_FILTER_ID)));
        // The watcher is added after setText, so filling in the stored limit does not trigger a
        // write.
        mLimitField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence aText, int aIndex, int aCount, int aAfter) { }

            @Override
            public void onTextChanged(CharSequence aText, int aIndex, int aBefore, int aCount) { }

            @Override
            public void afterTextChanged(Editable aEditable) {
                Log.v(TAG, "mLimitField.afterTextChanged(), editable=" + aEditable);
                // Only non-empty, all-digit, positive input is stored; anything else leaves the
                // service's previous limit in place. isDigitsOnly rejects a minus sign, so
                // negatives never reach parseInt, and "0" is parsed but dropped by the limit > 0
                // check. For example, typing "25" stores 2 and then 25, and erasing it stores 2
                // again and then nothing, so the limit stays 2.
                if (aEditable.length() > 0 && TextUtils.isDigitsOnly(aEditable)) {
                    int limit = Integer.parseInt(aEditable.toString());
                    if (limit > 0) {
                        Log.v(TAG, "mLimitField.afterTextChanged(), limit=" + limit);
                        mFilteringService.setEventLimit(limit, Constants.GLOBAL_FILTER_ID);
                    }
                }
            }
        });

        // Initialize distance filter field
        mDistanceField.setText(String.valueOf(mFilteringService.getFilterDistance(Constants.GLOBAL_FILTER_ID)));
        // The watcher is added after the initial text, for the same reason as on the limit field.
        mDistanceField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence aText, int aIndex, int aCount, int aAfter) { }

            @Override
            public void onTextChanged(CharSequence aText, int aIndex, int aBefore, int aCount) { }

            @Override
            public void afterTextChanged(Editable aEditable) {
                Log.v(TAG, "mDistanceField.afterTextChanged(), editable=" + aEditable);
                // The rules match the limit field: empty text, "0" or text with non-digits is
                // ignored, and each keystroke that leaves a positive number stores it. For
                // example, erasing "100" stores 10, then 1, then nothing.
                if (aEditable.length() > 0 && TextUtils.isDigitsOnly(aEditable)) {
                    int distance = Integer.parseInt(aEditable.toString());
                    if (distance > 0) {
                        Log.v(TAG, "mDistanceField.afterTextChanged(), distance=" + distance);
                        mFilteringService.setFilterDistance(distance, Constants.GLOBAL_FILTER_ID);
                    }
                 }
            }
        });

        // Initialize location filter field
        Set<String> predefinedLocations = mFilteringService.getPredefinedFilterLocations(Constants.GLOBAL_FILTER_ID);
        // An empty stored set shows the default placeholder string instead of a blank field.
        // Otherwise the names are joined with Utils.arrayToString in the set's own iteration
        // order; the dialog callback below sorts them before display.
        mLocationField.setText(predefinedLocations.isEmpty() ? getString(R.string.predefined_locations_default) :
                               Utils.arrayToString(predefinedLocations.toArray(new String[0])));
        mLocationField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v(TAG, "mLocationField.onClick()");
                // Create location selection dialog
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // A new dialog is created on every tap. The current set and the callback travel in
                // its arguments bundle, which the dialog reads in onCreateDialog.
                // KEY_IS_SINGLE_SELECTION is not put in the bundle, so the dialog opens in
                // multi-choice mode.
                LocationSelectionDialog locationSelectionDialog = new LocationSelectionDialog();
                // Set arguments
                Bundle bundle = new Bundle();
                bundle.putSerializable(LocationSelectionDialog.KEY_LOCATIONS,
                                       new HashSet<>(mFilteringService.getPredefinedFilterLocations(Constants.GLOBAL_FILTER_ID)));
                // ILocationDialogCallback extends Serializable, which is what lets this callback
                // be stored in the bundle. The dialog calls it from onDismiss, so it runs on every
                // dismissal, cancels included, with the dialog's current selection.
                bundle.putSerializable(LocationSelectionDialog.KEY_CALLBACK, new ILocationDialogCallback() {
                    @Override
                    public void callback(List<String> locations) {
                        // Set location filter and write new settings
                        Set<String> predefinedLocations = new HashSet<>();
                        // Copying into a new HashSet drops any duplicate names before the set is
                        // saved.
                        predefinedLocations.addAll(locations);
                        mFilteringService.setPredefinedFilterLocations(predefinedLocations, Constants.GLOBAL_FILTER_ID);

                        // Update UI
                        Collections.sort(locations);
                        // The list was sorted in place on the line above, so the field shows names
                        // in alphabetical order; a selection of B and A is shown as A then B.
                        String locationsText = Utils.arrayToString(locations.toArray(new String[0]));
                        Log.v(TAG, "mLocationField.onClick().callback, locationsText=" + locationsText);
                        // An empty selection falls back to the same default placeholder used at
                        // startup, so clearing every location never leaves the field blank.
                        mLocationField.setText(locations.isEmpty() ? getString(R.string.predefined_locations_default) : locationsText);
                    }
                });
                // Show location selection dialog
                locationSelectionDialog.setArguments(bundle);
                // The dialog is shown with no tag; nothing in this class looks it up again.
                locationSelectionDialog.show(fragmentManager, null);
            }
        });

        // Add event visibility listeners
        for (Enums.EventType type : Enums.EventType.values()) {
            // UNKNOWN has no checkbox in sEventTypeMappings, so it is skipped rather than looked
            // up.
            if (type == Enums.EventType.UNKNOWN) {
                // Skip
                continue;
            }
            // The listener captures the loop variable, so each checkbox writes the visibility of
            // its own type. The box is checked before its listener is attached, so restoring the
            // state causes no write.
            CheckBox checkBox = view.findViewById(sEventTypeMappings.get(type));
            checkBox.setChecked(mFilteringService.isShowEventTypeEnabled(type, Constants.GLOBAL_FILTER_ID));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton aCompoundButton, boolean aChecked) {
                    Log.v(TAG, "EventType.onClick(), type=" + type + ", aChecked=" + aChecked);
                    mFilteringService.setShowEventTypeEnabled(type, aChecked, Constants.GLOBAL_FILTER_ID);
                }
            });
        }

        // Add event visibility listeners
        for (Enums.EventSize size : Enums.EventSize.values()) {
            // Unlike the type loop, no size is skipped here, so every EventSize must have an id in
            // sEventSizeMappings.
            CheckBox checkBox = view.findViewById(sEventSizeMappings.get(size));
            checkBox.setChecked(mFilteringService.isShowEventSizeEnabled(size, Constants.GLOBAL_FILTER_ID));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton aCompoundButton, boolean aChecked) {
                    Log.v(TAG, "EventSize.onClick(), size=" + size + ", aChecked=" + aChecked);
                    mFilteringService.setShowEventSizeEnabled(size, aChecked, Constants.GLOBAL_FILTER_ID);
                }
            });
        }

        return view;
    }
}
