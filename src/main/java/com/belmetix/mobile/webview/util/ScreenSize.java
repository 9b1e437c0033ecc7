package com.belmetix.mobile.webview.util;

/**
 * Screen size bucket; the name of each bucket but DEFAULT is its directory name.
 */
public enum ScreenSize {
	DEFAULT,
	small,
	normal,
	large,
	xlarge
}
