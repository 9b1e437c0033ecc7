/*
 * The token tells which of several queries the cursor answers.
 */
package com.brirorix.cam.util;

import android.database.Cursor;

/**
 * Receives the cursor of a ContentQueryHandler query; it must close it.
 */
public interface DataCallback {

	void onQueryComplete(int token, Cursor cursor);
}
