/*
 * Stand-in for the Belmetix SDK core's obfuscated sdk.h: an action for the SDK to run, with its
 * type and a flag.
 */
package com.belmetix.mobile.webview.sdk;

public class h {
	a type;
	boolean flag;

	public void a(a type) {
		this.type = type;
	}

	public void a(boolean flag) {
		this.flag = flag;
	}
}
