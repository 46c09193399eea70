package com.melmelio.tilannehuone.data;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.app.ActivityCompat;

import com.melmelio.tilannehuone.Constants;
import com.melmelio.tilannehuone.Enums;
import com.melmelio.tilannehuone.Locations;
import com.melmelio.tilannehuone.Log;
import com.melmelio.tilannehuone.NotificationService;
import com.melmelio.tilannehuone.SettingsService;
import com.melmelio.tilannehuone.widget.WidgetUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton service for downloading and inserting data to database.</p>
 * 
 */
public class DataUpdater {

	private static final String TAG = "DataUpdater";
	
	/**
	 * Lazily created without locking; getInstance is expected to be called from the main thread.
	 */
	private static DataUpdater sInstance;
	
	private final Object mSynchronize = new Object();
	private final List<ICallback> mListeners = new ArrayList<>();
	
	private boolean mRunning = false;
	
	
	public interface ICallback {
		
		/**
		 * Called when an update is initiated.
		 */
		void started();
		
		/**
		 * Called when an update is completed.
		 */
		void stopped();
	}
	
	/**
	 * Private constructor for singleton class.
	 */
	private DataUpdater() {
		super();
	}
	
	public static DataUpdater getInstance() {
		if (sInstance == null) {
			sInstance = new DataUpdater();
		}
		
		return sInstance;
	}
	
	/**
	 * Starts new update task if possible. If update task is already running in the background, does nothing. 
	 */
	public void update(final Context aContext) {
		synchronized (mSynchronize) {
			Log.d(TAG, "update(), mRunning=" + mRunning);
			
			// mRunning is only set in onPreExecute, so two calls close together may both start a
			// task.
			if (!mRunning) {
				new DownloaderTask(aContext).execute(System.getProperty("tilannehuone.feed.url",
						"https://www.tilannehuone.fi/rss_and.xml"));
			}
		}
	}
	
	/**
	 * Adds a listener to the update process notification list.
	 */
	public void addListener(final ICallback aCallback) {
		Log.d(TAG, "addListener(), mRunning=" + mRunning + ", aCallback=" + aCallback.getClass().getName());
		
		synchronized (mSynchronize) {
			// A listener added mid-update gets started() at once, so it always sees a matching
			// stopped().
			if (mRunning) {
				aCallback.started();
			}
			
			// Duplicates are ignored, so each listener is notified once per event.
			if (!mListeners.contains(aCallback)) {
				mListeners.add(aCallback);
			}
		}
	}
	
	/**
	 * Removes a listener from the update process notification list.
	 */
	public void removeListener(final ICallback aCallback) {
		Log.d(TAG, "removeListener(), aCallback=" + aCallback.getClass().getName());
		
		synchronized (mSynchronize) {
			mListeners.remove(aCallback);
		}
	}
	
	/**
	 * Notifies all listeners of the update process.
	 */
	private void notifyListeners(final boolean aStarted) {
		Log.d(TAG, "notifyListeners(), aStarted=" + aStarted);
		
		synchronized (mSynchronize) {
			// Callbacks run while holding the lock, so a callback calling addListener or
			// removeListener from another thread would block; from the same thread, removal during
			// iteration throws.
			for (ICallback callback : mListeners) {
				Log.v(TAG, "notifyListeners(), notifying " + callback.getClass().getName());
				
				if (aStarted) {
					callback.started();
				} else {
					callback.stopped();
				}
			}
		}
	}
	
	/**
	 * AsyncTask for downloading data and database insertion. Only one instance of the task can be run at a time using
	 * a single DataUpdater instance.
	 * 
	 */
	private class DownloaderTask extends AsyncTask<String, Void, Void> {

		private static final String TAG = "DU#DownloaderTask";
		
		private Context mContext;
		
		public DownloaderTask(final Context aContext) {
			mContext = aContext;
		}
		
