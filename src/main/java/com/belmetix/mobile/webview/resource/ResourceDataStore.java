/*
 * A DataStore whose default store name is "PflxResourceData". The second constructor lets callers
 * pick another store name.
 */
package com.belmetix.mobile.webview.resource;

import android.content.Context;

import com.belmetix.mobile.webview.util.DataStore;

public final class ResourceDataStore extends DataStore {
	public ResourceDataStore(Context context) {
		super(context, "PflxResourceData");
	}

	public ResourceDataStore(Context context, String storeName) {
		super(context, storeName);
	}
}
