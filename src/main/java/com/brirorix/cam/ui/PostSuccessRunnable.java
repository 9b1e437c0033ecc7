package com.brirorix.cam.ui;

import com.brirorix.cam.util.ToastHelper;

final class PostSuccessRunnable implements Runnable {
	private FacebookRequestListener r;

	PostSuccessRunnable(FacebookRequestListener parent) {
		this.r = parent;
	}

	@Override
	public final void run() {
		ToastHelper.showToastMessage("Successfully posted on Facebook",
				r.fragment.getActivity());
		r.fragment.getActivity().finish();
	}
}
