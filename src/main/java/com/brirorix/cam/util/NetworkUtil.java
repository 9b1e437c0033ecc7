/*
 * Reports whether the active network is connected; it does not test whether a server can be
 * reached.
 */
package com.brirorix.cam.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network checks.
 */
public final class NetworkUtil {

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, which counts as unavailable.
		return info != null && info.isConnected();
	}
}
