/*
 * Stand-in for the Belmetix SDK core's obfuscated sdk.h: an action for the SDK to run, with its
 * type (the flag the app sets is not used here).
 */
package com.belmetix.mobile.webview.sdk;

public class h {
	a type;

	public void a(a type) {
		this.type = type;
	}

	public void a(boolean flag) {
	}
}
