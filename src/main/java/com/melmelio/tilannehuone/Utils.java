package com.melmelio.tilannehuone;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.model.LatLng;
import com.melmelio.tilannehuone.data.EventSchema;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Consists of static helper methods.
 *
 */
public class Utils {

	/**
	 * Request code passed to ActivityCompat.requestPermissions; handlePermissionRequestResults
	 * ignores results carrying any other code.
	 */
	private static final int REQUEST_PERMISSION_ID = 60;

	private static final String TAG = "Utils";
	
	/**
	 * SimpleDateFormat is not thread-safe; these shared static formatters must only be used from
	 * one thread at a time.
	 */
	private static final DateFormat sFormatter = new SimpleDateFormat("dd.MM.yyyy HH:mm");
	private static final DecimalFormat sCoordinateFormatter = new DecimalFormat("#.000000");
	public static final DateFormat sDateFormatter = new SimpleDateFormat("dd.MM. HH:mm");
	public static final DateFormat sTimeFormatter = new SimpleDateFormat("HH:mm");

	/**
	 * Holds only the most recently shown events dialog, so dismissDialogs closes that one and no
	 * earlier ones.
	 */
	private static Dialog sShownDialog = null;

	// Constructor for static utility class.
	private Utils() {
		super();
	}

	/**
	 * Shows a dialog containing details for given events.
	 */
	public static Dialog showEventsDialog(final Context aContext, final List<EventDetails> aDetails) {
		// aDetails must be non-null; its size also picks the singular or plural dialog title.
		Log.v(TAG, "showEventsDialog(), aDetails.size()=" + aDetails.size());

		Enums.SizeSetting sizeSetting = SettingsService.getInstance(aContext).getSizeSetting();
		// BOTH turns on the icon and the text together; any other size setting leaves both off.
		final boolean showSizeIcon = sizeSetting == Enums.SizeSetting.ICON || sizeSetting == Enums.SizeSetting.BOTH;
		final boolean showSizeText = sizeSetting == Enums.SizeSetting.TEXT || sizeSetting == Enums.SizeSetting.BOTH;

		final Dialog dialog = new Dialog(aContext);
		dialog.setContentView(R.layout.dialog_events);
		dialog.setTitle(aDetails.size() > 1
				? R.string.events_dialog_title
				: R.string.event_dialog_title);

		ListView list = dialog.findViewById(R.id.events_list);
		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return aDetails.size();
			}

			@Override
			public Object getItem(final int position) {
				return aDetails.get(position);
			}

			@Override
			public long getItemId(final int position) {
				return position;
			}

