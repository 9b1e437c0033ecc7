/*
 * Callers may queue form fields with addParam and then call request or execute. For POST and PUT,
 * the queued fields and the params map go together as a url-encoded body, and the queue is emptied
 * on every request. The response body stays a stream on a live connection, kept per thread until
 * release() or the next request on that thread closes it.
 */
package com.brirorix.cam.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Sends one request at a time per thread. The system property "cam.server", when set, replaces
 * the scheme and host of every URL (the code's own URLs stand otherwise).
 */
public final class HttpClient {

	/** Whether responses may come from the HTTP cache. */
	public static boolean cacheEnabled;

	/**
	 * Keeps the connection open after request returns so the caller can still read the response
	 * stream.
	 */
	private static final ThreadLocal<HttpURLConnection> connection = new ThreadLocal<HttpURLConnection>();
	/**
	 * initialValue gives each thread its own list, so fields queued on one thread never reach
	 * another thread's request.
	 */
	private static final ThreadLocal<List<String[]>> nextParams = new ThreadLocal<List<String[]>>() {
		@Override
		protected List<String[]> initialValue() {
			return new ArrayList<String[]>();
		}
	};

	/** Adds a form parameter (names may repeat) to the next request of this thread. */
	public static void addParam(String name, String value) {
		nextParams.get().add(new String[] { name, value });
	}

	/**
	 * method 0 GET, 1 POST, 2 PUT; params (and the added ones) go as a form body. binaryBody marks
	 * a binary body, which is passed on as it comes like any other. With streamBody false the body
	 * is read as text into reason instead of stream.
	 */
	public static HttpResponse request(String url, int method, HashMap params, ArrayList headers,
			boolean binaryBody, boolean streamBody) throws IOException {
		String server = System.getProperty("cam.server");
		if (server != null) {
			url = server + url.replaceFirst("^[a-zA-Z]+://[^/]+", "");
		}
		// Closes this thread's previous connection first, so a stream from the last response of
		// this thread cannot be read after this call.
		release();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		connection.set(conn);
		conn.setUseCaches(cacheEnabled);
		// Any method value other than 0 and 1 is sent as PUT.
		conn.setRequestMethod(method == 0 ? "GET" : method == 1 ? "POST" : "PUT");
		if (headers != null) {
			for (Object header : headers) {
				// The headers list must hold org.apache.http.Header objects; anything else fails
				// with a ClassCastException.
				conn.setRequestProperty(((Header) header).getName(), ((Header) header).getValue());
			}
		}
		// Fields queued with addParam come first in the body; map entries follow in HashMap order,
		// which is not fixed.
		List<String[]> form = nextParams.get();
		if (params != null) {
			for (Object entry : params.entrySet()) {
				form.add(new String[] { (String) ((Map.Entry) entry).getKey(), (String) ((Map.Entry) entry).getValue() });
			}
		}
		// E.g. pairs ("a","1") and ("b",null) give "a=1&b=": a null value becomes empty, and names
		// and values are UTF-8 url-encoded.
		if (method != 0) {
			StringBuilder body = new StringBuilder();
			for (String[] pair : form) {
				body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(pair[0], "UTF-8"))
						.append('=').append(URLEncoder.encode(pair[1] == null ? "" : pair[1], "UTF-8"));
			}
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
		}
		// Cleared for GET too, so queued fields never carry into the next request.
		form.clear();

		int status = conn.getResponseCode();
		// Status 400 or above reads from the error stream, which may be null; the read loop below
		// allows for that.
		InputStream stream = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ArrayList<Header> responseHeaders = new ArrayList<Header>();
		for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
			// HttpURLConnection reports the status line under a null key, so it is left out of the
			// headers.
			if (field.getKey() != null) {
				for (String value : field.getValue()) {
					responseHeaders.add(new BasicHeader(field.getKey(), value));
				}
			}
		}
		String reason = conn.getResponseMessage();
		if (!streamBody) {
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[2048];
			for (int n; stream != null && (n = stream.read(buffer)) != -1;) {
				text.write(buffer, 0, n);
			}
			// With streamBody false, reason holds the body text, not the status message, and the
			// stream is refilled from the same bytes, so either can be read.
			reason = text.toString("UTF-8");
			stream = new ByteArrayInputStream(text.toByteArray());
		}
		return new HttpResponse(status, responseHeaders.toArray(new Header[0]), reason, stream);
	}

	/** request() for callers that take no IOException: a failure gives status -1 and no stream. */
	public static HttpResponse execute(String url, int method, HashMap params, ArrayList headers,
			boolean binaryBody, boolean streamBody) {
		try {
			return request(url, method, params, headers, binaryBody, streamBody);
		} catch (IOException e) {
			// request may throw before its own clear, so the queue is emptied here to keep those
			// fields out of the next request.
			nextParams.get().clear();
			// Status -1 and a null stream mark the failure; reason carries the exception text.
			return new HttpResponse(-1, new Header[0], e.toString(), null);
		}
	}

	/** Closes the connection of this thread's last request. */
	public static void release() {
		// Does nothing when this thread has no open connection.
		HttpURLConnection conn = connection.get();
		if (conn != null) {
			conn.disconnect();
			connection.remove();
		}
	}
}
