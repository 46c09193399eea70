/*
 * Runs on each process start: it registers the notification channel, publishes the application as
 * a static Context, starts a data update with its periodic schedule, and wraps the default
 * uncaught-exception handler so that crashes are logged first.
 */
package com.melmelio.tilannehuone;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

public class TilannehuoneApplication extends Application {
    private static final String TAG = "TilannehuoneApplication";

    private Thread.UncaughtExceptionHandler mExceptionHandler;
    private static Context sContext;

    /**
     * Returns null until onCreate has run past the assignment of sContext.
     */
    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.v(TAG, "onCreate()");

        // Notification channels exist only from API 26. Creating a channel with the same id on
        // later launches leaves the existing one in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel lChannel =
                    new NotificationChannel(NotificationService.CHANNEL_ID,
                            getString(R.string.notification_channel),
                            NotificationManager.IMPORTANCE_DEFAULT);

            lChannel.setDescription(getString(R.string.notification_channel_description));

            NotificationManagerCompat lNotificationManager = NotificationManagerCompat.from(this);

            lNotificationManager.createNotificationChannel(lChannel);
        }

        sContext = this;

        UpdateWorker.updateNowAndReschedule(this);

        // The previous default handler is kept so that handleUncaughtException can delegate to it
        // after logging, which keeps the platform's normal crash handling.
        mExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread aThread, Throwable aThrowable) {
                handleUncaughtException(aThread, aThrowable);
            }
        });
    }

    public void handleUncaughtException(Thread aThread, Throwable aThrowable) {
        Log.e(TAG, aThrowable);
        mExceptionHandler.uncaughtException(aThread, aThrowable);
    }
}
