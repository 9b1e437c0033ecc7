/*
 * doInBackground fetches the bitmap off the UI thread and records the url. onPostExecute then
 * caches the bitmap under that url in the owner's LRU cache and shows it in the view. The view
 * changes only if it still points back to this task, so a recycled view never shows an image it no
 * longer asks for.
 */
package com.brirorix.cam.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.brirorix.cam.adapter.ImageLoader;

import java.lang.ref.WeakReference;

/**
 * Downloads one bitmap for ImageDownloader, caches it and shows it in the view, unless the view
 * has been given another task meanwhile.
 */
final class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

	String url;
	private final ImageDownloader owner;
	/**
	 * A weak reference, so a pending download does not keep a destroyed view in memory.
	 */
	private final WeakReference<ImageView> viewRef;

	ImageDownloadTask(ImageDownloader owner, ImageView view) {
		this.owner = owner;
		this.viewRef = new WeakReference<ImageView>(view);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Set on the background thread and read in onPostExecute, which runs after doInBackground.
		url = params[0];
		return new ImageLoader(url).getBitmap();
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A cancelled task or a failed load caches and shows nothing.
		if (isCancelled() || bitmap == null)
			return;
		// The cache is shared with other tasks, so puts are made under its lock.
		synchronized (owner.lruCache) {
			owner.lruCache.put(url, bitmap);
		}
		ImageView view = viewRef.get();
		// Skips a view that has been collected or handed to another task since this one began.
		if (view != null && ImageDownloader.getBitmapTask(view) == this)
			view.setImageBitmap(bitmap);
	}
}
