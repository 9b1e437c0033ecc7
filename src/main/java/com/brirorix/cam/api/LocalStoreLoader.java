/*
 * Loads nearby stores for a location mode and caches them, with their coupons, under a
 * mode-specific row tag through the content provider. buildUrl turns the mode and its location
 * values into a query URL. loadLocalStores gathers those values, optionally appends a one-shot
 * search term, fetches and parses the stores, and replaces the rows for its tag. It then marks the
 * stores listed in AppState.storeIds as favorites within that tag.
 */
package com.brirorix.cam.api;

import android.content.ContentValues;
import android.content.Context;

import com.brirorix.cam.R;
import com.brirorix.cam.location.LocationTracker;
import com.brirorix.cam.adapter.Store;
import com.brirorix.cam.adapter.StoreData;
import com.brirorix.cam.data.provider.CouponTable;
import com.brirorix.cam.data.provider.StoreTable;
import com.brirorix.cam.http.HttpClient;
import com.brirorix.cam.http.HttpResponse;
import com.brirorix.cam.parser.StoreParser;
import com.brirorix.cam.util.AppSettings;
import com.brirorix.cam.util.AppState;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class LocalStoreLoader extends RequestBase {

	private static final String tag = LocalStoreLoader.class.getSimpleName();

	/**
	 * Only the parameter that matches the chooser is used. Modes 0, 1, 3 and 4 each build a URL
	 * with the radius from AppSettings, and any other chooser returns an empty string.
	 */
	private static String buildUrl (byte chooser, String zipCode, String lat, String lon, String zip, String cityName, String stateName) {

		StringBuilder url = new StringBuilder();
		int radius = AppSettings.searchRadius; 

		switch (chooser) {
		case 0: // current location
			url.append("http://www.deals.example/coupons-n/rest/stores/local");
			url.append("?lat=");
			url.append("latValue");
			url.append("&lon=");
			url.append("lonValue");
			url.append("&radius=");
			url.append("radiusValue");

			// Each placeholder is located and overwritten once. For example, lat "40.1", lon
			// "-74.2" and radius 25 yield "?lat=40.1&lon=-74.2&radius=25".
			int idx = url.indexOf("latValue");
			url.replace(idx, idx + "latValue".length(), lat);

			idx = url.indexOf("lonValue");
			url.replace(idx, idx + "lonValue".length(), lon);

			idx = url.indexOf("radiusValue");
			url.replace(idx, idx + "radiusValue".length(), radius +"");

			break ;

		case 1: // home zip code
			url.append("http://www.deals.example/coupons-n/rest/stores/local");
			url.append("?zipCode=");
			url.append("zipValue");
			url.append("&radius=");
			url.append("radiusValue");

			idx = url.indexOf("zipValue");
			url.replace(idx, idx + "zipValue".length(), zipCode);

			idx = url.indexOf("radiusValue");
			url.replace(idx, idx + "radiusValue".length(), radius +"");

			break ;

		case 3: // entered zip code
			url.append("http://www.deals.example/coupons-n/rest/stores/local");
			url.append("?zipCode=");
			url.append("zipValue");
			url.append("&radius=");
			url.append("radiusValue");

			idx = url.indexOf("zipValue");
			url.replace(idx, idx + "zipValue".length(), zip);

			idx = url.indexOf("radiusValue");
			url.replace(idx, idx + "radiusValue".length(), radius +"");
			
			break ;

		case 4: // city and state
			// URLEncoder.encode with a named charset declares UnsupportedEncodingException, so the
			// checked exception is caught here. If it were thrown, the URL built up to that point
			// would be returned.
			try {
				url.append("http://www.deals.example/coupons-n/rest/stores/local");
				url.append("?city=");
				url.append("cityValue");
				url.append("&state=");
				url.append("stateValue");
				url.append("&radius=");
				url.append("radiusValue");

				idx = url.indexOf("cityValue");
				// Form encoding turns spaces into "+", so "New York" is sent as "New+York".
				url.replace(idx, idx + "cityValue".length(), URLEncoder.encode(cityName, "UTF-8"));

				idx = url.indexOf("stateValue");
				url.replace(idx, idx + "stateValue".length(), URLEncoder.encode(stateName, "UTF-8"));

				idx = url.indexOf("radiusValue");
				url.replace(idx, idx + "radiusValue".length(), radius +"");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break ;
		}

		return url.toString();
	}

	/**
	 * searchString is read only when AppState.searchType is 9. jsonKey selects the parsed array in
	 * StoreParser.
	 */
	public static void loadLocalStores (Context context, String jsonKey, byte chooser, String searchString) throws IOException {

		String uri = null;
		String lat = null;
		String lon = null;
		String zipCode = null;
		String cityName = null;
		String stateName = null;
		String zip = null;
		int localChooser = 0;

		// Mode 0 uses tag 12, mode 1 uses tag 13, mode 3 uses tag 14 and mode 4 uses tag 15.
		// Search results later override the tag with 19.
		if (chooser == 0) {
			double[] currentBestLocation = LocationTracker.getStoredCoordinates(true, context);
			lat = currentBestLocation[0] + "";
			lon = currentBestLocation[1] + "";
			localChooser = 12;
		} else if (chooser == 1) {
			// If the home_zip_code preference is missing, the literal default zip is used.
			zipCode = context.getSharedPreferences(context.getResources().getString(R.string.preferences_name), 0).getString("home_zip_code", "94903");
			localChooser = 13;
		} else if (chooser == 3) {
			zip = AppSettings.enteredZip;
			localChooser = 14;
		} else if (chooser == 4) {
			cityName = AppSettings.cityName;
			stateName = AppSettings.stateName;
			localChooser = 15;
		}
		uri = buildUrl(chooser, zipCode, lat, lon, zip, cityName, stateName);

		// mode 9 is a store search: results are stored under their own chooser
		if (AppState.searchType == 9) {
			// The term is encoded and appended after the built query. searchType is then reset to
			// the default mode, so only the next load after a search request sends the term.
			uri += "&searchString="+URLEncoder.encode(searchString, "UTF-8");
			localChooser = 19;
			AppState.searchType = AppState.defaultMode;
		}

		HttpResponse response;
		ArrayList<Store> stores;
		// The request sits inside the try, so the client is released whether the request or the
		// parsing throws.
		try {
			response = HttpClient.request(uri, 0, null, buildHeaders(context), false, true);
			stores = StoreParser.parseStores(response.stream, jsonKey);
		} finally {
			HttpClient.release();
		}
		response.stream = null;

		// Only rows carrying this load's tag are removed. Rows from other modes, and from the
		// other loaders, stay in place.
		context.getContentResolver().delete(StoreTable.storeUri, "STORE_CHOOSER=" + localChooser, null);
		context.getContentResolver().delete(CouponTable.couponUri, "COUPON_CHOOSER=" + localChooser, null);

		ContentValues[] values = null;
		ArrayList<ContentValues> couponsList = null;
		Store store = null;
		StoreData storeData = null;
		int size = stores.size();
		int couponCount = 0 ;

		// A store with no coupons still gets a row, with a count of 0 and a null first-coupon
		// name. For example, stores holding 2 and 0 coupons give 2 store rows and 2 coupon rows.
		if (stores != null && size > 0) {
			values = new ContentValues[size];
			couponsList = new ArrayList<ContentValues>();
			for (int counter = 0 ; counter < size ; counter++) {
				store = stores.get(counter);
				couponCount = 0;
				if (store.coupons != null) {
					couponCount = store.coupons.size();
				}
				values[counter] = StoreTable.fromStore(store, (byte) localChooser, couponCount, couponCount > 0 ? store.coupons.get(0).name : null);
				if (couponCount > 0) {
					for (int i = 0 ; i < couponCount ; i++) {
						storeData = store.coupons.get(i);
						couponsList.add(CouponTable.fromCoupon(storeData, (byte) localChooser));
					}
				}
			}

			context.getContentResolver().bulkInsert(StoreTable.storeUri, values);

			// The coupon batch is inserted only if at least one coupon was collected.
			if (couponsList.size() > 0) {
				values = new ContentValues[couponsList.size()];
				couponsList.toArray(values);
				context.getContentResolver().bulkInsert(CouponTable.couponUri, values);
			}
		}

		ContentValues contentValues = new ContentValues();
		contentValues.put("FAVORITE", 1);

		StringBuilder parameters = new StringBuilder();
		// storeIds {3, 8} becomes "3,8", and FAVORITE = 1 is applied only to rows of the current
		// tag whose STORE_ID is listed.
		if (AppState.storeIds != null) {

			for (int i = 0, length = AppState.storeIds.length ; i < length ; i++) {
				if (i != 0) {
					parameters.append(",");
				}
				parameters.append(AppState.storeIds[i]);
			}

			context.getContentResolver().update(
					StoreTable.storeUri, 
					contentValues, 
					"STORE_CHOOSER = "+localChooser+" AND STORE_ID IN ("+parameters.toString()+")",
					null);
		}
		// Clearing the parsed list releases its Store objects once their rows are written.
		if (null != stores) {
			stores.clear();
		}
	}
}
