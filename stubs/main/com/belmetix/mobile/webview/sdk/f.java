/*
 * Stand-in for the Belmetix SDK core's obfuscated sdk.f: hands out the SDK object, the same one as
 * SdkProvider.getInstance.
 */
package com.belmetix.mobile.webview.sdk;

import android.app.Application;

public final class f {
	public static g b(Application application) {
		return SdkProvider.getInstance(application);
	}
}
