/*
 * Gets location fixes and keeps the last two in the app's private SharedPreferences, whose name
 * comes from the preferences_name string resource. startTracking picks the best enabled provider,
 * asks for updates and arms a 20-second LocationTimeoutTask. Observers then receive a Location,
 * "invalid" or "timeout". Each fix moves the stored "new" coordinates into the "old" keys and
 * records the fix time, which isFixStale and the static getters read. The context given to
 * startTracking is kept in a static field that onLocationChanged uses, so startTracking must run
 * before any update arrives.
 */
package com.brirorix.cam.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.brirorix.cam.R;

import java.util.Observable;
import java.util.Timer;

public class LocationTracker extends Observable implements LocationListener {
    
    private static final String TAG = LocationTracker.class.getSimpleName();

    /**
     * Shared by all instances and overwritten on every startTracking call.
     */
    private static Context appContext;
    
    /**
     * Timer of the pending timeout, null once stopTracking has cancelled it.
     */
    private Timer timer;


    public static void grantGpsAccess(Context context, boolean allowed) {
        SharedPreferences sPref = getPreferences(context);
        // commit writes synchronously before returning.
        sPref.edit().putBoolean("gps_access_allowed", allowed).commit();
    }

    public static boolean isGpsAccessAllowed(Context context) {
        SharedPreferences sPref = getPreferences(context);
        // Stays false until grantGpsAccess has stored a value.
        return sPref.getBoolean("gps_access_allowed", false);
    }

    /**
     * returns the 2-element array with lat and long, stored in user prefs;
     * [0] - lat
     * [1] - long
     * @param newCoords if set - return new coordinates, otherwise - previously saved ones
     *
     * @return [lat, long]
     */
    public static double[] getStoredCoordinates(boolean newCoords, Context context) {
        // Coordinates are stored as strings and parsed back. A missing key gives "0", so before
        // any fix both values are 0.0.
        SharedPreferences sPref = getPreferences(context);
        double[] retVal = new double[2];
        if (newCoords) {
            retVal[0] = Double.parseDouble(sPref.getString("gps_new_lat", "0"));
            retVal[1] = Double.parseDouble(sPref.getString("gps_new_long", "0"));
        } else {
            retVal[0] = Double.parseDouble(sPref.getString("gps_old_lat", "0"));
            retVal[1] = Double.parseDouble(sPref.getString("gps_old_long", "0"));
        }
        return retVal;
    }

    public static Location getStoredLocation(final Context context, boolean isNew) {
        SharedPreferences sPref = getPreferences(context);
        // The Location's provider name is the app_name resource. Only latitude and longitude are
        // filled in, with no time or accuracy.
        Location retVal = new Location(context.getResources().getString(R.string.app_name));
        retVal.setLatitude(Double.parseDouble(sPref.getString(isNew ? "gps_new_lat" : "gps_old_lat", "0")));
        retVal.setLongitude(Double.parseDouble(sPref.getString(isNew ? "gps_new_long" : "gps_old_long", "0")));
        return retVal;
    }

    private static SharedPreferences getPreferences(Context context) {
        String preferencesName = context.getResources().getString(R.string.preferences_name);
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    /**
     * Starts tracking the location via the best available provider. The client is notified using the observer
     * pattern when tracking is complete. For a specified length of time, if location results are not
     * received, the timeout is reached and the notification "timeout" is sent.
     * 
     * @param context
     *            context used to store the received fix
     * @param locationManager
     *            Android LocationManager obj
     * @return -1 for fatal, 0 in progress
     */
    public final int startTracking(Context context, LocationManager locationManager) {

        LocationTracker.appContext = context;
        int retVal = 0;
        Criteria locationCriteria = new Criteria();
        locationCriteria.setCostAllowed(true);
        locationCriteria.setPowerRequirement(Criteria.POWER_HIGH);
        // With enabledOnly set to true, this is null when no enabled provider exists.
        String provider = locationManager.getBestProvider(locationCriteria, true);

        // timeout after 20 secs
        timer = new Timer();
        // The timer is armed even when provider is null and -1 is returned, so observers still get
        // "timeout" after 20 s.
        timer.schedule(new LocationTimeoutTask(this, this, locationManager), 20000);

        if (provider != null) {
            // minTime 0 and minDistance 0 request every update. Nothing here stops tracking on a
            // fix: unless an observer calls stopTracking, updates keep coming and the timeout
            // still fires at 20 s.
            locationManager.requestLocationUpdates(provider, 0, 0, this);
        } else {
            retVal = -1;
        }

        return retVal;
    }

    public final void stopTracking(LocationManager locationManager) {
        // Calling this again after the timer is cleared only removes the listener again.
        locationManager.removeUpdates(this);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    
    public final boolean isFixStale(final Context context) {

        long lastFix = getPreferences(context).getLong("gps_fix_received", 0);
        long now = System.currentTimeMillis();
        // 10 × 60 × 1000 = 600000 ms, so a fix older than 10 minutes is stale. With no fix
        // recorded, lastFix is 0 and the result is always true.
        return (now - lastFix) > 10 * 60L * 1000L;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            Context context = LocationTracker.appContext;
            long fixReceived = System.currentTimeMillis();
            // The fix time is committed separately, before the coordinates are rotated.
            getPreferences(context).edit().putLong("gps_fix_received", fixReceived).commit();
            
            SharedPreferences.Editor editor = getPreferences(LocationTracker.appContext).edit();
            // The old keys take the previous new values in the same commit that overwrites them.
            // For example, new (1,2) followed by a fix at (3,4) leaves old (1,2) and new (3,4).
            editor.putString("gps_old_lat", getPreferences(context).getString("gps_new_lat", "0"));
            editor.putString("gps_old_long", getPreferences(context).getString("gps_new_long", "0"));
            editor.putString("gps_new_lat", "" + location.getLatitude());
            editor.putString("gps_new_long", "" + location.getLongitude());
            editor.commit();
            setChanged();
            // Observers receive the Location object itself, while the timeout and null cases send
            // strings.
            notifyObservers(location);
        } else {
            setChanged();
            notifyObservers("invalid");
        }
    }

    /** Open to LocationTimeoutTask, which notifies the "timeout". */
    @Override
    protected void setChanged() {
        super.setChanged();
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
