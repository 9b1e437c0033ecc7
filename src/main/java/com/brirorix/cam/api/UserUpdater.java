package com.brirorix.cam.api;

import android.content.Context;

import com.brirorix.cam.http.HttpClient;
import com.brirorix.cam.http.HttpResponse;
import com.brirorix.cam.parser.BelmetixParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public final class UserUpdater extends RequestBase {
	
	/**
	 * Static and never cleared here. Each call overwrites the same two keys, name and email.
	 */
	private static HashMap params = new HashMap();
	
	/**
	 * Updates user information into the server
	 * 
	 * @param nameAndEmail full name followed by "#" followed by email id
	 * @throws JSONException if Json parsing of response is erroneous
	 */
	public static void updateUser(Context context, final String nameAndEmail)
			throws JSONException {
		// The text must contain '#'. Otherwise index is -1 and substring throws. It splits at the
		// last '#', so "a#b#c" gives name "a#b" and email "c".
		int index = nameAndEmail.lastIndexOf("#");
		String name = nameAndEmail.substring(0, index);
		String email = nameAndEmail.substring(index + 1, nameAndEmail.length());

		putParam("name", name);
		putParam("email", email);

		ArrayList headers = buildHeaders(context);

		HttpResponse response = HttpClient.execute(
				"https://www.offers-api.example/coupons-n/rest/user/update", 1,
				params, headers, false, false);
		// With streamBody false the response body comes in reason.
		BelmetixParser.parseStatus(response.reason);
	}
	
	private static void putParam(String key, String value) {
		params.put(key, value);
	}
	
}
