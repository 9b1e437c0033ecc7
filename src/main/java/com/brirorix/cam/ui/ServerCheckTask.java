/*
 * onPostExecute ignores the returned string and posts TwitterStatusTask through a new Handler.
 * That task reads the fragment fields written during the background work.
 */
package com.brirorix.cam.ui;

import android.os.AsyncTask;
import android.os.Handler;

import com.socialapi.client.ApiClient;
import com.socialapi.client.Credentials;
import com.socialapi.client.StatusService;
import com.socialapi.model.ApiException;
import com.socialapi.model.Status;

/**
 * Checks the credentials and posts pendingText off the UI thread. The result is reported through
 * fragment.statusCode.
 */
public final class ServerCheckTask extends AsyncTask {

	final TwitterShareFragment fragment;

    public ServerCheckTask(TwitterShareFragment fragment) {
		this.fragment = fragment;
	}

	private String verifyAccount() {
		try {
			ApiClient client = ApiClient.create(new Credentials(
					fragment.twitterId, fragment.twitterPassword,
					"YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET"));
			boolean verified = client.verifyCredentials();
			// Codes set here: 3 after the status update succeeds, 2 when the credentials are
			// refused, and 4 on an API error, with its message kept.
			fragment.statusCode = 0;
			if (verified) {
				// The status text is fragment.pendingText as it stands when the task runs.
				com.socialapi.model.Status status = new com.socialapi.model.Status(fragment.pendingText);
				StatusService.forClient(client).update(status);
				fragment.statusCode = 3;
			} else {
				fragment.statusCode = 2;
			}
		} catch (ApiException apiException) {
			fragment.errorMessage = apiException.getMessage();
			fragment.statusCode = 4;
		} catch (Exception exception) {
			// Any other exception keeps no message: a previous code of 5 becomes 2, and any other
			// code becomes 0.
			if (fragment.statusCode == 5) {
				fragment.statusCode = 2;
			} else {
				fragment.statusCode = 0;
			}
		}
		// The code is returned as text, for example "3".
		return "" + fragment.statusCode;
	}

	@Override
	protected final Object doInBackground(Object params[]) {
		return verifyAccount();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// onPostExecute runs on the UI thread, so this Handler binds to the main looper and
		// TwitterStatusTask runs there.
		Handler handler = new Handler();
		handler.post(new TwitterStatusTask(this));
	}

	@Override
	protected final void onPreExecute() {
	}

	@Override
	protected final void onProgressUpdate(Object[] values) {
	}
}
