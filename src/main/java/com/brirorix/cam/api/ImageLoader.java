package com.brirorix.cam.api;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.brirorix.cam.R;
import com.brirorix.cam.adapter.OfferImageData;
import com.brirorix.cam.config.RequestHeaders;
import com.brirorix.cam.data.provider.OfferImageTable;
import com.brirorix.cam.http.HttpClient;
import com.brirorix.cam.http.HttpResponse;
import com.brirorix.cam.util.CacheState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpHead;

/**
 * Class that downloads the coupon image from the server and stores it to either
 * internal or external memory depending on the storage mode and whether
 * external storage is mounted
 */
public class ImageLoader extends RequestBase {
	
	/**
	 * Static state that fetchImage sets before calling the save helpers, which read it instead of
	 * taking parameters.
	 */
	private static InputStream imageStream;
	private static Context appContext;
	private static String imageUrl;
	private static String TAG = ImageLoader.class.getSimpleName();
	private static byte saveFailed = 0;
	private static String cacheDirName ;
	/**
	 * Downloads the coupon image from the server and stores it to either
	 * internal or external memory
	 * 
	 * 
	 * @return Bundle with image save status
	 */

	public static Bundle fetchImage(Context context, final String url) {
		final Bundle result = new Bundle();

		appContext = context;
		imageUrl = url;
		
		ArrayList headers = buildHeaders(context);

		final SharedPreferences pref = appContext.getSharedPreferences(appContext
				.getResources().getString(R.string.preferences_name),
				Context.MODE_PRIVATE);
		final String secretId = pref.getString("secret_id", "");

		if (!TextUtils.isEmpty(secretId)) {
			// Only include the secret id header if the image comes from
			// the API host over HTTPS
			if (!url.toLowerCase().startsWith("https://www.offers-api.example/")) {
				
				// create one dummy headers list, only to get the name of
				// the secret id header
				HttpHead headList = new HttpHead();
				// The header is built the same way as in buildHeaders, so its name matches the
				// entry to remove.
				headList.addHeader(RequestHeaders.secretIdHeader, secretId);
				Header[] dummyHeaders = headList.getAllHeaders();

				// Walks backwards so that removing an entry does not shift the indexes still to be
				// checked.
				for (int i = headers.size() - 1; i >= 0; i--) {
					if (((Header) headers.get(i)).getName().equalsIgnoreCase(
							dummyHeaders[0].getName())) {
						headers.remove(i);
					}
				}
			}
		}

		// Actual Fetching of Image
		HttpResponse response = HttpClient.execute(
				url, 0, null,
				headers, true, true);

		imageStream = response.stream;

		if (imageStream != null) {

			// Getting the cache directory name from resources
			cacheDirName = context.getString(R.string.image_cache_directory_name);

			// saveFailed is static and shared by the helpers, so it is reset before each save.
			saveFailed = 0;

			String state = Environment.getExternalStorageState();
			// Selecting store path and storing image into that store
			switch (CacheState.status) {
			// Case for image to be stored in external memory
			case 5:
				// The break is inside the if. When storage is not mounted, control falls through
				// to default and the image is saved internally.
				if (Environment.MEDIA_MOUNTED.equals(state)
						&& CacheState.status == 5) {
					saveToExternalStorage();
					break;
				}
				// Case for image to be stored in internal memory
			default:
				saveToInternalStorage();
				break;
			}
			result.putString("status", saveFailed == 1 ? "500" : "200");
		} else {
			result.putString("status", "500");
		}

		if (imageStream != null) {
			// Close the image stream
			try {
				imageStream.close();
			} catch (IOException e) {
			}
			imageStream = null;
		}

		// Release happens after the stream has been read and closed, on both the success and the
		// failure path.
		HttpClient.release();
		response.stream = null;
		return result;
	}

	/**
	 * Method to store image into the external memory
	 */
	private static void saveToExternalStorage() {
		try {

			// cacheDirName is appended with no separator, so it needs a leading slash to form a
			// subdirectory.
			File dir = new File(new StringBuilder().append(
					Environment.getExternalStorageDirectory().getAbsolutePath())
					.append(cacheDirName).toString());

			// Create the cache directory if needed
			dir.mkdir();

			// Create image file
			File file = new File(new StringBuilder().append(
					dir.getAbsolutePath()).append("/").append(CacheState.couponId)
					.append(".jpg").toString());

			// Create the file if it does not exist yet
			if (!file.exists())
				file.createNewFile();

			FileOutputStream fout = new FileOutputStream(file);

			writeStream(fout);

			fout.flush();
			fout.close();

			// The image is recorded and savedPath is updated only when writeStream reported no
			// failure.
			if (saveFailed != 1) {
				recordImage(CacheState.couponId, CacheState.externalPath, System
						.currentTimeMillis(), imageUrl);
				CacheState.imageDirectory = CacheState.externalPath;
			}
		} catch (Exception e) {
			saveFailed = 1;
		}
	}

	/**
	 * Method to store image into the internal memory
	 */
	private static void saveToInternalStorage() {
		FileOutputStream fOut = null;
		try {
			// Open the image file in the app's private storage
			fOut = appContext.openFileOutput(CacheState.couponId + ".jpg",
					Context.MODE_PRIVATE);

			writeStream(fOut);

			fOut.flush();

			if (saveFailed != 1) {
				recordImage(CacheState.couponId, CacheState.internalPath, System
						.currentTimeMillis(), imageUrl);
				CacheState.imageDirectory = CacheState.internalPath;
			}

		} catch (Exception e) {
			saveFailed = 1;
			Log.e(TAG, "saveImageInInternalMemory() : Exception: " + e);
		} finally {
			try {
				if (fOut != null)
					fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Method to write data to stream from url stream
	 */
	private static void writeStream(FileOutputStream fout) {
		try {
			int fileSize = 0;
			byte[] buffer = new byte[2048];
			int bufferLength = 0;

			while (true) {
				bufferLength = imageStream.read(buffer);
				if (bufferLength == -1) {
					break;
				}
				fileSize += bufferLength;

				fout.write(buffer, 0, bufferLength);
			}
			if (fileSize < 512) {
				saveFailed = 1;
				Log.e(TAG, "writeToFile(): write to file cache failed");
			}
		} catch (Exception e) {
			saveFailed = 1;
			Log.e(TAG, "writeToFile(): exception" + e);
		}
	}

	/**
	 * Record the image details to the offer image table
	 * 
	 * @param couponId
	 *            Id of the coupon
	 * @param imageSavePath
	 *            Path where the image has been stored
	 * @param timeStamp
	 *            Time at which the image is stored
	 * @param imageServerPath
	 *            Server path from where the image is downloaded
	 */
	private static void recordImage(final String couponId,
			final String imageSavePath, final long timeStamp,
			final String imageServerPath) {

		// Build a set of ContentValues to store in the database
		ContentValues[] values = new ContentValues[1];

		OfferImageData offerImage = new OfferImageData();
		offerImage.couponId = couponId;
		offerImage.imagePath = imageSavePath;
		offerImage.serverPath = imageServerPath;
		offerImage.timeStamp = timeStamp;

		values[0] = OfferImageTable.fromOfferImage(offerImage);

		// Bulk insert offerImages to offer image table
		ContentResolver cr = appContext.getContentResolver();
		cr.bulkInsert(OfferImageTable.offerImageUri, values);
	}

}
