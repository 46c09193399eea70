/*
 * Supplies the rows of a collection app widget. The system binds WidgetService, which makes one
 * WidgetListProvider for each intent and takes the widget id from that intent's extras. On each
 * data change the provider queries the filtered events for that widget id and keeps the cursor
 * open between calls. getCount, getViewAt and getItemId all read that shared cursor, so rows exist
 * only after onDataSetChanged has run. Each row builds its RemoteViews from the current cursor row
 * and attaches a fill-in intent carrying its event GUID.
 */
package com.melmelio.tilannehuone.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.melmelio.tilannehuone.Constants;
import com.melmelio.tilannehuone.Enums;
import com.melmelio.tilannehuone.EventIcons;
import com.melmelio.tilannehuone.R;
import com.melmelio.tilannehuone.SettingsService;
import com.melmelio.tilannehuone.data.EventProvider;
import com.melmelio.tilannehuone.data.EventSchema;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * This is the service that provides the factory to be bound to the collection
 * service.
 * 
 */
public class WidgetService extends RemoteViewsService {
	private static final String TAG = "WidgetService";
    
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Log.d(TAG, "onGetViewFactory()");
        // The application context is passed so the provider does not hold on to the service
        // instance.
        return new WidgetListProvider(getApplicationContext(), intent);
    }
    
    /**
     * The factory that will provide data for the collection widget.
     */
    class WidgetListProvider implements RemoteViewsService.RemoteViewsFactory {
    	private static final String TAG = "WidgetListProvider";

    	private int mAppWidgetId;
    	private Context mContext;
        private Cursor mCursor;
        private SettingsService mSettings;
        
        /**
         * This formatter belongs to one provider, since SimpleDateFormat keeps mutable state. It
         * prints day.month.year hours:minutes in the default time zone.
         */
        private final DateFormat mFormatter = new SimpleDateFormat("dd.MM.yyyy HH:mm");

        WidgetListProvider(Context context, Intent intent) {
            Log.d(TAG, "WidgetListProvider()");
            mContext = context;
            mSettings = SettingsService.getInstance(context);
			// If the extra is missing, INVALID_APPWIDGET_ID is stored and later passed to the
			// event query as the widget id.
			mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        @Override
        public void onCreate() {
            // Nothing for us to set up. 
            Log.d(TAG, "onCreate()");
        }

        /**
         * Called when notifyAppWidgetViewDataChanged is called. Query the database
         * for events.
         */
        @Override
        public void onDataSetChanged() {
            Log.d(TAG, "onDataSetChanged()");
            // This drops the calling host's identity, so the following provider query runs under
            // this app's own identity.
            Binder.clearCallingIdentity();
            if (mCursor != null) {
            	Log.v(TAG, "onDataSetChanged(), closing previous cursor");
            	// The old cursor is closed before it is replaced. Otherwise each data change would
            	// leave one cursor open.
            	mCursor.close();
            }
            mCursor = EventProvider.getFilteredEvents(mContext, mAppWidgetId);
            Log.v(TAG, "onDataSetChanged(), mCursor.getCount()=" + mCursor.getCount() + ", mAppWidgetId=" + mAppWidgetId);
        }

        @Override
        public void onDestroy() {
            Log.d(TAG, "onDestroy()");
            if (mCursor != null) {
                mCursor.close();
            }
        }

        @Override
        public int getCount() {
            // Before the first onDataSetChanged the cursor is null, so the list reports zero rows.
            int result = (mCursor == null ? 0 : mCursor.getCount());
            Log.d(TAG, "getCount(), result=" + result);
            return result;
        }

		@Override
        public RemoteViews getViewAt(int position) {
            // The host asks only for positions from 0 to getCount() - 1, so the move lands on a
            // valid row.
            mCursor.moveToPosition(position);

            // Get the events item view
            final RemoteViews rv = new RemoteViews(getPackageName(), R.layout.widget_row);
        	// The timestamp column holds epoch milliseconds as text. A non-numeric value makes
        	// parseLong throw.
        	Date timestampDate = new Date(Long.parseLong(mCursor.getString(mCursor.getColumnIndex(EventSchema.TIMESTAMP))));
        	String timestamp = mFormatter.format(timestampDate);
        	String location = mCursor.getString(mCursor.getColumnIndex(EventSchema.LOCATION));
        	String title = location + ", " + timestamp;
        	String subtitle = mCursor.getString(mCursor.getColumnIndex(EventSchema.TASK));
        	String guid = mCursor.getString(mCursor.getColumnIndex(EventSchema.GUID));
        	Enums.EventType type = Enums.EventType.enumByValue(mCursor.getInt(mCursor.getColumnIndex(EventSchema.TYPE)));
        	// The info hint counts as present only when the details text is neither null nor
        	// empty.
        	boolean hasDetails = !TextUtils.isEmpty(mCursor.getString(mCursor.getColumnIndex(EventSchema.DETAILS)));
        	// The precise flag is stored as an integer, and only the value 1 counts as true.
        	boolean preciseLocation = (mCursor.getInt(mCursor.getColumnIndex(EventSchema.PRECISE)) == 1);

        	ArrayList<String> guids = new ArrayList<String>();
			guids.add(guid);
        	Intent intent = new Intent();
            intent.putStringArrayListExtra(Constants.EXTRA_DIALOG_GUIDS, guids);
            // Only the GUID extra is set here. On a click it is merged into the list's pending
            // intent template, which carries the target activity.
            rv.setOnClickFillInIntent(R.id.textview_container, intent);

			// Filter size icon and size text based on settings
        	Enums.SizeSetting sizeSetting = mSettings.getSizeSetting();
        	// The ICON and BOTH settings show size icons, and TEXT and BOTH show size text.
        	boolean showSize = (sizeSetting == Enums.SizeSetting.ICON || sizeSetting == Enums.SizeSetting.BOTH);
        	
        	Enums.EventSize size = Enums.EventSize.enumByValue(mCursor.getInt(mCursor.getColumnIndex(EventSchema.SIZE)));
        	// At most one of the three icons is visible. UNKNOWN or any other size hides all of
        	// them.
        	rv.setViewVisibility(R.id.size_small, (showSize && size == Enums.EventSize.SMALL ? View.VISIBLE : View.GONE));
        	rv.setViewVisibility(R.id.size_medium, (showSize && size == Enums.EventSize.MEDIUM ? View.VISIBLE : View.GONE));
        	rv.setViewVisibility(R.id.size_large, (showSize && size == Enums.EventSize.LARGE ? View.VISIBLE : View.GONE));

        	// It's only one textview in the view, strange layout, but what can we do...
        	boolean showText = (sizeSetting == Enums.SizeSetting.TEXT || sizeSetting == Enums.SizeSetting.BOTH);
            String sizeText = "";
            // For example, a MEDIUM event with the TEXT setting gets the subtitle task text
            // followed by " (keskisuuri)". Any size other than SMALL, MEDIUM or UNKNOWN falls
            // through to "suuri".
            if (showText && size != Enums.EventSize.UNKNOWN) {
                sizeText = " (";
                sizeText += size == Enums.EventSize.SMALL ? "pieni" : (size == Enums.EventSize.MEDIUM ? "keskisuuri" : "suuri");
                sizeText += ")";
            }
            rv.setTextViewText(R.id.subtitle_event, subtitle + sizeText);
        	rv.setTextViewText(R.id.title_event, title);
        	// The event type alone picks the row's icon drawable.
        	rv.setImageViewResource(R.id.icon_event, EventIcons.getDrawableId(type));
            // Show/hide detail hint
            rv.setViewVisibility(R.id.icon_info, (hasDetails ? View.VISIBLE : View.GONE));
        	rv.setViewVisibility(R.id.icon_precise, (preciseLocation ? View.VISIBLE : View.GONE));
            return rv;
        }

        /**
         * Uses the row id of the event as the item id.
         */
        @Override
        public long getItemId(int position) {
            mCursor.moveToPosition(position);
            // The database row id stays the same across requeries, which is what hasStableIds
            // promises.
            return mCursor.getLong(mCursor.getColumnIndex(EventSchema._ID));
        }

        @Override
        public RemoteViews getLoadingView() {
            // No custom loading view, the default one is used
            return null;
        }

        @Override
        public int getViewTypeCount() {
            // Every row uses the single widget_row layout.
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            // This holds because getItemId returns the database row id and not the position.
            return true;
        }
    }
    
}
