/*
 * Robolectric test: ImageDownloader.loadImage with a null URL must leave the ImageView without a
 * drawable.
 */
package com.brirorix.cam.util;

import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloaderTest {

	@Test
	public void nullUrlClearsTheView() {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		// Set first, so a null drawable afterwards shows loadImage cleared the view before
		// returning.
		view.setImageBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		new ImageDownloader().loadImage(null, view);
		assertNull(view.getDrawable());
	}
}
