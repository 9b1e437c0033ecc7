/*
 * Registers the user by posting the zip code from AppConfig.userData with the shared request
 * headers. The response is parsed by AuthParser into a Bundle that is returned to the caller.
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

public final class UserRegistrar extends RequestBase {

	/**
	 * A single static map is reused across calls. It is cleared at the start of each registration
	 * so that only the zip is sent.
	 */
	private static HashMap requestParams = new HashMap() ;
	
	public static Bundle registerUser (Context context) throws IOException {
		Bundle result = new Bundle();
		
		String zip = AppConfig.userData.zipCode ;

		requestParams.clear();
		requestParams.put("zip", zip);
		
		ArrayList headers = buildHeaders(context);
		HttpResponse response = HttpClient.request("https://www.deals.example/coupons-n/rest/user/add", 2, requestParams, headers, false, true);
		// The parsed Bundle replaces the empty one created at the start, so that initial Bundle is
		// never returned.
		result = AuthParser.parseZipUpdate(response.stream);
		
		// Release runs only after parsing has consumed the stream, and then the stream reference
		// is dropped.
		HttpClient.release();
		response.stream = null;
		
		return result;
	}

}
