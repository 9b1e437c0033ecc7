/*
 * Black placeholder drawable that an ImageView shows while its ImageDownloadTask runs, holding the
 * task only weakly.
 */
package com.brirorix.cam.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import java.lang.ref.WeakReference;

final class AsyncDrawable extends ColorDrawable {
   private final WeakReference taskRef;

   public AsyncDrawable(final ImageDownloadTask task) {
      super(Color.BLACK);
      this.taskRef = new WeakReference(task);
   }

   /**
    * Returns null once the task has been garbage collected.
    */
   public final ImageDownloadTask getTask() {
      return (ImageDownloadTask) this.taskRef.get();
   }

}
