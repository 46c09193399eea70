/*
 * Stand-in for Google Maps' MarkerOptions: where a marker goes and its image.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class MarkerOptions {
    private LatLng mPosition;
    private BitmapDescriptor mIcon;

    public MarkerOptions position(LatLng aPosition) {
        mPosition = aPosition;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor aIcon) {
        mIcon = aIcon;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    /** The icon's image, or null for the default marker. */
    public Bitmap getIconBitmap() {
        return mIcon == null ? null : mIcon.mBitmap;
    }
}
