/*
 * Single-method callback through which a caller is handed a Cursor.
 */
package com.brirorix.cam.adapter;

import android.database.Cursor;

public interface CursorCallback {

	public void onCursor(final Cursor cursor);

}