			@Override
			public View getView(final int aPosition, View aView, final ViewGroup parentView) {
				// Rows are recycled, so every view below is set on every call to clear values left
				// from an earlier position.
				if (aView == null) {
					LayoutInflater inflater = LayoutInflater.from(aContext);
					aView = inflater.inflate(R.layout.dialog_event_row, null);
				}

				// An event whose size is not SMALL, MEDIUM or LARGE gets neither an icon nor a
				// size text.
				Enums.EventSize size = aDetails.get(aPosition).size;

				// Display event size image based on size.
				aView.findViewById(R.id.size_small).setVisibility(
						showSizeIcon && size == Enums.EventSize.SMALL
								? View.VISIBLE
								: View.GONE);
				aView.findViewById(R.id.size_medium).setVisibility(
						showSizeIcon && size == Enums.EventSize.MEDIUM
								? View.VISIBLE
								: View.GONE);
				aView.findViewById(R.id.size_large).setVisibility(
						showSizeIcon && size == Enums.EventSize.LARGE
								? View.VISIBLE
								: View.GONE);

				// Create size as text if needed.
				String sizeAsText = "";

				if (showSizeText && size == Enums.EventSize.SMALL) {
					sizeAsText = " (pieni)";
				} else if (showSizeText && size == Enums.EventSize.MEDIUM) {
					sizeAsText = " (keskisuuri)";
				} else if (showSizeText && size == Enums.EventSize.LARGE) {
					sizeAsText = " (suuri)";
				}

				((ImageView) aView.findViewById(R.id.icon_event)).setImageResource(aDetails
						.get(aPosition)
						.icon);
				((TextView) aView.findViewById(R.id.title_event)).setText(aDetails.get(aPosition)
						.location + ", " + aDetails.get(aPosition).time);
				TextView eventType = aView.findViewById(R.id.type_event);
				eventType.setVisibility(TextUtils.isEmpty(aDetails.get(aPosition).type) ? View.GONE
						: View.VISIBLE);
				// The type text is set even when empty; the view is only hidden then, not skipped.
				eventType.setText(aContext.getString(R.string.event_type, aDetails.get(aPosition).type));
				((TextView) aView.findViewById(R.id.subtitle_event)).setText(aDetails
						.get(aPosition)
						.task + sizeAsText);
				TextView typeDetails = aView.findViewById(R.id.type_details);
				typeDetails.setVisibility(TextUtils.isEmpty(aDetails.get(aPosition).details)
						? View.GONE
						: View.VISIBLE);
				typeDetails.setText(aDetails.get(aPosition).details);

				LinearLayout boxAddress = aView.findViewById(R.id.address_container);
				TextView eventAddress = aView.findViewById(R.id.event_address);
				boxAddress.setVisibility(TextUtils.isEmpty(aDetails.get(aPosition).address)
						? View.GONE
						: View.VISIBLE);
				// The address is wrapped in an underline tag to look like a link; the listener is
				// reassigned each time so a recycled row opens its own event.
				eventAddress.setText(Html.fromHtml("<u>" + aDetails.get(aPosition).address + "</u>"));
				eventAddress.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						double latitude = aDetails.get(aPosition).latitude;
						double longitude = aDetails.get(aPosition).longitude;

						// Open the event location in a map application.
						// The geo URI both centres the map and drops a pin labelled with the event
						// type, e.g. "geo:61.5,23.7?q=61.5,23.7(fire)".
						String data = "geo:"+latitude+","+longitude+"?q="+latitude+","+longitude+"("+aDetails.get(aPosition).type+")";

						Intent newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
						aContext.startActivity(newIntent);
					}
				});

				return aView;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			/**
			 * Close the dialog on item selection.
			 */
			@Override
			public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
				Log.d(TAG, "Dialog.onItemClick(), dismissing");
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
		dialog.show();

		// Stored after show() so dismissDialogs can close it later, for example when the activity
		// goes away.
		sShownDialog = dialog;
		return dialog;
	}

	public static void dismissDialogs() {
		Log.d(TAG, "dismissDialogs()");

		// Clearing the field makes a second call a no-op.
		if (sShownDialog != null) {
			sShownDialog.dismiss();
			sShownDialog = null;
		}
	}

	/**
	 * TIMESTAMP is stored in epoch milliseconds; a non-numeric value throws NumberFormatException.
	 */
	public static String getEventTitle(final Cursor aCursor) {
		// Parse timestamp.
		long timestamp = Long.parseLong(aCursor.getString(aCursor.getColumnIndex(EventSchema.TIMESTAMP)));
		return getEventTitle(aCursor.getString(aCursor.getColumnIndex(EventSchema.LOCATION)), timestamp);
	}

	public static String getEventTime(final Cursor aCursor) {
		// Parse and format timestamp.
		long timestamp = Long.parseLong(aCursor.getString(aCursor.getColumnIndex(EventSchema.TIMESTAMP)));
		return sFormatter.format(new Date(timestamp));
	}

	public static String getEventTitle(final String aLocation, final long aTimestamp) {
		// The result looks like "Tampere, 05.03.2021 14:07".
		return aLocation + ", " + sFormatter.format(new Date(aTimestamp));
	}

	/**
	 * Converts given array to string. For example abcd, efgh
	 */
	public static <T> String arrayToString(final T[] aArray) {
		StringBuilder sb = new StringBuilder();

		// A null or empty array gives "".
		if (aArray != null && aArray.length > 0) {
			for (T item : aArray) {
				// A separator goes only between items, never before the first.
				if (sb.length() > 0) {
					sb.append(", ");
				}

				sb.append(item);
			}
		}

		return sb.toString();
	}

	/**
	 * Converts given int array to string. For example 1, 2, 3, 4
	 */
	public static String arrayToString(final int[] aArray) {
		StringBuilder sb = new StringBuilder();

		if (aArray != null && aArray.length > 0) {
			for (int item : aArray) {
				if (sb.length() > 0) {
					sb.append(", ");
				}

				sb.append(item);
			}
		}

		return sb.toString();
	}

	public static int dpToPx(final Context aContext, final int aDp) {
		DisplayMetrics metrics = aContext.getResources().getDisplayMetrics();

		// Scales by the density bucket against the 160 dpi baseline; at density 2, 10 dp gives 20 px.
		return Math.round(aDp * metrics.density);
	}

	/***
	 * Converts a location to text (area and/or address), using Geocoder if possible. If no suitable location is
	 * found, creates a string from coordinates.
	 */
	public static String locationToText(final Context aContext, final LatLng aLocation) {
		Log.d(TAG, "locationToText()");
		
		// Fallback text with six decimals, e.g. "60.169900, 24.938400", returned if geocoding
		// fails or finds nothing.
		String location = sCoordinateFormatter.format(aLocation.latitude) + ", "
				+ sCoordinateFormatter.format(aLocation.longitude);

		try {
			Geocoder geocoder = new Geocoder(aContext);
			List<Address> addresses = geocoder.getFromLocation(aLocation.latitude, aLocation.longitude, 1);

			// An address without a locality keeps the coordinate fallback.
			if (addresses.size() > 0 && addresses.get(0).getLocality() != null) {
				// When the first address line has more than two comma parts, its first part
				// (usually the street) is kept together with the locality.
				String[] address = addresses.get(0).getAddressLine(0).split(",");

				if (address.length > 2) {
					location = address[0] + ", " + addresses.get(0).getLocality();
				} else {
					location = addresses.get(0).getLocality();
				}
			}
		} catch (Exception e) {
			// Any geocoder failure, including no network or a null result, keeps the coordinate
			// fallback.
			Log.w(TAG, e);
		}

		return location;
	}
	
	/**
	 * Request permission(s) required by the application.
	 * 
	 * @param aActivity The activity from which permissions are requested.
	 * @param aShowDialog Whether to request using a dialog instead of showing a notification.
	 */
	public static void requestPermissions(final Activity aActivity, final boolean aShowDialog) {
		Log.d(TAG, "requestPermissions(), aShowDialog=" + aShowDialog);
		
		SettingsService settingsService = SettingsService.getInstance(aActivity);
		List<String> requestedPermissions = new ArrayList<>();
		
		// Only automatic location needs runtime permissions; in manual mode the list stays empty
		// and the notification is cancelled.
		if (settingsService.getLocationSetting() == Enums.LocationSetting.AUTOMATIC) {
			if (ActivityCompat.checkSelfPermission(aActivity, Manifest.permission.ACCESS_FINE_LOCATION) !=
					PackageManager.PERMISSION_GRANTED) {
				requestedPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			
			if (ActivityCompat.checkSelfPermission(aActivity, Manifest.permission.ACCESS_COARSE_LOCATION) !=
					PackageManager.PERMISSION_GRANTED) {
				requestedPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			}
		}
		
		if (!requestedPermissions.isEmpty()) {
			if (aShowDialog) {
				// Request permissions using a dialog.
				ActivityCompat.requestPermissions(
						aActivity, requestedPermissions.toArray(new String[0]), REQUEST_PERMISSION_ID);
			} else {
				// Show permission notification to nag the user.
				NotificationService.getInstance(aActivity).showPermissionNotification(aActivity,
						requestedPermissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION) ||
						requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION));
			}
		} else {
			// Permissions are granted. Remove notification, if it is visible.
			NotificationService.getInstance(aActivity).cancelPermissionNotification(aActivity);
		}
	}
	
	/**
	 * Handles main activity's permission request setting result. Cancels the permission notifications if all required 
	 * permissions are granted, and launches the service normally. If permissions are denied, goes back to the normal
	 * flow by calling requestPermissions.
	 */
	public static void handlePermissionRequestResults(final Activity aActivity, final int aRequestCode,
			final int[] aGrantResults) {
		Log.d(TAG,"handlePermissionRequestResults()");
		// An empty results array means the request was interrupted; it is ignored, with no
		// nagging.
		if (aRequestCode != REQUEST_PERMISSION_ID || aGrantResults.length <= 0) {
			return;
		}
		
        boolean allGranted = true;
        
        for (int result : aGrantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }

        if (allGranted) {
            // If all requested permissions are granted, cancel notification (if active), and start TilannehuoneService
            // normally.
            NotificationService.getInstance(aActivity).cancelPermissionNotification(aActivity);
            Intent intent = new Intent(aActivity, TilannehuoneService.class);
            // Tells TilannehuoneService to reschedule its timer now that location can be used.
            intent.putExtra(Constants.EXTRA_RECONFIGURE_TIMER, true);
            aActivity.startService(intent );
        } else {
            // Requested permissions are not granted. Go back to permission request flow.
            requestPermissions(aActivity, false);
        }
	}
	
	/**
	 * Updates the location information view.
	 */
	public static void updateLocationInfo(final Activity aActivity) {
		Log.d(TAG, "updateLocationInfo()");
		
		SettingsService settingsService = SettingsService.getInstance(aActivity);
		
		// Update setting label.
		TextView settingView = aActivity.findViewById(R.id.location_setting);
		String settingText =  settingsService.getLocationSetting() == Enums.LocationSetting.AUTOMATIC
				? aActivity.getString(R.string.location_setting)
				: aActivity.getString(R.string.location_setting_manual);
		settingView.setText(settingText);
		
		// Update location label.
		TextView locationView = aActivity.findViewById(R.id.location_value);
		LatLng currentLocation = settingsService.getCurrentLocation();
		String locationText = currentLocation == null
				? aActivity.getString(R.string.location_setting_unknown)
				: locationToText(aActivity, currentLocation);

		if (settingsService.getLocationSetting() == Enums.LocationSetting.AUTOMATIC) {
			long measurementTimestamp = settingsService.getCurrentLocationTimestamp();
			
			// A timestamp of 0 or less means no measurement yet, so no time suffix is added.
			if (measurementTimestamp > 0) {
				locationText += " (" + (DateUtils.isToday(measurementTimestamp) 
						? sTimeFormatter.format(new Date(measurementTimestamp))
						: sDateFormatter.format(new Date(measurementTimestamp))) + ")";
			}
		}
		
		locationView.setText(locationText);
		
		// Show location info only if it has been enabled in the settings.
		View locationContainer = aActivity.findViewById(R.id.location_container);
		// Labels are updated even while hidden, so turning the setting on shows current values.
		locationContainer.setVisibility(settingsService.isShowLocationInfoEnabled() ? View.VISIBLE : View.GONE);
	}
}
