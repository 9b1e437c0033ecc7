/*
 * Shows the registration activity's errorMessage as a toast, read when the task runs rather than
 * when it is built.
 */
package com.brirorix.cam.ui;

import com.brirorix.cam.util.ToastHelper;

final class ToastTask implements Runnable {

	private RegistrationActivity activity;

	ToastTask(RegistrationActivity registrationActivity) {
		activity = registrationActivity;
	}

	public final void run() {
		ToastHelper.showToastMessage(activity.errorMessage, activity.getBaseContext());
	}
}
