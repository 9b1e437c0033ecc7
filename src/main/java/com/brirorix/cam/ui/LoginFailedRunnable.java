package com.brirorix.cam.ui;

import com.brirorix.cam.util.ToastHelper;

/**
 * Shows a login-failed toast on the activity of the fragment held by its FacebookLoginListener.
 */
final class LoginFailedRunnable implements Runnable
{
	private FacebookLoginListener owner;
	
	LoginFailedRunnable(FacebookLoginListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		ToastHelper.showToastMessage("Login failed, try again...", owner.loginFragment.getActivity());
	}
}
