/*
 * initialize must run first to fill both paths. checkPrimary and checkSecondary test the two kinds
 * of storage, and status records which one is in use. update drops cached-image rows whose path
 * column equals the external path, for when external storage goes away.
 */
package com.brirorix.cam.util;

import android.content.Context;
import android.os.Environment;

import com.brirorix.cam.R;
import com.brirorix.cam.data.provider.OfferImageTable;

import java.io.File;

/**
 * Where coupon images are cached: status 5 external storage, 3 app-private storage, 4 none.
 */
public final class CacheState {

	public static int status;
	public static String couponId;
	public static String externalPath;
	public static String internalPath;
	/** Directory of the last saved image, ending with a separator. */
	public static String imageDirectory;

	public static void initialize(Context context) {
		// The directory name resource is joined without a separator, so it must begin with one;
		// the result always ends in "/".
		externalPath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ context.getString(R.string.image_cache_directory_name) + "/";
		internalPath = context.getFilesDir().getAbsolutePath() + "/";
	}

	/** External storage is mounted and writable. */
	public static boolean checkPrimary() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().canWrite();
	}

	/** App-private storage is writable. */
	public static boolean checkSecondary() {
		// Needs initialize first; with internalPath still null, new File throws.
		return new File(internalPath).canWrite();
	}

	/** External storage is gone: forget the images recorded there, so they are fetched again. */
	public static void update(Context context) {
		// Matches rows whose path column equals externalPath exactly, so rows saved under deeper
		// paths are not removed.
		context.getContentResolver().delete(OfferImageTable.offerImageUri,
				OfferImageTable.COLUMN_OFFER_IMAGE_PATH + "=?", new String[] { externalPath });
	}
}
