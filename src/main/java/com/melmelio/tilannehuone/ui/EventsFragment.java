/*
 * Shows the list of events that pass the global filter. update replaces the cursor and the
 * adapter. It runs on resume, on any content change under the events URI, and when DataUpdater
 * reports it has stopped. The DataUpdater listener is active between onResume and onPause. The
 * content observer is registered when the view is created and unregistered when the view is
 * destroyed. Tapping a row builds one EventDetails from that cursor row and shows it in a dialog.
 * The floating button opens the filters screen.
 */
package com.melmelio.tilannehuone.ui;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmelio.tilannehuone.Constants;
import com.melmelio.tilannehuone.Enums;
import com.melmelio.tilannehuone.EventDetails;
import com.melmelio.tilannehuone.EventIcons;
import com.melmelio.tilannehuone.Log;
import com.melmelio.tilannehuone.R;
import com.melmelio.tilannehuone.Utils;
import com.melmelio.tilannehuone.data.DataUpdater;
import com.melmelio.tilannehuone.data.EventProvider;
import com.melmelio.tilannehuone.data.EventSchema;

import java.util.ArrayList;
import java.util.List;

public class EventsFragment extends BaseFragment implements DataUpdater.ICallback {
	private ListView mEvents;
	private TextView mHint;

	private EventAdapter mAdapter;
	private Cursor mCursor;
	private EventListContentObserver mObserver;

	public class EventListContentObserver extends ContentObserver {

		public EventListContentObserver(final Handler aHandler) {
			super(aHandler);
		}

		@Override
		public boolean deliverSelfNotifications() {
			return true;
		}

		@Override
	    public void onChange(boolean aSelfChange) {
			Log.v(TAG, "EventListContentObserver.onChange()");
	        super.onChange(aSelfChange);
			update();
	    }
	}

	@Override
	public void onResume() {
		Log.v(TAG, "onResume()");
		super.onResume();
		DataUpdater.getInstance().addListener(this);
		setActionBarTitle(R.string.menu_label_list, true);
		showFloatingButton(R.drawable.filter, new View.OnClickListener() {
			@Override
			public void onClick(final View aView) {
				showFragment(FiltersFragment.class);
			}
		});
		// Reloads on every resume, so changes made while the fragment was paused are shown.
		update();
	}

	@Override
	public void onPause() {
		Log.v(TAG, "onPause()");
		super.onPause();
		DataUpdater.getInstance().removeListener(this);
	}

	@Override
	public void onDestroyView() {
		Log.v(TAG, "onDestroyView()");
		super.onDestroyView();
		// Balances the registration made in onCreateView, because a new observer is created each
		// time the view is rebuilt.
		getActivity().getContentResolver().unregisterContentObserver(mObserver);
	}

	@Override
	public View onCreateView(final LayoutInflater aInflater, final ViewGroup aContainer, final Bundle aSavedInstanceState) {
		Log.v(TAG, "onCreateView()");

		// A new observer is registered on every view creation and unregistered when the view goes.
		mObserver = new EventListContentObserver(new Handler());
		// Passing true also reports changes to any URI below CONTENT_URI.
		getActivity().getContentResolver().registerContentObserver(EventSchema.CONTENT_URI, true, mObserver);

		final View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_events, null);
		mEvents = rootView.findViewById(R.id.alarm_list);
		mEvents.setOnItemClickListener(mEventClickListener);
		mHint = rootView.findViewById(R.id.txt_empty);
		return rootView;
	}

	private void update() {
		Log.d(TAG, "update()");
		// The old cursor is closed before being replaced. The adapter that still uses it is
		// swapped out a few lines below.
		if (mCursor != null) {
			Log.v(TAG, "update(), closing existing cursor");
			mCursor.close();
		}
		// No new query runs while the fragment is detached. mEvents and mHint must already exist,
		// so update runs only after onCreateView.
		if (getActivity() != null) {
			mCursor = EventProvider.getFilteredEvents(this.getContext(), Constants.GLOBAL_FILTER_ID);
			mAdapter = new EventAdapter(getActivity(), mCursor, 0);
			mEvents.setAdapter(mAdapter);
			// The empty-state hint shows only when the filtered cursor has no rows.
			mHint.setVisibility(mCursor.getCount() > 0 ? View.GONE : View.VISIBLE);
			Log.v(TAG, "update(), new cursor size: " + mCursor.getCount());
		}
	}

	private final AdapterView.OnItemClickListener mEventClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> aParent, final View aView, final int aPosition, final long aId) {
			Log.d(TAG, "mEventClickListener.onClick(), aPosition=" + aPosition);
			// No header views are added to the list here, so the click position is the cursor row.
			final Cursor cursor = mAdapter.getCursor();
			cursor.moveToPosition(aPosition);
			final List<EventDetails> events = new ArrayList<EventDetails>();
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

			Utils.showEventsDialog(aView.getContext(), events);
		}
	};

	@Override
	public void started() {
		Log.v(TAG, "started()");
	}

	@Override
	public void stopped() {
		Log.v(TAG, "stopped()");
		// update changes views, so the call is posted to the UI thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				update();
			}
		});
	}

}
