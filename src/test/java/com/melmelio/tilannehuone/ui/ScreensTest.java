/*
 * Drives MainActivity's screens under Robolectric: the event list, the empty hint, the detail
 * dialog, the refresh control, drawer and back navigation, the map, the filters, the settings, the
 * notification settings and the about screen. Navigation goes through the drawer's menu and then
 * runs the main looper, so the fragment transaction has taken effect before any check. Rows are
 * read from the list adapter with no view to reuse, so each one reflects the settings at the time
 * it is read. chooseLocations taps dialog rows by their place in the sorted Locations keys, and
 * storedPreferences reads the preferences file after waiting for pending writes. restartMain
 * round-trips the saved state through a Parcel to check what comes back after the activity is
 * recreated.
 */
package com.melmelio.tilannehuone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.QueuedWork;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.navigation.NavigationView;
import com.melmelio.tilannehuone.AppTest;
import com.melmelio.tilannehuone.Enums;
import com.melmelio.tilannehuone.EventIcons;
import com.melmelio.tilannehuone.FilteringService;
import com.melmelio.tilannehuone.Locations;
import com.melmelio.tilannehuone.NotificationService;
import com.melmelio.tilannehuone.R;
import com.melmelio.tilannehuone.SettingsService;
import com.melmelio.tilannehuone.UpdateWorker;
import com.melmelio.tilannehuone.Utils;
import com.melmelio.tilannehuone.data.EventSchema;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public class ScreensTest extends AppTest {

    private static ListView list(MainActivity aActivity) {
        return aActivity.findViewById(R.id.alarm_list);
    }

    private static View row(MainActivity aActivity, int aPosition) {
        ListView list = list(aActivity);
        // A null convertView makes the adapter build a new row, so settings changed since the list
        // was drawn are applied.
        return list.getAdapter().getView(aPosition, null, list);
    }

    private static String text(View aRoot, int aId) {
        return ((TextView) aRoot.findViewById(aId)).getText().toString();
    }

    private static String text(Activity aActivity, int aId) {
        return ((TextView) aActivity.findViewById(aId)).getText().toString();
    }

    private static Fragment screen(MainActivity aActivity) {
        // Returns the fragment currently shown in content_frame, which is the screen chosen last.
        return aActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void navigate(MainActivity aActivity, int aItemId) {
        NavigationView navigation = aActivity.findViewById(R.id.nav_view);
        // performIdentifierAction runs the menu item as a tap on it would, without opening the
        // drawer.
        navigation.getMenu().performIdentifierAction(aItemId, 0);
        // The fragment change is posted to the main looper, so idling is needed before the new
        // screen can be read.
        idle();
    }

    @Test
    public void theListShowsEachEventWithItsIconsAndBoldsNearOnes() throws Exception {
        awaitUpdate();
        SettingsService.getInstance(context()).setLocationSetting(Enums.LocationSetting.LIST);
        // With the list location set to Lappeenranta, events there count as near and get a bold
        // title.
        SettingsService.getInstance(context()).setLocationListSelection("Lappeenranta");
        MainActivity activity = launchMain();

        assertEquals(7, list(activity).getAdapter().getCount());
        View fire = row(activity, 0);
        long time;
        try (Cursor cursor = context().getContentResolver().query(EventSchema.CONTENT_URI, null, "GUID = 'sample-1'", null, null)) {
            cursor.moveToFirst();
            time = cursor.getLong(cursor.getColumnIndex("TIMESTAMP"));
        }
        // The title joins the location and the stored timestamp formatted as dd.MM.yyyy HH:mm in
        // the default time zone.
        assertEquals("Lappeenranta, " + new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(time)), text(fire, R.id.title_event));
        assertEquals("Rakennuspalo (keskisuuri)", text(fire, R.id.subtitle_event));
        // The shadow reports which drawable resource the icon was created from.
        assertEquals(R.drawable.icon_flame, shadowOf(((ImageView) fire.findViewById(R.id.icon_event)).getDrawable()).getCreatedFromResId());
        // A medium event shows only its medium size icon, and the small one stays hidden.
        assertEquals(View.VISIBLE, fire.findViewById(R.id.size_medium).getVisibility());
        assertEquals(View.GONE, fire.findViewById(R.id.size_small).getVisibility());
        assertEquals(View.VISIBLE, fire.findViewById(R.id.icon_info).getVisibility());
        // The info and precise icons appear for this event, which has details and feed
        // coordinates.
        assertEquals(View.VISIBLE, fire.findViewById(R.id.icon_precise).getVisibility());
        assertEquals(Typeface.DEFAULT_BOLD, ((TextView) fire.findViewById(R.id.title_event)).getTypeface());
        View far = row(activity, 1);
        assertEquals(Typeface.DEFAULT, ((TextView) far.findViewById(R.id.title_event)).getTypeface());
        // Row 1 is far from Lappeenranta and has no details, so it is plain and shows no info
        // icon.
        assertEquals(View.GONE, far.findViewById(R.id.icon_info).getVisibility());

        // With the ICON size setting the size text is dropped from the subtitle; navigating to the
        // list again rebuilds the rows.
        SettingsService.getInstance(context()).setSizeSetting(Enums.SizeSetting.ICON);
        navigate(activity, R.id.nav_list);
        assertEquals("Rakennuspalo", text(row(activity, 0), R.id.subtitle_event));
    }

    @Test
    public void theEmptyHintShowsUntilAnUpdateBringsEvents() throws Exception {
        awaitUpdate();
        // Emptying the provider before launch makes the list start with no rows.
        context().getContentResolver().delete(EventSchema.CONTENT_URI, null, null);
        MainActivity activity = launchMain();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_empty).getVisibility());

        // The update inserts rows again, and the list, observing the provider, hides the hint.
        UpdateWorker.updateNowAndReschedule(context());
        awaitUpdate();
        assertEquals(7, list(activity).getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_empty).getVisibility());
    }

    @Test
    public void tappingARowShowsItsDetailsAndTheAddressOpensAMap() throws Exception {
        awaitUpdate();
        ContentValues address = new ContentValues();
        address.put("ADDRESS", "Kauppakatu 1");
        // The address is written straight into the row, since the sample feed gives sample-1 none.
        context().getContentResolver().update(EventSchema.CONTENT_URI, address, "GUID = 'sample-1'", null);
        MainActivity activity = launchMain();

        ListView list = list(activity);
        // Tapping row 0 opens a dialog that lists only that event.
        list.performItemClick(row(activity, 0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView events = dialog.findViewById(R.id.events_list);
        assertEquals(1, events.getAdapter().getCount());
        View details = events.getAdapter().getView(0, null, events);
        // The type label uses the lower-case type name after "Tyyppi:".
        assertEquals("Tyyppi: rakennuspalo", text(details, R.id.type_event));
        assertEquals("Rakennuspalo (keskisuuri)", text(details, R.id.subtitle_event));
        assertEquals("Savua näkyy kaukaa", text(details, R.id.type_details));
        assertEquals("Kauppakatu 1", text(details, R.id.event_address));

        details.findViewById(R.id.event_address).performClick();
        Intent map = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map intent is a geo URI with the stored coordinates twice, once as the centre and
        // once as the query, labelled with the lower-case type.
        assertEquals("geo:61.0587,28.1887?q=61.0587,28.1887(rakennuspalo)", map.getData().toString());
    }

    @Test
    public void refreshStartsAnUpdateAndShowsProgressMeanwhile() throws Exception {
        awaitUpdate();
        MainActivity activity = launchMain();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_refresh).isVisible());

        // The update is held, so the progress bar can be seen while the work is still running.
        CountDownLatch release = holdBackgroundTasks();
        toolbar.getMenu().performIdentifierAction(R.id.action_refresh, 0);
        // The refresh goes through startService, which Robolectric only records, so the intent is
        // delivered here.
        runStartedServices();
        View progress = activity.findViewById(R.id.toolbar_progress_bar);
        // The progress bar is polled for up to 500 × 20 ms = 10 s, since it changes from
        // background work.
        for (int i = 0; i < 500 && progress.getVisibility() != View.VISIBLE; i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_progress_bar).getVisibility());
        // The refresh item is hidden while an update runs, so a second refresh can't be started.
        assertFalse(toolbar.getMenu().findItem(R.id.action_refresh).isVisible());

        release.countDown();
        awaitUpdate();
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_progress_bar).getVisibility());
        assertTrue(toolbar.getMenu().findItem(R.id.action_refresh).isVisible());

        navigate(activity, R.id.nav_settings);
        // The refresh item is hidden on the settings screen.
        assertFalse(toolbar.getMenu().findItem(R.id.action_refresh).isVisible());
    }

    @Test
    public void theDrawerTheFilterButtonAndBackMoveBetweenScreens() throws Exception {
        awaitUpdate();
        MainActivity activity = launchMain();
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // The two arrays run in parallel, so index i pairs a menu item with the fragment class it
        // must show.
        int[] items = { R.id.nav_map, R.id.nav_settings, R.id.nav_notifications, R.id.nav_filters, R.id.nav_about, R.id.nav_list };
        Class<?>[] screens = { MapFragment.class, SettingsFragment.class, NotificationsFragment.class, FiltersFragment.class, AboutFragment.class, EventsFragment.class };
        for (int i = 0; i < items.length; i++) {
            navigate(activity, items[i]);
            assertEquals(screens[i], screen(activity).getClass());
            // The drawer's checked item follows the screen shown.
            assertTrue(navigation.getMenu().findItem(items[i]).isChecked());
        }

        activity.findViewById(R.id.fab).performClick();
        idle();
        assertEquals(FiltersFragment.class, screen(activity).getClass());
        assertEquals("Suodattimet", activity.getSupportActionBar().getTitle());
        // Back from filters opened by the button returns to the event list.
        activity.onBackPressed();
        idle();
        assertEquals(EventsFragment.class, screen(activity).getClass());
        // After leaving and coming back, exactly one observer watches the events URI, so the
        // list's earlier visits left none behind.
        assertEquals(1, shadowOf(activity.getContentResolver()).getContentObservers(EventSchema.CONTENT_URI).size());
        navigate(activity, R.id.nav_map);
        activity.findViewById(R.id.fab).performClick();
        idle();
        assertEquals(FiltersFragment.class, screen(activity).getClass());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer opens without animation, so it is fully open at once.
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        // With the drawer open, back only closes the drawer and leaves the filters screen in
        // place.
        activity.onBackPressed();
        // Robolectric draws no frames, and a drawer slides only while it is drawn.
        Bitmap frame = Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 50; i++) {
            // The loop advances the clock 50 × 20 ms = 1 s, drawing a frame each step so the
            // drawer's close can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.getRootView().draw(new Canvas(frame));
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(FiltersFragment.class, screen(activity).getClass());

        navigate(activity, R.id.nav_list);
        activity.onBackPressed();
        // On the list screen, the first back only shows the toast and leaves the activity running.
        assertEquals("Sulje sovellus painamalla takaisin uudelleen", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // A second back while the toast applies finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMapShowsAMarkerPerPlaceAndATapShowsItsEvents() throws Exception {
        awaitUpdate();
        MainActivity activity = launchMain();
        navigate(activity, R.id.nav_map);
        MapView map = activity.findViewById(R.id.map);
        // Seven events give five markers, so events at the same place share one marker.
        assertEquals(5, map.getChildCount());

        View lappeenranta = null;
        for (int i = 0; i < map.getChildCount(); i++) {
            // Each marker view carries its Marker as its tag.
            Marker marker = (Marker) map.getChildAt(i).getTag();
            // The Lappeenranta marker is found by the Locations entry's coordinates.
            if (marker.getPosition().equals(new LatLng(Locations.sLocations.get("Lappeenranta")[0], Locations.sLocations.get("Lappeenranta")[1]))) {
                lappeenranta = map.getChildAt(i);
            }
        }
        Bitmap multiple = new MarkerOptions().icon(EventIcons.getBitmapDescriptor(context(), R.drawable.icon_multiple)).getIconBitmap();
        // A place with several events uses the icon_multiple bitmap.
        assertEquals(multiple, ((BitmapDrawable) ((ImageView) lappeenranta).getDrawable()).getBitmap());
        // Icons are sized by the density bucket, whatever the screen's physical dpi.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float xdpi = metrics.xdpi;
        // With xdpi at 1.5 times densityDpi, dpToPx must still give 40 × density rounded, for
        // example 80 px at density 2.0.
        metrics.xdpi = 1.5f * metrics.densityDpi;
        assertEquals(Math.round(40 * metrics.density), Utils.dpToPx(activity, 40));
        // The metrics object is the resources' own, so the changed xdpi is restored for the rest
        // of the test.
        metrics.xdpi = xdpi;
        lappeenranta.performClick();
        ListView events = ShadowDialog.getLatestDialog().findViewById(R.id.events_list);
        // The Lappeenranta marker lists its two events.
        assertEquals(2, events.getAdapter().getCount());

        serve("1|new|Kuopio|Maastopalo: pieni|maastopalo|||");
        UpdateWorker.updateNowAndReschedule(context());
        awaitUpdate();
        // An event at a new place adds a sixth marker after the update, without reopening the map.
        assertEquals(6, map.getChildCount());
    }

    /**
     * Returns the first fragment of the given class, or fails with its simple name when none is
     * shown.
     */
    private static <T extends DialogFragment> T shown(FragmentActivity aActivity, Class<T> aClass) {
        for (Fragment fragment : aActivity.getSupportFragmentManager().getFragments()) {
            if (aClass.isInstance(fragment)) {
                return aClass.cast(fragment);
            }
        }
        throw new AssertionError(aClass.getSimpleName() + " is not shown");
    }

    /** Taps the given names in the open LocationSelectionDialog, then closes it. */
    public static void chooseLocations(FragmentActivity aActivity, String... aNames) {
        idle();
        AlertDialog dialog = (AlertDialog) shown(aActivity, LocationSelectionDialog.class).getDialog();
        List<String> all = new ArrayList<>(Locations.sLocations.keySet());
        // The rows are expected in sorted key order, so each name's index in the sorted list is
        // its row; a name missing from Locations gives -1.
        Collections.sort(all);
        for (String name : aNames) {
            dialog.getListView().performItemClick(null, all.indexOf(name), 0);
        }
        // Dismissing only a dialog that is still showing handles lists that close themselves on a
        // tap.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        idle();
    }

    /** The default preferences as written to disk. */
    static String storedPreferences() throws Exception {
        // waitToFinish lets pending SharedPreferences writes reach the file before it is read.
        QueuedWork.waitToFinish();
        // The default preferences live in shared_prefs as the package name followed by
        // _preferences.xml.
        return new String(Files.readAllBytes(new File(context().getDataDir(),
                "shared_prefs/" + context().getPackageName() + "_preferences.xml").toPath()), "UTF-8");
    }

    private static View openFilters(MainActivity aActivity) {
        navigate(aActivity, R.id.nav_filters);
        // Returns the view of the filters fragment just shown, so clicks reach the live screen.
        return screen(aActivity).getView();
    }

    private static int listedEvents(MainActivity aActivity) {
        // Navigating to the list rebuilds the adapter with the current filters before it is
        // counted.
        navigate(aActivity, R.id.nav_list);
        return list(aActivity).getAdapter().getCount();
    }

    @Test
    public void filtersAreStoredAtOnceAndTheListAndMapObeyThem() throws Exception {
        awaitUpdate();
        SettingsService.getInstance(context()).setLocationSetting(Enums.LocationSetting.LIST);
        MainActivity activity = launchMain();
        FilteringService filtering = FilteringService.getInstance(context());

        View filters = openFilters(activity);
        // The limit's switch is turned on before the value can take effect.
        filters.findViewById(R.id.filter_limit_enabled).performClick();
        EditText limit = filters.findViewById(R.id.filter_limit);
        limit.setText("2");
        // Only the "2" is stored: the zero and the empty text that follow are refused, so the
        // limit stays 2.
        limit.setText("0");
        limit.setText("");
        assertEquals(2, filtering.getEventLimit(0));
        assertEquals(2, listedEvents(activity));

        filters = openFilters(activity);
        // The limit is switched off again, and road accidents and events of unknown size are
        // hidden, which leaves five events.
        filters.findViewById(R.id.filter_limit_enabled).performClick();
        filters.findViewById(R.id.filter_tie).performClick();
        filters.findViewById(R.id.filter_size_unknown).performClick();
        assertFalse(filtering.isShowEventTypeEnabled(Enums.EventType.TIELIIKENNEONNETTOMUUS, 0));
        assertEquals(5, listedEvents(activity));

        filters = openFilters(activity);
        filters.findViewById(R.id.filter_use_distance).performClick();
        ((EditText) filters.findViewById(R.id.filter_distance)).setText("100");
        assertEquals(2, listedEvents(activity));

        filters = openFilters(activity);
        filters.findViewById(R.id.filter_use_predefined_locations).performClick();
        filters.findViewById(R.id.filter_locations).performClick();
        // Each opening of the dialog adds one place, and the field shows them sorted as "Oulu,
        // Tampere".
        chooseLocations(activity, "Oulu");
        filters.findViewById(R.id.filter_locations).performClick();
        chooseLocations(activity, "Tampere");
        assertEquals("Oulu, Tampere", text(filters, R.id.filter_locations));
        // The places are stored at once as a string set in the preferences file.
        assertTrue(storedPreferences().contains("<string>Tampere</string>"));
        assertEquals(4, listedEvents(activity));
        navigate(activity, R.id.nav_map);
        // The map obeys the same filters as the list, with four markers for the four events.
        assertEquals(4, ((MapView) activity.findViewById(R.id.map)).getChildCount());
    }

    @Test
    public void settingsAreStoredAndTakeEffect() throws Exception {
        awaitUpdate();
        MainActivity activity = launchMain();
        navigate(activity, R.id.nav_settings);
        // This wait lets any update work started by the settings screen finish before its state is
        // read.
        awaitUpdate();
        View settings = screen(activity).getView();
        SettingsService service = SettingsService.getInstance(context());
        WorkManager workManager = WorkManager.getInstance(context());
        // The id of the current periodic work is kept, to check that a new interval replaces it.
        UUID periodic = workManager.getWorkInfosForUniqueWork("PeriodicUpdate").get().get(0).getId();

        ((Spinner) settings.findViewById(R.id.settings_update_interval)).setSelection(1);
        awaitUpdate();
        assertEquals(Enums.UpdateInterval.EVERY_5_MINS, service.getUpdateInterval());
        List<WorkInfo> scheduled = workManager.getWorkInfosForUniqueWork("PeriodicUpdate").get();
        // Choosing five minutes queues new periodic work with a different id.
        assertFalse(periodic.equals(scheduled.get(scheduled.size() - 1).getId()));
        ((Spinner) settings.findViewById(R.id.settings_update_interval)).setSelection(0);
        awaitUpdate();
        assertEquals(Enums.UpdateInterval.MANUAL, service.getUpdateInterval());
        for (WorkInfo info : workManager.getWorkInfosForUniqueWork("PeriodicUpdate").get()) {
            // MANUAL leaves no periodic work that is not finished.
            assertTrue(info.getState().isFinished());
        }

        settings.findViewById(R.id.settings_location_list).performClick();
        // Choosing Imatra from the list dialog switches the location setting to LIST.
        chooseLocations(activity, "Imatra");
        assertEquals(Enums.LocationSetting.LIST, service.getLocationSetting());
        assertEquals("Imatra", service.getLocationListSelection());
        assertEquals("Imatra", text(settings, R.id.settings_location_list_selection));
        // The location line's label and value follow the new setting.
        assertEquals("Sijainti (valittu):", text(activity.findViewById(R.id.location_container), R.id.location_setting));
        assertEquals(Utils.locationToText(context(), service.getCurrentLocation()),
                text(activity.findViewById(R.id.location_container), R.id.location_value));

        settings.findViewById(R.id.settings_location_map).performClick();
        idle();
        MapDialog mapDialog = shown(activity, MapDialog.class);
        MapView map = mapDialog.getDialog().findViewById(R.id.map);
        // A DOWN and an UP at the same point, 50 px right of and above the map's centre, make a
        // tap there.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, map.getWidth() / 2f + 50, map.getHeight() / 2f - 50, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.getWidth() / 2f + 50, map.getHeight() / 2f - 50, 0));
        mapDialog.getDialog().dismiss();
        idle();
        assertEquals(Enums.LocationSetting.MAP, service.getLocationSetting());
        // The tap north-east of the centre gives a point whose latitude is above 61.052 and
        // longitude above 28.185.
        assertTrue(service.getLocationMapSelection().latitude > 61.052);
        assertTrue(service.getLocationMapSelection().longitude > 28.185);
        assertEquals(Utils.locationToText(context(), service.getLocationMapSelection()),
                text(activity.findViewById(R.id.location_container), R.id.location_value));
        LatLng picked = service.getLocationMapSelection();
        settings.findViewById(R.id.settings_location_map).performClick();
        idle();
        shown(activity, MapDialog.class).getDialog().onBackPressed();
        idle();
        // Closing the map dialog with back keeps the earlier pick.
        assertEquals(picked, service.getLocationMapSelection());
        settings.findViewById(R.id.settings_location_map).performClick();
        idle();
        // The dialog is open when the activity is recreated from its parcelled state.
        activity = restartMain();
        assertEquals(SettingsFragment.class, screen(activity).getClass());
        // Only the settings fragment comes back and the map dialog does not, while the pick is
        // kept.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(picked, service.getLocationMapSelection());
        settings = screen(activity).getView();

        settings.findViewById(R.id.settings_location_priority_gps).performClick();
        settings.findViewById(R.id.settings_size_text).performClick();
        settings.findViewById(R.id.settings_list_highlight_enabled).performClick();
        settings.findViewById(R.id.settings_show_location_info).performClick();
        assertEquals(Enums.LocationPrioritySetting.GPS, service.getLocationPrioritySetting());
        assertEquals(Enums.SizeSetting.TEXT, service.getSizeSetting());
        assertFalse(service.isListHighlightEnabled());
        // Turning location info off hides the whole location line.
        assertEquals(View.GONE, activity.findViewById(R.id.location_container).getVisibility());
        navigate(activity, R.id.nav_list);
        View fire = row(activity, 0);
        // With the TEXT size setting the size icon is hidden and the size stays in the subtitle.
        assertEquals(View.GONE, fire.findViewById(R.id.size_medium).getVisibility());
        assertEquals("Rakennuspalo (keskisuuri)", text(fire, R.id.subtitle_event));
    }

    @Test
    public void notificationSettingsAreStoredAndTheSoundComesFromThePicker() throws Exception {
        awaitUpdate();
        MainActivity activity = launchMain();
        navigate(activity, R.id.nav_notifications);
        View settings = screen(activity).getView();
        NotificationService service = NotificationService.getInstance(context());

        settings.findViewById(R.id.notifications_use_distance).performClick();
        assertFalse(service.isDistanceBasedNotificationsEnabled());
        EditText distance = settings.findViewById(R.id.notification_distance);
        distance.setText("25");
        distance.setText("0");
        // 25 is stored and the 0 after it is refused.
        assertEquals(25, service.getNotificationDistance());
        settings.findViewById(R.id.notifications_use_predefined_locations).performClick();
        assertTrue(service.isNotifyPredefinedLocationsEnabled());
        settings.findViewById(R.id.notification_locations).performClick();
        chooseLocations(activity, "Oulu");
        settings.findViewById(R.id.notification_locations).performClick();
        chooseLocations(activity, "Kemi");
        // The notification places are shown sorted, so "Kemi, Oulu".
        assertEquals("Kemi, Oulu", text(settings, R.id.notification_locations));
        assertTrue(storedPreferences().contains("<string>Kemi</string>"));
        // The dialog is open when the activity is recreated, and only the notifications fragment
        // comes back.
        settings.findViewById(R.id.notification_locations).performClick();
        idle();
        activity = restartMain();
        assertEquals(NotificationsFragment.class, screen(activity).getClass());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        settings = screen(activity).getView();
        settings.findViewById(R.id.notification_use_light).performClick();
        settings.findViewById(R.id.notification_type_maasto).performClick();
        settings.findViewById(R.id.notification_size_small).performClick();
        assertFalse(service.isNotificationEffectEnabled(Enums.NotificationEffect.LIGHT));
        assertFalse(service.isNotifyEventTypeEnabled(Enums.EventType.MAASTOPALO));
        assertFalse(service.isNotifyEventSizeEnabled(Enums.EventSize.SMALL));
        settings.findViewById(R.id.notification_use_sound).performClick();
        // Turning sound off disables the sound picker row; the next click turns sound on again.
        assertFalse(settings.findViewById(R.id.notification_sound).isEnabled());
        settings.findViewById(R.id.notification_use_sound).performClick();

        settings.findViewById(R.id.notification_sound).performClick();
        // The sound row starts the system ringtone picker for a result.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        // The shadow media player has to know the URI, with a 1000 ms duration and no preparation
        // delay, for the ringtone to load.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context(), sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
        assertEquals(sound, service.getNotificationSound());
        // The row shows the picked ringtone's title.
        assertEquals(RingtoneManager.getRingtone(context(), sound).getTitle(context()), text(settings, R.id.notification_sound));
    }

    @Test
    public void aboutShowsTheVersionAndInfoIconsShowTheirText() throws Exception {
        awaitUpdate();
        MainActivity activity = launchMain();
        navigate(activity, R.id.nav_about);
        // The caption shows the app's version name with the version code in parentheses.
        assertEquals("Versio 2.0.12 (30)", text(activity, R.id.about_caption));
        assertTrue(text(activity, R.id.about_part3).contains("112"));

        navigate(activity, R.id.nav_filters);
        String info = context().getString(R.string.info_filter_distance);
        // Each info icon is tagged with its own text, and a tap shows that text as a toast.
        screen(activity).getView().findViewWithTag(info).performClick();
        assertEquals(info, ShadowToast.getTextOfLatestToast());
    }
}
