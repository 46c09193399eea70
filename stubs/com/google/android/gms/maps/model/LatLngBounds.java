/*
 * Stand-in for Google Maps' LatLngBounds: the box between two corners.
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng aSouthwest, LatLng aNortheast) {
        southwest = aSouthwest;
        northeast = aNortheast;
    }
}
