/*
 * Stand-in for Google Maps' Marker: a marker on the map that carries a tag.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng mPosition;
    private Object mTag;

    public Marker(LatLng aPosition) {
        mPosition = aPosition;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setTag(Object aTag) {
        mTag = aTag;
    }

    public Object getTag() {
        return mTag;
    }
}
