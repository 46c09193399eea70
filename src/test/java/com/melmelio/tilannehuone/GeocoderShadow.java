package com.melmelio.tilannehuone;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for Google's geocoder: every lookup, by point or by name, answers the addresses a test
 * gives (null when it sets null). Robolectric's own ShadowGeocoder keeps its answers per instance,
 * and the app makes a new Geocoder for each lookup.
 */
@Implements(Geocoder.class)
public class GeocoderShadow {

    public static List<Address> sAddresses = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double aLatitude, double aLongitude, int aMaxResults) {
        return sAddresses == null ? null : new ArrayList<>(sAddresses);
    }

    @Implementation
    protected List<Address> getFromLocationName(String aName, int aMaxResults, double aLowerLeftLatitude,
            double aLowerLeftLongitude, double aUpperRightLatitude, double aUpperRightLongitude) {
        return sAddresses == null ? null : new ArrayList<>(sAddresses);
    }

    @Resetter
    public static void reset() {
        sAddresses = new ArrayList<>();
    }
}
