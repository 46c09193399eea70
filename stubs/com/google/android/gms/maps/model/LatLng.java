/*
 * Stand-in for Google Maps' LatLng (Google Play services are not on this device): a point in
 * degrees, equal to another with the same latitude and longitude.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double aLatitude, double aLongitude) {
        latitude = aLatitude;
        longitude = aLongitude;
    }

    @Override
    public boolean equals(Object aOther) {
        return aOther instanceof LatLng
                && Double.compare(latitude, ((LatLng) aOther).latitude) == 0
                && Double.compare(longitude, ((LatLng) aOther).longitude) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
