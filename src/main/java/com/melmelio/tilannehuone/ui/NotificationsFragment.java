/*
 * Binds the notification settings screen to NotificationService. Each control is filled from the
 * service's stored value when the view is built, then gets a listener that writes every change
 * straight back, so there is no separate save step. Three static tables map event types, event
 * sizes and notification effects to their checkbox view ids, which lets onCreateView bind those
 * checkboxes in loops over the enum values. Locations are edited through LocationSelectionDialog
 * with a callback, and the sound through the system ringtone picker, whose result goes to the host
 * activity. notificationSoundChanged refreshes the sound label from a URI.
 */
package com.melmelio.tilannehuone.ui;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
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

import com.melmelio.tilannehuone.Enums;
import com.melmelio.tilannehuone.Log;
import com.melmelio.tilannehuone.NotificationService;
import com.melmelio.tilannehuone.R;
import com.melmelio.tilannehuone.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A fragment for notification settings
 */
public class NotificationsFragment extends BaseFragment {
    private static final String TAG = "NotificationsFragment";

    /**
     * Request code for the ringtone picker. The picker is started from the activity, so the result
     * arrives in the activity's onActivityResult with this code, not in this fragment.
     */
    public static final int REQUEST_ID_NOTIFICATION_SOUND_PICKER = 5;

    private EditText mDistanceField;
    private TextView mDistanceFieldStartLabel;
    private TextView mDistanceFieldEndLabel;
    private TextView mLocationField;
    private TextView mLocationFieldLabel;
    /**
     * Obtained in onCreateView; every listener reads and writes settings through it.
     */
    private NotificationService mNotificationService;
    /**
     * Maps each enum value to its checkbox view id. Every EventType other than UNKNOWN needs an
     * entry, because onCreateView looks each one up and a missing key gives null, which fails when
     * unboxed to the int view id.
     */
    private static Map<Enums.EventType, Integer> sEventTypeMappings = new HashMap<>();
    /**
     * Covers every EventSize including UNKNOWN, because the size loop in onCreateView skips no
     * value.
     */
    private static Map<Enums.EventSize, Integer> sEventSizeMappings;
    /**
     * Every NotificationEffect other than UNKNOWN needs an entry here, for the same reason as the
     * type table.
     */
    private static Map<Enums.NotificationEffect, Integer> sNotificationEffectMappings;
    /**
     * Label showing the chosen sound's title; it is enabled only while the sound effect is on.
     */
    private TextView mNotificationSound;

    static {
        sEventTypeMappings.put(Enums.EventType.VAARALLINEN_AINE, R.id.notification_type_aine);
        sEventTypeMappings.put(Enums.EventType.PALOHALYTYS, R.id.notification_type_alarm);
        sEventTypeMappings.put(Enums.EventType.ELAINTEHTAVA, R.id.notification_type_elain);
        sEventTypeMappings.put(Enums.EventType.ENSIVASTE, R.id.notification_type_ensi);
        sEventTypeMappings.put(Enums.EventType.RAKENNUSPALO, R.id.notification_type_flame);
        sEventTypeMappings.put(Enums.EventType.ILMAILUONNETTOMUUS, R.id.notification_type_ilma);
        sEventTypeMappings.put(Enums.EventType.LIIKENNEVALINEPALO, R.id.notification_type_liikenne);
        sEventTypeMappings.put(Enums.EventType.MAASTOPALO, R.id.notification_type_maasto);
        sEventTypeMappings.put(Enums.EventType.OLJYVAHINKO, R.id.notification_type_oil);
        sEventTypeMappings.put(Enums.EventType.MUU, R.id.notification_type_other);
        sEventTypeMappings.put(Enums.EventType.POLIISITEHTAVA, R.id.notification_type_poliisi);
        sEventTypeMappings.put(Enums.EventType.RAIDEONNETTOMUUS, R.id.notification_type_raide);
        sEventTypeMappings.put(Enums.EventType.RAJAHDYS, R.id.notification_type_rajahdys);
        sEventTypeMappings.put(Enums.EventType.SMPS, R.id.notification_type_smps);
        sEventTypeMappings.put(Enums.EventType.TIELIIKENNEONNETTOMUUS, R.id.notification_type_tie);
        sEventTypeMappings.put(Enums.EventType.VAHINGONTORJUNTA, R.id.notification_type_vahinko);
        sEventTypeMappings.put(Enums.EventType.VESILIIKENNEONNETTOMUUS, R.id.notification_type_vesi);
    }

    static {
        sEventSizeMappings = new HashMap<>();
        sEventSizeMappings.put(Enums.EventSize.UNKNOWN, R.id.notification_size_unknown);
        sEventSizeMappings.put(Enums.EventSize.SMALL, R.id.notification_size_small);
        sEventSizeMappings.put(Enums.EventSize.MEDIUM, R.id.notification_size_medium);
        sEventSizeMappings.put(Enums.EventSize.LARGE, R.id.notification_size_large);
    }

