/*
 * Runs one data refresh as WorkManager work and schedules further refreshes. doWork starts
 * DataUpdater and blocks its worker thread until the updater calls stopped() through ICallback.
 * mMonitor and mRunning carry that signal between the two threads. updateNowAndReschedule enqueues
 * a unique one-time run, then rebuilds or cancels the unique periodic run according to the update
 * interval setting.
 */
package com.melmelio.tilannehuone;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.melmelio.tilannehuone.data.DataUpdater;

import java.util.concurrent.TimeUnit;

public class UpdateWorker extends Worker implements DataUpdater.ICallback {
    private static final String TAG = "UpdateWorker";

    private final Object mMonitor = new Object();
    private static final String ID_IMMEDIATE_UPDATE = "ImmediateUpdate";
    private static final String ID_PERIODIC_UPDATE = "PeriodicUpdate";
    /**
     * Set by started() and cleared by stopped(); doWork waits while it is true. If started() has
     * not run by the time doWork reaches its loop, the loop is skipped and doWork returns at once.
     */
    private boolean mRunning = false;

    public UpdateWorker(Context aContext, WorkerParameters aParams) {
        super(aContext, aParams);
    }

    @Override
    public Result doWork() {
        Result lResult = Result.success();
        DataUpdater lDataUpdater = DataUpdater.getInstance();

        lDataUpdater.addListener(this);
        lDataUpdater.update(getApplicationContext());

        // Block until the updater reports that it has stopped
        synchronized (mMonitor) {
            // A loop, not a single wait, guards against spurious wake-ups. An interrupt marks the
            // result as failure, but waiting continues until stopped() clears the flag.
            while (mRunning) {
                try {
                    mMonitor.wait();
                } catch (InterruptedException aException) {
                    Log.w(TAG, aException);
                    lResult = Result.failure();
                }
            }
        }

        // The listener is removed only after the wait, so this worker stops receiving callbacks
        // once its run is over.
        lDataUpdater.removeListener(this);

        return lResult;
    }

    @Override
    public void started() {
        mRunning = true;
    }

    @Override
    public void stopped() {
        synchronized (mMonitor) {
            mRunning = false;
            mMonitor.notifyAll();
        }
    }

    public static void updateNowAndReschedule(Context aContext) {
        OneTimeWorkRequest lRequest =
                new OneTimeWorkRequest.Builder(
                        UpdateWorker.class).build();
        WorkManager lWorkManager =
                WorkManager.getInstance(aContext);

        // REPLACE cancels a still-pending immediate run, so rapid calls collapse into one. Unlike
        // the periodic run, this request has no network constraint.
        lWorkManager.enqueueUniqueWork(ID_IMMEDIATE_UPDATE,
                ExistingWorkPolicy.REPLACE, lRequest);

        schedulePeriodicUpdate(aContext);
    }

    private static void schedulePeriodicUpdate(Context aContext) {
        // MANUAL cancels any scheduled periodic work and schedules nothing new.
        if (SettingsService.getInstance(aContext).getUpdateInterval() == Enums.UpdateInterval.MANUAL) {
            WorkManager.getInstance(aContext).cancelUniqueWork(ID_PERIODIC_UPDATE);
            return;
        }

        Constraints lConstraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // The period is the setting's interval in milliseconds; WorkManager raises periods below
        // its 15-minute minimum. With REPLACE, each call restarts the periodic schedule from now.
        PeriodicWorkRequest lRequest =
                new PeriodicWorkRequest.Builder(
                        UpdateWorker.class, SettingsService.getInstance(aContext).
                        getUpdateInterval().getMilliSeconds(), TimeUnit.MILLISECONDS)
                        .setConstraints(lConstraints)
                        .build();
        WorkManager lWorkManager =
                WorkManager.getInstance(aContext);

        lWorkManager.enqueueUniquePeriodicWork(ID_PERIODIC_UPDATE,
                ExistingPeriodicWorkPolicy.REPLACE, lRequest);
    }
}
