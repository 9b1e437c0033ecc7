/*
 * Adds nothing to StoreRowHolder; FeedCursorAdapter tests for this class to reuse only organic row
 * views.
 */
package com.brirorix.cam.ui;

import android.view.View;

import com.brirorix.cam.adapter.StoreListener;
import com.brirorix.cam.adapter.StoreRowHolder;

final class OrganicStoreViewHolder extends StoreRowHolder {
	
	public OrganicStoreViewHolder(StoreListener listener, View view) {
		super(listener, view);
	}
	
}
