/*
 * Stand-in for the Belmetix SDK core's obfuscated sdk.a: the action types (only the one the app
 * uses).
 */
package com.belmetix.mobile.webview.sdk;

public enum a {
	RegistrationAdHoc
}
