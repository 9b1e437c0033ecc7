/*
 * Runnable that toasts a successful Facebook post, then finishes the activity that hosts the
 * listener's fragment.
 */
package com.brirorix.cam.ui;

import com.brirorix.cam.util.ToastHelper;

final class PostSuccessRunnable implements Runnable {
	private FacebookRequestListener listener;

	PostSuccessRunnable(FacebookRequestListener parent) {
		this.listener = parent;
	}

	@Override
	public final void run() {
		ToastHelper.showToastMessage("Successfully posted on Facebook",
				listener.fragment.getActivity());
		listener.fragment.getActivity().finish();
	}
}
