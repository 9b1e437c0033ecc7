package com.brirorix.cam.adapter;

import android.database.Cursor;
import android.view.View;

/**
 * A list row holder that binds a cursor row to its views.
 */
public interface StoreItem {

	void bind(Cursor cursor, View view);
}
