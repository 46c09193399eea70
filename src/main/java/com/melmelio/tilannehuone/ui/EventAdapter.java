/*
 * Fills list rows from a database cursor of events. The constructor walks the whole cursor once,
 * if list highlighting is enabled, the notification distance is positive and a current location is
 * stored. For each event it records, by row id, whether the event lies within that distance.
 * updateContents reads the cursor's current row into a Holder. It sets the size icons or text
 * according to the size setting, the title and task, the type icon, and the info and precision
 * markers. Highlighted rows are drawn bold. newView stores the Holder in the view's tag, and
 * bindView reuses it.
 */
package com.melmelio.tilannehuone.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.Location;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.google.android.gms.maps.model.LatLng;
import com.melmelio.tilannehuone.Enums;
import com.melmelio.tilannehuone.EventIcons;
import com.melmelio.tilannehuone.Log;
import com.melmelio.tilannehuone.NotificationService;
import com.melmelio.tilannehuone.R;
import com.melmelio.tilannehuone.SettingsService;
import com.melmelio.tilannehuone.Utils;
import com.melmelio.tilannehuone.data.EventSchema;

public class EventAdapter extends CursorAdapter {
	private static final String TAG = "EventAdapter";

	private final SettingsService mSettings;
	/**
	 * Maps each row's _ID, parsed as an int, to whether that event is within the notification
	 * distance. Ids that are not present count as not highlighted.
	 */
	private final SparseBooleanArray mHighlightedEvents;

	public EventAdapter(final Context aContext, final Cursor aCursor, final int aFlags) {
		super(aContext, aCursor, aFlags);

		// The cursor must be non-null, because getCount is called on it here.
		Log.d(TAG, "EventAdapter(), aCursor.getCount()=" + aCursor.getCount());

		mHighlightedEvents = new SparseBooleanArray();
		mSettings = SettingsService.getInstance(aContext);
		if (mSettings.isListHighlightEnabled()) {
			final NotificationService notificationService = NotificationService.getInstance(aContext);
			final int distance = notificationService.getNotificationDistance();
			// A distance of zero or less turns highlighting off.
			if (distance > 0) {
				// An empty cursor fails moveToFirst, so no rows are highlighted. Leaving the
				// cursor at its last position is harmless, because CursorAdapter moves it to each
				// row before binding.
				if (aCursor.moveToFirst()) {
					// Event latitude and longitude are examined from the database cursor
					final LatLng currentLocation = mSettings.getCurrentLocation();
					if (currentLocation != null) {
						do {
							final String strLatitude = aCursor.getString(aCursor.getColumnIndex(EventSchema.LATITUDE));
							final String strLongitude = aCursor.getString(aCursor.getColumnIndex(EventSchema.LONGITUDE));
							// Rows with an empty latitude or longitude are skipped, so they stay
							// unhighlighted. Non-numeric text would make Double.parseDouble throw.
							if (!TextUtils.isEmpty(strLatitude) && !TextUtils.isEmpty(strLongitude)) {
								final double aLatitude = Double.parseDouble(strLatitude);
								final double aLongitude = Double.parseDouble(strLongitude);
								final float[] resultDistance = new float[1];
								// Location.distanceBetween writes the distance in metres into
								// resultDistance[0].
								Location.distanceBetween(currentLocation.latitude, currentLocation.longitude, aLatitude, aLongitude, resultDistance);
								// The metres are divided by 1000 before the comparison, so the
								// distance is treated as kilometres. For example, 12500 m gives
								// 12.5; with a distance of 10 the row is false, and with 15 it is
								// true.
								mHighlightedEvents.put(Integer.parseInt(aCursor.getString(aCursor.getColumnIndex(EventSchema._ID))), resultDistance[0] / 1000 <= distance);
							}
						} while (aCursor.moveToNext());
					}
				}
			}
		}

	}

	@Override
	public void bindView(final View aView, final Context aContext, final Cursor aCursor) {
		// The Holder was stored in the view's tag by newView.
		final Holder holder = (Holder) aView.getTag();
		updateContents(holder);
	}

