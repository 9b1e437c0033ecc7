package com.brirorix.cam.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.brirorix.cam.R;
import com.brirorix.cam.config.RequestHeaders;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpHead;

public class RequestBase {

	/**
	 * Headers are returned in this order: secret id (only if one is stored), platform, app
	 * version, app code and service version.
	 */
	public static ArrayList buildHeaders(Context context) {

		final SharedPreferences pref = context.getSharedPreferences(context
				.getResources().getString(R.string.preferences_name),
				Context.MODE_PRIVATE);
		final String secretId = pref.getString("secret_id", "");

		// The platform value is "Android " plus the SDK level, for example "Android 19".
		final String platformId = "Android " + Build.VERSION.SDK_INT;
		final String appVersion = context.getResources().getString(
				R.string.app_version);
		final String appCode = context.getResources().getString(
				R.string.app_code);
		final String version = context.getResources().getString(
				R.string.service_version);

		// Adding secret ID and appropriate headers to the request
		ArrayList headers = new ArrayList();

		// The HttpHead is used only to build Header objects. The request itself is never sent.
		HttpHead headList = new HttpHead();
		// if any secretId have received then append it to the headers
		// of all the requests for further communication to the server
		if (!TextUtils.isEmpty(secretId)) {
			headList.addHeader(RequestHeaders.secretIdHeader,
					secretId.toString());
		}
		// platform header
		headList.addHeader(RequestHeaders.platformIdHeader,
				platformId);
		// Adding other headers
		headList.addHeader(RequestHeaders.appVerHeader,
				appVersion);

		headList.addHeader(RequestHeaders.appCodeHeader,
				appCode);

		headList.addHeader(RequestHeaders.versionHeader,
				version);

		// Setting the header array
		for (Header header : headList.getAllHeaders()) {
			headers.add(header);
		}

		return headers;
		
	}
	
}
