/*
 * A single process-wide instance that reads and writes filter settings for each widget in the
 * default SharedPreferences. Each key starts with the widget id joined to a constant key name, so
 * widget 7 and widget 8 keep separate values. The size and type flags also append the size or type
 * code. Getters fall back to defaults when a key was never written: the limit, distance and
 * location toggles are off, the limit and the distance are 50, the location set is empty, and
 * every size and type is shown. Setters write with apply().
 */
package com.melmelio.tilannehuone;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

public class FilteringService {

    private static final String TAG = "FilteringService";
    /**
     * Created lazily by getInstance and then reused. It holds preferences obtained from the first
     * context it was given.
     */
    private static FilteringService sFilteringService;
    private SharedPreferences mPreferences;

    /**
     * Private, so getInstance is the only way to obtain a FilteringService.
     */
    private FilteringService(Context aContext) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(aContext);
    }

    public static FilteringService getInstance(Context aContext) {
        if (sFilteringService == null) {
            // Only the context from the first call is used. Later calls get the existing instance
            // whatever context they pass.
            sFilteringService = new FilteringService(aContext);
        }

        return sFilteringService;
    }

    // Limit events to n latest

    public boolean isEventLimitEnabled(int widgetId) {
        // int plus String concatenates, so for widget 7 the key is "7" followed by the constant.
        // Returns false until enabled.
        return mPreferences.getBoolean(widgetId + Constants.PREF_KEY_EVENT_LIMIT_ENABLED, false);
    }

    public int getEventLimit(int widgetId) {
        // Defaults to 50 when no limit has been stored for this widget. The value is only
        // meaningful when isEventLimitEnabled returns true.
        return mPreferences.getInt(widgetId + Constants.PREF_KEY_EVENT_LIMIT, 50);
    }

    // Show events by distance

    public boolean isFilterByDistanceEnabled(int widgetId) {
        return mPreferences.getBoolean(widgetId + Constants.PREF_KEY_FILTER_BY_DISTANCE_ENABLED, false);
    }

    public int getFilterDistance(int widgetId) {
        // Defaults to 50 when unset. The unit is whatever the caller that filters by distance
        // interprets it as.
        return mPreferences.getInt(widgetId + Constants.PREF_KEY_FILTER_DISTANCE, 50);
    }

    // Show events in selected municipalities

    public boolean isFilterPredefinedLocationsEnabled(int widgetId) {
        return mPreferences.getBoolean(widgetId + Constants.PREF_KEY_FILTER_PREDEFINED_LOCATIONS_ENABLED, false);
    }

    public Set<String> getPredefinedFilterLocations(int widgetId) {
        // Returns a new empty set when no key exists. SharedPreferences may return its own
        // internal set, so callers should copy it rather than modify it.
        return mPreferences.getStringSet(widgetId + Constants.PREF_KEY_PREDEFINED_FILTER_LOCATIONS, new HashSet<String>());
    }

    // Show events by size and type

    public boolean isShowEventSizeEnabled(Enums.EventSize aSize, int widgetId) {
        // Every size is shown by default (true) until setShowEventSizeEnabled writes false for
        // this widget and size code.
        return mPreferences.getBoolean(widgetId + Constants.PREF_KEY_SHOW_EVENT_SIZE + aSize.getSizeCode(), true);
    }

    public boolean isShowEventTypeEnabled(Enums.EventType aType, int widgetId) {
        // Same scheme as the size flag, with the type code appended. Each type is visible until
        // turned off for the widget.
        return mPreferences.getBoolean(widgetId + Constants.PREF_KEY_SHOW_EVENT_TYPE + aType.getTypeCode(), true);
    }

    // LIMIT EVENTS

    public void setEventLimitEnabled(boolean aEnabled, int widgetId) {
        Log.d(TAG, "setEventLimitEnabled(), aEnabled=" + aEnabled + ", aWidgetId=" + widgetId);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so getters see the new value immediately.
        mPreferences.edit().putBoolean(widgetId + Constants.PREF_KEY_EVENT_LIMIT_ENABLED, aEnabled).apply();
    }

    public void setEventLimit(int aLimit, int widgetId) {
        Log.d(TAG, "setEventLimitEnabled(), aLimit=" + aLimit + ", aWidgetId=" + widgetId);
        mPreferences.edit().putInt(widgetId + Constants.PREF_KEY_EVENT_LIMIT, aLimit).apply();
    }

    // SHOW EVENTS BY DISTANCE

    public void setFilterByDistanceEnabled(boolean aEnabled, int widgetId) {
        Log.d(TAG, "setFilterByDistanceEnabled(), aEnabled=" + aEnabled + ", aWidgetId=" + widgetId);
        mPreferences.edit().putBoolean(widgetId + Constants.PREF_KEY_FILTER_BY_DISTANCE_ENABLED, aEnabled).apply();
    }

    public void setFilterDistance(int aDistance, int widgetId) {
        Log.d(TAG, "setFilterDistance(), aDistance=" + aDistance + ", aWidgetId=" + widgetId);
        mPreferences.edit().putInt(widgetId + Constants.PREF_KEY_FILTER_DISTANCE, aDistance).apply();
    }

    /**
     * SHOW EVENTS IN SELECTED MUNICIPALITIES
     */

    public void setFilterPredefinedLocationsEnabled(boolean aEnabled, int widgetId) {
        Log.d(TAG, "setFilterPredefinedLocationsEnabled(), aEnabled=" + aEnabled + ", aWidgetId=" + widgetId);
        mPreferences.edit().putBoolean(widgetId + Constants.PREF_KEY_FILTER_PREDEFINED_LOCATIONS_ENABLED, aEnabled).apply();
    }

    public void setPredefinedFilterLocations(Set<String> aLocations, int widgetId) {
        // aLocations must be non-null, because it is converted to an array for logging before
        // anything is written.
        Log.d(TAG, "setPredefinedFilterLocations(), aLocations=" + Utils.arrayToString(aLocations.toArray(new String[]{})) + ", aWidgetId=" + widgetId);
        // Replaces the whole stored set for this widget. Passing an empty set leaves the widget
        // with no selected locations.
        mPreferences.edit().putStringSet(widgetId + Constants.PREF_KEY_PREDEFINED_FILTER_LOCATIONS, aLocations).apply();
    }

    // SHOW EVENTS BY SIZE AND TYPE

    public void setShowEventSizeEnabled(Enums.EventSize aSize, boolean aEnabled, int widgetId) {
        Log.d(TAG, "setShowEventSizeEnabled(), aSize=" + aSize + ", aEnabled=" + aEnabled + ", aWidgetId=" + widgetId);
        // Writes to the same key that isShowEventSizeEnabled reads, so both must build it in the
        // same order: widget id, constant, size code.
        mPreferences.edit().putBoolean(widgetId + Constants.PREF_KEY_SHOW_EVENT_SIZE + aSize.getSizeCode(), aEnabled).apply();
    }

    public void setShowEventTypeEnabled(Enums.EventType aType, boolean aEnabled, int widgetId) {
        Log.d(TAG, "setShowEventTypeEnabled(), aType=" + aType + ", aEnabled=" + aEnabled + ", aWidgetId=" + widgetId);
        // The key mirrors isShowEventTypeEnabled: widget id, then constant, then type code.
        mPreferences.edit().putBoolean(widgetId + Constants.PREF_KEY_SHOW_EVENT_TYPE + aType.getTypeCode(), aEnabled).apply();
    }
}
