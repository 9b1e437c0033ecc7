package com.brirorix.cam.ui;

import android.location.Location;

import com.brirorix.cam.location.LocationTracker;

import java.util.Observable;
import java.util.Observer;

final class LocationObserver implements Observer {
    private LocalStoreFragment r;

    LocationObserver(LocalStoreFragment parent) {
        this.r = parent;
    }

    /**
     * Updates stop and progress closes before the result is checked, so both outcomes end
     * tracking.
     */
    public final void update(Observable observable, Object data) {
        r.stopLocationUpdates();
        r.dismissProgress();
        
        if (data instanceof Location) {
            r.onLocationUpdate((LocationTracker) observable, (Location) data);
        } else if (data instanceof String) {
            switch (r.locationRequestId) {
                case 1:
                    r.locationMode = 1;
                    r.setLocationSource(13, (byte) 1);
                    r.loadSponsoredStoresIfConnected();
                break;
                default: break;
            }
        }
        
        // Cleanup all components
        r.locationRequestId = -1;
    }
}
