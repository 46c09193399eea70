package com.melmelio.tilannehuone.ui;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * Location map fragment callback interface
 *
 * This interface implements callback functions for location map fragment.
 */
public interface ILocationMapCallback extends Serializable {

    /**
     * Callback function for returning selected location
     *
     * @param aSelectedLocation    The selected location
     */
    void callback(LatLng aSelectedLocation);
}
