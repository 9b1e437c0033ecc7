/*
 * Holds the status code, headers, reason text and body stream of one request; callers set stream
 * to null after release.
 */
package com.brirorix.cam.http;

import java.io.InputStream;

import org.apache.http.Header;

public final class HttpResponse {

	public int statusCode;
	private Header[] headers;
	public String reason;
	public InputStream stream;

	public HttpResponse(int statusCode, Header[] headers, String reason, InputStream stream) {
		this.statusCode = statusCode;
		this.headers = headers;
		this.reason = reason;
		this.stream = stream;
	}

}
