/*
 * A started service that, when the location setting is AUTOMATIC, asks Android for one location
 * fix and then triggers a data update through UpdateWorker. The location priority setting decides
 * which provider is tried first; the other provider is the fallback. A fix delivered to
 * mLocationListener is saved through SettingsService and reported to any bound client through
 * IServiceCallback. A 60-second Handler timeout removes the listener. In automatic mode with no UI
 * shown, the data update is deferred by the same 60 seconds so that a fresh fix can be stored
 * first.
 */
package com.melmelio.tilannehuone;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.model.LatLng;
import com.melmelio.tilannehuone.ui.IServiceCallback;
import com.melmelio.tilannehuone.ui.MainActivity;

public class TilannehuoneService extends Service {
    private static final String TAG = "TilannehuoneService";

    /**
     * Set by a bound client through setServiceCallback; both uses check for null, since no client
     * may be registered.
     */
    private IServiceCallback mServiceCallback = null;

    private final IBinder mBinder = new LocalBinder();

    /**
     * Binder for in-process clients: getService returns the service object itself, so a client can
     * call setServiceCallback directly.
     */
    public class LocalBinder extends Binder {
        public TilannehuoneService getService() {
            return TilannehuoneService.this;
        }
    }

    @Override
    public int onStartCommand(Intent aIntent, int aFlags, int aStartId) {
        Log.d(TAG, "onStartCommand()");

        // onStartCommand runs on the main thread, so this is the main looper. The location
        // callback, the timeout and the deferred update all run on it.
        Looper lLooper = Looper.myLooper();
        SettingsService lSettingsService = SettingsService.getInstance(this);
        Handler lHandler = new Handler(lLooper);
        // Stays null unless a provider is enabled and has a cached last-known location; it is used
        // only on the immediate path below.
        Location lLocation = null;

        if (lSettingsService.getLocationSetting() == Enums.LocationSetting.AUTOMATIC) {
            Log.d(TAG, "onStartCommand(), checking permissions because automatic location is enabled");

            LocationManager lLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // Both fine and coarse permission must be granted; otherwise nothing is requested and
            // a permission notification is shown.
            if ((ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED)
                    && (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED)) {
                Log.d(TAG, "onStartCommand(), location permission granted -> requesting single location update");

                // The secondary provider is tried only when the primary one is disabled. With both
                // disabled, nothing is requested and lLocation stays null.
                if (lLocationManager.isProviderEnabled(getPrimaryLocationProvider(lSettingsService))) {
                    Log.d(TAG, "onStartCommand(), requesting location from primary provider");
                    lLocation = requestSingleLocationUpdate(getPrimaryLocationProvider(lSettingsService),
                            lLocationManager, lLooper, lHandler);
                } else if (lLocationManager.isProviderEnabled(getSecondaryLocationProvider(lSettingsService))) {
                    Log.d(TAG, "onStartCommand(), requesting location from secondary provider");
                    lLocation = requestSingleLocationUpdate(getSecondaryLocationProvider(lSettingsService),
                            lLocationManager, lLooper, lHandler);
                } else {
                    Log.d(TAG, "onStartCommand(), couldn't find an enabled provider...");
                }
            } else {
                Log.d(TAG, "onStartCommand(), location permission not granted -> display notification");
                NotificationService.getInstance(this).showPermissionNotification(this, true);
            }
        }

        // The setting is read again here: on any non-AUTOMATIC setting no fix was requested, so
        // there is nothing to wait for.
        if ((MainActivity.UI_SHOWN)
                || (lSettingsService.getLocationSetting() != Enums.LocationSetting.AUTOMATIC)) {
            Log.d(TAG, "onStartCommand(), UI is currently visible or location setting is not automatic -> requesting immediate data update");

            // The cached location is stored at once so that the update and the UI need not wait. A
            // single fix that arrives later overwrites it through mLocationListener.
            if (lLocation != null) {
                Log.d(TAG, "onStartCommand(), updating location info with last known location: " + lLocation);
                SettingsService.getInstance(this).setCurrentLocation(
                        new LatLng(lLocation.getLatitude(), lLocation.getLongitude()),
                        lLocation.getTime());

                if (mServiceCallback != null) {
                    mServiceCallback.updateLocationInfo();
                }
            }

            UpdateWorker.updateNowAndReschedule(this);
        } else {
            // On this path the cached location is not stored; only a fix delivered to
            // mLocationListener changes the saved location before the update runs.
            Log.d(TAG, "onStartCommand(), UI is not currently visible -> waiting 60 secs before data update");

            // Give the pending location request time to finish before updating data
            lHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UpdateWorker.updateNowAndReschedule(TilannehuoneService.this);
                }
            }, 60000L);
        }

        // If the process is killed, the system does not restart the service until a new start
        // request arrives.
        return START_NOT_STICKY;
    }

    /**
     * NETWORK priority puts the network provider first and GPS second; any other value reverses
     * the order. getSecondaryLocationProvider mirrors this, so the two methods always return
     * different providers.
     */
    private String getPrimaryLocationProvider(SettingsService aSettingsService) {
        Log.d(TAG, "getPrimaryLocationProvider()");

        return (aSettingsService.getLocationPrioritySetting() ==
                Enums.LocationPrioritySetting.NETWORK) ?
                LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
    }

    private String getSecondaryLocationProvider(SettingsService aSettingsService) {
        Log.d(TAG, "getSecondaryLocationProvider()");

        return (aSettingsService.getLocationPrioritySetting() ==
                Enums.LocationPrioritySetting.NETWORK) ?
                LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }

    /**
     * Registers mLocationListener for one fix on aLooper and arms the 60-second removal. It
     * returns the provider's cached last-known location, which may be null or older than the
     * coming fix. A SecurityException from missing permission is logged and yields null.
     */
    private Location requestSingleLocationUpdate(String aProvider,
                                                 final LocationManager aLocationManager,
                                                 Looper aLooper, Handler aHandler) {
        Location lLocation = null;

        try {
            Log.d(TAG, "requestSingleLocationUpdate(), requesting location from provider: " + aProvider);

            aLocationManager.requestSingleUpdate(aProvider, mLocationListener, aLooper);
            setCancelLocationUpdateTimeout(aHandler, aLocationManager);

            lLocation = aLocationManager.getLastKnownLocation(aProvider);
        } catch (SecurityException aException) {
            Log.w(TAG, aException);
        }

        return lLocation;
    }

    /**
     * Saves the delivered fix and its time as the current location, then asks the bound UI, if
     * any, to refresh. The other callbacks only log.
     */
    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location aLocation) {
            Log.v(TAG, "mLocationListener#onLocationChanged(), aLocation=" + aLocation);

            SettingsService.getInstance(TilannehuoneService.this).setCurrentLocation(
                    new LatLng(aLocation.getLatitude(), aLocation.getLongitude()),
                    aLocation.getTime());

            if (mServiceCallback != null) {
                mServiceCallback.updateLocationInfo();
            }
        }

        @Override
        public void onStatusChanged(String aProvider, int aStatus, Bundle aExtras) {
            Log.v(TAG, "mLocationListener#onStatusChanged(), aProvider=" + aProvider + ", aStatus=" + aStatus);
        }

        @Override
        public void onProviderEnabled(String aProvider) {
            Log.v(TAG, "mLocationListener#onProviderEnabled(), aProvider=" + aProvider);
        }

        @Override
        public void onProviderDisabled(String aProvider) {
            Log.v(TAG, "mLocationListener#onProviderDisabled(), aProvider=" + aProvider);
        }
    };

    /**
     * After 60 seconds the listener is removed so that an undelivered single request does not stay
     * registered; if the fix already arrived, removal does nothing. Removal is skipped if either
     * permission has been revoked by then.
     */
    private void setCancelLocationUpdateTimeout(Handler aHandler, final LocationManager aLocationManager) {
        Log.d(TAG, "setCancelLocationUpdateTimeout()");

        aHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "setCancelLocationUpdateTimeout()#run()");

                if ((ActivityCompat.checkSelfPermission(TilannehuoneService.this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED)
                        && (ActivityCompat.checkSelfPermission(TilannehuoneService.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED)) {
                    aLocationManager.removeUpdates(mLocationListener);
                }
            }
        }, 60000L);
    }

    @Override
    public IBinder onBind(Intent aIntent) {
        Log.d(TAG, "onBind()");
        return mBinder;
    }

    /**
     * Replaces any earlier callback; passing null stops location refreshes to the UI.
     */
    public void setServiceCallback(IServiceCallback aCallback) {
        Log.d(TAG, "setServiceCallback()");
        mServiceCallback = aCallback;
    }
}
