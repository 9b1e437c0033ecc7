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
 * request.statusCode.
 */
public final class ServerCheckTask extends AsyncTask {

	final TwitterShareFragment request;

    public ServerCheckTask(TwitterShareFragment twittershareactivity) {
		request = twittershareactivity;
	}

	private String verifyAccount() {
		try {
			ApiClient client = ApiClient.create(new Credentials(
					request.twitterId, request.twitterPassword,
					"YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET"));
			boolean flag = client.verifyCredentials();
			// Reset before branching. Success leaves 3, rejected credentials leave 2, and an
			// ApiException leaves 4 with errorMessage set.
			request.statusCode = 0;
			if (flag) {
				com.socialapi.model.Status status = new com.socialapi.model.Status(request.pendingText);
				StatusService.forClient(client).update(status);
				request.statusCode = 3;
			} else {
				request.statusCode = 2;
			}
		} catch (ApiException apiException) {
			request.errorMessage = apiException.getMessage();
			request.statusCode = 4;
		} catch (Exception exception) {
			// A prior 5 becomes 2, and any other value becomes 0.
			if (request.statusCode == 5) {
				request.statusCode = 2;
			} else {
				request.statusCode = 0;
			}
		}
		// Returns statusCode as a decimal string, e.g. "3" after a successful post.
		return "" + (int) request.statusCode;
	}

	@Override
	protected final Object doInBackground(Object aobj[]) {
		return verifyAccount();
	}

	@Override
	protected final void onPostExecute(Object obj) {
		// onPostExecute runs on the UI thread, so TwitterStatusTask runs there after this callback
		// returns. It reads statusCode, not the returned string.
		Handler handler = new Handler();
		handler.post(new TwitterStatusTask(this));
	}

	@Override
	protected final void onPreExecute() {
	}

	@Override
	protected final void onProgressUpdate(Object[] obj) {
	}
}
