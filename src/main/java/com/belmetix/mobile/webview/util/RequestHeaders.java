/*
 * The referer is the calling app's package name; the agent joins the OS release, manufacturer and
 * model.
 */
package com.belmetix.mobile.webview.util;

import android.content.Context;
import android.os.Build;

/**
 * Values of the SDK's X-Pflex-Referer and X-Pflex-Agent request headers: the app that sends the
 * request, and the device and system it runs on.
 */
public class RequestHeaders {
	private static RequestHeaders instance = null;

	/**
	 * A single shared instance holds no state, so the context passed here plays no part.
	 */
	public static synchronized RequestHeaders getInstance(Context context) {
		if (null == instance)
			instance = new RequestHeaders();
		return instance;
	}

	public String getReferer(Context context) {
		return context.getPackageName();
	}

	public String getAgent(Context context) {
		// E.g. release 4.4, manufacturer "Maker" and model "X1" give "Android 4.4; Maker X1".
		return "Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL;
	}
}
