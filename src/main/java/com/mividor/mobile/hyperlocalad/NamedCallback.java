package com.mividor.mobile.hyperlocalad;

import java.io.ByteArrayOutputStream;

/**
 * Catch asynchronous ResponseCallback responses when we don't care what happens;
 * the responses are only logged.
 */
final class NamedCallback implements ResponseCallback {

	/**
	 * Used only as a prefix in log lines.
	 */
	private String name;

	/**
	 * For debugging purposes, you can supply a name for the ResponseCallback.
	 * 
	 * @param name
	 *            A name to associate with this instance.
	 */
	public NamedCallback(String name) {
		this.name = name;
	}

	@Override
	public void onFailed(String url, Object result, int responseCode) {
		// result is the attached object, logged through its toString; a null name prints as
		// "null".
		AdUtils.logDebug(null, name + " fail: " + url + ", code: " + responseCode + ", " + result);
	}

	@Override
	public void onSuccess(String url, Object result, ByteArrayOutputStream responseData) {
		// The response body is ignored; success is only logged.
		AdUtils.logDebug(null, name + " successful: " + url + ", " + result);
	}

	@Override
	public void onException(String url, Object result, Exception error) {
		AdUtils.logDebug(null, name + "exception thrown for url: " + url + ", exception: " + error);
	}
}
