/*
 * Lets the user post a tweet: onCreateView fills the tweet text from the hosting activity's intent
 * extra and the user name and password from saved preferences, then wires the tweet button to a
 * TwitterClickListener. statusCode, errorMessage, twitterId and twitterPassword are set elsewhere
 * and read by showTweetResult, which TwitterStatusTask calls to report the outcome.
 * isInputComplete is a static check on the three fields.
 */
package com.brirorix.cam.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brirorix.cam.R;
import com.brirorix.cam.util.DeviceUtil;
import com.brirorix.cam.util.ProgressDialogManager;
import com.brirorix.cam.util.ToastHelper;

public final class TwitterShareFragment extends Fragment {

	private View rootView;
	private ProgressDialogManager progressManager;

	EditText tweetText;
	EditText userNameField;
	EditText passwordField;

	/**
	 * Outcome code read by showTweetResult; that method lists the handled values.
	 */
	byte statusCode;
	String errorMessage;

	String twitterId;
	String twitterPassword;

	String pendingText;

	// true when tweet text, user name and password are all filled in
	static boolean isInputComplete(TwitterShareFragment fragment) {
		// Each text is trimmed first, so a field holding only spaces counts as empty.
		return !fragment.tweetText.getText().toString().trim().equals("")
				&& !fragment.userNameField.getText().toString().trim().equals("")
				&& !fragment.passwordField.getText().toString().trim().equals("");
	}

	/**
	 * Always dismisses the progress dialog, then reports by statusCode: 0 a server error, 2
	 * invalid credentials, 3 success, 4 the text in errorMessage; any other code shows nothing.
	 */
	static void showTweetResult(TwitterShareFragment fragment) {
		ProgressDialogManager.dismissProgress();
		if (fragment.statusCode == 0) {
			ToastHelper.showToast(R.string.twitter_server_error, fragment.getActivity());
		} else if (fragment.statusCode == 2) {
			ToastHelper.showToast(R.string.twitter_invalid_credentials, fragment.getActivity());
		} else if (fragment.statusCode == 3) {
			ToastHelper.showToast(R.string.twitter_tweet_success, fragment.getActivity());

			// Only on success are twitterId and twitterPassword saved with twitterFlag, so the
			// next onCreateView prefills them, and the hosting activity is then finished.
			final Context context = fragment.getActivity();
			final SharedPreferences appPreferences = context.getSharedPreferences(context.getResources().getString(R.string.preferences_name), Context.MODE_PRIVATE);
			SharedPreferences.Editor settingsEditor = appPreferences.edit();
			settingsEditor.putString("twitterId", fragment.twitterId);
			settingsEditor.putString("twitterPassword", fragment.twitterPassword);
			settingsEditor.putBoolean("twitterFlag", true);
			settingsEditor.commit();
			fragment.getActivity().finish();

		} else if (fragment.statusCode == 4) {
			ToastHelper.showToastMessage(fragment.errorMessage, fragment.getActivity());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressManager = ProgressDialogManager.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_twitter, null);
		final SharedPreferences appPreferences = getActivity().getSharedPreferences(getResources().getString(R.string.preferences_name), Context.MODE_PRIVATE);

		tweetText = (EditText) rootView.findViewById(R.id.twitterTextEditText);
		userNameField = (EditText) rootView.findViewById(R.id.twitterUserNameEditText);
		passwordField = (EditText) rootView.findViewById(R.id.twitterPasswordEditText);

		final Intent intent = getActivity().getIntent();
		// getExtras returns null when the intent carries no extras, so the hosting activity must
		// always supply the share-text extra.
		final Bundle extras = intent.getExtras();
		final String shareText = extras.getString("shareTextViaTwitterFacebook");
		tweetText.setText(shareText);
		userNameField.setText(appPreferences.getString("twitterId", ""));
		passwordField.setText(appPreferences.getString("twitterPassword", ""));
		final View tweetButton = rootView.findViewById(R.id.tweetButton);

		tweetButton.setOnClickListener(new TwitterClickListener(this));

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drawables are unbound only if a view was created; System.gc only requests a collection.
		if (rootView != null) {
			DeviceUtil.unbindDrawables(rootView.findViewById(R.id.fragment_twitter_root_view));
			System.gc();
		}
	}

}
