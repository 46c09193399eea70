/*
 * Keeps the app's user settings and last known location in the default SharedPreferences and
 * exposes them as typed getters and setters. Each getter falls back to a fixed default when its
 * key has never been written. Each setter writes through one editor with apply(), which commits to
 * memory at once and to disk asynchronously. Enum settings are stored as integer codes and mapped
 * back with each enum's enumByValue. getCurrentLocation combines several of these values to decide
 * which stored coordinates count as the current location.
 */
package com.melmelio.tilannehuone;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;

public class SettingsService {
    private static final String TAG = "SettingsService";
    private static SettingsService sSettingsService = null;
    private SharedPreferences mPreferences = null;

    private SettingsService(Context aContext) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(aContext);
    }

    /**
     * Only the first call's Context is used to bind the preferences; later calls return that same
     * instance and ignore their argument.
     */
    public static SettingsService getInstance(Context aContext) {
        if (sSettingsService == null) {
            sSettingsService = new SettingsService(aContext);
        }

        return sSettingsService;
    }

    /**
     * Unset reads as AUTOMATIC. The stored int is turned back into an enum through enumByValue, so
     * codes written by setLocationSetting round-trip.
     */
    public Enums.LocationSetting getLocationSetting() {
        int lSettingCode =
                mPreferences.getInt(Constants.PREF_KEY_LOCATION_SETTING,
                        Enums.LocationSetting.AUTOMATIC.getSettingCode());

        return Enums.LocationSetting.enumByValue(lSettingCode);
    }

    public void setLocationSetting(Enums.LocationSetting aSetting) {
        Log.d(TAG, "setLocationSetting(), aSetting=" + aSetting);

        mPreferences.edit().putInt(Constants.PREF_KEY_LOCATION_SETTING,
                aSetting.getSettingCode()).apply();
    }

    /**
     * The stored name is a key into Locations.sLocations, which getCurrentLocation looks up when
     * the location setting is LIST, so a stored value needs a matching entry there.
     */
    public String getLocationListSelection() {
        return mPreferences.getString(Constants.PREF_KEY_LOCATION_SETTING_LIST_SELECTION,
                "Lappeenranta");
    }

    public void setLocationListSelection(String aLocation) {
        Log.d(TAG, "setLocationListSelection(), aLocation=" + aLocation);

        mPreferences.edit().putString(Constants.PREF_KEY_LOCATION_SETTING_LIST_SELECTION,
                aLocation).apply();
    }

    public boolean isListHighlightEnabled() {
        return mPreferences.getBoolean(Constants.PREF_KEY_HIGHLIGHT_EVENTS, true);
    }

    public void setListHighlightEnabled(boolean aEnabled) {
        Log.d(TAG, "setListHighlightEnabled(), aEnabled=" + aEnabled);

        mPreferences.edit().putBoolean(Constants.PREF_KEY_HIGHLIGHT_EVENTS,
                aEnabled).apply();
    }

    public boolean isShowLocationInfoEnabled() {
        return mPreferences.getBoolean(Constants.PREF_KEY_SHOW_LOCATION_INFO, true);
    }

    public void setShowLocationInfoEnabled(boolean aEnabled) {
        Log.d(TAG, "setShowLocationInfoEnabled(), aEnabled=" + aEnabled);

        mPreferences.edit().putBoolean(Constants.PREF_KEY_SHOW_LOCATION_INFO,
                aEnabled).apply();
    }

    /**
     * Returns the map-picked point, or a fixed default pair when none was saved; the floats are
     * widened to double for LatLng.
     */
    public LatLng getLocationMapSelection() {
        float lLatitude =
                mPreferences.getFloat(Constants.PREF_KEY_LOCATION_SETTING_MAP_SELECTION_LAT,
                        61.052F);
        float lLongitude =
                mPreferences.getFloat(Constants.PREF_KEY_LOCATION_SETTING_MAP_SELECTION_LON,
                        28.185F);

        return new LatLng(lLatitude, lLongitude);
    }

    /**
     * Both coordinates share one editor and one apply, so latitude and longitude are stored
     * together. The cast to float keeps about seven significant digits: near 61 degrees the
     * spacing between floats is about 0.0000038 degrees.
     */
    public void setLocationMapSelection(LatLng aLocation) {
        Log.d(TAG, "setLocationMapSelection(), aLocation=" + aLocation);

        SharedPreferences.Editor lEditor = mPreferences.edit();

        lEditor.putFloat(Constants.PREF_KEY_LOCATION_SETTING_MAP_SELECTION_LAT,
                (float) aLocation.latitude);
        lEditor.putFloat(Constants.PREF_KEY_LOCATION_SETTING_MAP_SELECTION_LON,
                (float) aLocation.longitude);

        lEditor.apply();
    }

    /**
     * Unset reads as EVERY_1_HOUR; UpdateWorker reads this value to set or cancel its periodic
     * work.
     */
    public Enums.UpdateInterval getUpdateInterval() {
        int lIntervalCode =
                mPreferences.getInt(Constants.PREF_KEY_SETTING_UPDATE_INTERVAL,
                        Enums.UpdateInterval.EVERY_1_HOUR.getIntervalCode());

        return Enums.UpdateInterval.enumByValue(lIntervalCode);
    }

    public void setUpdateInterval(Enums.UpdateInterval aInterval) {
        Log.d(TAG, "setUpdateInterval(), aInterval=" + aInterval);

        mPreferences.edit().putInt(Constants.PREF_KEY_SETTING_UPDATE_INTERVAL,
                aInterval.getIntervalCode()).apply();
    }

    /**
     * LIST looks the saved name up in Locations.sLocations as a latitude/longitude array, MAP
     * returns the map selection with its default, and any other setting uses the coordinates last
     * written by setCurrentLocation. Only that last branch can return null.
     */
    public LatLng getCurrentLocation() {
        LatLng lLocation = null;

        Enums.LocationSetting lLocationSetting = getLocationSetting();

        if (lLocationSetting == Enums.LocationSetting.LIST) {
            double[] lCoordinates =
                    Locations.sLocations.get(getLocationListSelection());

            lLocation = new LatLng(lCoordinates[0], lCoordinates[1]);
        } else if(lLocationSetting == Enums.LocationSetting.MAP) {
            lLocation = getLocationMapSelection();
        } else {
            // The 0 default doubles as the "not stored" marker. Because the test below needs both
            // values to be non-zero, a stored point with either coordinate exactly 0 also yields
            // null.
            float lLatitude = mPreferences.getFloat(Constants.PREF_KEY_CURRENT_LATITUDE, 0);
            float lLongitude = mPreferences.getFloat(Constants.PREF_KEY_CURRENT_LONGITUDE, 0);

            // Zero coordinates mean that no location has been stored yet
            if ((lLatitude != 0) && (lLongitude != 0)) {
                lLocation = new LatLng(lLatitude, lLongitude);
            }
        }

        return lLocation;
    }

    /**
     * TilannehuoneService passes Location.getTime(), milliseconds since the epoch; reads 0 when no
     * location was ever stored.
     */
    public long getCurrentLocationTimestamp() {
        return mPreferences.getLong(Constants.PREF_KEY_CURRENT_LOCATION_TIMESTAMP, 0);
    }

    /**
     * Coordinates and timestamp are applied together, so readers never see a new position with an
     * old time.
     */
    public void setCurrentLocation(LatLng aLocation, long aTimestamp) {
        Log.d(TAG, "setCurrentLocation(), aLocation=" + aLocation + ", aTimestamp=" + aTimestamp);

        SharedPreferences.Editor lEditor = mPreferences.edit();

        lEditor.putFloat(Constants.PREF_KEY_CURRENT_LATITUDE, (float) aLocation.latitude);
        lEditor.putFloat(Constants.PREF_KEY_CURRENT_LONGITUDE, (float) aLocation.longitude);

        lEditor.putLong(Constants.PREF_KEY_CURRENT_LOCATION_TIMESTAMP, aTimestamp);

        lEditor.apply();
    }

    public long getLastUpdateTimestamp() {
        return mPreferences.getLong(Constants.PREF_KEY_LAST_UPDATE_TIMESTAMP, 0);
    }

    public void setLastUpdateTimestamp(long aTimestamp) {
        Log.d(TAG, "setLastUpdateTimestamp(), aTimestamp=" + aTimestamp);

        mPreferences.edit().putLong(Constants.PREF_KEY_LAST_UPDATE_TIMESTAMP,
                aTimestamp).apply();
    }

    public Enums.SizeSetting getSizeSetting() {
        int lSettingCode =
                mPreferences.getInt(Constants.PREF_KEY_SIZE_SETTING,
                        Enums.SizeSetting.BOTH.getSettingCode());

        return Enums.SizeSetting.enumByValue(lSettingCode);
    }

    public void setSizeSetting(Enums.SizeSetting aSetting) {
        Log.d(TAG, "setSizeSetting(), aSetting=" + aSetting);

        mPreferences.edit().putInt(Constants.PREF_KEY_SIZE_SETTING,
                aSetting.getSettingCode()).apply();
    }

    /**
     * Unset reads as NETWORK; TilannehuoneService uses this value to order the network and GPS
     * providers.
     */
    public Enums.LocationPrioritySetting getLocationPrioritySetting() {
        int lSettingCode =
                mPreferences.getInt(Constants.PREF_KEY_LOCATION_PRIORITY_SETTING,
                        Enums.LocationPrioritySetting.NETWORK.getSettingCode());

        return Enums.LocationPrioritySetting.enumByValue(lSettingCode);
    }

    public void setLocationPrioritySetting(Enums.LocationPrioritySetting aSetting) {
        Log.d(TAG, "setLocationPrioritySetting(), aSetting=" + aSetting);

        mPreferences.edit().putInt(Constants.PREF_KEY_LOCATION_PRIORITY_SETTING,
                aSetting.getSettingCode()).apply();
    }
}
