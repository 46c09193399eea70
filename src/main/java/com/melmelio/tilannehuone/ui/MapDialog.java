/*
 * Shows a full-screen map dialog where the user picks one point by tapping, and returns that point
 * through a callback when the dialog closes. The caller puts a serializable ILocationMapCallback
 * and an optional latitude/longitude pair into the arguments. onCreateDialog builds the window,
 * starts loading the map asynchronously and passes lifecycle events on to the MapView. onMapReady
 * centres the map on the starting point with a marker and limits the camera target to a fixed box.
 * Each tap replaces the marker and the selected point, and onDismiss hands the last point to the
 * callback.
 */
package com.melmelio.tilannehuone.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melmelio.tilannehuone.Log;
import com.melmelio.tilannehuone.R;

public class MapDialog extends DialogFragment implements OnMapReadyCallback {

    /**
     * Argument key for a double array holding latitude, then longitude.
     */
    public static final String KEY_LOCATION = "location";
    /**
     * Argument key for the ILocationMapCallback; it is removed from the arguments once read.
     */
    public static final String KEY_CALLBACK = "callback";

    private static final String TAG = "MapDialog";

    private ILocationMapCallback mCallback;
    private MapView mMapView;
    private GoogleMap mMap;
    /**
     * Starts as the passed or fallback location and changes on each tap; onDismiss reports its
     * final value.
     */
    private LatLng mSelectedLocation;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.d(TAG, "onCreateDialog()");

        // Get callback and initial location. The callback holds the screen that opened the dialog,
        // which can't be saved with the arguments, so it is taken out of them; a dialog restored
        // without it closes.
        mCallback = (ILocationMapCallback)getArguments().getSerializable(KEY_CALLBACK);
        getArguments().remove(KEY_CALLBACK);
        if (mCallback == null) {
            dismiss();
        }
        double[] locationCoords = getArguments().getDoubleArray(KEY_LOCATION);
        if (locationCoords == null) {
            // There was no location given, default it
            mSelectedLocation =new LatLng(61.052F,28.185F);
        } else {
            // Index 0 is read as latitude and index 1 as longitude; an array shorter than two
            // elements throws.
            mSelectedLocation = new LatLng(locationCoords[0], locationCoords[1]);
        }

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_map);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        mMapView = dialog.findViewById(R.id.map);
        mMapView.getMapAsync(this);

        MapsInitializer.initialize(getActivity());
        // The MapView's onCreate runs here with the dialog's state bundle, before onResume passes
        // the resume on to it.
        mMapView.onCreate(dialog.onSaveInstanceState());

        return dialog;
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onMapReady(GoogleMap aGoogleMap) {
        Log.d(TAG, "onMapReady()");
        mMap = aGoogleMap;
        // Centres the map on the start point at zoom 8, moving the camera without animation.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mSelectedLocation, 8.0f));
        mMap.addMarker(new MarkerOptions().position(mSelectedLocation));
        // Only the camera centre is held inside the box from southwest (59.3, 18.6) to northeast
        // (70.7, 35.8); taps on any visible point still count.
        LatLngBounds bounds = new LatLngBounds(new LatLng(59.3,18.6),new LatLng(70.7, 35.8));
        mMap.setLatLngBoundsForCameraTarget(bounds);
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // clear removes every marker, so only the latest tap stays marked.
                mMap.clear();
                mMap.addMarker(new MarkerOptions().position(latLng));
                mSelectedLocation = latLng;
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.d(TAG, "onDismiss(), returning selected locations: lat=" +
                mSelectedLocation.latitude + ", lon=" + mSelectedLocation.longitude);
        if (mCallback != null) {
            // Runs on every dismiss, including back and outside taps, so closing returns the
            // current selection whenever a callback exists.
            mCallback.callback(mSelectedLocation);
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause()");
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }
}
