package com.belmetix.mobile.webview.util;

/**
 * Kind of SDK page; the name is the stem of its html file.
 */
public enum PageType {
	/**
	 * Each constant's name plus ".html" gives its file, so registration maps to registration.html.
	 */
	registration,
	multioffer,
	singleoffer
}
