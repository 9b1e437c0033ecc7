/*
 * Reads a banner-ad JSON response from a UTF-8 stream and reports the outcome as a byte code.
 * Under status 200 the "payload" string becomes the adKeyword of the AdLocationManager instance.
 * Under status 500 the error msg goes to AppState.lastMessage. The public method wraps the stream
 * in a reader, calls the private overload and closes the reader in finally.
 */
package com.brirorix.cam.parser;

import android.content.Context;
import android.util.Log;

import com.brirorix.cam.config.AppState;
import com.brirorix.cam.util.AdLocationManager;
import com.brirorix.cam.util.JsonStreamReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class BannerAdsParser {

    /**
     * Returns 1 after a 200 field is handled, 3 after a 500 field, 2 if reading threw, and -1 if
     * the object was empty or had another status.
     */
    private static byte readBannerAds(JsonStreamReader parser, Context context) throws IOException {

        // status keeps the numeric status as text, and statusCode is overwritten by whichever
        // branch runs last.
        String name = null;
		String status = "";
		int statusCode = -1;
        // Sits outside the try, so a failure here reaches the caller as IOException instead of
        // returning 2.
        parser.beginObject();
        try {
            while (parser.hasNext()) {
                if (name == null) {
					name = parser.nextName();
                    Log.i("XADBannerAdsJsonFactory", "name 1 = " + name);
                    if (name.equalsIgnoreCase("status"))
                        status += parser.nextInt();
                }
                if (status.equals("200")) {
					Log.i("XADBannerAdsJsonFactory", "OK");
					name = parser.nextName();
					Log.i("XADBannerAdsJsonFactory", "name OK = " + name);
					if (name.equalsIgnoreCase("payload")) {
						// Looked up for each payload field, so a repeated payload leaves its last
						// value in adKeyword.
						AdLocationManager adLocationManager = AdLocationManager.getInstance(context);
						adLocationManager.adKeyword = parser.nextString();
					} else {
						parser.skipValue();
					}
					// parsed successfully
					statusCode = 1;
				} else if (status.equals("500")) {
					Log.i("XADBannerAdsJsonFactory", "RESPONSE_ERROR_CODE");
                    name = parser.nextName();
                    if (name.equalsIgnoreCase("error")) {
	                    parser.beginObject();
	                    while (parser.hasNext()) {
		                    name = parser.nextName();
							Log.i("XADBannerAdsJsonFactory", "RESPONSE_ERROR_CODE name = " + name);
		                    if (name.equalsIgnoreCase("msg")) {
			                    AppState.lastMessage = parser.nextString();
								Log.e("XADBannerAdsJsonFactory", "Server Error Msg: " + AppState.lastMessage);
		                    } else {
			                    parser.skipValue();
		                    }
	                    }
	                    parser.endObject();
                    }else{
                        parser.skipValue();
                    }
	                // server reported an error
	                statusCode = 3;
                } else if (parser.hasNext()) {
                    // Any other status: the remaining fields are skipped.
                    parser.nextName();
                    parser.skipValue();
                }
            }
            // Inside the try, so an IOException from a malformed closing brace also yields 2.
            parser.endObject();
        } catch (IOException e) {
			// response could not be read
			statusCode = 2;
			Log.e("XADBannerAdsJsonFactory", "Exception: readXADAds(): " + e);
        }
        return (byte) statusCode;
    }

    public static byte readBannerAds(InputStream in, Context context) throws IOException {
        JsonStreamReader reader = new JsonStreamReader(new InputStreamReader(
                    in, "UTF-8"));
        try {
            // Still declares IOException, because beginObject and close can throw it.
            return readBannerAds(reader,context);
        } finally {
            reader.close();
        }
    }
}
