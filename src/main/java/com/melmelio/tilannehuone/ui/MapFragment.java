/*
 * Shows the filtered events as markers on a Google map, with one marker per distinct coordinate.
 * The MapView is created in onCreateView using the state saved in onCreate. The map itself arrives
 * later through onMapReady, which sets the camera and draws the first markers. While resumed, the
 * fragment is registered with DataUpdater, so its stopped() callback redraws the markers on the UI
 * thread, and onResume also redraws when the map already exists. Each marker carries its events as
 * a tag, which onMarkerClick hands to the events dialog.
 */
package com.melmelio.tilannehuone.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melmelio.tilannehuone.Constants;
import com.melmelio.tilannehuone.Enums;
import com.melmelio.tilannehuone.EventDetails;
import com.melmelio.tilannehuone.EventIcons;
import com.melmelio.tilannehuone.Log;
import com.melmelio.tilannehuone.R;
import com.melmelio.tilannehuone.Utils;
import com.melmelio.tilannehuone.data.DataUpdater;
import com.melmelio.tilannehuone.data.EventProvider;
import com.melmelio.tilannehuone.data.EventSchema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A fragment for showing events on Google map
 */
public class MapFragment extends BaseFragment implements OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener, DataUpdater.ICallback {
    private static final String TAG = "MapFragment";

    /**
     * Null until onMapReady runs. updateMarkers dereferences it, so every caller either checks it
     * first or runs after onMapReady.
     */
    private GoogleMap mMap;
    /**
     * Saved state from onCreate, kept so onCreateView can pass it to mMapView.onCreate.
     */
    private Bundle mBundle;
    private MapView mMapView;
    /**
     * The three maps are keyed by exact event coordinate and rebuilt from scratch on each
     * updateMarkers call. They hold the marker options, the number of events at each coordinate,
     * and the event list that becomes the marker tag.
     */
    private Map<LatLng, MarkerOptions> mMarkers = new HashMap<>();
    private Map<LatLng, Integer> mMarkerCounters = new HashMap<>();
    private Map<LatLng, List<EventDetails>> mDetails = new HashMap<>();

    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");

        super.onResume();
        // Listening starts here and stops in onPause, so data updates only redraw the map while
        // the fragment is in the foreground.
        DataUpdater.getInstance().addListener(this);

