/*
 * Exists only to show a dialog of the events whose GUIDs come in the launching intent. On each
 * resume it checks for the GUID extra. If the extra is there, it cancels the event notifications,
 * queries the provider for the matching rows newest first, turns each row into an EventDetails and
 * shows them in a dialog. Dismissing the dialog finishes the activity. The extra is then removed,
 * so a later resume finishes the activity instead of showing the dialog again. An intent without
 * the extra finishes the activity at once.
 */
package com.melmelio.tilannehuone.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.melmelio.tilannehuone.Constants;
import com.melmelio.tilannehuone.Enums;
import com.melmelio.tilannehuone.EventDetails;
import com.melmelio.tilannehuone.EventIcons;
import com.melmelio.tilannehuone.Log;
import com.melmelio.tilannehuone.NotificationService;
import com.melmelio.tilannehuone.Utils;
import com.melmelio.tilannehuone.data.EventSchema;

import java.util.ArrayList;
import java.util.List;

public class EventDialogActivity extends Activity {
	private static final String TAG = "EventDialogActivity";

	@Override
	protected void onCreate(Bundle aSavedInstanceState) {
		super.onCreate(aSavedInstanceState);
		Log.d(TAG, "onCreate()");
	}

	@Override
	protected void onNewIntent(final Intent aIntent) {
		super.onNewIntent(aIntent);
		Log.d(TAG, "onNewIntent()");
		// Without this, getIntent in the following onResume would still return the old intent.
		setIntent(aIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()");
		final Intent intent = getIntent();
		if (intent.hasExtra(Constants.EXTRA_DIALOG_GUIDS)) {
			NotificationService.getInstance(this).cancelEventNotifications(this);
			final ArrayList<String> guids = intent.getStringArrayListExtra(Constants.EXTRA_DIALOG_GUIDS);
			// An empty list skips the query, but the extra is still cleared below.
			if (!guids.isEmpty()) {
				Log.v(TAG, "onResume(), intent has GUID extras: " + Utils.arrayToString(guids.toArray(new String[] {})));
				String where = "";
				// Adds one "= ?" term for each GUID. For example, three GUIDs give three terms
				// joined by two OR.
				for (int i = 0; i < guids.size(); i++) {
					if (where.length() > 0) {
						where += " OR ";
					}
					where += EventSchema.GUID + " = ?";
				}
				// The GUIDs are bound as selection arguments in the same order as the
				// placeholders.
				final Cursor cursor = getContentResolver().query(EventSchema.CONTENT_URI, null, where, guids.toArray(new String[guids.size()]), EventSchema.TIMESTAMP + " DESC");
				// When no rows match, no dialog is shown.
				if (cursor != null && cursor.moveToFirst()) {
					final List<EventDetails> events = new ArrayList<EventDetails>();
					do {
						final EventDetails item = new EventDetails();
						item.location = cursor.getString(cursor.getColumnIndex(EventSchema.LOCATION));
						item.time = Utils.getEventTime(cursor);
						item.task = cursor.getString(cursor.getColumnIndex(EventSchema.TASK));
						item.details = cursor.getString(cursor.getColumnIndex(EventSchema.DETAILS));
						item.address = cursor.getString(cursor.getColumnIndex(EventSchema.ADDRESS));
						item.latitude = cursor.getDouble(cursor.getColumnIndex(EventSchema.LATITUDE));
						item.longitude = cursor.getDouble(cursor.getColumnIndex(EventSchema.LONGITUDE));
						// Only the first entry of the type's getTypes array is used.
						item.type = Enums.EventType.enumByValue(cursor.getInt(cursor.getColumnIndex(EventSchema.TYPE))).getTypes()[0];
						item.size = Enums.EventSize.enumByValue(cursor.getInt(cursor.getColumnIndex(EventSchema.SIZE)));
						item.icon = EventIcons.getDrawableId(Enums.EventType.enumByValue(cursor.getInt(cursor.getColumnIndex(EventSchema.TYPE))));
						events.add(item);
					} while (cursor.moveToNext());

					Utils.showEventsDialog(this, events).setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(final DialogInterface aDialog) {
							// Finishing on dismiss keeps this dialog-only activity from staying on
							// screen empty.
							finish();
						}
					});
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			// Clearing the extra and storing the intent again sends the next onResume to the
			// finishing branch.
			intent.removeExtra(Constants.EXTRA_DIALOG_GUIDS);
			setIntent(intent);
		} else {
			Log.d(TAG, "onResume(), no GUID extras present -> finishing");
			finish();
		}
	}

}
