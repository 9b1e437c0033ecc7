/*
 * Puts bitmaps into ImageViews, trying a two-level memory cache before starting an
 * ImageDownloadTask. A strongly held, access-ordered map keeps recent bitmaps, and entries it
 * evicts move to a static map of soft references that the garbage collector may clear. While a
 * download runs, the view shows an AsyncDrawable pointing back at its task, so a later request for
 * the same view can find and cancel a download for a different URL. Each loadImage call also
 * restarts a main-thread timer that empties both caches.
 */
package com.brirorix.cam.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class ImageDownloader {
   private static final int initialCapacity = 200;
   /**
    * Access-ordered LruBitmapMap, which spills its eldest entries into softCache once it grows
    * past 400.
    */
   final HashMap lruCache = new LruBitmapMap(this, initialCapacity,loadFactor,true);
   /**
    * Static, so every ImageDownloader shares it; keys are URLs and values are SoftReferences to
    * bitmaps.
    */
   static final ConcurrentHashMap softCache=new ConcurrentHashMap(initialCapacity);

   /**
    * Bound to the main looper, so the delayed cache clear runs on the UI thread whatever thread
    * calls loadImage.
    */
   private final Handler handler = new Handler(Looper.getMainLooper());

   private final Runnable clearCacheTask = new ClearCacheRunnable(this);

   private static final float loadFactor=0.75f;

   public final void clearCache() {
      this.lruCache.clear();
      this.softCache.clear();
   }

   public final void loadImage(String url, ImageView imageView) {
      Log.d("ImageDownloader", "download image" + url);
      // Caches are cleared after five minutes without a new request
      handler.removeCallbacks(clearCacheTask);
      handler.postDelayed(clearCacheTask,
                          DateUtils.MINUTE_IN_MILLIS * 5);
      Bitmap bitmap = getCachedBitmap(url);
      if (bitmap != null) {
         // Cancels a running download for another URL in this view before the cached bitmap is
         // shown.
         cancelPotentialDownload(url, imageView);
         imageView.setImageBitmap(bitmap);
      } else if (url == null) {
         imageView.setImageDrawable(null);
      } else if (cancelPotentialDownload(url, imageView)) {
         final ImageDownloadTask task = new ImageDownloadTask(this,imageView);
         final AsyncDrawable asyncDrawable = new AsyncDrawable(task);
         imageView.setImageDrawable(asyncDrawable);
         task.execute(url, null);
      }
   }
   /**
    * Checks the strong cache, then the soft cache; returns null when neither holds a live bitmap.
    */
   private Bitmap getCachedBitmap( String url) {
       synchronized (lruCache) {
           final Bitmap bitmap = (Bitmap) this.lruCache.get(url);
           if (bitmap != null) {
               // Re-inserting moves the hit to the most recently used end.
               this.lruCache.remove(url);
               this.lruCache.put(url, bitmap);
               return bitmap;
           }
       }
       // A null URL skips the soft cache, since ConcurrentHashMap does not accept null keys.
       SoftReference<Bitmap> softBitmap = url == null ? null : (SoftReference<Bitmap>) softCache.get(url);
       Bitmap bitmap;
       if (softBitmap != null) {
           bitmap = softBitmap.get();
           if (bitmap != null) {
               return bitmap;
           }
           // Drops an entry whose bitmap the garbage collector has already cleared.
           softCache.remove(url);
       }
       return null;
   }

   /**
    * Returns null for a null view, a drawable other than AsyncDrawable, or a collected task.
    */
   static ImageDownloadTask getBitmapTask(final ImageView imageView) {
      if (imageView != null) {
         final Drawable drawable = imageView.getDrawable();
         if (drawable instanceof AsyncDrawable) {
            final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
            return asyncDrawable.getTask();
         }
      }

      return null;
   }

   /**
    * Returns true when a new download should start. Example: a view loading "a" asked for "b"
    * cancels the "a" task and returns true; asked for "a" again it returns false and the running
    * task stays.
    */
   private static boolean cancelPotentialDownload(final String url, final ImageView imageView) {
       boolean cancelTask = true;
       final ImageDownloadTask bitmapTask = getBitmapTask(imageView);
       if (bitmapTask != null) {
          final String bitmapUrl = bitmapTask.url;
          if ((bitmapUrl == null) || !bitmapUrl.equals(url)) {
             bitmapTask.cancel(true);
          } else {
             cancelTask = false;
          }
       }
       return cancelTask;
   }

}
