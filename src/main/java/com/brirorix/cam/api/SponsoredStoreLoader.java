/*
 * Fetches sponsored stores for a location mode and one category, and caches them, with their
 * coupons, through the content provider. loadSponsoredStores saves the category id in a static
 * field that buildUrl reads, so the field must be set before the URL is built. HTTP caching is
 * switched on only for this one request. Store and coupon rows are tagged 0 to 3 by mode and
 * replaced on each load. Unlike the other store loaders, no favorite marking is applied.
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

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SponsoredStoreLoader extends RequestBase {
	
	private static final String tag = SponsoredStoreLoader.class.getSimpleName();
	
	/**
	 * Shared between loadSponsoredStores, which writes it, and buildUrl, which reads it.
	 * Concurrent loads would therefore see whichever id was written last.
	 */
	private static String categoryId ;
	
	/**
	 * Every mode adds cat_id after the radius. A chooser other than 0, 1, 3 or 4 returns an empty
	 * string.
	 */
	private static String buildUrl (byte chooser, String zipCode, String lat, String lon, String zip, String cityName, String stateName) {
		
		StringBuilder url = new StringBuilder();
		int radius = AppSettings.searchRadius; 		
		
		switch (chooser) {
		case 0: // current location
			url.append("http://www.deals.example/coupons-n/rest/sponsoredstores/local/all");
			url.append("?lat=");
			url.append("latValue");
			url.append("&lon=");
			url.append("lonValue");
			url.append("&radius=");
			url.append("radiusValue");
			url.append("&cat_id=");
			url.append("category_id");
			
			int idx = url.indexOf("latValue");
			url.replace(idx, idx + "latValue".length(), lat);
			
			idx = url.indexOf("lonValue");
			url.replace(idx, idx + "lonValue".length(), lon);
			
			idx = url.indexOf("radiusValue");
			url.replace(idx, idx + "radiusValue".length(), radius +"");
			
			idx = url.indexOf("category_id");
			// categoryId + "" turns a null id into the text "null" rather than throwing.
			url.replace(idx, idx + "category_id".length(), categoryId +"");
			
			break ;
			
		case 1: // home zip code
			url.append("http://www.deals.example/coupons-n/rest/sponsoredstores/local/all");
			url.append("?zipCode=");
			url.append("zipValue");
			url.append("&radius=");
			url.append("radiusValue");
			url.append("&cat_id=");
			url.append("category_id");
			
			idx = url.indexOf("zipValue");
			url.replace(idx, idx + "zipValue".length(), zipCode);
			
			idx = url.indexOf("radiusValue");
			url.replace(idx, idx + "radiusValue".length(), radius +"");
			
			idx = url.indexOf("category_id");
			url.replace(idx, idx + "category_id".length(), categoryId +"");
			
			break ;
			
		case 3: // entered zip code
			url.append("http://www.deals.example/coupons-n/rest/sponsoredstores/local/all");
			url.append("?zipCode=");
			url.append("zipValue");
			url.append("&radius=");
			url.append("radiusValue");
			url.append("&cat_id=");
			url.append("category_id");
			
			idx = url.indexOf("zipValue");
			url.replace(idx, idx + "zipValue".length(), zip);
			
			idx = url.indexOf("radiusValue");
			url.replace(idx, idx + "radiusValue".length(), radius +"");
			
			idx = url.indexOf("category_id");
			url.replace(idx, idx + "category_id".length(), categoryId +"");
			
			break ;
			
		case 4: // city and state
			// encode declares UnsupportedEncodingException, so it is caught here. If it were
			// thrown, the stack trace is printed and the partly substituted URL is returned.
			try {
				url.append("http://www.deals.example/coupons-n/rest/sponsoredstores/local/all");
				url.append("?city=");
				url.append("cityValue");
				url.append("&state=");
				url.append("stateValue");
				url.append("&radius=");
				url.append("radiusValue");
				url.append("&cat_id=");
				url.append("category_id");
				
				idx = url.indexOf("cityValue");
				// Form encoding turns "Los Angeles" into "Los+Angeles". The zip and coordinate
				// values in the other cases are inserted unencoded.
				url.replace(idx, idx + "cityValue".length(), URLEncoder.encode(cityName, "UTF-8"));
				
				idx = url.indexOf("stateValue");
				url.replace(idx, idx + "stateValue".length(), URLEncoder.encode(stateName, "UTF-8"));
				
				idx = url.indexOf("radiusValue");
				url.replace(idx, idx + "radiusValue".length(), radius +"");
				
				idx = url.indexOf("category_id");
				url.replace(idx, idx + "category_id".length(), categoryId +"");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break ;
		}
		
		return url.toString();
	}

	/**
	 * categoryId is stored before anything else because buildUrl has no parameter for it.
	 */
	public static void loadSponsoredStores(Context context, String jsonKey, byte chooser, String categoryId) throws IOException {
		SponsoredStoreLoader.categoryId = categoryId;
		
		String uri = null;
		String lat = null;
		String lon = null;
		String zipCode = null;
		String cityName = null;
		String stateName = null;
		String zip = null;
		int localChooser = 0;
		
		// Mode 0 uses tag 0, mode 1 uses tag 1, mode 3 uses tag 2 and mode 4 uses tag 3. These
		// tags are distinct from the values used by the local and daily-deal loaders.
		if (chooser == 0) {
			double[] currentBestLocation = LocationTracker.getStoredCoordinates(true, context);
			lat = currentBestLocation[0] + "";
			lon = currentBestLocation[1] + "";
			localChooser = 0;
		} else if (chooser == 1) {
			// If no home_zip_code preference is saved, the literal default zip is used.
			zipCode = context.getSharedPreferences(context.getResources().getString(R.string.preferences_name), 0).getString("home_zip_code", "94903");
			localChooser = 1;
		} else if (chooser == 3) {
			zip = AppSettings.enteredZip;
			localChooser = 2;
		} else if (chooser == 4) {
			cityName = AppSettings.cityName;
			stateName = AppSettings.stateName;
			localChooser = 3;
		}
		uri = buildUrl(chooser, zipCode, lat, lon, zip, cityName, stateName);
		
		// Caching is enabled just for this request. It is turned off right after the call and
		// again in finally, so a thrown request cannot leave it on for later requests.
		HttpClient.cacheEnabled = true;
		HttpResponse response;
		ArrayList<Store> stores;
		try {
			response = HttpClient.request(uri, 0, null, buildHeaders(context), false, true);
			HttpClient.cacheEnabled = false;
			stores = StoreParser.parseStores(response.stream, jsonKey);
		} finally {
			HttpClient.cacheEnabled = false;
			HttpClient.release();
		}
		response.stream = null;
		
		// Only rows under this mode's tag are deleted before the fresh results are inserted.
		context.getContentResolver().delete(StoreTable.storeUri, "STORE_CHOOSER=" + localChooser, null);
		context.getContentResolver().delete(CouponTable.couponUri, "COUPON_CHOOSER=" + localChooser, null);
		
		ContentValues[] values = null;
		ArrayList<ContentValues> couponsList = null;
		Store store = null;
		StoreData storeData = null;
		int size = stores.size();
		int couponCount = 0 ;
		
		// Each store yields one row with its coupon count and first coupon name, and each coupon
		// yields a row under the same tag. For example, one store with 4 coupons gives 1 store row
		// and 4 coupon rows.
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
			
			// The coupon table is written only when at least one coupon exists.
			if (couponsList.size() > 0) {
				values = new ContentValues[couponsList.size()];
				couponsList.toArray(values);
				context.getContentResolver().bulkInsert(CouponTable.couponUri, values);
			}
		}
	}
}
