/*
 * Stand-in for Google Maps' CameraUpdateFactory.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * Needs no prior MapsInitializer call here, unlike Google's factory.
     */
    public static CameraUpdate newLatLngZoom(LatLng aTarget, float aZoom) {
        return new CameraUpdate(aTarget, aZoom);
    }
}
