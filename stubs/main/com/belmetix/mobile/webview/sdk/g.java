/*
 * Stand-in for the Belmetix SDK core's obfuscated sdk.g, the type under which the app holds the
 * SDK object (SdkProvider, from sdk.f.b). Only the members the app calls.
 */
package com.belmetix.mobile.webview.sdk;

import java.util.Map;

public abstract class g {
	/** Whether the user's registration is kept. */
	public abstract boolean g();

	/** Opens the registration screen again. */
	public abstract void h();

	/** Seeds the SDK (postal_code, country). */
	public abstract void a(Map<String, String> seed);

	/** A new action. */
	public abstract h l();

	/** Runs an action. */
	public abstract void a(h action);

	/** A kept registration field (first_name, last_name, email). */
	public abstract String a(String key);
}
