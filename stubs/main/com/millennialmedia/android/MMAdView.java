/*
 * Stand-in for the Millennial Media ad SDK's banner view (used by the app only on API level 4 and
 * below). It is an empty view: no ad is fetched and the calls do nothing.
 */
package com.millennialmedia.android;

import android.app.Activity;
import android.location.Location;
import android.view.View;

import java.util.Hashtable;

public class MMAdView extends View {

	public MMAdView(Activity context, String apid, String adType, int refreshInterval) {
		super(context);
	}

	public void setMetaValues(Hashtable metaValues) {
	}

	public void updateUserLocation(Location location) {
	}

	public void callForAd() {
	}
}
