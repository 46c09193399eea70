/*
 * Stand-in for Google Maps' BitmapDescriptor: the image of a marker.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap mBitmap;

    BitmapDescriptor(Bitmap aBitmap) {
        mBitmap = aBitmap;
    }
}
