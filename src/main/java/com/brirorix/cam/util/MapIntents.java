package com.brirorix.cam.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brirorix.cam.ui.StoreOnMapActivity;

public final class MapIntents {

	/**
	 * Builds the map intent.
	 * 
	 * @param context
	 *            the context
	 * @param latitude
	 *            the latitude
	 * @param longitude
	 *            the longitude
	 * @param address
	 *            the address
	 * @return the intent
	 */
	public static Intent buildMapIntent(Context context, String latitude, String longitude, String address) {
		// The geo URI centers at 0,0 and searches the given coordinates, with the address as a
		// parenthesized label.
		String url = "geo:0,0?q=" + latitude + "," + longitude + "(" + Uri.encode(address) + ")";

		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
		// When this check fails, the explicit in-app map activity intent is returned instead.
		if (DeviceUtil.canResolve(context, intent)) {
			return intent;
		}

		// Otherwise, try built-in map
		return new Intent(context, StoreOnMapActivity.class);
	}

}