    static {
        sNotificationEffectMappings = new HashMap<>();
        sNotificationEffectMappings.put(Enums.NotificationEffect.LIGHT, R.id.notification_use_light);
        sNotificationEffectMappings.put(Enums.NotificationEffect.SOUND, R.id.notification_use_sound);
        sNotificationEffectMappings.put(Enums.NotificationEffect.VIBRATION, R.id.notification_use_vibra);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");

        super.onResume();
        setActionBarTitle(R.string.menu_label_notifications, false);
        hideFloatingButton();
    }

    /**
     * Updates only the label and stores nothing. A null URI shows the picker prompt text; any
     * other URI shows that ringtone's title.
     */
    public void notificationSoundChanged(Uri aSoundUri) {
        String soundName = aSoundUri == null ? getString(R.string.notification_sound_picker) :
                RingtoneManager.getRingtone(getContext(), aSoundUri).getTitle(getContext());
        mNotificationSound.setText(soundName);
    }

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
        Log.d(TAG, "onCreateView()");

        // Inflated without a parent, so layout parameters on the XML root are not applied.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_notifications, null);
        mNotificationService = NotificationService.getInstance(getContext());

        mDistanceField = view.findViewById(R.id.notification_distance);
        mDistanceFieldStartLabel = view.findViewById(R.id.notification_distance_start_label);
        mDistanceFieldEndLabel = view.findViewById(R.id.notification_distance_end_label);
        mLocationField = view.findViewById(R.id.notification_locations);
        mLocationFieldLabel = view.findViewById(R.id.notification_locations_label);

