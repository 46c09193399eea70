/*
 * Receives broadcasts and, when the action matches the dismissed-notification action, has the
 * instance from NotificationService.getInstance cancel event notifications; any other action is
 * only logged.
 */
package com.melmelio.tilannehuone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DismissNotificationBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "DismissNotificationBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive(), aIntent.getAction()=" + intent.getAction());

		if (Constants.ACTION_NOTIFICATION_DISMISSED.equalsIgnoreCase(intent
				.getAction())) {

			NotificationService.getInstance(context).cancelEventNotifications(
					context);
		}
	}
}
