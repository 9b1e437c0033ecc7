/*
 * Requests a banner ad for the device's position and records the parse outcome in AppState.
 * AdLocationManager supplies either a non-zero location or a home zip code, and that choice
 * decides the query string. The response stream is handed to BannerAdsParser, which reads it in
 * context. The connection is released afterwards, and the returned status byte is mapped onto
 * AppState.categoryState.
 */
package com.brirorix.cam.api;

import android.content.Context;

import com.brirorix.cam.config.AppState;
import com.brirorix.cam.http.HttpClient;
import com.brirorix.cam.http.HttpResponse;
import com.brirorix.cam.parser.BannerAdsParser;
import com.brirorix.cam.util.AdLocationManager;

import java.io.IOException;

public final class BannerAdLoader extends RequestBase {


	public static void loadBanner(Context context) throws IOException {

		AdLocationManager adLocationManager = AdLocationManager.getInstance(context);

		StringBuilder url = new StringBuilder();
		String uri = null;

		// A location whose latitude or longitude is exactly 0 is treated like no location, so the
		// home zip code is used instead.
		if (adLocationManager.location != null && adLocationManager.location.getLatitude() != 0 && adLocationManager.location.getLongitude() != 0) {

			String lat = adLocationManager.location.getLatitude() +"";
			String lon = adLocationManager.location.getLongitude() +"";

			url.append("http://www.deals.example/coupons-n/rest/ads/banner");

			url.append("?lat=");
			url.append("latValue");
			url.append("&lon=");
			url.append("lonValue");

			// Each placeholder occurs once, so indexOf finds its only position. For example,
			// latitude 37.5 turns "?lat=latValue" into "?lat=37.5".
			int idx = url.indexOf("latValue");
			url.replace(idx, idx + "latValue".length(), lat);

			idx = url.indexOf("lonValue");
			url.replace(idx, idx + "lonValue".length(), lon);

			uri = url.toString();

		} else {
			String liveZip = adLocationManager.homeZipCode;

			url.append("http://www.deals.example/coupons-n/rest/ads/banner");
			url.append("?zipCode=");
			url.append("zipValue");

			int idx = url.indexOf("zipValue");
			url.replace(idx, idx + "zipValue".length(), liveZip);

			uri = url.toString();
		}

		// buildHeaders is inherited from RequestBase and supplies the request headers shared by
		// every loader.
		HttpResponse response = HttpClient.request(uri, 0, null, buildHeaders(context), false, true);
		
		// The stream is fully read here before HttpClient.release runs on the next line.
		byte status = BannerAdsParser.readBannerAds(response.stream, context);
		HttpClient.release();
		// Statuses 3, 2 and 1 are copied through unchanged, and any other value, such as 0, is
		// stored as 2.
		if (status == 3) {
			AppState.categoryState = 3;
		} else if (status == 2) {
			AppState.categoryState = 2;
		} else if (status == 1) {
			AppState.categoryState = 1;
		} else {
			AppState.categoryState = 2;
		}
	}
}
