/*
 * A TimerTask that, when it fires, stops the tracker's location updates and tells its observers
 * "timeout". LocationTracker.startTracking schedules it. stopTracking cancels its Timer if
 * tracking is ended first.
 */
package com.brirorix.cam.location;

import android.location.LocationManager;

import java.util.TimerTask;

/**
 * Cancels the location tracking service if timeout is hit and no location results are received
 */
final class LocationTimeoutTask extends TimerTask {
    
    private LocationTracker            owner;
    private LocationTracker  tracker;
    private LocationManager          locationManager;

    /**
     * C'tor
     * 
     * @param owner the object to be notified of timeout
     * @param tracker the tracker
     * @param locationManager location manager
     */
    LocationTimeoutTask(LocationTracker owner, LocationTracker tracker,
        LocationManager locationManager) {
        super();
        this.owner = owner;
        this.tracker = tracker;
        this.locationManager = locationManager;
    }

    @Override
    public final void run() {
        tracker.stopTracking(locationManager);
        // Observable sends nothing unless setChanged is called first. LocationTracker overrides
        // setChanged in this package so this task can reach it.
        tracker.setChanged();
        tracker.notifyObservers("timeout");
    }
}
