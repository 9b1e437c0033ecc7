/*
 * Shows a store on a map. The storeLat and storeLong extras are parsed and the map is centred
 * there at zoom 16, with a single MarkerOverlay as the marker. The pin bitmap is decoded up front.
 * Without both extras the map opens with its default centre and no marker.
 */
package com.brirorix.cam.ui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.brirorix.cam.R;
import com.brirorix.cam.util.DeviceUtil;

import java.util.List;

public class StoreOnMapActivity extends MapActivity {

	/**
	 * MapActivity requires this method, and no route is shown on this screen, so it returns false.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	Bitmap pinBitmap;
	private MapView mapView;
	GeoPoint storeLocation;
	private MapController mapController;

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_on_map);
		this.pinBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.pin);
		this.mapView = ((MapView) findViewById(R.id.mapview));
		this.mapView.setBuiltInZoomControls(true);
		// getExtras must not be null here, and each value must be a decimal string, because
		// parseDouble throws on anything else.
		String storeLat = getIntent().getExtras().getString("storeLat");
		String storeLong = getIntent().getExtras().getString("storeLong");
		if ((storeLat != null) && (storeLong != null)) {
			this.mapController = this.mapView.getController();
			double latDouble = Double.parseDouble(storeLat);
			double lonDouble = Double.parseDouble(storeLong);
			// GeoPoint takes millionths of a degree, so "37.4219" becomes 37421900; the int cast
			// drops any digits beyond six decimals.
			this.storeLocation = new GeoPoint(
					(int) (latDouble * 1000000.0D),
					(int) (lonDouble * 1000000.0D));
			this.mapController.setCenter(this.storeLocation);
			this.mapController.setZoom(16);
			MarkerOverlay overlay = new MarkerOverlay(
					this);
			List<Overlay> overlays = this.mapView.getOverlays();
			// Clearing the list first keeps exactly one marker on the map.
			overlays.clear();
			overlays.add(overlay);
			this.mapView.invalidate();
		}
	}

	public void onDestroy() {
		super.onDestroy();
		DeviceUtil.unbindDrawables(findViewById(R.id.activity_store_on_map_root_view));
		System.gc();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first press of the search key is consumed.
		if ((keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() == 0)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
