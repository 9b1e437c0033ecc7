/*
 * An AsyncTask that opens the connection on a background thread, copies every header onto it and
 * reads the response code. That code, or -1 after an IOException, reaches the listener on the UI
 * thread through onPostExecute. Each task sends one request and closes its connection on every
 * path.
 */
package com.belmetix.mobile.webview.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * Sends one stats event: execute(String url, Boolean post, Map headers). The event is in the url;
 * post true sends it as a POST with no body, false as a GET. The listener, if any, gets the
 * response code (-1 when the request failed).
 */
public class StatsPostTask extends AsyncTask<Object, Void, Integer> {

	public interface Listener {
		void onStatsSent(int responseCode);
	}

	private final Listener listener;

	public StatsPostTask(Listener listener) {
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(Object... params) {
		String url = (String) params[0];
		// The parameters must come in the order url, Boolean, Map; a wrong type or a null Boolean
		// fails here as a runtime exception, which the IOException catch below does not handle.
		boolean post = (Boolean) params[1];
		Map headers = (Map) params[2];
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(post ? "POST" : "GET");
			for (Iterator i = headers.entrySet().iterator(); i.hasNext(); ) {
				Map.Entry header = (Map.Entry) i.next();
				connection.setRequestProperty((String) header.getKey(), (String) header.getValue());
			}
			// Opening and closing the output stream at once sends the POST with an empty body.
			if (post) {
				connection.setDoOutput(true);
				connection.getOutputStream().close();
			}
			// Any code the server sends, 404 or 500 included, is returned as is; only an
			// IOException gives -1.
			return connection.getResponseCode();
		} catch (IOException e) {
			Log.e("Belmetix SDK", "Not able to send stats " + e.getMessage());
			return -1;
		} finally {
			// Disconnecting in finally frees the connection whether the request succeeded or
			// threw.
			if (connection != null)
				connection.disconnect();
		}
	}

	@Override
	protected void onPostExecute(Integer responseCode) {
		if (listener != null)
			listener.onStatsSent(responseCode);
	}
}