	@Override
	public View newView(final Context aContext, final Cursor aCursor, final ViewGroup aRoot) {
		final View view = LayoutInflater.from(aContext).inflate(R.layout.row_alarm_list, null);
		final Holder holder = new Holder();
		holder.mainTitle = view.findViewById(R.id.title_event);
		holder.subTitle = view.findViewById(R.id.subtitle_event);
		holder.type = view.findViewById(R.id.icon_event);
		holder.info = view.findViewById(R.id.icon_info);
		holder.precise = view.findViewById(R.id.icon_precise);
		holder.small = view.findViewById(R.id.size_small);
		holder.medium = view.findViewById(R.id.size_medium);
		holder.large = view.findViewById(R.id.size_large);
		view.setTag(holder);
		updateContents(holder);
		return view;
	}

	private void updateContents(final Holder holder) {
		// Relies on the cursor already being at the row being shown, which CursorAdapter arranges
		// before calling newView or bindView.
		final Cursor cursor = getCursor();

		final Enums.SizeSetting sizeSetting = mSettings.getSizeSetting();

		// BOTH turns on both icon and text. A setting that is none of the listed values shows
		// neither.
		final boolean showIcon = sizeSetting == Enums.SizeSetting.ICON || sizeSetting == Enums.SizeSetting.BOTH;
		final boolean showText = sizeSetting == Enums.SizeSetting.TEXT || sizeSetting == Enums.SizeSetting.BOTH;

		final Enums.EventSize size = Enums.EventSize.enumByValue(cursor.getInt(cursor.getColumnIndex(EventSchema.SIZE)));
		holder.small.setVisibility(showIcon && size == Enums.EventSize.SMALL ? View.VISIBLE : View.GONE);
		holder.medium.setVisibility(showIcon && size == Enums.EventSize.MEDIUM ? View.VISIBLE : View.GONE);
		holder.large.setVisibility(showIcon && size == Enums.EventSize.LARGE ? View.VISIBLE : View.GONE);

		// For example, TEXT with MEDIUM gives " (keskisuuri)", while ICON gives an empty suffix.
		final String sizeText = showText && size == Enums.EventSize.SMALL ? " (pieni)" : showText && size == Enums.EventSize.MEDIUM ? " (keskisuuri)" : showText && size == Enums.EventSize.LARGE ? " (suuri)" : "";

		holder.mainTitle.setText(Utils.getEventTitle(cursor));
		holder.subTitle.setText(cursor.getString(cursor.getColumnIndex(EventSchema.TASK)) + sizeText);

		// The stored integer is turned back into an enum, which then picks the drawable.
		final Enums.EventType type = Enums.EventType.enumByValue(cursor.getInt(cursor.getColumnIndex(EventSchema.TYPE)));
	    holder.type.setImageResource(EventIcons.getDrawableId(type));

	    final boolean hasDetails = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex(EventSchema.DETAILS)));
	    holder.info.setVisibility(hasDetails ? View.VISIBLE : View.GONE);

	    final boolean isPrecise = cursor.getInt(cursor.getColumnIndex(EventSchema.PRECISE)) == 1;
	    holder.precise.setVisibility(isPrecise ? View.VISIBLE : View.GONE);

	    // Defaults to false for ids that were never recorded, which covers every row when
	    // highlighting was off.
	    final boolean isHighlightedEvent = mHighlightedEvents.get(Integer.parseInt(cursor.getString(cursor.getColumnIndex(EventSchema._ID))), false);
	    holder.mainTitle.setTypeface(isHighlightedEvent ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
	    holder.subTitle.setTypeface(isHighlightedEvent ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

	}

	/**
	 * Caches the row's child views so findViewById runs only once for each inflated row.
	 */
	private class Holder {
	    private View small;
	    private View medium;
	    private View large;
	    private TextView mainTitle;
	    private TextView subTitle;
	    private ImageView type;
	    private ImageView info;
		private ImageView precise;
	}

}
