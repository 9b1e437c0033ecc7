/*
 * Observer of a LocationTracker that reports back to LocalStoreFragment. Each update first stops
 * location updates and dismisses the progress, whatever the data is. A Location is passed to
 * onLocationUpdate. A String is acted on only when locationRequestId is 1: locationMode becomes 1,
 * and sponsored stores load if the device is connected.
 */
package com.brirorix.cam.ui;

import android.location.Location;

import com.brirorix.cam.location.LocationTracker;

import java.util.Observable;
import java.util.Observer;

final class LocationObserver implements Observer {
    private LocalStoreFragment fragment;

    LocationObserver(LocalStoreFragment parent) {
        this.fragment = parent;
    }

    public final void update(Observable observable, Object data) {
        fragment.stopLocationUpdates();
        fragment.dismissProgress();
        
        if (data instanceof Location) {
            fragment.onLocationUpdate((LocationTracker) observable, (Location) data);
        } else if (data instanceof String) {
            switch (fragment.locationRequestId) {
                case 1:
                    fragment.locationMode = 1;
                    fragment.setLocationSource(13, (byte) 1);
                    fragment.loadSponsoredStoresIfConnected();
                break;
                default: break;
            }
        }
        
        // No lookup is awaited any more.
        fragment.locationRequestId = -1;
    }
}
