/*
 * Callback for FacebookFragment. c shows the upload button and wall-post field and calls the
 * fragment's facebook.a(). d posts LoginFailedRunnable to the UI thread.
 */
package com.brirorix.cam.ui;

import android.view.View;

import com.facebook.android.q;

public final class FacebookLoginListener implements q
{
	final FacebookFragment loginFragment;

	public FacebookLoginListener(FacebookFragment loginFragment)
	{
		this.loginFragment = loginFragment;
	}

	@Override
	public void c()
	{
		loginFragment.uploadButton.setVisibility(View.VISIBLE);

		loginFragment.facebook.a();

		loginFragment.wallPostEditText.setVisibility(View.VISIBLE);
	}

	@Override
	public void d()
	{
		// Skips the toast while the fragment is detached, because getActivity returns null then.
		if (loginFragment.getActivity() != null)
		{
			loginFragment.getActivity().runOnUiThread(new LoginFailedRunnable(this));
		}
	}

}
