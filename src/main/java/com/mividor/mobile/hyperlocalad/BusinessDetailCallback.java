package com.mividor.mobile.hyperlocalad;

import java.io.ByteArrayOutputStream;

/**
 * Handler class which receives callbacks after a business detail view report
 * has been sent. This class only logs debug messages.
 */
final class BusinessDetailCallback implements ResponseCallback {

	@Override
	public void onFailed(String url, Object result, int responseCode) {
		// Failures are only logged; there is no retry and nothing reaches the caller.
		AdUtils.logDebug(null, "BusinessDetail Failed URL=" + url + "\n>>>ResponseCode=" + responseCode);
	}

	@Override
	public void onSuccess(String url, Object result, ByteArrayOutputStream responseData) {
		// result is the object attached to the request, logged through its toString.
		AdUtils.logDebug(null, "Successfully reported business detail tracking for listing:" + result);
	}

	@Override
	public void onException(String url, Object result, Exception error) {
		// getMessage can return null, which is logged as the text "null".
		AdUtils.logDebug(null, "BusinessDetail Exception URL=" + url + "\n>>> Exception=" + error.getMessage());
	}
}
