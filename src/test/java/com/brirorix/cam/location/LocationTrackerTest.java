/*
 * Checks that the tracker stores its last two fixes, so the static getter returns the newest with
 * true and the one before it with false, and that both stay readable after tracking has stopped.
 */
package com.brirorix.cam.location;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.brirorix.cam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {

	/**
	 * Only latitude and longitude are set; the provider name is GPS.
	 */
	private static Location fix(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		return location;
	}

	@Test
	public void storedLocationGivesTheNewOrThePreviousFix() {
		Application app = RuntimeEnvironment.getApplication();
		LocationTracker tracker = new LocationTracker();
		// Tracking is started with the application's location manager before fixes are fed in by
		// hand.
		tracker.startTracking(app, app.getSystemService(LocationManager.class));
		tracker.onLocationChanged(fix(37.7725, -122.409));
		tracker.onLocationChanged(fix(37.97, -122.53));
		// Stopping comes before the reads, so the stored values must outlast tracking.
		tracker.stopTracking(app.getSystemService(LocationManager.class));
		// A 1e-9 tolerance allows for the doubles passing through storage.
		assertEquals(37.97, LocationTracker.getStoredLocation(app, true).getLatitude(), 1e-9);
		assertEquals(37.7725, LocationTracker.getStoredLocation(app, false).getLatitude(), 1e-9);
		assertEquals(-122.409, LocationTracker.getStoredLocation(app, false).getLongitude(), 1e-9);
	}
}
