/*
 * Stand-in for the Google Maps v1 add-on's projection between points and screen pixels. The map's
 * centre falls on the middle of the view; the scale doubles with each zoom level (256 pixels for
 * 360 degrees at zoom 0), latitude growing upwards.
 */
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    public Point toPixels(GeoPoint in, Point out) {
        if (out == null) {
            out = new Point();
        }
        double pixelsPerE6 = 256.0 * Math.pow(2, mapView.zoom) / 360e6;
        GeoPoint center = mapView.center;
        out.x = mapView.getWidth() / 2
                + (int) Math.round((in.getLongitudeE6() - center.getLongitudeE6()) * pixelsPerE6);
        // Latitude scales linearly here; the add-on's Mercator projection spreads latitudes apart
        // toward the poles.
        out.y = mapView.getHeight() / 2
                - (int) Math.round((in.getLatitudeE6() - center.getLatitudeE6()) * pixelsPerE6);
        return out;
    }
}
