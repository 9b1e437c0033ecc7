/*
 * Tests whether two [lat, long] points lie within a given distance, using
 * Location.distanceBetween, which writes the distance in metres into results[0]. Any failure, such
 * as an array shorter than two elements, yields false.
 */
package com.brirorix.cam.location;

import android.location.Location;

public final class GeoDistance {

    /** check if within 5 miles **/
    public final static float MAX_DIST_IN_METERS = 8046.7197f; 

    /**
     * Returns true if distance from gpsCoords to targetCoords is less than maxDistanceInMeters
     * @param gpsCoords [lat,long]
     * @param targetCoords [lat,long]
     * @return true if distance < maxDistanceInMeters
     */
    public static boolean isWithinRange(double[] gpsCoords, double[] targetCoords,
        float maxDistanceInMeters) {
        float[] results = new float[2];
        boolean within = false;
        try {
            Location.distanceBetween(gpsCoords[0], gpsCoords[1], targetCoords[0],
                targetCoords[1], results);
            // The comparison is strict, so a distance exactly equal to the limit counts as out of
            // range.
            within = results[0] < maxDistanceInMeters;
        } catch (Exception e) {
        }
        return within;
    }

}
