/*
 * Wraps one private SharedPreferences file per store name. get gives null for a key never written,
 * and put writes through with commit, so the value is on disk when put returns.
 */
package com.belmetix.mobile.webview.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named persistent key-value store of the SDK.
 */
public class DataStore {
	private final SharedPreferences preferences;

	public DataStore(Context context, String storeName) {
		preferences = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
	}

	public String get(String key) {
		return preferences.getString(key, null);
	}

	public void put(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
