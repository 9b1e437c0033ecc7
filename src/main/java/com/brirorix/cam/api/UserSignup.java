/*
 * Registers the device as a user by posting the device id as userName and the zip code, with the
 * other fields empty. Returns the Bundle parsed from the response.
 */
package com.brirorix.cam.api;

import android.content.Context;
import android.os.Bundle;

import com.brirorix.cam.http.HttpClient;
import com.brirorix.cam.http.HttpResponse;
import com.brirorix.cam.parser.AuthParser;
import com.brirorix.cam.util.AppConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public final class UserSignup extends RequestBase {

	/**
	 * Shared across calls and cleared at the start of each sign-up.
	 */
	private static HashMap params = new HashMap();

	/**
	 * Registers the default user with the server
	 * 
	 * 
	 * @throws IOException
	 *             if a network error occurs
	 * @return the Bundle parsed from the server response
	 */
	public static Bundle signUp(Context context) throws IOException {
		Bundle result = new Bundle();

		String userName = AppConfig.userData.deviceId;
		String zip = AppConfig.userData.zipCode;

		// Clearing stops entries from an earlier call being sent again.
		params.clear();

		putParam("name", "");
		putParam("phone", "");
		putParam("email", "");
		putParam("userName", userName);
		putParam("password", "");
		putParam("lat", "");
		putParam("lon", "");
		putParam("zip", zip);
		putParam("address", "");

		ArrayList headers = buildHeaders(context);

		HttpResponse response = HttpClient.execute(
				"https://www.offers-api.example/coupons-n/rest/user/add", 1,
				params, headers, false, true);
		// The stream is parsed before release, because the parser reads from the open connection.
		result = AuthParser.parseAuth(response.stream);

		HttpClient.release();
		response.stream = null;

		return result;
	}

	private static void putParam(String key, String value) {
		params.put(key, value);
	}

}
