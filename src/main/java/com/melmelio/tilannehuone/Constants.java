/*
 * Holds the shared string keys and fixed values the app uses for preference storage, intent
 * extras, a broadcast action and a content provider address. It has no behaviour; every member is
 * a compile-time constant, so code that reads or writes the same stored value must use the same
 * key from here.
 */
package com.melmelio.tilannehuone;

public class Constants {
    /**
     * The private constructor keeps the class from being instantiated; members are reached
     * statically.
     */
    private Constants() {
    }

    public static final String AUTHORITY = "com.melmelio.tilannehuone.TilanneHuone";
    public static final String EXTRA_DIALOG_GUIDS = "extra_dialog_ids";
    public static final String EXTRA_RECONFIGURE_TIMER = "reconfigure_timer";
    public static final String EXTRA_SHOW_PERMISSION_DIALOG = "show_permission";
    public static final int GLOBAL_FILTER_ID = 0;
    public static final String PREF_KEY_CURRENT_LATITUDE = "preference_current_lat_2";
    public static final String PREF_KEY_CURRENT_LOCATION_TIMESTAMP = "preference_current_location_timestamp";
    public static final String PREF_KEY_CURRENT_LONGITUDE = "preference_current_lon_2";
    public static final String PREF_KEY_DISTANCE_BASED_NOTIFICATIONS_ENABLED = "distance_based_notifications_enabled";
    /**
     * Several keys begin or end with an underscore and so are not full key names on their own;
     * whatever text is joined to them becomes part of the stored name, and changing either side
     * leaves values stored under the old name unreachable.
     */
    public static final String PREF_KEY_EVENT_LIMIT = "_event_limit";
    public static final String PREF_KEY_EVENT_LIMIT_ENABLED = "_event_limit_enabled";
    public static final String PREF_KEY_FILTER_BY_DISTANCE_ENABLED = "_filter_by_distance_enabled";
    public static final String PREF_KEY_FILTER_DISTANCE = "_filter_distance";
    public static final String PREF_KEY_FILTER_PREDEFINED_LOCATIONS_ENABLED = "_filter_predefined_locations_enabled";
    public static final String PREF_KEY_HIGHLIGHT_EVENTS = "preference_highlight_list_events";
    public static final String PREF_KEY_LAST_NOTIFICATION_DISMISSED_TIMESTAMP = "last_notification_dismissed_timestamp";
    public static final String PREF_KEY_LAST_UPDATE_TIMESTAMP = "preference_last_update_timestamp";
    public static final String PREF_KEY_LATEST_SHOWN_NOTIFICATION_TIMESTAMP = "latest_shown_notification_timestamp";
    public static final String PREF_KEY_LOCATION_PRIORITY_SETTING = "preference_location_priority_setting";
    public static final String PREF_KEY_LOCATION_SETTING = "preference_location_setting";
    public static final String PREF_KEY_LOCATION_SETTING_LIST_SELECTION = "preference_location_setting_list_selection";
    public static final String PREF_KEY_LOCATION_SETTING_MAP_SELECTION_LAT = "preference_location_setting_map_selection_lat";
    public static final String PREF_KEY_LOCATION_SETTING_MAP_SELECTION_LON = "preference_location_setting_map_selection_lon";
    public static final String PREF_KEY_NOTIFICATION_DISTANCE = "notification_distance";
    public static final String PREF_KEY_NOTIFICATION_EFFECT_ENABLED = "notification_effect_enabled_";
    public static final String PREF_KEY_NOTIFICATION_ENABLED_FOR_SIZE = "notification_enabled_for_size_";
    public static final String PREF_KEY_NOTIFICATION_ENABLED_FOR_TYPE = "notification_enabled_for_type_";
    public static final String PREF_KEY_NOTIFICATION_SOUND = "notification_sound";
    public static final String PREF_KEY_NOTIFY_PREDEFINED_LOCATIONS_ENABLED = "notify_predefined_locations_enabled";
    public static final String PREF_KEY_PREDEFINED_FILTER_LOCATIONS = "_predefined_filter_locations";
    public static final String PREF_KEY_PREDEFINED_NOTIFICATION_LOCATIONS = "predefined_notification_locations";
    public static final String PREF_KEY_SETTING_UPDATE_INTERVAL = "preference_setting_update_interval";
    public static final String PREF_KEY_SHOW_EVENT_SIZE = "_show_event_size_";
    public static final String PREF_KEY_SHOW_EVENT_TYPE = "_show_event_type_";
    public static final String PREF_KEY_SHOW_LOCATION_INFO = "preference_show_location_info";
    public static final String PREF_KEY_SIZE_SETTING = "preference_size_setting";
    /**
     * PROVIDER_BASE_URI is the content scheme followed by AUTHORITY, so the two strings must be
     * changed together.
     */
    public static final String PROVIDER_BASE_URI = "content://com.melmelio.tilannehuone.TilanneHuone";
    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000, held as a long.
     */
    public static final long STORAGE_TIME = 86400000;
    /**
     * Action string checked by DismissNotificationBroadcastReceiver; an intent carrying it leads
     * to event notifications being cancelled.
     */
    public static final String ACTION_NOTIFICATION_DISMISSED = "action_notification_dismissed";
}
