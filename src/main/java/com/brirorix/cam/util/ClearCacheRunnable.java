/*
 * Runnable that empties both caches of the given ImageDownloader when run.
 */
package com.brirorix.cam.util;

final class ClearCacheRunnable implements Runnable {

   private ImageDownloader cache;

   ClearCacheRunnable(ImageDownloader cache) {
      this.cache = cache;
   }

   public final void run() {
      this.cache.clearCache();
   }

}
