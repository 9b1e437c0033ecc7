package com.belmetix.mobile.webview.util;

/**
 * Screen density bucket; the name of each bucket but DEFAULT is its directory name.
 */
public enum Density {
	/**
	 * After DEFAULT the buckets rise in density; each name must match its directory exactly, case
	 * included.
	 */
	DEFAULT,
	ldpi,
	mdpi,
	hdpi,
	xhdpi
}
