/*
 * Shows a "You have logged out" toast on the activity of the fragment held by the given logout
 * listener.
 */
package com.brirorix.cam.ui;

import com.brirorix.cam.util.ToastHelper;

final class LogoutToastRunnable implements Runnable {

	private FacebookLogoutListener owner;

	LogoutToastRunnable(FacebookLogoutListener listener) {
		super();
		owner = listener;
	}

	@Override
	public final void run() {
		ToastHelper.showToastMessage("You have logged out", this.owner.fragment.getActivity());
	}
}
