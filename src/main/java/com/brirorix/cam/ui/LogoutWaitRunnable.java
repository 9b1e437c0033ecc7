/*
 * Shows a "please wait, logging out" toast on the fragment's activity, reaching the fragment
 * through the logout listener that posts it.
 */
package com.brirorix.cam.ui;

import com.brirorix.cam.util.ToastHelper;

final class LogoutWaitRunnable implements Runnable {

	private FacebookLogoutListener owner;

	LogoutWaitRunnable(FacebookLogoutListener listener) {
		super();
		owner = listener;
	}

	@Override
	public final void run() {
        ToastHelper.showToastMessage("Please wait, logging out...", this.owner.fragment.getActivity());
    }
}
