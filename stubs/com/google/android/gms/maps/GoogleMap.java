/*
 * Stand-in for Google Maps' GoogleMap (Google Play services are not on this device). It keeps the
 * camera, the markers and the listeners; its MapView shows the markers and takes the taps.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng aPoint);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker aMarker);
    }

    private final MapView mView;
    private LatLng mTarget = new LatLng(0, 0);
    private float mZoom = 0;
    private LatLngBounds mTargetBounds;
    OnMapClickListener mMapClickListener;
    OnMarkerClickListener mMarkerClickListener;

    GoogleMap(MapView aView) {
        mView = aView;
    }

    public void moveCamera(CameraUpdate aUpdate) {
        mTarget = clamp(aUpdate.mTarget);
        mZoom = aUpdate.mZoom;
        mView.requestLayout();
    }

    public Marker addMarker(MarkerOptions aOptions) {
        Marker marker = new Marker(aOptions.getPosition());
        mView.addMarkerView(marker, aOptions.getIconBitmap());
        return marker;
    }

    public void clear() {
        mView.removeAllViews();
    }

    public void setLatLngBoundsForCameraTarget(LatLngBounds aBounds) {
        mTargetBounds = aBounds;
        mTarget = clamp(mTarget);
        mView.requestLayout();
    }

    public void setOnMapClickListener(OnMapClickListener aListener) {
        mMapClickListener = aListener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener aListener) {
        mMarkerClickListener = aListener;
    }

    /**
     * Degrees of longitude across one pixel: the world is 256 dp wide at zoom 0 and doubles with
     * each zoom level; latitude is placed linearly with the same scale.
     */
    double degreesPerPixel(float aDensity) {
        return 360.0 / (256.0 * Math.pow(2, mZoom) * aDensity);
    }

    float[] toScreen(LatLng aPoint, int aWidth, int aHeight, float aDensity) {
        double scale = degreesPerPixel(aDensity);
        return new float[] {
                (float) (aWidth / 2.0 + (aPoint.longitude - mTarget.longitude) / scale),
                (float) (aHeight / 2.0 - (aPoint.latitude - mTarget.latitude) / scale) };
    }

    LatLng fromScreen(float aX, float aY, int aWidth, int aHeight, float aDensity) {
        double scale = degreesPerPixel(aDensity);
        return new LatLng(mTarget.latitude - (aY - aHeight / 2.0) * scale,
                mTarget.longitude + (aX - aWidth / 2.0) * scale);
    }

    private LatLng clamp(LatLng aTarget) {
        if (mTargetBounds == null) {
            return aTarget;
        }
        return new LatLng(
                Math.max(mTargetBounds.southwest.latitude, Math.min(mTargetBounds.northeast.latitude, aTarget.latitude)),
                Math.max(mTargetBounds.southwest.longitude, Math.min(mTargetBounds.northeast.longitude, aTarget.longitude)));
    }
}
