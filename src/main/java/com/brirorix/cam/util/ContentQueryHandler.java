package com.brirorix.cam.util;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.lang.ref.WeakReference;

/**
 * Runs content queries asynchronously and passes the result to a weakly held callback.
 */
public final class ContentQueryHandler extends AsyncQueryHandler {

	private WeakReference callbackRef;

	/**
	 * Instantiates a new content query handler.
	 * 
	 * @param resolver
	 *            the resolver
	 * @param callback
	 *            the callback
	 */
	public ContentQueryHandler(ContentResolver resolver, DataCallback callback) {
		super(resolver);

		// The weak reference keeps this handler from holding the callback's owner in memory while
		// a query runs.
		this.callbackRef = new WeakReference(callback);
	}

	/**
	 * Run query.
	 * 
	 * @param url
	 *            the url
	 * @param projection
	 *            the projection
	 * @param where
	 *            the where
	 * @param whereArgs
	 *            the where args
	 * @param sort
	 *            the sort
	 */
	public final void runQuery(Uri url, String[] projection, String where, String[] whereArgs, String sort) {
		// Token -1 is what onQueryComplete later passes to the callback.
		this.startQuery(-1, null, url, projection, where, whereArgs, sort);
	}

	/**
	 * This method is overriden to provide the cursor result to the callback.
	 * 
	 * @param token
	 *            the token
	 * @param cookie
	 *            the cookie
	 * @param cursor
	 *            the cursor
	 */
	@Override
	protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
		// If the callback was collected, this method closes the cursor so it is not leaked.
		// Otherwise the callback takes ownership of the cursor and must close it.
		DataCallback callback = (this.callbackRef == null ? null : (DataCallback) this.callbackRef.get());
		if (callback != null) {
			callback.onQueryComplete(token, cursor);
		} else if (cursor != null) {
			cursor.close();
		}
	}
}
