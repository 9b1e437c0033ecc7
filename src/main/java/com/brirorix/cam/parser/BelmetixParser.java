/*
 * Parses a complete JSON string with org.json and records its status in AppState. "500" sets
 * categoryState to 2 and copies error.msg into lastMessage. "200" sets categoryState to 1. Any
 * other status, or no status field, leaves both unchanged.
 */
package com.brirorix.cam.parser;

import android.util.Log;

import com.brirorix.cam.config.AppState;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BelmetixParser {

	private static final String tag = BelmetixParser.class.getSimpleName();

	public BelmetixParser() {
	}

	public static void parseStatus(String json) throws JSONException {
		JSONObject status = new JSONObject(new JSONTokener(json));
		if (status.has("status")) {
			String codeStatus = status.getString("status");
			if (codeStatus.equals("500")) {
				if (status.has("error")) {
					JSONObject errorJson = status.getJSONObject("error");
					// getString throws JSONException when the error object has no msg, and
					// categoryState is then not set.
					String errorString = errorJson.getString("msg");
					AppState.lastMessage = errorString;
					Log.e(tag, "Belmetix Error Msg: "
							+ errorJson.getString("msg"));
				}
				AppState.categoryState = 2;
			} else if (codeStatus.equals("200")) {
				AppState.categoryState = 1;
			}
		}
	}
}