        // The stored distance is written before the watcher is attached, so filling the field does
        // not trigger a write back.
        mDistanceField.setText(String.valueOf(mNotificationService.getNotificationDistance()));
        mDistanceField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // NOP
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // NOP
            }

            @Override
            public void afterTextChanged(Editable aEditable) {
                Log.v(TAG, "mDistanceField.afterTextChanged(), editable=" + aEditable);

                // Saves only non-empty, all-digit text whose value is above zero. For example,
                // "25" is stored, while "", "0" and "-5" leave the stored distance unchanged, so a
                // rejected edit keeps the last saved value.
                if ((aEditable.length() > 0) && (TextUtils.isDigitsOnly(aEditable))) {
                    int distance = Integer.parseInt(aEditable.toString());
                    if (distance > 0) {
                        Log.v(TAG, "mDistanceField.afterTextChanged(), distance=" + distance);
                        mNotificationService.setNotificationDistance(distance);
                    }
                }
            }
        });

        Set<String> predefinedLocations = mNotificationService.getPredefinedNotificationLocations();
        // An empty set shows the default text instead of a blank field; otherwise the entries are
        // joined in the set's own iteration order.
        String locationsText = predefinedLocations.isEmpty() ?
                getString(R.string.predefined_locations_default) : Utils.arrayToString(predefinedLocations.toArray(new String[]{}));
        mLocationField.setText(locationsText);
        mLocationField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                Log.v(TAG, "mLocationField.onClick()");

                FragmentManager fm = getActivity().getSupportFragmentManager();
                LocationSelectionDialog dialog = new LocationSelectionDialog();
                Bundle bundle = new Bundle();
                // The dialog receives the currently stored locations and reports the user's choice
                // through the callback below.
                bundle.putSerializable(LocationSelectionDialog.KEY_LOCATIONS, new HashSet<>(mNotificationService.getPredefinedNotificationLocations()));
                bundle.putSerializable(LocationSelectionDialog.KEY_CALLBACK, new ILocationDialogCallback() {
                    @Override
                    public void callback(List<String> aResult) {
                        // Stores a new set built from the result, so duplicates collapse and the
                        // later in-place sort does not affect what was stored.
                        Set<String> result = new HashSet<>();
                        result.addAll(aResult);
                        mNotificationService.setPredefinedNotificationLocations(result);
                        // The sort is only for display, so after editing the label lists the
                        // chosen locations alphabetically.
                        Collections.sort(aResult);
                        String resultText = Utils.arrayToString(aResult.toArray(new String[]{}));
                        Log.v(TAG, "mLocationField.onClick().callback, locationsText=" + resultText);
                        mLocationField.setText(aResult.isEmpty() ?
                                getString(R.string.predefined_locations_default) : resultText);
                    }
                });

                dialog.setArguments(bundle);
                dialog.show(fm, null);
            }
        });

        // Each checkbox is set from the service before its listener is attached, so the initial
        // setChecked does not fire a change that writes back. The distance field and both its
        // labels share the checkbox's enabled state.
        CheckBox useDistanceCheckBox = view.findViewById(R.id.notifications_use_distance);
        useDistanceCheckBox.setChecked(mNotificationService.isDistanceBasedNotificationsEnabled());
        mDistanceField.setEnabled(mNotificationService.isDistanceBasedNotificationsEnabled());
        mDistanceFieldStartLabel.setEnabled(mNotificationService.isDistanceBasedNotificationsEnabled());
        mDistanceFieldEndLabel.setEnabled(mNotificationService.isDistanceBasedNotificationsEnabled());

        useDistanceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton aCompoundButton, boolean aChecked) {
                // Saves the flag and switches the distance field and its labels together, keeping
                // them in step with the checkbox.
                mNotificationService.setDistanceBasedNotificationsEnabled(aChecked);
                mDistanceField.setEnabled(aChecked);
                mDistanceFieldStartLabel.setEnabled(aChecked);
                mDistanceFieldEndLabel.setEnabled(aChecked);

                Log.v(TAG, "useDistanceCheckBox.onCheckedChanged(), aChecked=" + aChecked);
            }
        });

        // Same pattern for predefined locations: the location field and its label are usable only
        // while this option is on.
        CheckBox usePredefinedLocationsCheckbox = view.findViewById(R.id.notifications_use_predefined_locations);
        usePredefinedLocationsCheckbox.setChecked(mNotificationService.isNotifyPredefinedLocationsEnabled());
        mLocationField.setEnabled(mNotificationService.isNotifyPredefinedLocationsEnabled());
        mLocationFieldLabel.setEnabled(mNotificationService.isNotifyPredefinedLocationsEnabled());

        usePredefinedLocationsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton aCompoundButton, boolean aChecked) {
                mNotificationService.setNotifyPredefinedLocationsEnabled(aChecked);
                mLocationField.setEnabled(aChecked);
                mLocationFieldLabel.setEnabled(aChecked);

                Log.v(TAG, "usePredefinedLocationsCheckbox.onCheckedChanged(), aChecked=" + aChecked);
            }
        });

        mNotificationSound = view.findViewById(R.id.notification_sound);
        Uri soundUri = mNotificationService.getNotificationSound();
        String soundName = soundUri == null ? getString(R.string.notification_sound_picker) :
                RingtoneManager.getRingtone(getContext(), soundUri).getTitle(getContext());
        mNotificationSound.setText(soundName);
        mNotificationSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                // Opens the system picker limited to notification sounds, with the currently
                // stored sound preselected. The chosen URI comes back to the activity under
                // REQUEST_ID_NOTIFICATION_SOUND_PICKER.
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.notification_sound_picker));
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, mNotificationService.getNotificationSound());
                getActivity().startActivityForResult(intent, REQUEST_ID_NOTIFICATION_SOUND_PICKER);
            }
        });

        // UNKNOWN is skipped because it has no checkbox. The loop variable is final, so the
        // listener created in each pass keeps its own effect.
        for (final Enums.NotificationEffect effect : Enums.NotificationEffect.values()) {
            if (effect != Enums.NotificationEffect.UNKNOWN) {
                // From the start, the sound label's enabled state follows the stored SOUND flag.
                if (effect == Enums.NotificationEffect.SOUND) {
                    mNotificationSound.setEnabled(mNotificationService.isNotificationEffectEnabled(effect));
                }
                CheckBox checkBox = view.findViewById(sNotificationEffectMappings.get(effect));
                checkBox.setChecked(mNotificationService.isNotificationEffectEnabled(effect));
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton aCompoundButton, boolean aChecked) {
                        Log.v(TAG, "NotificationEffect.onClick(), effect=" + effect + ", aChecked=" + aChecked);

                        mNotificationService.setNotificationEffectEnabled(effect, aChecked);
                        // Turning sound on or off also enables or disables the sound picker label.
                        if (effect == Enums.NotificationEffect.SOUND) {
                            mNotificationSound.setEnabled(aChecked);
                        }
                    }
                });
            }
        }

        // Same binding for event types: one checkbox per type except UNKNOWN, each writing only
        // its own type's flag.
        for (final Enums.EventType type : Enums.EventType.values()) {
            if (type != Enums.EventType.UNKNOWN) {
                CheckBox checkBox = view.findViewById(sEventTypeMappings.get(type));
                checkBox.setChecked(mNotificationService.isNotifyEventTypeEnabled(type));
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton aCompoundButton, boolean aChecked) {
                        Log.v(TAG, "EventType.onClick(), type=" + type + ", aChecked=" + aChecked);

                        mNotificationService.setNotifyEventTypeEnabled(type, aChecked);
                    }
                });
            }
        }

        // Sizes are bound without skipping UNKNOWN, which therefore has a checkbox of its own.
        for (final Enums.EventSize size : Enums.EventSize.values()) {
            CheckBox checkBox = view.findViewById(sEventSizeMappings.get(size));
            checkBox.setChecked(mNotificationService.isNotifyEventSizeEnabled(size));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton aCompoundButton, boolean aChecked) {
                    Log.v(TAG, "EventSize.onClick(), size=" + size + ", aChecked=" + aChecked);

                    mNotificationService.setNotifyEventSizeEnabled(size, aChecked);
                }
            });
        }
        return view;
    }

}
