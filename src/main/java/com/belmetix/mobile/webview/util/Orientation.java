package com.belmetix.mobile.webview.util;

/**
 * Screen orientation bucket; the name of each bucket but DEFAULT is its directory name.
 */
public enum Orientation {
	/**
	 * A constant's name must match its directory exactly, so the lowercase names stay as written.
	 */
	DEFAULT,
	portrait,
	landscape
}
