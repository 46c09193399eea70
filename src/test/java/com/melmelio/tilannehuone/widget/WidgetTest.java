/*
 * Robolectric tests for the home-screen widget and its configuration screen, run against the app's
 * sample event data. Widgets are created through the shadow AppWidgetManager, each with filters
 * stored under its own widget id. The first test fills each widget's list from the WidgetService
 * factory through a hand-made adapter, then clicks a row, the title and the settings buttons and
 * checks the intents they start. The second test drives WidgetConfigurationActivity: cancel must
 * store nothing, while OK must store the limit and locations and redraw the widget.
 */
package com.melmelio.tilannehuone.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.melmelio.tilannehuone.AppTest;
import com.melmelio.tilannehuone.FilteringService;
import com.melmelio.tilannehuone.R;
import com.melmelio.tilannehuone.SettingsService;
import com.melmelio.tilannehuone.UpdateWorker;
import com.melmelio.tilannehuone.Utils;
import com.melmelio.tilannehuone.ui.EventDialogActivity;
import com.melmelio.tilannehuone.ui.MainActivity;
import com.melmelio.tilannehuone.ui.ScreensTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

public class WidgetTest extends AppTest {

    /**
     * The shadow can create widgets and returns, through getViewFor, the view built from the
     * RemoteViews a widget was last given.
     */
    private static ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(context()));
    }

    /** The factory that the home screen gets from WidgetService for this widget. */
    private static RemoteViewsService.RemoteViewsFactory factory(int aWidgetId) {
        // A new service is built on each call, and onDataSetChanged runs before returning because
        // a host calls it before any getCount or getViewAt.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(WidgetService.class).create().get()
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, aWidgetId));
        factory.onDataSetChanged();
        return factory;
    }

    /** Lays out the widget with its list filled from the factory, as the home screen does. */
    private static View show(int aWidgetId) {
        // The inflated widget list has no adapter of its own, so this adapter does the host's job
        // by passing count, ids and rows through from the factory.
        View widget = widgets().getViewFor(aWidgetId);
        RemoteViewsService.RemoteViewsFactory factory = factory(aWidgetId);
        ((ListView) widget.findViewById(R.id.widget_list)).setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return factory.getCount();
            }

            @Override
            public Object getItem(int aPosition) {
                // Callers read rows only through their views and ids, so no item object is needed.
                return null;
            }

            @Override
            public long getItemId(int aPosition) {
                return factory.getItemId(aPosition);
            }

            @Override
            public View getView(int aPosition, View aView, ViewGroup aParent) {
                // RemoteViewsService marks each row as a collection item, then the host wraps it.
                RemoteViews views = factory.getViewAt(aPosition);
                views.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                FrameLayout row = new FrameLayout(context());
                // Passing the wrapper as parent lets the inflated row resolve its layout params
                // against it.
                row.addView(views.apply(context(), row));
                return row;
            }
        });
        // ListView creates child rows only during layout, so without this exact 400 by 600 pass
        // getChildAt(0) in the tests would return null.
        widget.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 400, 600);
        return widget;
    }

    /**
     * Each call removes and returns the oldest unread started intent, so calls must follow the
     * clicks in the same order.
     */
    private static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theWidgetListsItsOwnFilteredEventsAndOpensTheApp() throws Exception {
        awaitUpdate();
        // 7,200,000 ms is two hours; the update-time check later reads the stored timestamp again,
        // so it holds whatever value the update leaves there.
        SettingsService.getInstance(context()).setLastUpdateTimestamp(System.currentTimeMillis() - 7200000L);
        int[] ids = widgets().createWidgets(TilannehuoneWidgetProvider.class, R.layout.widget_layout, 2);
        // Only the second widget gets a limit of 1, so the first lists 7 events and the second 1,
        // which shows that filters are kept per widget id.
        FilteringService.getInstance(context()).setEventLimitEnabled(true, ids[1]);
        FilteringService.getInstance(context()).setEventLimit(1, ids[1]);
        UpdateWorker.updateNowAndReschedule(context());
        awaitUpdate();

        View first = show(ids[0]);
        assertTrue(((TextView) first.findViewById(R.id.update_time)).getText().toString().endsWith(
                Utils.sTimeFormatter.format(new Date(SettingsService.getInstance(context()).getLastUpdateTimestamp()))));
        ListView list = first.findViewById(R.id.widget_list);
        assertEquals(7, list.getCount());
        assertEquals("Rakennuspalo (keskisuuri)", ((TextView) list.getChildAt(0).findViewById(R.id.subtitle_event)).getText().toString());
        assertEquals(1, show(ids[1]).<ListView>findViewById(R.id.widget_list).getCount());

        // The first row's click must start EventDialogActivity with a list holding only that
        // event's id.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent row = nextStartedActivity();
        assertEquals(EventDialogActivity.class.getName(), row.getComponent().getClassName());
        assertEquals(Arrays.asList("sample-1"), row.getStringArrayListExtra("extra_dialog_ids"));

        first.findViewById(R.id.widget_title_container).performClick();
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // Every widget's settings button must carry its own id, so both ids are checked; the list
        // is not needed here, so the plain view is enough.
        for (int id : ids) {
            widgets().getViewFor(id).findViewById(R.id.widget_settings).performClick();
            Intent settings = nextStartedActivity();
            assertEquals(WidgetConfigurationActivity.class.getName(), settings.getComponent().getClassName());
            assertEquals(id, settings.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        }
    }

    @Test
    public void theConfigurationShowsTheWidgetsFiltersAndStoresThemOnOkOnly() throws Exception {
        awaitUpdate();
        int id = widgets().createWidget(TilannehuoneWidgetProvider.class, R.layout.widget_layout);
        FilteringService filtering = FilteringService.getInstance(context());
        // The stored distance of 30 must appear in the field, which shows the screen reads this
        // widget's saved filters.
        filtering.setFilterDistance(30, id);
        Intent configure = new Intent(context(), WidgetConfigurationActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);

        WidgetConfigurationActivity cancelled = Robolectric.buildActivity(WidgetConfigurationActivity.class, configure).setup().get();
        assertEquals("30", ((EditText) cancelled.findViewById(R.id.filter_distance)).getText().toString());
        // The limit is toggled and then cancelled, so the stored flag must still be false and the
        // result RESULT_CANCELED.
        cancelled.findViewById(R.id.filter_limit_enabled).performClick();
        cancelled.findViewById(R.id.button_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertFalse(filtering.isEventLimitEnabled(id));

        WidgetConfigurationActivity activity = Robolectric.buildActivity(WidgetConfigurationActivity.class, configure).setup().get();
        String info = context().getString(R.string.info_filter_limit);
        // The info icon is found by a tag equal to its own text, and clicking it must show that
        // same text as a toast.
        activity.findViewById(R.id.filter_limit).getRootView().findViewWithTag(info).performClick();
        assertEquals(info, ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.filter_limit_enabled).performClick();
        ((EditText) activity.findViewById(R.id.filter_limit)).setText("2");
        activity.findViewById(R.id.filter_use_predefined_locations).performClick();
        activity.findViewById(R.id.filter_locations).performClick();
        // Locations are picked in two separate rounds, and the field must list both names
        // afterwards.
        ScreensTest.chooseLocations(activity, "Oulu");
        activity.findViewById(R.id.filter_locations).performClick();
        ScreensTest.chooseLocations(activity, "Kitee");
        String picks = ((TextView) activity.findViewById(R.id.filter_locations)).getText().toString();
        assertTrue(picks.contains("Kitee") && picks.contains("Oulu"));
        // 3,600,000 ms is one hour; the final assertion expects the widget's update time to show
        // this stored value, so OK must redraw the widget.
        SettingsService.getInstance(context()).setLastUpdateTimestamp(System.currentTimeMillis() - 3600000L);
        activity.findViewById(R.id.button_ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(filtering.isEventLimitEnabled(id));
        assertEquals(2, filtering.getEventLimit(id));
        assertEquals(new HashSet<>(Arrays.asList("Kitee", "Oulu")), filtering.getPredefinedFilterLocations(id));
        // The count of 1 is below the limit of 2, so the Kitee and Oulu choice, not the limit,
        // decides it.
        assertEquals(1, factory(id).getCount());
        assertTrue(((TextView) widgets().getViewFor(id).findViewById(R.id.update_time)).getText().toString().endsWith(
                Utils.sTimeFormatter.format(new Date(SettingsService.getInstance(context()).getLastUpdateTimestamp()))));
    }
}
