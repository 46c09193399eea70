/*
 * Drives the app's notifications under Robolectric. The near-events notification is posted under
 * id 110 and the location-permission one under id 100; each test reads them back through the
 * notification manager's shadow. The tests fire the notifications' content and delete intents by
 * hand, then build any activity they start from the intent Robolectric recorded. KeepingProvider
 * swaps in for the events provider to collect main-thread cursors, so a test can check that each
 * one was closed. The location tests deliver startService intents through runStartedServices and
 * feed fixes through the location manager's shadow.
 */
package com.melmelio.tilannehuone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.melmelio.tilannehuone.data.EventProvider;
import com.melmelio.tilannehuone.data.TilannehuoneContentProvider;
import com.melmelio.tilannehuone.ui.EventDialogActivity;
import com.melmelio.tilannehuone.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NotificationTest extends AppTest {

    private static ShadowNotificationManager notifications() {
        // The shadow exposes posted notifications by id, returning null when none is posted under
        // that id.
        return shadowOf((NotificationManager) context().getSystemService(NotificationManager.class));
    }

    /** The events provider; it keeps the cursors that it hands out on the main thread. */
    public static class KeepingProvider extends TilannehuoneContentProvider {
        /**
         * The list is static, so the test can read the cursors after the provider instance is
         * built; the test clears it before each use.
         */
        static final List<Cursor> sCursors = new ArrayList<>();

        @Override
        public Cursor query(Uri aUri, String[] aProjection, String aSelection, String[] aSelectionArgs, String aSortOrder) {
            Cursor cursor = super.query(aUri, aProjection, aSelection, aSelectionArgs, aSortOrder);
            // Queries from worker threads are skipped, so the later count covers only the cursors
            // opened on the main thread by the notification pass and the dialog.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                sCursors.add(cursor);
            }
            return cursor;
        }
    }

    @Test
    public void newNearEventsNotifyOnceAndTheNotificationOpensThem() throws Exception {
        awaitUpdate();
        // The setting is changed before the forced update, so that update is the one expected to
        // post notification 110.
        SettingsService.getInstance(context()).setLocationSetting(Enums.LocationSetting.LIST);
        UpdateWorker.updateNowAndReschedule(context());
        awaitUpdate();

        Notification notification = notifications().getNotification(110);
        assertEquals(NotificationService.CHANNEL_ID, notification.getChannelId());
        // The title is built from the location name and the newest stored event time, so it
        // changes with the events the update stored.
        assertEquals(Utils.getEventTitle("Lappeenranta", EventProvider.getLatestEventTimestamp(context())),
                notification.extras.getString(Notification.EXTRA_TITLE));
        // The text names the first event's task and size, then how many more there are: three near
        // events give "ja 2 muuta", which matches the three rows the dialog shows below.
        assertEquals("Rakennuspalo, keskisuuri ja 2 muuta", notification.extras.getString(Notification.EXTRA_TEXT));
        // The light effect is on by default; the swipe test turns it off and expects the flag to
        // be cleared.
        assertTrue((notification.flags & Notification.FLAG_SHOW_LIGHTS) != 0);

        // Neither a pass with no new events nor the opened notification leaves a cursor open.
        KeepingProvider.sCursors.clear();
        // Creating the provider under the app's authority routes the resolver's later queries to
        // KeepingProvider, so they are recorded.
        Robolectric.buildContentProvider(KeepingProvider.class).create(Constants.AUTHORITY);
        // Since the update, no event is newer, so this pass is expected to post nothing; any query
        // it makes still has to close its cursor.
        NotificationService.getInstance(context()).createEventNotifications(context());
        // Robolectric only records the activity start, so the next line builds EventDialogActivity
        // from the recorded intent.
        notification.contentIntent.send();
        ActivityController<EventDialogActivity> dialog = Robolectric.buildActivity(EventDialogActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ListView events = ShadowDialog.getLatestDialog().findViewById(R.id.events_list);
        assertEquals(3, events.getAdapter().getCount());
        ShadowDialog.getLatestDialog().dismiss();
        // The dialog activity is taken down fully, because its teardown is where the list's cursor
        // has to be closed.
        dialog.pause().stop().destroy();
        idle();
        // Exactly three main-thread cursors are expected, and every one of them must be closed.
        assertEquals(3, KeepingProvider.sCursors.size());
        for (Cursor cursor : KeepingProvider.sCursors) {
            assertTrue(cursor.isClosed());
        }
        // Opening the notification through its content intent removes it.
        assertNull(notifications().getNotification(110));

        // A further update of the same feed brings nothing new, so the notification is not posted
        // a second time.
        UpdateWorker.updateNowAndReschedule(context());
        awaitUpdate();
        assertNull(notifications().getNotification(110));
    }

    @Test
    public void swipingTheNotificationAwayMarksItsEventsSeen() throws Exception {
        awaitUpdate();
        SettingsService.getInstance(context()).setLocationSetting(Enums.LocationSetting.LIST);
        // With the light effect off, the posted notification must not carry FLAG_SHOW_LIGHTS.
        NotificationService.getInstance(context()).setNotificationEffectEnabled(Enums.NotificationEffect.LIGHT, false);
        UpdateWorker.updateNowAndReschedule(context());
        awaitUpdate();
        Notification notification = notifications().getNotification(110);
        assertEquals(0, notification.flags & Notification.FLAG_SHOW_LIGHTS);

        // The delete intent is what the system sends when the user swipes the notification away;
        // it stores the newest event time as the dismissed timestamp.
        notification.deleteIntent.send();
        idle();
        assertEquals(EventProvider.getLatestEventTimestamp(context()),
                NotificationService.getInstance(context()).getLastNotificationDismissedTimestamp());

        // The new feed holds a single line in the sample format, so only one event can be newer
        // than the dismissed timestamp.
        serve("1|new|Lappeenranta|Maastopalo: pieni|maastopalo|||");
        UpdateWorker.updateNowAndReschedule(context());
        awaitUpdate();
        // Only the event that came after the dismissal is named, and none of the events already
        // seen.
        assertEquals("Maastopalo, pieni", notifications().getNotification(110).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void whileTheAppIsShownNewEventsAreMarkedSeen() throws Exception {
        awaitUpdate();
        SettingsService.getInstance(context()).setLocationSetting(Enums.LocationSetting.LIST);
        // With MainActivity shown, new events must not be notified at all.
        launchMain();
        serve("1|new|Lappeenranta|Maastopalo: pieni|maastopalo|||");
        UpdateWorker.updateNowAndReschedule(context());
        awaitUpdate();

        assertNull(notifications().getNotification(110));
        // The shown screen advances the dismissed timestamp to the newest event, so these events
        // stay seen once the app is hidden.
        assertEquals(EventProvider.getLatestEventTimestamp(context()),
                NotificationService.getInstance(context()).getLastNotificationDismissedTimestamp());
    }

    @Test
    public void withoutLocationPermissionANotificationAsksForItAndGrantingStartsTheService() throws Exception {
        awaitUpdate();
        // No location permission is granted at this point, so the startup update posts the
        // permission notification under id 100.
        Notification permission = notifications().getNotification(100);
        assertEquals(NotificationService.CHANNEL_ID, permission.getChannelId());

        permission.contentIntent.send();
        // The activity started by the notification is built from the recorded intent, so it gets
        // the extras that make it ask for permission.
        MainActivity activity = launchMain(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // Robolectric does not answer permission requests: the test grants the permissions and
        // then delivers the result by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as granted.
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertNull(notifications().getNotification(100));
        // The grant removes the permission notification and starts TilannehuoneService.
        assertEquals(TilannehuoneService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theServiceTakesOneFixFromThePreferredProviderAndTheLocationLineShowsIt() throws Exception {
        awaitUpdate();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager providers = shadowOf(context().getSystemService(LocationManager.class));
        // Both providers are on, so the test shows which one's fix the service keeps under the
        // default priority.
        providers.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        providers.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity activity = launchMain();
        context().startService(new Intent(context(), TilannehuoneService.class));
        // startService only records the intent; runStartedServices hands it to the shared service
        // instance.
        runStartedServices();

        providers.simulateLocation(fix(LocationManager.GPS_PROVIDER, 60.0));
        // The GPS fix at 60.0 arrives first, yet the assertion expects the network fix's 61.5.
        providers.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 61.5));
        idle();
        assertEquals(61.5, SettingsService.getInstance(context()).getCurrentLocation().latitude, 0.001);
        String line = ((TextView) activity.findViewById(R.id.location_value)).getText().toString();
        // The location line begins with the formatted location, followed by more text in
        // parentheses.
        assertTrue(line, line.startsWith(Utils.locationToText(context(), SettingsService.getInstance(context()).getCurrentLocation()) + " ("));
    }

    @Test
    public void theOtherProviderServesWhenThePreferredOneIsOff() throws Exception {
        awaitUpdate();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // GPS is preferred here but switched off, so any stored location has to come from the
        // network provider.
        SettingsService.getInstance(context()).setLocationPrioritySetting(Enums.LocationPrioritySetting.GPS);
        ShadowLocationManager providers = shadowOf(context().getSystemService(LocationManager.class));
        providers.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        providers.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        context().startService(new Intent(context(), TilannehuoneService.class));
        runStartedServices();

        providers.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 62.5));
        idle();
        assertEquals(62.5, SettingsService.getInstance(context()).getCurrentLocation().latitude, 0.001);
    }

    /**
     * The fixes differ only in provider and latitude, so the assertions compare latitude alone;
     * the current time is set as the fix time.
     */
    private static Location fix(String aProvider, double aLatitude) {
        Location fix = new Location(aProvider);
        fix.setLatitude(aLatitude);
        fix.setLongitude(27.0);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }
}