		@Override
		protected void onPreExecute() {
			Log.d(TAG, "onPreExecute()");

			// Set before listeners are notified, so a listener adding itself from started() does
			// not get started() twice.
			mRunning = true;
			super.onPreExecute();
			
			notifyListeners(true);
		}
		
		@Override
		protected void onPostExecute(final Void result) {
			Log.d(TAG, "onPostExecute()");

			mRunning = false;
			super.onPostExecute(result);
			SettingsService.getInstance(mContext).setLastUpdateTimestamp(System.currentTimeMillis());
			
			// Update widgets (if any are active).
			WidgetUtils.updateWidgets(mContext);

			// Notify end of update. This should be called last to ensure everything else has been finished before
			// triggering the listeners (e.g. to allow correct initialization of the UI).
			notifyListeners(false);
		}

		@Override
		protected Void doInBackground(final String... aParams) {
			Log.d(TAG, "doInBackground()");
			
			List<TilannehuoneMessage> messages = new TilannehuoneParser(aParams[0]).parse();

			if (messages != null) {
				// Tracks the oldest newly inserted event; Long.MAX_VALUE means none was inserted.
				long timestamp = Long.MAX_VALUE;

				for (int i=0, len=messages.size(); i<len; i++) {
					TilannehuoneMessage message = messages.get(i);

					// Skip events older than 24 hours.
					if (message.getTimestamp() < (System.currentTimeMillis() - Constants.STORAGE_TIME)) {
						continue;
					}
					
					// Add event to database.
					ContentValues values = new ContentValues();
					values.put(EventSchema.DETAILS, message.getDetails());
					values.put(EventSchema.LOCATION, message.getLocation());
					values.put(EventSchema.TASK, message.getTask());
					values.put(EventSchema.TIMESTAMP, message.getTimestamp());
					values.put(EventSchema.TYPE, message.getType().getTypeCode());
					values.put(EventSchema.SIZE, message.getSize().getSizeCode());
					values.put(EventSchema.PRECISE, message.isPrecise() ? 1 : 0);
					
					// Coordinates are resolved before the update so both the update and insert
					// paths store them.
					insertCoordinates(values, message);
					
					// First, try update. If nothing is updated, new item will be inserted.
					int rows = mContext.getContentResolver().update(EventSchema.CONTENT_URI, values, 
							EventSchema.GUID + " = ?", new String[] { message.getGuid() });
					Log.v(TAG, "doInBackground(), row with GUID " + message.getGuid() + " updated: " + (rows > 0));
					
					// GUID is added only for inserts, as it is already the match key for updates.
					if (rows == 0) {
						values.put(EventSchema.GUID, message.getGuid());
						Uri uri = mContext.getContentResolver().insert(EventSchema.CONTENT_URI, values);
						Log.v(TAG, "doInBackground(), row with GUID " + message.getGuid() + " inserted: " + (uri != null));
						
						if (message.getTimestamp() < timestamp) {
							timestamp = message.getTimestamp();
						}
					}
				}
				
				// Clean old events from the database.
				mContext.getContentResolver().delete(EventSchema.CONTENT_URI, EventSchema.TIMESTAMP + " < ?", 
						new String[] { String.valueOf(System.currentTimeMillis() - Constants.STORAGE_TIME) } );

				// Notify user of new events if location based notifications have been enabled.
				NotificationService notificationService = NotificationService.getInstance(mContext);
				
				// Only fine location is checked here; missing coarse permission alone does not
				// trigger the notification.
				boolean permissionMissing = SettingsService.getInstance(mContext).getLocationSetting() ==
						Enums.LocationSetting.AUTOMATIC && ActivityCompat.checkSelfPermission(mContext,
						Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
				
				if (permissionMissing) {
					// Display permissions notification if required permissions are not granted.
					notificationService.showPermissionNotification(mContext, true );					
				} else if (notificationService.isDistanceBasedNotificationsEnabled() || 
						notificationService.isNotifyPredefinedLocationsEnabled()) {
					// Create notifications from new events and show only if required.
					notificationService.createEventNotifications(mContext);
				}
			}
			
			return null;
		}
		
		/**
		 * Inserts coordinates for the event. Order of preference for coordinates and location:
		 * 
		 *  1) Coordinates from feed, in which case the street address is retrieved using Geocoder.
		 *  2) Coordinates from precompiled list of locations (see {@link com.melmelio.tilannehuone.Locations})
		 *  3) Coordinates from Geocoder lookup using the location name
		 *  
		 *  If this method is not able to find suitable coordinates, nothing is added to the {@link ContentValues} 
		 *  object.
		 *  
		 * @param aValues {@link ContentValues} object to which coordinates can be written.
		 * @param aMessage {@link TilannehuoneMessage} object containing event information.
		 */
		private void insertCoordinates(final ContentValues aValues, final TilannehuoneMessage aMessage) {
			Log.v(TAG, "insertCoordinates()");
			
			// Order of preference is on precise coordinates from the feed itself.
			if (aMessage.isPrecise()) {
				aValues.put(EventSchema.LATITUDE, aMessage.getLatitude());
				aValues.put(EventSchema.LONGITUDE, aMessage.getLongitude());
				
				Log.v(TAG, "insertCoordinates(), coordinates provided for location (" + aMessage.getLocation() +
						": lat=" + aMessage.getLatitude() + ", long=" + aMessage.getLongitude());
				
				// Resolve possible address from coordinates.
				Geocoder geocoder = new Geocoder(mContext);
				
				try {
					// Feed coordinates are strings; a parse failure falls into the catch and only
					// the address is left out.
					List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(aMessage.getLatitude()), 
							Double.parseDouble(aMessage.getLongitude()), 1);

					if (addresses.size() > 0) {
						String[] address = addresses.get(0).getAddressLine(0).split(",");
						// Only the first comma part of the address line is stored, usually the
						// street.
						aValues.put(EventSchema.ADDRESS, address[0]);
					}
				} catch (Exception e) {
					Log.w(TAG, "Could not resolve address from coordinates");
				}
			} else if (Locations.sLocations.containsKey(aMessage.getLocation())) {
				// The array holds latitude at index 0 and longitude at index 1.
				double[] coordinates = Locations.sLocations.get(aMessage.getLocation());
				
				Log.v(TAG, "insertCoordinates(), used coordinates from static map for location \"" +
						aMessage.getLocation() + "\": lat=" + coordinates[0] + ", long=" + coordinates[1]);
				
				aValues.put(EventSchema.LATITUDE, String.valueOf(coordinates[0]));
				aValues.put(EventSchema.LONGITUDE, String.valueOf(coordinates[1]));
				
				// Store the coordinates to the message object as well.
				aMessage.setLatitude(String.valueOf(coordinates[0]));
				aMessage.setLongitude(String.valueOf(coordinates[1]));
			} else {
				Geocoder geocoder = new Geocoder(mContext);
				
				try {
					// Restrict the lookup to a bounding box around Finland.
					List<Address> addresses = geocoder.getFromLocationName(
							"Finland, " + aMessage.getLocation(), 
							1, 
							59.813082, 
							20.54865, 							
							70.088754, 
							31.586389);
					
					// With no match (a null or empty list), no coordinate columns are written and
					// the row keeps its previous values on update.
					if (addresses != null && !addresses.isEmpty()) {
						Address address = addresses.get(0);
						aValues.put(EventSchema.LATITUDE, String.valueOf(address.getLatitude()));
						aValues.put(EventSchema.LONGITUDE, String.valueOf(address.getLongitude()));

						Log.v(TAG, "insertCoordinates(), coordinates resolved from location (" + aMessage.getLocation() +
								": lat=" + address.getLatitude() + ", long=" + address.getLongitude());
						
						aMessage.setLatitude(String.valueOf(address.getLatitude()));
						aMessage.setLongitude(String.valueOf(address.getLongitude()));
					}
				} catch (IOException e) {
					Log.w(TAG, e);
				}
			}
		}
	}
}
