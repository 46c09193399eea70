package com.melmelio.tilannehuone;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Per-widget filter settings kept in the default shared preferences. Every key starts with the
 * widget id, so widget 7 stores its limit under "7_event_limit" and widgets never share a setting.
 */
public class FilteringService {

    private static final String TAG = "FilteringService";
    private static FilteringService sFilteringService;
    private SharedPreferences mPreferences;

    private FilteringService(Context aContext) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(aContext);
    }

    /**
     * Lazily created singleton that is not synchronized. The preferences come from the context
     * passed on the first call.
     */
    public static FilteringService getInstance(Context aContext) {
        if (sFilteringService == null) {
            sFilteringService = new FilteringService(aContext);
        }

        return sFilteringService;
    }

    // Limit events to n latest

    public boolean isEventLimitEnabled(int widgetId) {
        return mPreferences.getBoolean(widgetId + "_event_limit_enabled", false);
    }

    public int getEventLimit(int widgetId) {
        // Falls back to 50 when no limit has been stored for this widget.
        return mPreferences.getInt(widgetId + "_event_limit", 50);
    }

    // Show events by distance

    public boolean isFilterByDistanceEnabled(int widgetId) {
        return mPreferences.getBoolean(widgetId + "_filter_by_distance_enabled", false);
    }

    public int getFilterDistance(int widgetId) {
        // Falls back to 50 when no distance has been stored for this widget.
        return mPreferences.getInt(widgetId + "_filter_distance", 50);
    }

    // Show events in selected municipalities

    public boolean isFilterPredefinedLocationsEnabled(int widgetId) {
        return mPreferences.getBoolean(widgetId + "_filter_predefined_locations_enabled", false);
    }

    public Set<String> getPredefinedFilterLocations(int widgetId) {
        // Returns an empty set when nothing is stored. A set returned by SharedPreferences must
        // not be modified, so copy it before editing.
        return mPreferences.getStringSet(widgetId + "_predefined_filter_locations", new HashSet<String>());
    }

    // Show events by size and type

    public boolean isShowEventSizeEnabled(Enums.EventSize aSize, int widgetId) {
        // Every size is shown by default, and only an explicit false hides it. The key is built
        // from the size code, so changing a code loses the stored choices.
        return mPreferences.getBoolean(widgetId + "_show_event_size_" + aSize.getSizeCode(), true);
    }

    public boolean isShowEventTypeEnabled(Enums.EventType aType, int widgetId) {
        // Every type is shown by default. The key is built from the type code, so changing a code
        // loses the stored choices.
        return mPreferences.getBoolean(widgetId + "_show_event_type_" + aType.getTypeCode(), true);
    }

    // LIMIT EVENTS

    public void setEventLimitEnabled(boolean aEnabled, int widgetId) {
        Log.d(TAG, "setEventLimitEnabled(), aEnabled=" + aEnabled + ", aWidgetId=" + widgetId);
        mPreferences.edit().putBoolean(widgetId + "_event_limit_enabled", aEnabled).apply();
    }

    public void setEventLimit(int aLimit, int widgetId) {
        Log.d(TAG, "setEventLimitEnabled(), aLimit=" + aLimit + ", aWidgetId=" + widgetId);
        mPreferences.edit().putInt(widgetId + "_event_limit", aLimit).apply();
    }

    // SHOW EVENTS BY DISTANCE

    public void setFilterByDistanceEnabled(boolean aEnabled, int widgetId) {
        Log.d(TAG, "setFilterByDistanceEnabled(), aEnabled=" + aEnabled + ", aWidgetId=" + widgetId);
        mPreferences.edit().putBoolean(widgetId + "_filter_by_distance_enabled", aEnabled).apply();
    }

    public void setFilterDistance(int aDistance, int widgetId) {
        Log.d(TAG, "setFilterDistance(), aDistance=" + aDistance + ", aWidgetId=" + widgetId);
        mPreferences.edit().putInt(widgetId + "_filter_distance", aDistance).apply();
    }

    /**
     * SHOW EVENTS IN SELECTED MUNICIPALITIES
     */

    public void setFilterPredefinedLocationsEnabled(boolean aEnabled, int widgetId) {
        Log.d(TAG, "setFilterPredefinedLocationsEnabled(), aEnabled=" + aEnabled + ", aWidgetId=" + widgetId);
        mPreferences.edit().putBoolean(widgetId + "_filter_predefined_locations_enabled", aEnabled).apply();
    }

    public void setPredefinedFilterLocations(Set<String> aLocations, int widgetId) {
        Log.d(TAG, "setPredefinedFilterLocations(), aLocations=" + Utils.arrayToString(aLocations.toArray(new String[]{})) + ", aWidgetId=" + widgetId);
        // Pass a new set rather than the modified instance that getPredefinedFilterLocations
        // returned, because SharedPreferences may not persist changes made to its own set.
        mPreferences.edit().putStringSet(widgetId + "_predefined_filter_locations", aLocations).apply();
    }

    // SHOW EVENTS BY SIZE AND TYPE

    public void setShowEventSizeEnabled(Enums.EventSize aSize, boolean aEnabled, int widgetId) {
        Log.d(TAG, "setShowEventSizeEnabled(), aSize=" + aSize + ", aEnabled=" + aEnabled + ", aWidgetId=" + widgetId);
        mPreferences.edit().putBoolean(widgetId + "_show_event_size_" + aSize.getSizeCode(), aEnabled).apply();
    }

    public void setShowEventTypeEnabled(Enums.EventType aType, boolean aEnabled, int widgetId) {
        Log.d(TAG, "setShowEventTypeEnabled(), aType=" + aType + ", aEnabled=" + aEnabled + ", aWidgetId=" + widgetId);
        mPreferences.edit().putBoolean(widgetId + "_show_event_type_" + aType.getTypeCode(), aEnabled).apply();
    }
}
