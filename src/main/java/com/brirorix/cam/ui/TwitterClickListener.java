/*
 * Handles the share button on TwitterShareFragment. It checks that the input is complete and that
 * a network is available, and shows a toast when either check fails. When both pass, it copies the
 * trimmed id, password and tweet text into the fragment and starts a ServerCheckTask on it.
 */
package com.brirorix.cam.ui;

import android.view.View;

import com.brirorix.cam.R;
import com.brirorix.cam.util.NetworkUtil;
import com.brirorix.cam.util.ToastHelper;

final class TwitterClickListener implements View.OnClickListener {

    TwitterClickListener(TwitterShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (!TwitterShareFragment.isInputComplete(fragment)) {
            ToastHelper.showToast(R.string.twitter_missing_id_pass, fragment.getActivity());
        } else if (!NetworkUtil.isNetworkAvailable(fragment.getActivity())) {
            ToastHelper.showToast(R.string.network_not_available_message, fragment.getActivity());
        } else {
            if (fragment.getActivity() != null) {
                // onClick runs on the UI thread, so runOnUiThread runs this runnable at once,
                // before the fields below are copied.
                fragment.getActivity().runOnUiThread(new TwitterShareRunnable(this));
            }
            fragment.twitterId = fragment.userNameField.getText().toString().trim();
            fragment.twitterPassword = fragment.passwordField.getText().toString().trim();
            fragment.pendingText = fragment.tweetText.getText().toString().trim();
            fragment.statusCode = 5;

            ServerCheckTask serverCheckTask = new ServerCheckTask(fragment);
            serverCheckTask.execute();
        }
    }

    final TwitterShareFragment fragment;
}
