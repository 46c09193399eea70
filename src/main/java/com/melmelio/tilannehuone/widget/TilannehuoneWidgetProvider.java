/*
 * Redraws the app's home-screen widgets when the system asks. It reads the last update timestamp
 * once from SettingsService, passes it to WidgetUtils.updateWidget for each requested id, then
 * calls the base implementation.
 */
package com.melmelio.tilannehuone.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.util.Log;

import com.melmelio.tilannehuone.SettingsService;
import com.melmelio.tilannehuone.Utils;

public class TilannehuoneWidgetProvider extends AppWidgetProvider {

    public final String TAG = "THWidgetProvider";

    @Override
    public void onUpdate(Context aContext, AppWidgetManager aAppWidgetManager, int[] aAppWidgetIds) {
        Log.d(TAG, "onUpdate(), widgetIds: " + Utils.arrayToString(aAppWidgetIds));

        SettingsService settings = SettingsService.getInstance(aContext);
        // Read once before the loop, so every widget in this batch shows the same timestamp.
        long lastUpdateTimestamp = settings.getLastUpdateTimestamp();

        for (int widgetId : aAppWidgetIds) {
            WidgetUtils.updateWidget(aContext, widgetId, lastUpdateTimestamp, aAppWidgetManager);
        }

        super.onUpdate(aContext, aAppWidgetManager, aAppWidgetIds);
    }
}
