package com.melmelio.tilannehuone.ui;

/**
 * Activity callback interface
 *
 * This interface implements communication between a service and
 * an activity. It is used to update corresponding activity
 * when some type of information is changed in service instance.
 * This interface should be implemented by activities.
 */
public interface IServiceCallback {

    /**
     * Update location information
     *
     * Service calls this method to update location information
     * in UI.
     */
    public abstract void updateLocationInfo();
}
