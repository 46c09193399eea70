/*
 * A single process-wide service that posts two notifications, a persistent permission prompt and
 * one combined event notification, and stores global notification preferences.
 * createEventNotifications asks EventProvider for events newer than the last-dismissed timestamp.
 * It builds one notification from the first row plus a count of the rest, and its tap target opens
 * EventDialogActivity with all row GUIDs. Two stored timestamps work together: last-dismissed
 * limits the query, and latest-shown suppresses reposting when nothing newer arrived. Dismissing
 * or cancelling the notification, or running while the main UI is shown, moves both timestamps to
 * the newest event time reported by EventProvider.
 */
package com.melmelio.tilannehuone;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.melmelio.tilannehuone.data.EventProvider;
import com.melmelio.tilannehuone.data.EventSchema;
import com.melmelio.tilannehuone.ui.EventDialogActivity;
import com.melmelio.tilannehuone.ui.MainActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class NotificationService {

    /**
     * The channel id passed to every builder here. It is public so other code can use the same id.
     */
    public static final String CHANNEL_ID = "Tilannehuone";

    private static final String TAG = "NotificationService";

    /**
     * Fixed ids mean each notify call replaces the earlier notification of that kind, so at most
     * one permission and one event notification exist at a time.
     */
    private static final int PERMISSION_NOTIFICATION_ID = 100;
    private static final int EVENT_NOTIFICATION_ID = 110;
    /**
     * Distinct request codes keep the PendingIntents for the permission tap and the dismissal from
     * matching each other.
     */
    private static final int REQUEST_CODE_PERMISSIONS_NOTIFICATION = 210;
    private static final int REQUEST_CODE_DISMISS_NOTIFICATIONS = 220;

    private SharedPreferences mPreferences;
    /**
     * Created lazily. It keeps the preferences from the first context passed to getInstance.
     */
    private static NotificationService sNotificationService;

    private NotificationService(Context aContext) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(aContext);
    }

    public static NotificationService getInstance(Context aContext) {
        if (sNotificationService == null) {
            sNotificationService = new NotificationService(aContext);
        }

        return sNotificationService;
    }

    /**
     * aLocationNotification is the only text source, so calling with false posts a notification
     * with a title and an empty body.
     */
    public void showPermissionNotification(Context aContext, boolean aLocationNotification) {
        Log.d(TAG, "showPermissionNotification(), aLocationNotification=" + aLocationNotification);
        NotificationManager aNotificationManager = (NotificationManager) aContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder aBuilder = new NotificationCompat.Builder(aContext, CHANNEL_ID);
        aBuilder.setContentTitle(aContext.getString(R.string.permission_required_title));
        aBuilder.setSmallIcon(R.drawable.siren);
        // Not auto-cancelled and ongoing (set below), so the notification stays until
        // cancelPermissionNotification removes it.
        aBuilder.setAutoCancel(false);

        String aText = "";

        if (aLocationNotification) {
            aText += aContext.getString(R.string.permission_required_body_location);
        }

        aBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(aText));
        aBuilder.setOngoing(true);

        Intent aNotificationIntent = new Intent(aContext, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity instead of stacking a new one,
        // and delivers the extra to that instance.
        aNotificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        aNotificationIntent.putExtra(Constants.EXTRA_SHOW_PERMISSION_DIALOG, true);

        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with this request
        // code. FLAG_IMMUTABLE supplies the mutability flag that newer Android versions require.
        PendingIntent aNotificationPendingIntent = PendingIntent.getActivity(
                aContext,
                REQUEST_CODE_PERMISSIONS_NOTIFICATION,
                aNotificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        aBuilder.setContentIntent(aNotificationPendingIntent);

        aNotificationManager.notify(PERMISSION_NOTIFICATION_ID, aBuilder.build());
    }

    public void cancelPermissionNotification(Context aContext) {
        Log.d(TAG, "cancelPermissionNotification()");
        NotificationManager aNotificationManager = (NotificationManager) aContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling an id that is not posted has no effect, so this may be called
        // unconditionally.
        aNotificationManager.cancel(PERMISSION_NOTIFICATION_ID);
    }

    public void createEventNotifications(Context aContext) {
        Log.d(TAG, "createEventNotifications()");
        // A notification is built only while the main UI is not shown. Otherwise the else branch
        // just advances the timestamps.
        if (!MainActivity.UI_SHOWN) {
            long aLastDismissedTimestamp = getLastNotificationDismissedTimestamp();
            Log.v(TAG, "createEventNotifications(), " +
                    "lastDismissedTimestamp==" + Utils.sTimeFormatter.format(new Date(aLastDismissedTimestamp)));

            // The code below treats the first row as the newest event: its timestamp is compared
            // and used for the title and text.
            Cursor aCursor = EventProvider.getNotificationEvents(aContext, this, aLastDismissedTimestamp);

            if (aCursor != null) {
                Log.v(TAG, "createEventNotifications(), cursor.getCount()=" + aCursor.getCount());
                // An empty cursor posts nothing, and the cursor is still closed below.
                if (aCursor.moveToFirst()) {

                    long aNewestTimestamp = aCursor.getLong(aCursor.getColumnIndex(EventSchema.TIMESTAMP));
                    // For example, with latest-shown 1000 and a newest row at 1500, the
                    // notification is posted. A newest row at 1000 or earlier is skipped, so
                    // repeated calls do not re-alert about the same events.
                    long aLatestShownNotificationTimestamp = getLatestShownNotificationTimestamp();

                    Log.v(TAG, "createEventNotifications(), " +
                            "newestTimestamp=" + Utils.sTimeFormatter.format(new Date(aNewestTimestamp)) +
                            ", latestShownTimestamp=" + Utils.sTimeFormatter.format(new Date(aLatestShownNotificationTimestamp)));

                    // Check that there is at least one new event on the list (aka don't update notifications if there were no new events to show)

                    if (aNewestTimestamp > aLatestShownNotificationTimestamp) {
                        NotificationManager aNotificationManager = (NotificationManager) aContext.getSystemService(Context.NOTIFICATION_SERVICE);

                        NotificationCompat.Builder aBuilder = new NotificationCompat.Builder(aContext, CHANNEL_ID);

                        // Defaults are built as a bitmask. With sound enabled and no custom URI,
                        // plus vibration, it becomes DEFAULT_SOUND | DEFAULT_VIBRATE. A stored
                        // custom sound replaces DEFAULT_SOUND.
                        int aDefaults = 0;
                        if (isNotificationEffectEnabled(Enums.NotificationEffect.SOUND)) {
                            Uri aNotificationSound = getNotificationSound();
                            if (aNotificationSound != null) {
                                aBuilder.setSound(aNotificationSound);
                            }
                            else {
                                aDefaults |= NotificationCompat.DEFAULT_SOUND;
                            }
                        }

                        if (isNotificationEffectEnabled(Enums.NotificationEffect.VIBRATION)) {
                            aDefaults |= NotificationCompat.DEFAULT_VIBRATE;
                        }

                        aBuilder.setDefaults(aDefaults);

                        if (isNotificationEffectEnabled(Enums.NotificationEffect.LIGHT)) {
                            // Red light, 300 ms on and 1000 ms off, added only when the light
                            // effect is enabled.
                            aBuilder.setLights(Color.RED, 300, 1000);
                        }

                        // The title uses the location and timestamp of the newest (first) row
                        // only.
                        aBuilder.setContentTitle(Utils.getEventTitle(
                                aCursor.getString(aCursor.getColumnIndex(EventSchema.LOCATION)),
                                aCursor.getLong(aCursor.getColumnIndex(EventSchema.TIMESTAMP))));

                        aBuilder.setSmallIcon(R.drawable.siren);

                        // Build content/task text

                        String aContent = "";
                        // The size suffix is empty for UNKNOWN, and every size that is not
                        // UNKNOWN, SMALL or MEDIUM falls through to ", suuri".
                        Enums.EventSize aSize = Enums.EventSize.enumByValue(aCursor.getInt(aCursor.getColumnIndex(EventSchema.SIZE)));

                        if (aSize == Enums.EventSize.UNKNOWN) {
                            aContent = "";
                        }
                        else if (aSize == Enums.EventSize.SMALL) {
                            aContent = ", pieni";
                        }
                        else if (aSize == Enums.EventSize.MEDIUM) {
                            aContent = ", keskisuuri";
                        }
                        else {
                            aContent = ", suuri";
                        }

                        // For example, task "T" with SMALL size and 3 rows gives "T, pieni",
                        // followed by a space and additional_events formatted with 2.
                        aContent = aCursor.getString(aCursor.getColumnIndex(EventSchema.TASK)) + aContent;

                        // With exactly one row there is no additional-events suffix.
                        if (aCursor.getCount() != 1) {
                            aContent += " " + aContext.getString(R.string.additional_events,
                                    aCursor.getCount() - 1);
                        }

                        aBuilder.setContentText(aContent);

                        aBuilder.setAutoCancel(true);

                        // Priority is set only on API 16 and above.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            aBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                        }

                        Log.v(TAG, "createEventNotifications(), creating notification");

                        // Store the latest notification's timestamp to check whether there are new events to show when updating notifications again
                        setLatestShownNotificationTimestamp(aNewestTimestamp);

                        // Create a notification dialog and pass along all the events that were included in the notification

                        ArrayList<String> aFilteredEvents = new ArrayList<>();
                        // do-while because the cursor already sits on the first row after
                        // moveToFirst. This collects the GUIDs of every row, the first included,
                        // in cursor order.
                        do {
                            aFilteredEvents.add(aCursor.getString(aCursor.getColumnIndex(EventSchema.GUID)));
                        } while (aCursor.moveToNext());

                        Intent aNotificationIntent = new Intent(aContext, EventDialogActivity.class);
                        // NEW_TASK lets the dialog activity start from outside an existing
                        // activity task.
                        aNotificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        aNotificationIntent.putStringArrayListExtra(Constants.EXTRA_DIALOG_GUIDS, aFilteredEvents);

                        TaskStackBuilder aStackBuilder = TaskStackBuilder.create(aContext);

                        // Adds the Intent that starts the Activity to the top of the stack
                        aStackBuilder.addNextIntentWithParentStack(aNotificationIntent);
                        // The request code is the current time in seconds cast to int. Posts in
                        // different seconds get separate PendingIntents, each carrying its own
                        // GUID list.
                        PendingIntent aPendingIntent = PendingIntent.getActivity(
                                aContext,
                                (int)(System.currentTimeMillis() / 1000L),
                                aNotificationIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        // Tapping opens the dialog, and auto-cancel (set above) removes the
                        // notification.
                        aBuilder.setContentIntent(aPendingIntent);

                        // Broadcast to DismissNotificationBroadcastReceiver to handle notifications being swiped away
                        Intent aDismissIntent = new Intent(aContext, DismissNotificationBroadcastReceiver.class);
                        aDismissIntent.setAction(Constants.ACTION_NOTIFICATION_DISMISSED);
                        // FLAG_CANCEL_CURRENT drops any previous dismiss PendingIntent with this
                        // request code and creates a fresh one. Swiping the notification away
                        // sends ACTION_NOTIFICATION_DISMISSED to the receiver.
                        aBuilder.setDeleteIntent(PendingIntent.getBroadcast(aContext, REQUEST_CODE_DISMISS_NOTIFICATIONS, aDismissIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));

                        // Reusing EVENT_NOTIFICATION_ID replaces any event notification already
                        // shown rather than adding another.
                        aNotificationManager.notify(EVENT_NOTIFICATION_ID, aBuilder.build());
                    }
                    else {
                        // There were no new events to show
                        Log.v(TAG, "createEventNotifications(), skipping notification update as there were no new events after the previous update");
                    }
                }
                // Reached whether or not the cursor had rows, so the cursor is closed in both
                // cases.
                aCursor.close();
            }
        }
        else {
            // Main UI is being displayed so all the currently shown events are considered as "old" and the last dismissed timestamp can be updated
            Log.v(TAG, "createEventNotifications(), UI shown -> skipping notifications and updating last notification dismissed timestamp");
            // Both timestamps move to the newest event, so events seen in the UI do not trigger a
            // notification later.
            updateLastNotificationDismissedTimestamp(aContext);
        }
    }

    public void cancelEventNotifications(Context aContext) {
        Log.d(TAG, "cancelEventNotifications()");
        NotificationManager aNotificationManager = (NotificationManager) aContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is removed first, then the timestamps are advanced, so the same events
        // will not bring it back.
        aNotificationManager.cancel(EVENT_NOTIFICATION_ID);
        updateLastNotificationDismissedTimestamp(aContext);
    }

    public boolean isDistanceBasedNotificationsEnabled() {
        // Defaults: distance-based notifications are on, the predefined-location mode below is
        // off, and the distance is 50.
        return mPreferences.getBoolean(Constants.PREF_KEY_DISTANCE_BASED_NOTIFICATIONS_ENABLED, true);
    }

    public boolean isNotifyPredefinedLocationsEnabled() {
        return mPreferences.getBoolean(Constants.PREF_KEY_NOTIFY_PREDEFINED_LOCATIONS_ENABLED, false);
    }

    public int getNotificationDistance() {
        return mPreferences.getInt(Constants.PREF_KEY_NOTIFICATION_DISTANCE, 50);
    }

    public Set<String> getPredefinedNotificationLocations() {
        // Returns a new empty set when nothing has been stored. The returned set should be copied
        // rather than modified.
        return mPreferences.getStringSet(Constants.PREF_KEY_PREDEFINED_NOTIFICATION_LOCATIONS, new HashSet<String>());
    }

    public boolean isNotificationEffectEnabled(Enums.NotificationEffect aEffect) {
        // Keyed by constant plus effect code and defaulting to true, so sound, vibration and light
        // are all on until disabled.
        return mPreferences.getBoolean(Constants.PREF_KEY_NOTIFICATION_EFFECT_ENABLED + aEffect.getEffectCode(), true);
    }

    public boolean isNotifyEventSizeEnabled(Enums.EventSize aSize) {
        return mPreferences.getBoolean(Constants.PREF_KEY_NOTIFICATION_ENABLED_FOR_SIZE + aSize.getSizeCode(), true);
    }

    public boolean isNotifyEventTypeEnabled(Enums.EventType aType) {
        return mPreferences.getBoolean(Constants.PREF_KEY_NOTIFICATION_ENABLED_FOR_TYPE + aType.getTypeCode(), true);
    }

    /**
     * Null when no sound was ever chosen or it was cleared. createEventNotifications then falls
     * back to DEFAULT_SOUND.
     */
    public Uri getNotificationSound() {
        String notificationSound = mPreferences.getString(Constants.PREF_KEY_NOTIFICATION_SOUND, null);
        return notificationSound != null ? Uri.parse(notificationSound) : null;
    }

    public void setNotificationSound(Uri aUri) {
        // Writing a null value through putString removes the key, so getNotificationSound returns
        // null afterwards.
        mPreferences.edit().putString(Constants.PREF_KEY_NOTIFICATION_SOUND, aUri == null ? null : aUri.toString()).apply();
    }


    // DISTANCE BASED NOTIFICATIONS

    public void setDistanceBasedNotificationsEnabled(boolean aEnabled) {
        Log.d(TAG, "setDistanceBasedNotificationsEnabled(), aEnabled=" + aEnabled);
        mPreferences.edit().putBoolean(Constants.PREF_KEY_DISTANCE_BASED_NOTIFICATIONS_ENABLED, aEnabled).apply();
    }

    // SPECIFIC LOCATIONS

    public void setNotifyPredefinedLocationsEnabled(boolean aEnabled) {
        Log.d(TAG, "setNotifyPredefinedLocationsEnabled(), aEnabled=" + aEnabled);
        mPreferences.edit().putBoolean(Constants.PREF_KEY_NOTIFY_PREDEFINED_LOCATIONS_ENABLED, aEnabled).apply();
    }

    public void setNotificationDistance(int aDistance) {
        Log.d(TAG, "setNotificationDistance(), aDistance=" + aDistance);
        mPreferences.edit().putInt(Constants.PREF_KEY_NOTIFICATION_DISTANCE, aDistance).apply();
    }

    public void setPredefinedNotificationLocations(Set<String> aLocations) {
        Log.d(TAG, "setPredefinedNotificationLocations(), aLocations=" + Utils.arrayToString(aLocations.toArray(new String[]{})));
        // aLocations must be non-null for the logging call. The whole stored set is replaced.
        mPreferences.edit().putStringSet(Constants.PREF_KEY_PREDEFINED_NOTIFICATION_LOCATIONS, aLocations).apply();
    }

    // NOTIFICATION EFFECTS

    public void setNotificationEffectEnabled(Enums.NotificationEffect aEffect, boolean aEnabled) {
        Log.d(TAG, "setNotificationEffectEnabled(), aEffect=" + aEffect + ", aEnabled=" + aEnabled);
        mPreferences.edit().putBoolean(Constants.PREF_KEY_NOTIFICATION_EFFECT_ENABLED + aEffect.getEffectCode(), aEnabled).apply();
    }

    // NOTIFY FOR SIZE

    public void setNotifyEventSizeEnabled(Enums.EventSize aSize, boolean aEnabled) {
        Log.d(TAG, "setNotifyEventSizeEnabled(), aSize=" + aSize + ", aEnabled=" + aEnabled);
        // Uses the same key form that isNotifyEventSizeEnabled reads: constant followed by size
        // code.
        mPreferences.edit().putBoolean(Constants.PREF_KEY_NOTIFICATION_ENABLED_FOR_SIZE + aSize.getSizeCode(), aEnabled).apply();
    }

    // NOTIFY FOR TYPE

    public void setNotifyEventTypeEnabled(Enums.EventType aType, boolean aEnabled) {
        Log.d(TAG, "setNotifyEventTypeEnabled(), aType=" + aType + ", aEnabled=" + aEnabled);
        mPreferences.edit().putBoolean(Constants.PREF_KEY_NOTIFICATION_ENABLED_FOR_TYPE + aType.getTypeCode(), aEnabled).apply();
    }

    // MISC

    public long getLastNotificationDismissedTimestamp() {
        // 0 until the first dismissal, so the first query is bounded only from time 0.
        return mPreferences.getLong(Constants.PREF_KEY_LAST_NOTIFICATION_DISMISSED_TIMESTAMP, 0L);
    }

    public void updateLastNotificationDismissedTimestamp(Context aContext) {
        // The value comes from EventProvider's newest stored event, not from the current clock.
        long aTimestamp = EventProvider.getLatestEventTimestamp(aContext);
        Log.d(TAG, "updateLastNotificationDismissedTimestamp(), timestamp=" + aTimestamp + " (" + Utils.sDateFormatter.format(new Date(aTimestamp)) + ")");
        mPreferences.edit().putLong(Constants.PREF_KEY_LAST_NOTIFICATION_DISMISSED_TIMESTAMP, aTimestamp).apply();

        // The latest shown timestamp must be updated to the same value to ensure reappearing old notifications are prevented
        setLatestShownNotificationTimestamp(aTimestamp);
    }

    public long getLatestShownNotificationTimestamp() {
        // Defaults to 0, so the first event notification is posted for any newest timestamp above
        // 0.
        return mPreferences.getLong(Constants.PREF_KEY_LATEST_SHOWN_NOTIFICATION_TIMESTAMP, 0L);
    }

    public void setLatestShownNotificationTimestamp(long aTimestamp) {
        Log.d(TAG, "updateLatestShownNotificationTimestamp(), aTimestamp=" + aTimestamp + " (" + Utils.sDateFormatter.format(new Date(aTimestamp)) + ")");
        // Written with apply(), so the new value is visible at once to the comparison in
        // createEventNotifications.
        mPreferences.edit().putLong(Constants.PREF_KEY_LATEST_SHOWN_NOTIFICATION_TIMESTAMP, aTimestamp).apply();
    }
}
