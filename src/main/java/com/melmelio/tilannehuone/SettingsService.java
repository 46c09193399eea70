package com.melmelio.tilannehuone;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;

/**
 * Typed access to the app's default SharedPreferences; each getter returns a fixed default when
 * its key has never been written.
 */
public class SettingsService {
    private static final String TAG = "SettingsService";
    private static SettingsService sSettingsService = null;
    private SharedPreferences mPreferences = null;

    private SettingsService(Context aContext) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(aContext);
    }

    /**
     * Lazy singleton with no synchronization; the first caller's context is the one whose default
     * preferences are used for the life of the process.
     */
    public static SettingsService getInstance(Context aContext) {
        if (sSettingsService == null) {
            sSettingsService = new SettingsService(aContext);
        }

        return sSettingsService;
    }

    public Enums.LocationSetting getLocationSetting() {
        int lSettingCode =
                mPreferences.getInt("preference_location_setting",
                        Enums.LocationSetting.AUTOMATIC.getSettingCode());

        // The stored int code is mapped back to the enum; AUTOMATIC is the default when the key
        // was never written.
        return Enums.LocationSetting.enumByValue(lSettingCode);
    }

    public void setLocationSetting(Enums.LocationSetting aSetting) {
        Log.d(TAG, "setLocationSetting(), aSetting=" + aSetting);

        // apply() writes asynchronously, but the new value is visible to getters in this process
        // at once.
        mPreferences.edit().putInt("preference_location_setting",
                aSetting.getSettingCode()).apply();
    }

    public String getLocationListSelection() {
        // The returned name is used as a key into Locations.sLocations when the location setting
        // is LIST.
        return mPreferences.getString("preference_location_setting_list_selection",
                "Lappeenranta");
    }

    public void setLocationListSelection(String aLocation) {
        Log.d(TAG, "setLocationListSelection(), aLocation=" + aLocation);

        mPreferences.edit().putString("preference_location_setting_list_selection",
                aLocation).apply();
    }

    public boolean isListHighlightEnabled() {
        return mPreferences.getBoolean("preference_highlight_list_events", true);
    }

    public void setListHighlightEnabled(boolean aEnabled) {
        Log.d(TAG, "setListHighlightEnabled(), aEnabled=" + aEnabled);

        mPreferences.edit().putBoolean("preference_highlight_list_events",
                aEnabled).apply();
    }

    public boolean isShowLocationInfoEnabled() {
        return mPreferences.getBoolean("preference_show_location_info", true);
    }

    public void setShowLocationInfoEnabled(boolean aEnabled) {
        Log.d(TAG, "setShowLocationInfoEnabled(), aEnabled=" + aEnabled);

        mPreferences.edit().putBoolean("preference_show_location_info",
                aEnabled).apply();
    }

    /**
     * The latitude and longitude defaults are used independently, so a missing key yields its
     * default coordinate.
     */
    public LatLng getLocationMapSelection() {
        float lLatitude =
                mPreferences.getFloat("preference_location_setting_map_selection_lat",
                        61.052F);
        float lLongitude =
                mPreferences.getFloat("preference_location_setting_map_selection_lon",
                        28.185F);

        return new LatLng(lLatitude, lLongitude);
    }

    public void setLocationMapSelection(LatLng aLocation) {
        Log.d(TAG, "setLocationMapSelection(), aLocation=" + aLocation);

        // Both coordinates go into one editor and one apply(), so readers never see a new latitude
        // paired with an old longitude.
        SharedPreferences.Editor lEditor = mPreferences.edit();

        // Stored as float, so precision drops to about seven significant digits, roughly a metre
        // at these magnitudes.
        lEditor.putFloat("preference_location_setting_map_selection_lat",
                (float) aLocation.latitude);
        lEditor.putFloat("preference_location_setting_map_selection_lon",
                (float) aLocation.longitude);

        lEditor.apply();
    }

    public Enums.UpdateInterval getUpdateInterval() {
        int lIntervalCode =
                mPreferences.getInt("preference_setting_update_interval",
                        Enums.UpdateInterval.EVERY_1_HOUR.getIntervalCode());

        return Enums.UpdateInterval.enumByValue(lIntervalCode);
    }

    public void setUpdateInterval(Enums.UpdateInterval aInterval) {
        Log.d(TAG, "setUpdateInterval(), aInterval=" + aInterval);

        mPreferences.edit().putInt("preference_setting_update_interval",
                aInterval.getIntervalCode()).apply();
    }

    /**
     * Returns null only in automatic mode before any location has been stored; LIST and MAP modes
     * always produce a value.
     */
    public LatLng getCurrentLocation() {
        LatLng lLocation = null;

        Enums.LocationSetting lLocationSetting = getLocationSetting();

        if (lLocationSetting == Enums.LocationSetting.LIST) {
            // The lookup returns null for a name that is not in Locations.sLocations; element 0 is
            // read as latitude and element 1 as longitude.
            double[] lCoordinates =
                    Locations.sLocations.get(getLocationListSelection());

            lLocation = new LatLng(lCoordinates[0], lCoordinates[1]);
        } else if(lLocationSetting == Enums.LocationSetting.MAP) {
            lLocation = getLocationMapSelection();
        } else {
            float lLatitude = mPreferences.getFloat("preference_current_lat_2", 0);
            float lLongitude = mPreferences.getFloat("preference_current_lon_2", 0);

            // Zero coordinates mean that no location has been stored yet
            if ((lLatitude != 0) && (lLongitude != 0)) {
                lLocation = new LatLng(lLatitude, lLongitude);
            }
        }

        return lLocation;
    }

    public long getCurrentLocationTimestamp() {
        // 0 means no location has been stored yet.
        return mPreferences.getLong("preference_current_location_timestamp", 0);
    }

    public void setCurrentLocation(LatLng aLocation, long aTimestamp) {
        Log.d(TAG, "setCurrentLocation(), aLocation=" + aLocation + ", aTimestamp=" + aTimestamp);

        SharedPreferences.Editor lEditor = mPreferences.edit();

        // Coordinates and timestamp are committed together in one apply() call.
        lEditor.putFloat("preference_current_lat_2", (float) aLocation.latitude);
        lEditor.putFloat("preference_current_lon_2", (float) aLocation.longitude);

        lEditor.putLong("preference_current_location_timestamp", aTimestamp);

        lEditor.apply();
    }

    public long getLastUpdateTimestamp() {
        // 0 means no update has been recorded yet.
        return mPreferences.getLong("preference_last_update_timestamp", 0);
    }

    public void setLastUpdateTimestamp(long aTimestamp) {
        Log.d(TAG, "setLastUpdateTimestamp(), aTimestamp=" + aTimestamp);

        mPreferences.edit().putLong("preference_last_update_timestamp",
                aTimestamp).apply();
    }

    public Enums.SizeSetting getSizeSetting() {
        int lSettingCode =
                mPreferences.getInt("preference_size_setting",
                        Enums.SizeSetting.BOTH.getSettingCode());

        return Enums.SizeSetting.enumByValue(lSettingCode);
    }

    public void setSizeSetting(Enums.SizeSetting aSetting) {
        Log.d(TAG, "setSizeSetting(), aSetting=" + aSetting);

        mPreferences.edit().putInt("preference_size_setting",
                aSetting.getSettingCode()).apply();
    }

    public Enums.LocationPrioritySetting getLocationPrioritySetting() {
        int lSettingCode =
                mPreferences.getInt("preference_location_priority_setting",
                        Enums.LocationPrioritySetting.NETWORK.getSettingCode());

        return Enums.LocationPrioritySetting.enumByValue(lSettingCode);
    }

    public void setLocationPrioritySetting(Enums.LocationPrioritySetting aSetting) {
        Log.d(TAG, "setLocationPrioritySetting(), aSetting=" + aSetting);

        mPreferences.edit().putInt("preference_location_priority_setting",
                aSetting.getSettingCode()).apply();
    }
}
