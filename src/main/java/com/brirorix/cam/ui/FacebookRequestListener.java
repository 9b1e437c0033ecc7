/*
 * Implements com.facebook.android.x for the wall post request. Every callback closes the progress
 * dialog that FacebookShareClickListener opened, and only the no-argument a also posts
 * PostSuccessRunnable to the UI thread. The error callbacks show nothing further.
 */
package com.brirorix.cam.ui;

import com.brirorix.cam.util.ProgressDialogManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public final class FacebookRequestListener implements
		com.facebook.android.x {

	final FacebookFragment fragment;

    public FacebookRequestListener(FacebookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
	public final void a(com.facebook.android.s fbe) {
		ProgressDialogManager.dismissProgress();
	}

	@Override
	public final void a() {
		ProgressDialogManager.dismissProgress();
		// When the fragment is detached the dialog is still closed, but no success runnable is
		// posted.
		if (fragment.getActivity() != null) {
			fragment.getActivity().runOnUiThread(new PostSuccessRunnable(this));
		}
	}

	@Override
	public final void a(FileNotFoundException e) {
		ProgressDialogManager.dismissProgress();
	}

	@Override
	public final void a(MalformedURLException e) {
		ProgressDialogManager.dismissProgress();
	}

	@Override
	public final void a(IOException e) {
		ProgressDialogManager.dismissProgress();
	}
}
