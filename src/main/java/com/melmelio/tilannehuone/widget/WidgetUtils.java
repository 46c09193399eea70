package com.melmelio.tilannehuone.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.melmelio.tilannehuone.Log;
import com.melmelio.tilannehuone.R;
import com.melmelio.tilannehuone.SettingsService;
import com.melmelio.tilannehuone.Utils;
import com.melmelio.tilannehuone.ui.EventDialogActivity;
import com.melmelio.tilannehuone.ui.MainActivity;

import java.text.DateFormat;
import java.util.Date;

/**
 * Utility class for methods that deal with widgets
 *
 */
public class WidgetUtils {
	private static final String TAG = "WidgetUtils";
	
	/**
	 * Updates all the widgets
	 * @param context
	 */
	public static void updateWidgets(Context context) {
		Log.d(TAG, "updateWidgets()");
		SettingsService settings = SettingsService.getInstance(context);
		long lastUpdateTimestamp = settings.getLastUpdateTimestamp();
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// Only instances of TilannehuoneWidgetProvider are updated; with none placed the loop does
		// nothing.
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, TilannehuoneWidgetProvider.class));
		for (int appWidgetId : appWidgetIds) {
	        updateWidget(context, appWidgetId, lastUpdateTimestamp, appWidgetManager);
		}
	}

	/**
	 * Update a single widget
	 * @param context
	 * @param appWidgetId
	 * @param lastUpdateTimestamp
	 * @param appWidgetManager
	 */
	public static void updateWidget(Context context, int appWidgetId, long lastUpdateTimestamp, AppWidgetManager appWidgetManager) {
		Log.d(TAG, "updateWidget(), aWidgetId=" + appWidgetId);
        // Tell the AppWidgetManager to perform an update on the current app widget
		// TODO is this really needed
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list);

		// Set up the intent that starts the WidgetService, which will
        // provide the views for this collection.
		Intent serviceIntent = new Intent(context, WidgetService.class);
		// Add the app widget ID to the intent extras.
		serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// Puts the extras into the data URI so each widget id yields a distinct intent; intents
		// differing only in extras compare equal, and without this all widgets could share one
		// factory.
		serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
		// Instantiate the RemoteViews object for the widget
		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
		// Set up the RemoteViews object to use a RemoteViews adapter. 
		rv.setRemoteAdapter(appWidgetId, R.id.widget_list, serviceIntent);
		// The empty view is displayed when the collection has no items.
		rv.setEmptyView(R.id.widget_list, R.id.widget_empty_view);
		
        // Update the updated at field
        if (lastUpdateTimestamp > 0) {
    		// Updates made today show only the time, older ones the date.
    		DateFormat formatter = DateUtils.isToday(lastUpdateTimestamp) ? Utils.sTimeFormatter : Utils.sDateFormatter;
    		rv.setTextViewText(R.id.update_time, formatter.format(new Date(lastUpdateTimestamp)));
        	rv.setViewVisibility(R.id.update_time, View.VISIBLE);
        }
        else {
        	rv.setViewVisibility(R.id.update_time, View.GONE);
        }

		// Here we setup the a pending intent template. Individuals items of a
		// collection cannot setup their own pending intents, instead, the
		// collection as a whole can setup a pending intent template, and the
		// individual items can set a fillInIntent to create unique before on an
		// item to item basis.
		Intent intent = new Intent(context, EventDialogActivity.class);
		// The template is mutable because each row supplies its GUID through its fill-in intent,
		// whose extras an immutable template would ignore.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
		rv.setPendingIntentTemplate(R.id.widget_list, pendingIntent);

		// Add click listener on the title container that will launch main activity
        Intent mainIntent = new Intent(context, MainActivity.class);
        // Request code 0 is shared with the template, but the two intents target different
        // activities, so they remain separate pending intents.
        PendingIntent pendingMainIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(R.id.widget_title_container, pendingMainIntent);
			
		// Add click listener on the settings icon
        Intent settingsActivityIntent = new Intent(context, WidgetConfigurationActivity.class);
        // Add the app widget ID to the intent extras.
        settingsActivityIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Extras do not set intents apart, so the widget id is also the request code: each widget's
        // settings icon gets a pending intent of its own.
        PendingIntent pendingSettingsActivityIntent = PendingIntent.getActivity(context, appWidgetId, settingsActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(R.id.widget_settings, pendingSettingsActivityIntent);
        
		// Finally, send update to widget manager
		appWidgetManager.updateAppWidget(appWidgetId, rv);
	}
}
