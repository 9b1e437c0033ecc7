/*
 * UserData holds the device id and zip sent to the server; the uid comes from the app's private
 * preferences.
 */
package com.brirorix.cam.util;

import android.content.Context;

import com.brirorix.cam.R;

/**
 * The user data sent on sign-up and on a home zip update.
 */
public final class AppConfig {

	public static final class UserData {
		public String deviceId;
		public String zipCode;
	}

	public static UserData userData = new UserData();

	public static void initUserData() {
		// Replaces the shared object, so code still holding the old UserData keeps the old values.
		userData = new UserData();
	}

	/** The uid the server handed out at sign-up. */
	public static String getUserId(Context context) {
		// Mode 0 is MODE_PRIVATE; an empty string means no uid is stored.
		return context.getSharedPreferences(context.getResources().getString(R.string.preferences_name), 0)
				.getString("uid", "");
	}
}
