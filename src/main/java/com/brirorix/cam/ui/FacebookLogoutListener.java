/*
 * Implements com.facebook.android.w: a posts a waiting toast and b a logged-out toast, each to the
 * UI thread. b also hides the upload button and sets the wall post box's visibility.
 */
package com.brirorix.cam.ui;

import android.view.View;

public final class FacebookLogoutListener implements
		com.facebook.android.w {

	final FacebookFragment fragment;

    public FacebookLogoutListener(FacebookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
	public final void a() {
		// The null check skips the toast when the fragment is detached.
		if (fragment.getActivity() != null) {
			fragment.getActivity().runOnUiThread(new LogoutWaitRunnable(this));
		}
	}

	@Override
	public final void b() {
		if (fragment.getActivity() != null) {
			fragment.getActivity().runOnUiThread(new LogoutToastRunnable(this));
		}
		fragment.uploadButton.setVisibility(View.INVISIBLE);
		// The box stays visible only while fragment.facebook.a() returns true.
		fragment.wallPostEditText
				.setVisibility(fragment.facebook.a() ? View.VISIBLE
						: View.INVISIBLE);
	}
}
