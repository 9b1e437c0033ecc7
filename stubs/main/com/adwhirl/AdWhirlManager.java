/*
 * Stand-in for the AdWhirl ad mediation SDK's manager: the configuration of a layout's key, which
 * the mediation server would send. Here it is fixed: the key named by the app's
 * R.string.adwhirl_key_custom_ads_bottom is the bottom slot, whose custom events are
 * displayXADAdsBottom then displayATTAdsBottom; any other key is the top slot, displayXADAds then
 * displayATTAds. The static settings do nothing.
 */
package com.adwhirl;

import android.content.Context;
import android.location.Location;

import com.brirorix.cam.R;

public class AdWhirlManager {

	private final String[] customEvents;
	private int rollover;

	AdWhirlManager(Context context, String key) {
		if (key.equals(context.getString(R.string.adwhirl_key_custom_ads_bottom)))
			customEvents = new String[] { "displayXADAdsBottom", "displayATTAdsBottom" };
		else
			customEvents = new String[] { "displayXADAds", "displayATTAds" };
	}

	public static void setLocation(Location location) {
	}

	public static void setConfigExpireTimeout(long timeout) {
	}

	/** Starts the slot over: the next rotation's first custom event. */
	public void resetRollover() {
		rollover = 0;
	}

	String getRation() {
		resetRollover();
		return customEvents[0];
	}

	/** The slot's next custom event, or null after the last one. */
	String getRollover() {
		return ++rollover < customEvents.length ? customEvents[rollover] : null;
	}
}
