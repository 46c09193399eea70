/*
 * Configuration screen for one home-screen widget, opened with the widget id in its intent.
 * onCreate first sets a cancelled result, then loads that widget's filters from FilteringService
 * into check boxes, number fields and a location label. Each field is enabled only while its check
 * box is ticked. Nothing is stored while editing. The OK handler writes every value back under the
 * widget id, sets RESULT_OK, leaves through exit() and redraws the widget. Cancel leaves with the
 * cancelled result still set.
 */
package com.melmelio.tilannehuone.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.melmelio.tilannehuone.Enums;
import com.melmelio.tilannehuone.FilteringService;
import com.melmelio.tilannehuone.Log;
import com.melmelio.tilannehuone.R;
import com.melmelio.tilannehuone.SettingsService;
import com.melmelio.tilannehuone.Utils;
import com.melmelio.tilannehuone.ui.FiltersFragment;
import com.melmelio.tilannehuone.ui.ILocationDialogCallback;
import com.melmelio.tilannehuone.ui.LocationSelectionDialog;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WidgetConfigurationActivity extends AppCompatActivity {

    private static final String TAG = "WidgetConfigurationActivity";

    /**
     * Working copy of the chosen locations: filled in onCreate, replaced by the dialog callback
     * and saved only when OK is pressed.
     */
    private Set<String> mLocations = new HashSet<>();
    private FilteringService mFilteringService;
    /**
     * Key for every FilteringService read and write, so each widget keeps its own filters.
     */
    private int mWidgetId;

    /**
     * Kept as fields so the check-box listeners can enable and disable them together with their
     * labels.
     */
    private EditText mLimitField;
    private TextView mLimitFieldStartLabel;
    private TextView mLimitFieldEndLabel;
    private EditText mDistanceField;
    private TextView mDistanceFieldStartLabel;
    private TextView mDistanceFieldEndLabel;
    private TextView mLocationField;
    private TextView mLocationFieldLabel;

    @Override
    protected void onCreate(Bundle aSavedInstanceState) {

        Log.d(TAG, "onCreate()");

        super.onCreate(aSavedInstanceState);

        mFilteringService = FilteringService.getInstance(this);
        // Falls back to INVALID_APPWIDGET_ID when the intent has no id extra.
        mWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        if (mWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        Intent intent = new Intent();
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidgetId);
        // Set before anything else, so leaving by Cancel, back or any path other than OK reports
        // the widget as not configured for this id.
        setResult(RESULT_CANCELED, intent);

        setContentView(R.layout.activity_widget_configuration);

        mLimitField = findViewById(R.id.filter_limit);
        mLimitFieldStartLabel = findViewById(R.id.filter_limit_start_label);
        mLimitFieldEndLabel = findViewById(R.id.filter_limit_end_label);
        mDistanceField = findViewById(R.id.filter_distance);
        mDistanceFieldStartLabel = findViewById(R.id.filter_distance_start_label);
        mDistanceFieldEndLabel = findViewById(R.id.filter_distance_end_label);
        mLocationField = findViewById(R.id.filter_locations);
        mLocationFieldLabel = findViewById(R.id.filter_locations_label);

        // Starting enabled state comes from the stored flag; later the listener follows the check
        // box, but the flag itself is stored only on OK.
        final CheckBox limitEnabledCheckBox = findViewById(R.id.filter_limit_enabled);
        limitEnabledCheckBox.setChecked(mFilteringService.isEventLimitEnabled(mWidgetId));
        mLimitField.setEnabled(mFilteringService.isEventLimitEnabled(mWidgetId));
        mLimitFieldStartLabel.setEnabled(mFilteringService.isEventLimitEnabled(mWidgetId));
        mLimitFieldEndLabel.setEnabled(mFilteringService.isEventLimitEnabled(mWidgetId));
        limitEnabledCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean aChecked) {
                mLimitField.setEnabled(aChecked);
                mLimitFieldStartLabel.setEnabled(aChecked);
                mLimitFieldEndLabel.setEnabled(aChecked);
                Log.v(TAG, "limitEnabledCheckBox.onCheckedChanged(), aChecked=" + aChecked);
            }
        });

        // Same pattern for the distance filter: the check box drives the distance field and both
        // labels.
        final CheckBox filterByDistanceCheckbox = findViewById(R.id.filter_use_distance);
        filterByDistanceCheckbox.setChecked(mFilteringService.isFilterByDistanceEnabled(mWidgetId));
        mDistanceField.setEnabled(mFilteringService.isFilterByDistanceEnabled(mWidgetId));
        mDistanceFieldStartLabel.setEnabled(mFilteringService.isFilterByDistanceEnabled(mWidgetId));
        mDistanceFieldEndLabel.setEnabled(mFilteringService.isFilterByDistanceEnabled(mWidgetId));
        filterByDistanceCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean aChecked) {
                mDistanceField.setEnabled(aChecked);
                mDistanceFieldStartLabel.setEnabled(aChecked);
                mDistanceFieldEndLabel.setEnabled(aChecked);
                Log.v(TAG, "filterByDistanceCheckbox.onCheckedChanged(), aChecked=" + aChecked);
            }
        });

        // Same pattern for predefined locations: the check box drives the location label and its
        // caption.
        final CheckBox usePredefinedLocationsCheckbox = findViewById(R.id.filter_use_predefined_locations);
        usePredefinedLocationsCheckbox.setChecked(mFilteringService.isFilterPredefinedLocationsEnabled(mWidgetId));
        mLocationField.setEnabled(mFilteringService.isFilterPredefinedLocationsEnabled(mWidgetId));
        mLocationFieldLabel.setEnabled(mFilteringService.isFilterPredefinedLocationsEnabled(mWidgetId));
        usePredefinedLocationsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean aChecked) {
                mLocationField.setEnabled(aChecked);
                mLocationFieldLabel.setEnabled(aChecked);
                Log.v(TAG, "usePredefinedLocationsCheckbox.onCheckedChanged(), aChecked=" + aChecked);
            }
        });

        // Shows the stored numbers, which the OK handler parses back.
        mLimitField.setText(String.valueOf(mFilteringService.getEventLimit(mWidgetId)));
        mDistanceField.setText(String.valueOf(mFilteringService.getFilterDistance(mWidgetId)));

        mLocations.addAll(mFilteringService.getPredefinedFilterLocations(mWidgetId));
        // An empty set shows the default text string instead of a blank label; otherwise the names
        // are joined by Utils.arrayToString.
        String locations = mLocations.isEmpty() ? getString(R.string.predefined_locations_default) : Utils.arrayToString(mLocations.toArray(new String[0]));
        mLocationField.setText(locations);
        // Tapping the location label opens the selection dialog. No single-selection flag is set,
        // so several places can be picked.
        mLocationField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View aView) {
                FragmentManager mgr = getSupportFragmentManager();
                LocationSelectionDialog dialog = new LocationSelectionDialog();

                Bundle args = new Bundle();
                // The dialog gets a copy, so its selection stays apart from mLocations until the
                // callback replaces it.
                args.putSerializable(LocationSelectionDialog.KEY_LOCATIONS, new HashSet<>(mLocations));
                args.putSerializable(LocationSelectionDialog.KEY_CALLBACK, new ILocationDialogCallback() {
                    @Override
                    public void callback(List<String> aLocations) {
                        mLocations.clear();
                        // mLocations is a HashSet and keeps no order, so the text comes from the
                        // sorted list.
                        Collections.sort(aLocations);
                        mLocations.addAll(aLocations);
                        String locationsText = Utils.arrayToString(aLocations.toArray(new String[0]));
                        Log.v(TAG, "mLocationField.onClick().callback, locationsText=" + locationsText);
                        // An empty pick falls back to the same default text as in onCreate.
                        mLocationField.setText(aLocations.isEmpty() ? getString(R.string.predefined_locations_default) : locationsText);
                    }
                });
                dialog.setArguments(args);

                dialog.show(mgr, null);
            }
        });

        // UNKNOWN has no check box and is skipped. Every other event type must have an entry in
        // FiltersFragment's id map, since the map result is used directly as a view id.
        for (final Enums.EventType eventType : Enums.EventType.values()) {

            if (eventType != Enums.EventType.UNKNOWN) {
                CheckBox eventTypeCheckBox = findViewById(FiltersFragment.sEventTypeMappings.get(eventType));
                eventTypeCheckBox.setChecked(mFilteringService.isShowEventTypeEnabled(eventType, mWidgetId));
            }
        }

        // All event sizes are looked up, so each one needs a mapping and a check box in this
        // layout.
        for (final Enums.EventSize eventSize : Enums.EventSize.values()) {
            CheckBox eventSizeCheckBox = findViewById(FiltersFragment.sEventSizeMappings.get(eventSize));
            eventSizeCheckBox.setChecked(mFilteringService.isShowEventSizeEnabled(eventSize, mWidgetId));
        }

        Button okButton = findViewById(R.id.button_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View aView) {
                Log.d(TAG, "okButton().onClick()");

                // The flags are saved whatever the number fields hold; a bad number only leaves
                // its stored value unchanged.
                mFilteringService.setEventLimitEnabled(limitEnabledCheckBox.isChecked(), mWidgetId);

                Editable distance = mDistanceField.getText();
                // Only a non-empty all-digit value counts; otherwise the stored distance is left
                // as it is. The layout keeps the field short enough for an int.
                if (distance.length() > 0 && TextUtils.isDigitsOnly(distance)) {
                    int distanceValue = Integer.parseInt(distance.toString());
                    // "0" passes the digit check but is not stored, so the previous distance stays
                    // in force.
                    if (distanceValue > 0) {
                        mFilteringService.setFilterDistance(distanceValue, mWidgetId);
                    }
                }

                Editable limit = mLimitField.getText();
                // Same rule as distance. "", "abc" or "0" each leave the stored limit as it was,
                // while "25" stores 25.
                if (limit.length() > 0 && TextUtils.isDigitsOnly(limit)) {
                    int limitValue = Integer.parseInt(limit.toString());
                    if (limitValue > 0) {
                        mFilteringService.setEventLimit(limitValue, mWidgetId);
                    }
                }

                mFilteringService.setFilterByDistanceEnabled(filterByDistanceCheckbox.isChecked(), mWidgetId);
                mFilteringService.setFilterPredefinedLocationsEnabled(usePredefinedLocationsCheckbox.isChecked(), mWidgetId);
                // The set is saved even when the predefined-location filter is off, so it is still
                // there if the filter is turned on later.
                mFilteringService.setPredefinedFilterLocations(mLocations, mWidgetId);

                // Reads the check boxes back through the same id maps used in onCreate, so the
                // saved values follow what the user left ticked.
                for (final Enums.EventType eventType : Enums.EventType.values()) {
                    if (eventType != Enums.EventType.UNKNOWN) {
                        CheckBox eventTypeCheckBox = findViewById(FiltersFragment.sEventTypeMappings.get(eventType));
                        mFilteringService.setShowEventTypeEnabled(eventType, eventTypeCheckBox.isChecked(), mWidgetId);
                    }
                }

                for (final Enums.EventSize eventSize : Enums.EventSize.values()) {
                    CheckBox eventSizeCheckBox = findViewById(FiltersFragment.sEventSizeMappings.get(eventSize));
                    mFilteringService.setShowEventSizeEnabled(eventSize, eventSizeCheckBox.isChecked(), mWidgetId);
                }

                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidgetId);
                // Replaces the cancelled result set in onCreate, marking this widget as
                // configured.
                setResult(RESULT_OK, resultValue);

                // exit() only asks for the activity to finish; this handler keeps running, so the
                // redraw below still happens.
                exit();

                SettingsService settings = SettingsService.getInstance(WidgetConfigurationActivity.this);
                long lastUpdateTimestamp = settings.getLastUpdateTimestamp();
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(WidgetConfigurationActivity.this);
                // Redraws at once with the stored timestamp so the new filters show without
                // waiting for the next update.
                WidgetUtils.updateWidget(WidgetConfigurationActivity.this, mWidgetId, lastUpdateTimestamp, appWidgetManager);
            }
        });

        Button cancelButton = findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View aView) {
                Log.d(TAG, "cancelButton.onClick()");

                // Leaves with the cancelled result from onCreate and stores nothing.
                exit();
            }
        });
    }

    /**
     * Shows the view's tag as a long toast; the tag must hold a String, or the cast fails.
     */
    public void showInfoToast(final View aView) {
        Log.d(TAG, "showInfoToast()");

        String text = (String)aView.getTag();
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Finishes this screen and then starts the home screen in a new task, so the user lands on the
     * launcher rather than on an earlier screen of the app.
     */
    private void exit() {
        Log.d(TAG, "exit()");

        finish();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
