package com.melmelio.tilannehuone.ui;

import java.io.Serializable;
import java.util.List;

/**
 * Location selection dialog callback interface
 *
 * This interface implements callback functions for location selection dialog.
 */
public interface ILocationDialogCallback extends Serializable {

    /**
     * Callback function for returning selected locations
     *
     * @param aSelectedLocations    Selected locations
     */
    void callback(List<String> aSelectedLocations);
}
