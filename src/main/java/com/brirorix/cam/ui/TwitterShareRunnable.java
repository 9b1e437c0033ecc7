/*
 * Shows the twitter_message progress dialog on the fragment of the given TwitterClickListener, so
 * it must run on the UI thread while that fragment is attached.
 */
package com.brirorix.cam.ui;

import com.brirorix.cam.R;
import com.brirorix.cam.util.ProgressDialogManager;

final class TwitterShareRunnable implements Runnable {

	private TwitterClickListener owner;

	TwitterShareRunnable(TwitterClickListener listener) {
		super();
		owner = listener;
	}

	@Override
	public final void run() {
        ProgressDialogManager.showProgress(owner.fragment.getResources().getString(R.string.twitter_message),
                owner.fragment.getActivity());
    }
}
