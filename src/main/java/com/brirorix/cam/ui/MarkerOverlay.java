/*
 * Map overlay that draws StoreOnMapActivity's pinBitmap at its storeLocation each time the map
 * draws it.
 */
package com.brirorix.cam.ui;

import android.graphics.Canvas;
import android.graphics.Point;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

final class MarkerOverlay extends Overlay {
    
    private StoreOnMapActivity activity;

    MarkerOverlay(StoreOnMapActivity storeOnMapActivity) {
        this.activity = storeOnMapActivity;
    }

    @Override
    public final boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
        super.draw(canvas, mapView, shadow);        

        // Convert geopoint to screen pixels
        Point point = new Point();
        // The shadow flag is not checked, so the pin is drawn on every pass. Its top-left corner
        // sits 50 px above the projected point; for example, point (120, 300) draws the bitmap at
        // (120, 250).
        mapView.getProjection().toPixels(activity.storeLocation, point);

        // Paint pin marker on screen
        canvas.drawBitmap(activity.pinBitmap, point.x, point.y - 50, null);

        return true;
    }
}