        // MapView needs the host's lifecycle calls forwarded to it; onCreateView, onPause and
        // onDestroy do the same for their stages.
        mMapView.onResume();
        setActionBarTitle(R.string.menu_label_map, true);
        showFloatingButton(R.drawable.filter, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(FiltersFragment.class);
            }
        });

        // On the first resume the map is usually not ready yet, and onMapReady draws the markers
        // instead.
        if(mMap != null) {
            Log.v(TAG, "onResume(), updating markers");
            updateMarkers();
        }
    }

    @Override
    public void onCreate(Bundle aSavedInstanceState) {
        Log.d(TAG, "onCreate()");

        super.onCreate(aSavedInstanceState);
        mBundle = aSavedInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
        // inflate and return the layout
        Log.d(TAG, "onCreateView()");

        FrameLayout v =(FrameLayout) aInflater.inflate(R.layout.fragment_map, aContainer, false);
        // Initialises the Maps SDK before the MapView is used, so that bitmap descriptors for the
        // marker icons can be created.
        MapsInitializer.initialize(getActivity());
        mMapView = v.findViewById(R.id.map);
        mMapView.onCreate(mBundle);
        // The map is delivered asynchronously to onMapReady; until then mMap stays null.
        mMapView.getMapAsync(this);

        return v;
    }

    @Override
    public void onMapReady(GoogleMap aMap) {
        Log.d(TAG, "onMapReady()");

        mMap = aMap;
        mMap.setOnMarkerClickListener(this);
        // Fixed starting point at zoom level 6.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(62.6F,26.2F),6));

        LatLngBounds FINLAND = new LatLngBounds(
                new LatLng(59.3, 18.6), new LatLng(70.7, 35.8));
        // Constrains only where the camera centre may move, not what is visible, so zooming out
        // can still show area outside the box.
        mMap.setLatLngBoundsForCameraTarget(FINLAND);

        updateMarkers();
    }

    @Override
    public boolean onMarkerClick(Marker aMarker) {
        // updateMarkers set the tag to the list of events at that coordinate, so the cast holds
        // for every marker created there.
        List<EventDetails> events = (List<EventDetails>) aMarker.getTag();
        Log.v(TAG, "onMarkerClick(), events.size()=" + events.size());

        Utils.showEventsDialog(getContext(), events);
        // Returning true consumes the click, so the map's default centring and info window are
        // skipped.
        return true;
    }

    /**
     * Rebuilds all markers from the filtered event cursor, grouping events by exact coordinate.
     * For example, two events at 61.5,23.8 and one at 60.2,24.9 give two markers: the first with
     * count 2 and the multiple-events icon, the second with its type icon. Requires mMap to be
     * non-null.
     */
    private void updateMarkers() {
        Log.d(TAG, "updateMarkers()");

        mMarkers.clear();
        mMarkerCounters.clear();
        mDetails.clear();
        // Removes every marker already on the map so a redraw does not stack duplicates on top of
        // old ones.
        mMap.clear();

        Cursor data = EventProvider.getFilteredEvents(getContext(), Constants.GLOBAL_FILTER_ID);
        Log.d(TAG, "updateMarkers(), cursor.getCount()=" + data.getCount());

        if(data.moveToFirst()) {
            do {
                Enums.EventType type = Enums.EventType.enumByValue(data.getInt(data.getColumnIndex(EventSchema.TYPE)));
                String latitude = data.getString(data.getColumnIndex(EventSchema.LATITUDE));
                String longitude = data.getString(data.getColumnIndex(EventSchema.LONGITUDE));

                // Because this is a do-while loop, continue jumps to the moveToNext condition, so
                // the cursor still advances past a row without coordinates.
                if((latitude == null) || (longitude == null)) {
                    // no event location available
                    continue;
                }

                double lat = Double.parseDouble(latitude);
                double lon = Double.parseDouble(longitude);
                LatLng location = new LatLng(lat, lon);
                EventDetails details = new EventDetails();
                details.location = data.getString(data.getColumnIndex(EventSchema.LOCATION));
                details.time = Utils.getEventTime(data);
                details.type = type.getTypes()[0];
                details.task =  data.getString(data.getColumnIndex(EventSchema.TASK));
                details.address = data.getString(data.getColumnIndex(EventSchema.ADDRESS));
                details.latitude = data.getDouble(data.getColumnIndex(EventSchema.LATITUDE));
                details.longitude = data.getDouble(data.getColumnIndex(EventSchema.LONGITUDE));
                details.details = data.getString(data.getColumnIndex(EventSchema.DETAILS));
                details.icon = EventIcons.getDrawableId(Enums.EventType.enumByValue(data.getInt(data.getColumnIndex(EventSchema.TYPE))));
                details.size = Enums.EventSize.enumByValue(data.getInt(data.getColumnIndex(EventSchema.SIZE)));


                // The first event at a coordinate decides the single-event icon; later events at
                // the same point only raise the counter.
                if (!mMarkers.containsKey(location)) {
                    BitmapDescriptor iconDescriptor = EventIcons.getBitmapDescriptor(getContext(), type);
                    mMarkers.put(location, new MarkerOptions().position(location).icon(iconDescriptor));
                    mMarkerCounters.put(location, 1);

                    if (!mDetails.containsKey(location)) {
                        mDetails.put(location, new ArrayList<EventDetails>());
                    }
                } else {
                    int counter = mMarkerCounters.get(location);
                    mMarkerCounters.put(location, counter+1);
                }

                // Every event, including the first, is appended, so the list size always equals
                // the counter for that coordinate.
                mDetails.get(location).add(details);
            } while(data.moveToNext());
        }
        // All rows are read into the maps before any marker is added, so the cursor can be closed
        // before drawing.
        data.close();

        for(Map.Entry<LatLng, Integer> entry: mMarkerCounters.entrySet()) {
            // A single event keeps its type icon; two or more events switch the marker to the
            // shared multiple-events icon.
            if(entry.getValue() == 1) {
                Marker m = mMap.addMarker(mMarkers.get(entry.getKey()));
                m.setTag(mDetails.get(entry.getKey()));
            } else {
                MarkerOptions mo = mMarkers.get(entry.getKey());

                BitmapDescriptor descriptor = EventIcons.getBitmapDescriptor(getContext(), R.drawable.icon_multiple);
                // Changes the stored MarkerOptions in place; the next rebuild clears them anyway.
                mo.icon(descriptor);

                Marker m = mMap.addMarker(mo);
                m.setTag(mDetails.get(entry.getKey()));
            }
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause()");

        super.onPause();
        DataUpdater.getInstance().removeListener(this);

        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");

        // The MapView is torn down before the fragment's own onDestroy runs.
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void started() {
        Log.d(TAG, "started()");
    }

    @Override
    public void stopped() {
        Log.d(TAG, "stopped()");

        // Skipped while the map is not ready, because onMapReady will draw the current data when
        // it arrives.
        if(mMap != null) {
            // Marker changes are posted to the UI thread, since GoogleMap calls must be made on
            // it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateMarkers();
                }
            });
        }
    }
}
