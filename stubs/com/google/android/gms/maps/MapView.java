/*
 * Stand-in for Google Maps' MapView (Google Play services are not on this device). It draws no
 * map tiles: each marker is a small child view with its icon, a tap on a marker goes to the
 * OnMarkerClickListener, and a tap elsewhere goes to the OnMapClickListener with the tapped point.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout {

    private static final int DEFAULT_MARKER_DP = 24;

    private final GoogleMap mMap = new GoogleMap(this);

    public MapView(Context aContext, AttributeSet aAttributes) {
        super(aContext, aAttributes);
        // A flat colour stands in for the map tiles that Google's MapView draws.
        setBackgroundColor(Color.rgb(220, 232, 220));
    }

    /**
     * Does nothing here, while Google's MapView needs its lifecycle calls forwarded to work.
     */
    public void onCreate(Bundle aSavedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        removeAllViews();
    }

    /** Hands the map to the callback on the main thread. */
    public void getMapAsync(final OnMapReadyCallback aCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                aCallback.onMapReady(mMap);
            }
        });
    }

    void addMarkerView(final Marker aMarker, Bitmap aIcon) {
        ImageView view = new ImageView(getContext());
        if (aIcon != null) {
            view.setImageBitmap(aIcon);
        } else {
            ShapeDrawable dot = new ShapeDrawable(new OvalShape());
            int size = Math.round(DEFAULT_MARKER_DP * getResources().getDisplayMetrics().density);
            dot.setIntrinsicWidth(size);
            dot.setIntrinsicHeight(size);
            dot.getPaint().setColor(Color.RED);
            view.setImageDrawable(dot);
        }
        view.setTag(aMarker);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View aView) {
                if (mMap.mMarkerClickListener != null) {
                    // The returned boolean is ignored; in Google Maps, false lets the default
                    // camera move and info window happen.
                    mMap.mMarkerClickListener.onMarkerClick(aMarker);
                }
            }
        });
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Centres each marker view on its point. */
    @Override
    protected void onLayout(boolean aChanged, int aLeft, int aTop, int aRight, int aBottom) {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float[] point = mMap.toScreen(((Marker) child.getTag()).getPosition(), getWidth(), getHeight(), density);
            int left = Math.round(point[0] - child.getMeasuredWidth() / 2f);
            int top = Math.round(point[1] - child.getMeasuredHeight() / 2f);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent aEvent) {
        // Any lift counts as a tap, even after a drag; Google's map pans instead of reporting a
        // click.
        if (aEvent.getAction() == MotionEvent.ACTION_UP && mMap.mMapClickListener != null) {
            mMap.mMapClickListener.onMapClick(mMap.fromScreen(aEvent.getX(), aEvent.getY(), getWidth(), getHeight(),
                    getResources().getDisplayMetrics().density));
        }
        return true;
    }
}
