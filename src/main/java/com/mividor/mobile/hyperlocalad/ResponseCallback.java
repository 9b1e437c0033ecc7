package com.mividor.mobile.hyperlocalad;

import java.io.ByteArrayOutputStream;

/**
 * Define a generic interface for catching and handing off responses that come
 * from asynchronous URL requests. This interface is used by various classes for
 * that purpose.
 */
public interface ResponseCallback {

	/**
	 * Callback to notify a single instance that a failed http request has
	 * occurred.
	 * 
	 * @param url
	 *            The URL that failed to load.
	 * @param result
	 *            Optional object that was attached (for example, an object that
	 *            was used while creating the url).
	 * @param responseCode
	 *            The http response code that was returned.
	 */
	void onFailed(String url, Object result, int responseCode);

	/**
	 * Callback implementation to notify a single instance that an http request
	 * has succeeded.
	 * 
	 * @param url
	 *            The URL that was used.
	 * @param localResult
	 *            Optional object that was attached (for example, an object that
	 *            was used while creating the url).
	 * @param responseData
	 *            The http response data.
	 */
	void onSuccess(String url, Object localResult, ByteArrayOutputStream responseData);

	/**
	 * Callback implementation to notify a single instance that an http request
	 * generated an execption.
	 * 
	 * @param url
	 *            The URL that was used.
	 * @param localResult
	 *            Optional object that was attached (for example, an object that
	 *            was used while creating the url).
	 * @param error
	 *            The error that was thrown.
	 */
	void onException(String url, Object localResult, Exception error);
}
