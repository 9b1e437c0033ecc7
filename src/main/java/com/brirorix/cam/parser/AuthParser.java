/*
 * Parses authentication and zip-update JSON responses read as UTF-8 streams, using the streaming
 * JsonStreamReader. Each public method wraps the stream in a reader, delegates to the private
 * overload of the same name and closes the reader in finally. Both expect "status" as the first
 * field and read one more top-level field on each later pass of the loop. They record the outcome
 * in AppState.categoryState: 1 while handling fields under status 200, and 2 under status 500.
 */
package com.brirorix.cam.parser;

import android.os.Bundle;
import android.util.Log;

import com.brirorix.cam.config.AppState;
import com.brirorix.cam.util.JsonStreamReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AuthParser {

	private static final String tag = AuthParser.class.getSimpleName();

	public AuthParser() {
	}

	/**
	 * Returns a bundle with secretId, uid and zipCode under status 200, msg under status 500, or
	 * nothing for other statuses. For example, {"status":200,"uid":"7","secretId":"x"} yields uid
	 * "7" and secretId "x" and sets categoryState to 1.
	 */
	private static Bundle parseAuth(JsonStreamReader parser)
			throws IOException {
		Bundle result = new Bundle();
		String name = null;
		String status = "";
		parser.beginObject();
		while (parser.hasNext()) {
			// name stays non-null after the first pass, so status is read only once.
			if (name == null) {
				name = parser.nextName();
				// Appending the int to "" gives its decimal text; a numeric 200 becomes "200".
				if (name.equalsIgnoreCase("status"))
					status += parser.nextInt();
			}
			if (status.equals("200")) {
				name = parser.nextName();
				if (name.equalsIgnoreCase("secretId")) {
					result.putString("secretId", parser.nextString());
				} else if (name.equalsIgnoreCase("uid")) {
					result.putString("uid", parser.nextString());
				} else if (name.equalsIgnoreCase("zipCode")) {
					result.putString("zipCode", parser.nextString());
				} else {
					parser.skipValue();
				}
				// Set on every field handled under status 200, not only once.
				AppState.categoryState = 1;
			} else if (status.equals("500")) {
				name = parser.nextName();
				if (name.equalsIgnoreCase("error")) {
					parser.beginObject();
					while (parser.hasNext()) {
						name = parser.nextName();
						if (name.equalsIgnoreCase("msg")) {
							String message = parser.nextString();
							result.putString("msg", message);
							Log.e(tag, "Server Error Msg: " + message);
						} else {
							parser.skipValue();
						}
					}
					parser.endObject();
				} else {
					parser.skipValue();
				}
				AppState.categoryState = 2;
			} else if (parser.hasNext()) {
				// Any other status: the remaining fields are skipped.
				parser.nextName();
				parser.skipValue();
			}
		}
		parser.endObject();
		return result;
	}

	public static Bundle parseAuth(InputStream in) throws IOException {
		JsonStreamReader parser = new JsonStreamReader(new InputStreamReader(
				in, "UTF-8"));
		try {
			return parseAuth(parser);
		} finally {
			parser.close();
		}
	}

	/**
	 * Always returns an empty Bundle: fields under status 200 are discarded, and the error text
	 * under status 500 goes to AppState.lastMessage instead.
	 */
	private static Bundle parseZipUpdate(JsonStreamReader parser)
			throws IOException {
		Bundle result = new Bundle();
		String name = null;
		String status = "";
		parser.beginObject();
		while (parser.hasNext()) {
			if (name == null) {
				name = parser.nextName();
				if (name.equalsIgnoreCase("status"))
					status += parser.nextInt();
			}
			if (status.equals("200")) {
				if (parser.hasNext()) {
					parser.nextName();
					parser.skipValue();
				}
				AppState.categoryState = 1;
			} else if (status.equals("500")) {
				name = parser.nextName();
				if (name.equalsIgnoreCase("error")) {
					parser.beginObject();
					while (parser.hasNext()) {
						name = parser.nextName();
						if (name.equalsIgnoreCase("msg")) {
							// Each "msg" overwrites lastMessage, so the last one in the error
							// object wins.
							AppState.lastMessage = parser.nextString();
							Log.e(tag, "Server Error Msg: ZipUpdate: "
									+ AppState.lastMessage);
						} else {
							parser.skipValue();
						}
					}
					parser.endObject();
				} else {
					parser.skipValue();
				}
				AppState.categoryState = 2;
			} else if (parser.hasNext()) {
				parser.nextName();
				parser.skipValue();
			}
		}
		parser.endObject();
		return result;
	}

	public static Bundle parseZipUpdate(InputStream in) throws IOException {
		JsonStreamReader parser = new JsonStreamReader(new InputStreamReader(
				in, "UTF-8"));
		try {
			return parseZipUpdate(parser);
		} finally {
			parser.close();
		}
	}
}
