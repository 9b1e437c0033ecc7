package com.brirorix.cam.adapter;

import android.graphics.Bitmap;

import java.util.Hashtable;

/**
 * Wrapper class for the bitmap image cache
 * This class is a singleton
 */
public class BitmapCache {

	/**
	 * volatile so that the double-checked lock below never hands out a partly built instance.
	 */
	private static volatile BitmapCache instance = null;

	// Cache to store bitmap objects
	private Hashtable cache;

	private BitmapCache() {
		cache = new Hashtable();
	}

	/**
	 * Returns the singleton instance 
	 * 
	 * @return instance
	 */
	public static BitmapCache getInstance() {

		if (instance == null) {
			// Synchronized for thread safety
			synchronized (BitmapCache.class) {
				if (instance == null) {
					instance = new BitmapCache();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the requested image from the cache
	 * 
	 * @param url
	 * @return Bitmap
	 */
	public final Bitmap getCachedBitmap(String url) {
		return (Bitmap) cache.get(url);
	}

	/**
	 * Puts the bitmap object in the cache
	 * 
	 * @param url
	 * @param bitmap
	 */
	public final void putBitmap(String url, Bitmap bitmap) {
		// Hashtable key order is unspecified, so the evicted entry is arbitrary, not the oldest;
		// evicting first keeps the cache at no more than 100 entries.
		if (cache.size() >= 100) {
			// evict one cached element
			String firstItemKey = (String) cache.keys().nextElement();
			cache.get(firstItemKey);
			cache.remove(firstItemKey);
		}

		// Hashtable rejects null keys and values, so such puts are skipped.
		if (url != null && bitmap != null) {
			cache.put(url, bitmap);
		}
	}
}
