/*
 * Stand-in for Google Maps' CameraUpdate: a camera target and zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng mTarget;
    final float mZoom;

    CameraUpdate(LatLng aTarget, float aZoom) {
        mTarget = aTarget;
        mZoom = aZoom;
    }
}
