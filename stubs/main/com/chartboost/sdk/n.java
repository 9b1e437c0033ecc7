/*
 * Stand-in for the Chartboost interstitial ad SDK's obfuscated entry class, as ChartboostRunnable
 * calls it: a(Context) gives the shared instance, a(String) sets the app id, b(String) the app
 * signature, c() starts the session and d() shows an interstitial. No ad is fetched or shown.
 */
package com.chartboost.sdk;

import android.content.Context;

public class n {

	private static n instance;

	public static synchronized n a(Context context) {
		if (instance == null)
			instance = new n();
		return instance;
	}

	public void a(String appId) {
	}

	public void b(String appSignature) {
	}

	public void c() {
	}

	public void d() {
	}
}
